package nbdt;

import java.util.Vector;

/*==========================================================================
 |				SYSTEM UI
 *==========================================================================*/

public class SystemUI
{
	/**
	 * N counts live peers. It starts at the three built peers, rises by one per insertNode and
	 * falls by each drop, while peers still keeps dropped nodes.
	 */
	private int N = numOfInitialNodes;
	private int numOfKeys;

	/* Class for representing P2P System nodes */
	public Vector<Node> peers = new Vector<Node>(N);
	
	/* Initial number of nodes */
	private static final int numOfInitialNodes = 3;

    private SystemGUI gui;
    private Distribution D;
    private int universe;

	/*---------------------
    |		CONSTRUCTOR
    *-------------------*/
	SystemUI()
	{
		constructInitialSystem();
	}

	/**
	 * Builds peers with ids 1 to 3 at indexes 0 to 2. Node 1 is the root, 2 and 3 are its level-0
	 * children, and node 2 gets 3 as a level-0 sibling. peers must be empty on entry, as it is in
	 * the constructor and after resetSystem clears it.
	 */
	private void constructInitialSystem()
	{
		Node n;
		Vector<Integer> parents = new Vector<Integer>(1);

		for (int i=0; i<numOfInitialNodes; i++)
		{
			n = new Node(i+1);
			n.start();
			peers.add(n);
		}

		/* Construct root (id = 1) with its children with ids 2 and 3 */
		n = peers.elementAt(0);
		n.addChildAtLevel( new Integer(2), 0 );
		n.addChildAtLevel( new Integer(3), 0 );

		/* Set root's LSI */
		n.addNodeToLsiAtLevel( new Integer(1), 0 );
		n.addNodeToLsiAtLevel( new Integer(2),0 );

		n.addNodeToCiAtLevel( new Integer(1), 0);

		/* Set children's parent */
		parents.add(new Integer(1));
		peers.elementAt(1).setParents(parents);
		peers.elementAt(2).setParents(parents);

		/* Node 2 Level Sever Index */
		peers.elementAt(1).addNodeToLsiAtLevel(new Integer(1),0);
		peers.elementAt(1).addNodeToLsiAtLevel(new Integer(2),0);

		/* Node 3 Level Sever Index */
		peers.elementAt(2).addNodeToLsiAtLevel(new Integer(1),0);
		peers.elementAt(2).addNodeToLsiAtLevel(new Integer(2),0);

		peers.elementAt(1).addNodeToCiAtLevel(new Integer(3),0);

		n = peers.elementAt(1);
		n.addSiblingAtLevel(new Integer(3),0);
	}

	/*---------------------
    |		Methods
    *-------------------*/
	public void initialize(int numOfNodes, int distribution)
	{
		/*  Set universe according to number of nodes  */
        this.setUniverse(numOfNodes);
        System.out.println("SetUniverse = "+universe); /* DEBUG */

		/* Create keys distribution */
        D = new Distribution(distribution, universe, universe, false);
		// This is the distribution's count. getNumOfKeys later recomputes it from the peers.
		this.numOfKeys = D.getNumOfElements();

		/* Prepare existing initial peers */
		int i;
		for ( i = 0; i<numOfInitialNodes; i++ )
		{
			peers.elementAt(i).setN(numOfNodes); /* set N */
			// Ranges are one-based, so the peer at index i gets range i+1. insertNode keeps the
			// same mapping.
			peers.elementAt(i).setKeys(D.getRangeKeys(i+1));
		}

		/* Insert rest of the nodes into the overlay */
        for ( i=numOfInitialNodes ; i<numOfNodes ; i++)
        {
            // The peer at position i ends up as node id i+1 once joined.
            this.insertNode(i);

            System.out.println("-- "+i+" --"); /* DEBUG */
		}
	}

	/**
	 * initialize must have run first so D is set. Callers pass peers.size(), so the position, key
	 * range and final id line up.
	 */
	public void insertNode(int id)
	{
		// The node starts with id -id. The tests treat an id of 0 or below as not yet joined.
		Node newNode = new Node(-1*id);

		/* Set keys */
		newNode.setKeys(D.getRangeKeys(id+1));

		newNode.start(); 							   // start new Node
		this.peers.add(newNode); 					   // register new Node (create space for a node)	
		// N rises before the join, so it counts the peer even if the join is interrupted.
		N++;
		
		try 
		{
			newNode.joinNode();
		} 
		catch (InterruptedException e)
		{
			System.out.println("FUCKED UP");
		} // make node join overlay
	}

	private void updateNumOfKeys()
	{
		int tmp=0;
		// Stopped peers are summed too, so keys still held by dropped nodes are counted.
		for (int i=0; i<peers.size(); i++)
			tmp += peers.elementAt(i).getNumOfKeys();
		this.numOfKeys = tmp;
	}

	public void searchKey( int nodeId, int key )
	{
		// nodeId is an index into peers, not a node id. A dropped index still reaches its stopped
		// node.
		peers.elementAt(nodeId).search(key);
	}

	public void insertKey( int nodeId, int key )
	{
		peers.elementAt(nodeId).insertKey(key);
	}

	public void deleteKey( int nodeId, int key )
	{
		peers.elementAt(nodeId).removeKey(key);
	}

	public  int getNumOfNodes()
	{
		return this.N;
	}

	public int getNumOfKeys()
	{
		this.updateNumOfKeys();
		return this.numOfKeys;
	}

	public Vector<Integer> getLoadBalance()
	{
		int i = 0;
		Vector<Integer> lb = new Vector<Integer>(this.N);

		// Stopped peers are skipped, so there is one entry per live peer, in peers order.
		for ( i=0; i<peers.size(); i++ )
			if ( !peers.elementAt(i).stopThisThread )
				lb.add( this.peers.elementAt(i).getNumOfKeys() );

		return lb;
	}

	public int getUniverse()
	{
		return this.universe;
	}

	/**
	 * Nodes are stopped before the network buffer is emptied. peers is cleared before the rebuild
	 * because constructInitialSystem fills indexes 0 to 2.
	 */
	public void resetSystem()
	{
		/* Reset number of Nodes */
		N = numOfInitialNodes;

		/* Kill the existing nodes */
		for ( int i=0; i<peers.size(); i++ )
			peers.elementAt(i).stopNode();

		/* Empty the network's buffer */
		Node.net.reset();

		/* Create basic configuration */
		peers.clear();
		this.constructInitialSystem();

	}

	public boolean operationInProgress()
	{
		boolean operationInProgress = false;

		for ( int i=0; i<peers.size(); i++ )
		{
			if ( peers.elementAt(i).operationInProgress() )
			{
				operationInProgress = true;
				break;
			}
		}

		return operationInProgress;
	}

	/**
	 * This local D shadows the field. Its elements are peer indexes, and N falls by the number
	 * actually picked, which the tests allow to be fewer than num.
	 */
	public int[] dropNodes(int num, int distribution)
	{
		/*  Choose num of nodes to be dropped  */
        Distribution D = new Distribution(distribution, num, N, false);

		/*  Update number of Nodes */
		N -= D.getNumOfElements();

		/*  Drop the nodes  */
		int i;
		for ( i=0; i<D.getNumOfElements(); i++ )
		{
			peers.elementAt( D.elements[i] ).stopNode();
			System.out.println("Node "+peers.elementAt(D.elements[i]).getID()+" was droped");
		}

		/*  Repair systems tree  */
		for ( i=0; i<peers.size(); i++ )
		{
			// Every peer, stopped ones included, repairs its tables. Only the first
			// getNumOfElements entries count.
			peers.elementAt( i ).repairTables(D.elements, D.getNumOfElements());
			peers.elementAt(i).display();
		}

		return D.elements;
	}

	/* Set system's universe u as the first i (from 2) with i == floor(N*ln(i)) */
	private void setUniverse(int N)
	{
		// For N = 10 the first match is 35, since floor(10 * ln 35) = floor(35.55) = 35. For N =
		// 20 it is 89. With no match below 1,000,000 the universe is 1,000,000.
		int i=2;

		for ( i=2; i<(1000000) && i != (int)Math.floor(N*Math.log(i)); i++ );

		universe = i;
	}
	
	/*==========================================================================
	|                              Main
	*==========================================================================*/
	public static void main(String[] args)
	{
        /* Create new system and start its GUI */
		SystemUI S = new SystemUI();
        // The GUI runs on its own thread, so main returns at once.
        new Thread(new SystemGUI(S)).start();
	}
}
