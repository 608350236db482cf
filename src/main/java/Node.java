import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/*
 *  A node in the persistent graph.
 */
public class Node extends Thread{
	/**
	 * Each node is a thread polling the shared static Network for messages addressed to its ID;
	 * all nodes share one Network, one keyLength and one set of measurement files.
	 */
	private int maxKeyLen;		        // maximum key length
	private	int N;				        // number of nodes in the network
	private	int ID;				        // node's id
	private Vector<Integer> keys;		// keys held by node
	private int mDelay;			        // messages' delay
	private int nDelay; 			        // additional nanoseconds delay
	private Vector<Integer> parents;      // parents of node
	private Vector<Vector<Integer>> childs;	        // childs of node
	private Vector<Integer> siblings;	        // siblings (children of the same parent)
	private Vector<Vector<Integer>> LSI;		        // LSI matrix
	private Vector<Vector<Integer>> CI;	                // CI matrix
	private Vector<Integer> introducers;			        // nodes' introducers
	boolean	deleted;			        // whether node is deleted
	boolean	stopThisThread;		        // stop this thread
	boolean	operationInProgress;		// true if waiting for reply for an operation
	private static final Network net = new Network();
	private static final Object lock = new Object();
    /**
     * Static, so each joining node's recomputation in initializeContent changes findRange for
     * every node.
     */
    private static int keyLength = 16;	// How many keys each node holds
	/**
	 * Creating this instance opens the three measurement files once, truncating them;
	 * writeMeassurements reads the static writers.
	 */
	private static final Files f = new Files();
	Vector<Integer> newNodeParents;
	
    // contains files used for logging
	private static class Files 
	{	
	    private static BufferedWriter srch;
	    private static BufferedWriter delt;
	    private static BufferedWriter inst;
	    
		Files()	
		{
			try
			{
				srch = new BufferedWriter(new FileWriter(new File("search.txt")));		
				delt = new BufferedWriter(new FileWriter(new File("delete.txt")));		
				inst = new BufferedWriter(new FileWriter(new File("insert.txt")));		
			}
			catch(IOException e) {
				System.out.println("Error -- " + e.toString());
			}
		}
	}

	Node(int id) 
	{			
		// Every table starts with a single level at index 0; initializeContent adds deeper levels.
		// joinNode sends to the first introducer.
		N				 = 279;					 //initial cardinality of the virtual graph
		ID				 = id;									   
		deleted			 = false;
		stopThisThread	 = false;
		operationInProgress = false;
		mDelay			 = 5;
		nDelay			 = 0;
		parents   		 = new Vector<Integer>();
		childs			 = new Vector<Vector<Integer>>();
		childs.add(new Vector<Integer>());
		siblings		 = new Vector<Integer>();
		LSI				 = new Vector<Vector<Integer>>();
		LSI.add(new Vector<Integer>());
		CI				 = new Vector<Vector<Integer>>();
		CI.add(new Vector<Integer>());
		keys 			 = new Vector<Integer>();
		introducers		 = new Vector<Integer>();
		introducers.add(new Integer(1));
		introducers.add(new Integer(2));
		introducers.add(new Integer(3));
		newNodeParents	 = new Vector<Integer>();
	}
	
	// constructor for  tests
	Node(int N, int maxKeyLen) 
	{			
		// ID, delays and every vector stay unset here, so only methods that read just N and
		// keyLength, such as findRange, can run on this node.
		this.N				= N;					 //initial cardinality of the virtual graph
		this.deleted 		= false;
		this.maxKeyLen		= maxKeyLen;
	}
	
	//The main loop for the node class
	public void run()
	{				
		System.out.println("Run ID = " + ID);
		// An interrupt is swallowed and polling resumes; the loop ends only after stopNode.
		while(!stopThisThread) {
		    // handle messages
			try {eventHandler();} catch (InterruptedException e) {}
		}
	}
	
	public void stopNode() {  stopThisThread = true;
	}
	
	//Receives a message from this node queue and handle it
	private void eventHandler() throws InterruptedException
	{
		// The check must precede recvMessage, which throws when nothing targets this ID.
		// Thread.sleep throws IllegalArgumentException unless nDelay stays within 0..999999
		// nanoseconds.
		if (net.msgForNodeId(ID) != -1) {
			Message m = net.recvMessage(ID);
			resolveMessage(m);
		} else {
		    // if no message found continue in a lower speed
		    Thread.sleep(mDelay, nDelay);
		}
	}
	
	//Depending on type of the message call appropriate handler method 
	private void	resolveMessage(Message msg)
	{  
		if(msg.getType() == Message.SEARCH) // search
		{ 
			forwardSearchMessage(msg);		
		}
		else if(msg.getType() == Message.SEARCHREPLY) // reply
		{
			net.writeLogFile(msg.getData().getReply());
			net.writeLogFile("Operation finished. Messages delivered: " + net.getNumberOfMessages());
	        writeMeassurements(msg.getData().getOperation(), net.getNumberOfMessages());
			operationInProgress = false;
		}
		else if(msg.getType() == Message.JOIN) // join
		{
			forwardJoinMessage(msg);
		}
		else if(msg.getType() == Message.APPEND) // initialization data for a joined node
		{
			initializeContent(msg);
		}
		else if(msg.getType() == Message.BROADCAST) // lsi
		{
			// Skips sources already recorded at that level so repeated broadcasts do not duplicate
			// LSI entries.
			if(LSI.elementAt(msg.getData().getLevel()).indexOf(msg.getSource()) == -1)
				addNodeToLsiAtLevel(msg.getSource(), msg.getData().getLevel());
		}
		else if(msg.getType() == Message.APPENDCHILD) // child
		{
			addChildAtLevel(msg.getSource(), msg.getData().getLevel());
		}
		else if(msg.getType() == Message.APPENDCI) // ci
		{
			int collNode = getCollectionIndexForNode(msg.getSource(), msg.getData().getLevel());
			// If current last collection node is the next node added, replace with new node (source)
			if (CI.elementAt(msg.getData().getLevel()).size() == collNode+1)
				CI.elementAt(msg.getData().getLevel()).remove(collNode); 
			CI.elementAt(msg.getData().getLevel()).add(collNode, msg.getSource());
		}
	}
	
	/*
	 *  Search for a key 
	 */
	public void search(int key)
	{
		// Insert, delete and search all travel as SEARCH messages with this node as target and
		// source; only the MessageData operation decides what the owner does in setReply.
		net.writeLogFile("Node " + ID + " searching for key " + key + ".");
	    // Resetting before the first send makes the reply report only this operation's messages.
	    net.resetCounter();
		operationInProgress = true;
		Message msg =  new Message(Message.SEARCH, ID, ID);	
		msg.getData().setKey(key);
		msg.getData().setLevel(0);
		msg.getData().setOperation(MessageData.SEARCH);
		forwardSearchMessage(msg);
	}
	
	/*
	 *  Delete a key 
	 */
	public void removeKey(int key)
	{
		net.writeLogFile("Node " + ID + " wants to delete key " + key + ".");
	    net.resetCounter();
		operationInProgress = true;
		Message msg =  new Message(Message.SEARCH, ID, ID);
		msg.getData().setKey(key);
		msg.getData().setLevel(0);
		msg.getData().setOperation(MessageData.DELETE);
		forwardSearchMessage(msg);
	}
	
	/*
	 *  Insert a key 
	 */
	public void insertKey(int key)
	{
		net.writeLogFile("Node " + ID + " wants to insert key " + key + ".");
		net.resetCounter();
		operationInProgress = true;
        Message msg = new Message(Message.SEARCH, ID, ID);
		msg.getData().setKey(key);
		msg.getData().setLevel(0);
		msg.getData().setOperation(MessageData.INSERT);
		forwardSearchMessage(msg);
	}
	
	/*
	 *  Forward a message to the appropriate node
	 */
	private void forwardSearchMessage(Message msg)
	{
		// Routes a key operation toward the node whose range holds the key. The LS-visited flag is
		// set by selectCINode and makes the receiver skip the LS lookup.
		int key = msg.getData().getKey();
		int level = msg.getData().getLevel();
		int nodeId, nodeLevel, lsNode;
		boolean isLSI = msg.getData().isLSNodeVisited();
		String reply = new String();  //reply message
		nodeId = findRange(key);
		System.out.println("NodeId = " + nodeId + " ID = " + ID);
		// The owner applies the operation; a local originator finishes at once, otherwise a
		// SEARCHREPLY carries the result back.
		if(ID == nodeId) {	// if that's the node with the needed range for the key
			reply = setReply(msg);
            // deliver reply
			if(ID == msg.getSource()){
                net.writeLogFile(reply);
                net.writeLogFile("Operation finished. Messages delivered: " + net.getNumberOfMessages());
                writeMeassurements(msg.getData().getOperation(), net.getNumberOfMessages());
                operationInProgress = false;
            }
			else
			{
				System.out.println("Reply to NodeId " + nodeId);
				Message dest = new Message(Message.SEARCHREPLY, msg.getSource(), ID);
				dest.getData().setReply(reply);
				dest.getData().setOperation(msg.getData().getOperation());
				net.sendMessage(dest);
			}
		}
		else 
		{   // find destination step by step
			nodeLevel = getNodeLevelAtNestedTree(nodeId, level);
			// The LSI row is indexed by the owner's position in the nested tree.
			lsNode	= LSI.elementAt(msg.getData().getLevel()).elementAt(nodeLevel);
            if (lsNode == 0 && !isLSI) {   // the LSNode was dropped and zeroed by repairTables: unreachable
                Message rRef = new Message(Message.SEARCHREPLY, msg.getSource(), this.ID);
                rRef.getData().setReply("The node is unreachable");
                rRef.getData().setOperation(msg.getData().getOperation());
                net.sendMessage(rRef);
            } else if (lsNode != ID && !isLSI) {   // if source LSNode isn't the current node
                Message nextMessageRef = new Message(Message.SEARCH, lsNode, msg.getSource());
                nextMessageRef.getData().setKey(key);
                nextMessageRef.getData().setLevel(msg.getData().getLevel());
                nextMessageRef.getData().setOperation(msg.getData().getOperation());
                net.sendMessage(nextMessageRef);
                System.out.println("++++++");
            } else {
                int destination;
                if (lsNode == ID) { // current node is the lsnode
                    System.out.println("@@@@@@@@@");
                    destination = selectCINode(msg, msg.getData().getLevel());
                    // unreachable
                    if(destination == -1) {
                        Message rRef = new Message(Message.SEARCHREPLY, msg.getSource(), this.ID);
                        rRef.getData().setReply("The node is unreachable");
                        rRef.getData().setOperation(msg.getData().getOperation());
                        net.sendMessage(rRef);
                        return;
                    }
                } else {// if this node has not the needed range
                    // Deeper targets are re-handled here at the next nested level with no network
                    // message, so they add no count; shallow ones move to the next node id.
                    if (nodeLevel > 2)
                        destination = ID;
                    else
                        destination = ID + 1;
                    Message nextMessageRef = new Message(Message.SEARCH, destination, msg.getSource());
                    nextMessageRef.getData().setKey(key);
                    nextMessageRef.getData().setLSNodeVisited(false);
                    nextMessageRef.getData().setOperation(msg.getData().getOperation());
                    if (nodeLevel > 2) {
                        nextMessageRef.getData().setLevel(++level);
                        forwardSearchMessage(nextMessageRef);
                    } else {
                        nextMessageRef.getData().setLevel(level);
                        net.sendMessage(nextMessageRef);
                    }
                    System.out.println("--------");
                }
            }
		}
	}	
		
	/*
	 *  Forward a join messages to the right node
	 */
	private void forwardJoinMessage(Message msg)
	{  
		// Joins climb to the last LS node of the level, which hands them to its last collection
		// node until some node can place the newcomer.
		int level = msg.getData().getLevel();
		int lsNode = LSI.elementAt(level).lastElement();
		int collNode;
        boolean levelFull;
        
		if (ID < lsNode) {
            msg.setTarget(lsNode);
            net.sendMessage(msg);
		} else if (ID == lsNode) { // forward according to CI index
			collNode = CI.elementAt(level).lastElement();
            levelFull = checkIfLevelIsFull(collNode, level);
            if (!levelFull) {
				if (collNode != ID) {
					msg.setTarget(collNode);
					net.sendMessage(msg);
				}
				else { // node is last from the last LSI, time to join
					append(ID + 1, msg.getSource(), level, levelFull);
				}
			} else {
                int blockSize = 0;
                // level now holds this node's nested-tree level; append still receives the message
                // level.
                level = getNodeLevelAtNestedTree(ID, level);
                blockSize = MyMath.expexp(level + 1 - 2);
				append(ID + blockSize, msg.getSource(), msg.getData().getLevel(), levelFull);
			}
		} else {	//siblings are empty
			// A node past the last LS node places the newcomer right after itself only when it has
			// no siblings; otherwise the join goes no further here.
			if (siblings.isEmpty())					
				append(ID + 1, msg.getSource(), msg.getData().getLevel(), false);
		}
	}

    /*
     * Create a join request.
     */    
	public synchronized void joinNode() throws InterruptedException
	{
		// Wait until the net is available
		while(!net.isAvailable()) {
		    Thread.sleep(mDelay, nDelay);
		}		    
		
		// select introducer from introducers set:
		int firstLine 	= introducers.elementAt(0);
		Message next 	= new Message(Message.JOIN, firstLine, ID);
		
		// set level of join message:
		next.getData().setLevel(0);
		// Status 1 makes isAvailable false until the new node's initializeContent resets it, so
		// joins run one at a time.
		net.setStatus(1);
		net.sendMessage(next);
	}
	
	/*
	 *  append a new node to graph
	 */
	private void append(int appendedNodeId, int source, int level, boolean levelFull)
	{
		// Places appendedNodeId next to this node at the given nesting level and records the
		// newcomer's parent for that level in newNodeParents. It then either continues at the next
		// level or sends the collected tables in an APPEND message.
		int lsNode = LSI.elementAt(level).lastElement();
		int sourceLevel = getNodeLevelAtNestedTree(ID, level);
		// Collections at tree level 1 hold 2 nodes; deeper ones hold as many as the level below
		// has.
		int collBlockSize = 0;
		if (sourceLevel == 1) 
			collBlockSize = 2;
		else
			collBlockSize = getNumOfNodesAtLevel(sourceLevel - 1);
		int collNode = getCollectionIndexForNode(ID, level);	
		
        // create message
		Message appendedInfo = new Message(Message.APPEND, source, ID);
		
		// A join starts at level 0, so the parent list left from the previous join is discarded
		// there.
		if (level == 0) newNodeParents.clear();
		if (!levelFull) { // message send added node
			
			// siblings.add and newNodeParents.add insert at index level and throw if fewer entries
			// exist, so levels must be filled in order 0, 1, 2.
			addSiblingAtLevel(appendedNodeId, level);
			
			// check if this node is the last of the current collumn
			if (LSI.elementAt(level).lastElement() + (collNode+1)*collBlockSize - 1 == this.ID) 
			{
				// When this node closes its collection, the newcomer's parent is the next node and
				// the level counts as full.
				newNodeParents.add(level, new Integer(getParentAtLevel(level) + 1));
				levelFull = true;
			}
			else
				newNodeParents.add(level, new Integer(getParentAtLevel(level)));
			
			// add node as a child of parent
			Message childMsg = new Message(Message.APPENDCHILD, newNodeParents.elementAt(level), appendedNodeId);
			childMsg.getData().setLevel(level);
			net.sendMessage(childMsg);
			
			// update CI
			if (this.ID != lsNode) 
			{
				// Only the LS node holds this CI row; any other appender sends it an APPENDCI
				// update.
				Message m = new Message(Message.APPENDCI, lsNode, appendedNodeId);
				m.getData().setLevel(level);
				net.sendMessage(m);
			}
			else
			{ // sender of message is LSN (is parent for collNode of level)
				CI.elementAt(level).remove(collNode);
				CI.elementAt(level).add(collNode, appendedNodeId);
			}
		}
		else // all parents reached
        {
			// With every parent reached, this node adopts the newcomer and records it as a new LS
			// node of this level.
			addChildAtLevel(appendedNodeId, level);
			addNodeToLsiAtLevel(appendedNodeId, level);
			newNodeParents.add(level, new Integer(this.ID));
		}
		
		// Newcomers at tree level 3 or deeper continue into the next nested level while it has
		// room; otherwise the walk ends here.
		if (getNodeLevelAtNestedTree(appendedNodeId, level) >= 3 && !levelFull)
		{ 
			level++;
			reapeatBDT(appendedNodeId, source, level);
		}
		else {   // send the initialization data to the joining node
			// The newcomer's tables then include the next nested level as well.
			if (getNodeLevelAtNestedTree(appendedNodeId, level) >= 3 && levelFull) 
				level++;
			appendedInfo.getData().setN(N);
			appendedInfo.getData().setLevel(level);
			appendedInfo.getData().setId(appendedNodeId);
			appendedInfo.getData().setParents(newNodeParents);
			appendedInfo.getData().setLSI(LSI);
			appendedInfo.getData().setIntroducers(introducers);
			net.sendMessage(appendedInfo);
		}
	}
		
	/*
	 * Initialize newly acceded node
	 */
	private synchronized void initializeContent(Message msg)
	{
		// Order matters: table levels must exist before setLSI, which copies only levels already
		// present, and N must be set before getKeyLength reads it.
		int i = 0, inLSI = 0;		
		int level = msg.getData().getLevel();			
		// These add level vectors to the one from the constructor, giving indices 0..level.
		constructLSI(level);
		constructCI(level);
		constructChilds(level);
		ID     = msg.getData().getId(); 
		N	   = msg.getData().getN();
		keyLength = getKeyLength();
		setParents(msg.getData().getParents());
		setLSI(msg.getData().getLSI());
		// A node that starts a nested graph at the previous level becomes the sole LS and CI entry
		// of the new level.
		if( level > 0 && isNestedLevelRoot(level-1)) {
			LSI.lastElement().clear();
			CI.elementAt(level).add(ID);
			LSI.elementAt(level).add(ID);
		}
		// inLSI comes from the first level whose LSI lists this node; at level 0 only that level
		// is checked.
		if (level == 0)
			inLSI = LSI.elementAt(level).indexOf(new Integer(ID));
		else 
			for (i = 0; i <= level; i++) 
				if ((inLSI = LSI.elementAt(i).indexOf(new Integer(ID))) != -1) 
					break;
		if (inLSI != -1) {// will become LeftSiblingNode
			CI.elementAt(i).add(ID);
			// Announces this node to every node from the first LS node of that level up to ID-1.
			int lsNode = LSI.elementAt(i).firstElement();
			Message m = new Message(Message.BROADCAST, lsNode, ID);
			m.getData().setLevel(i);
			net.broadcast(m, ID);
		}
		// Delays grow with ID to stagger polling; ID 57 adds 57 ns and 570/100 = 5 ms.
		nDelay = nDelay + ID;
		mDelay = mDelay + (ID*10/100);
		this.newNodeParents.clear();
		// Releases the network for the next join.
		net.setStatus(0);
		display();
	}
	
	/*
	 * if currents' collection has not got its turn then carry the msg at the right simulated node
	 */
	private void reapeatBDT(int appendedNodeId, int source, int level)
	{
		boolean levelFull;
		// At the next nested level, a column with room takes the newcomer here. Otherwise the join
		// goes to that level's last LS node, or is appended here when this node is that LS node.
		levelFull = checkIfLevelIsFull(this.ID, level);
		if( !levelFull ) 
			append(appendedNodeId, source, level, levelFull);
		else {// send msg to the LSN node
			int lsNode = LSI.elementAt(level).lastElement();
			if(lsNode != ID) 
			{
				Message m = new Message(Message.JOIN, lsNode, source);
				m.getData().setLevel(level);
				net.sendMessage(m);
			}
			else append(appendedNodeId, source, level, levelFull);
		}
	}
	
	/*
	 * Select target for a message
	 */
	private int selectLSNode(int index, int level)
	{
		// Scans back from index toward 1 for the nearest entry not zeroed by repairTables; index 0
		// is never examined, and -1 means none was found.
		int i;
		int pos = -1;

		for (i = index; i > 0; i--)
			if (LSI.elementAt(level).elementAt(i) != 0) {
				pos = LSI.elementAt(level).elementAt(i);
				break;
			}
		return pos;
	}
	
	/*
	 *  select among virtual nodes to connect for locating a node, return -1 if unreachable
	 */
	private int selectCINode(Message msg, int level) 
	{ 
		int numOfNodesAtLevel;
		boolean handled = false;
		int key = msg.getData().getKey();
		int nodeId = findRange(key);
		int nodeLevel = getNodeLevelAtNestedTree(nodeId, level);
		// select inner node
		int distance = (int) Math.floor((nodeId - ID)/MyMath.expexp(nodeLevel - 2));
		// select collNode
		numOfNodesAtLevel = getNumOfNodesAtLevel(nodeLevel - 1);
		// Integer division happens before Math.floor, so distance truncates toward zero: a gap of
		// 7 with divisor 4 gives 1. Tree levels below 2 always use the last collection.
		if (nodeLevel < 2) distance = numOfNodesAtLevel;
		System.out.println("CollectionIndex = " + distance + " numOfCollections = " + numOfNodesAtLevel);
		// CI entry distance-1 names the collection before the target, so the target starts one
		// past it. A distance of 0 at a deep level is re-handled locally at the next level.
		int collNode;
		// select collection node
		if (numOfNodesAtLevel == distance)
			collNode = CI.elementAt(level).elementAt(distance - 1);
		else if(distance == 0 && nodeLevel > 2) 
        {   // send to itself than uses next level to forward properly
			Message next =  new Message(Message.SEARCH, ID, msg.getSource());
			next.getData().setKey(key);
			next.getData().setLSNodeVisited(false);
			next.getData().setLevel(++level);
			next.getData().setOperation(msg.getData().getOperation());
			forwardSearchMessage(next);
			handled = true;
			collNode = ID;
		}
		else if (distance == 0)
			collNode = CI.elementAt(level).elementAt(distance);			
		else
			collNode = CI.elementAt(level).elementAt(distance - 1) + 1;
		// a collection node dropped by repairTables is zeroed: it is unreachable
		if(!handled && CI.elementAt(level).elementAt(distance == 0 ? 0 : distance - 1) == 0)
			return -1;
		// The LS-visited flag makes the receiver skip the LS lookup. When the message was handled
		// locally, ID is returned.
		if(!handled)
		{
			System.out.println("--------CollectionNodeId = " + collNode);
			Message m =  new Message(Message.SEARCH, collNode, msg.getSource());
			m.getData().setKey(key);
			m.getData().setLSNodeVisited(true);
			m.getData().setLevel(level);
			m.getData().setOperation(msg.getData().getOperation());
			net.sendMessage(m);
		}
		return collNode;
	}
	
	/*
	 *  find inner virtual node, a message is traversing.
	 */
	private int innerNode(int nodeId, int nodeLevel, int level)
	{
		// Removes the offsets of the outer levels from the distance to nodeId, then scales it down
		// by the node count of each level below.
		int num = ID;
		for (int i = level - 1; i >= 0; i--)
			num = num + MyMath.expexp(nodeLevel - 2 - i);
		num = nodeId - num;
		for (int i = 1; i <= level; i++)
			num = num / getNumOfNodesAtLevel(nodeLevel - i);
		return ID + num;
	}
	
	/* 
	 * Based on operation variable value call the proper method for the given key
	 */
	private String setReply(Message msg)
	{
		// Integer entries unbox for the == comparison with key.
		int i, key = msg.getData().getKey();
		String reply = new String();
		boolean exists = false;
		for(i = 0; i < keys.size(); i++)
		  if(keys.elementAt(i) == key) {
			exists = true;
			break;
		  }
		  
		if(msg.getData().getOperation() == MessageData.INSERT) { // insert
			if(!exists)
			{
				keys.add(new Integer(key));
	            reply = new String("The key " + key + " inserted successfully at node " + ID);
			} else reply = new String("The key " + key + " is already at node " + ID);
		} else if(msg.getData().getOperation() == MessageData.DELETE) { // delete
			if(exists)
			{
			  // An Integer argument selects Vector.remove(Object), which deletes by value; an int
			  // would remove by index.
			  keys.remove(new Integer(key));
              reply = new String("The key " + key + " removed successfully from node " + ID);
		  	} else reply = new String("The key " + key + " was not found at node " + ID);
		} else if(msg.getData().getOperation() == MessageData.SEARCH) { // search
			if(exists) {
				reply = new String("The key was found at node " + ID);
		    	} else reply = new String("The key was not found at node " + ID);
		}
		// An unknown operation yields an empty reply.
		return reply;
	}
	
	// repair LSI, CI matrices
	public void repairTables(int[] unvalidNodeIds, int number) 
	{
		// Dropped ids are overwritten with 0 rather than removed, so the positions of other
		// entries stay unchanged; routing treats 0 as unreachable. number must not exceed
		// unvalidNodeIds.length.
		int i, j, k, tmpNode = 0;
		for (k = 0; k < number; k++) 
		{
			for (i = 0; i < LSI.size(); i++) // nested levels
				for (j = 0; j < LSI.elementAt(i).size(); j++) { // collection blocks
					tmpNode = LSI.elementAt(i).elementAt(j);
					// stored ids are one greater than the entries of unvalidNodeIds
					if ( tmpNode == unvalidNodeIds[k]+1) {
						LSI.elementAt(i).remove(j);
						LSI.elementAt(i).add(j, 0);
					}
				}
			
			for (i = 0; i < CI.size(); i++) // nested levels
				for (j = 0; j < CI.elementAt(i).size(); j++) { // collection blocks
					tmpNode = CI.elementAt(i).elementAt(j);
					if ( tmpNode == unvalidNodeIds[k]+1) {
						CI.elementAt(i).remove(j);
						CI.elementAt(i).add(j, 0);
					}
				}			
		}
	}
	
	// check if node is root for a nested graph
	private boolean isNestedLevelRoot(int level) 
	{
		// True for a node at tree level 3 or deeper that is the first of its collection block.
		int collIndex = getCollectionIndexForNode(ID, level);
		int nodeLevel = getNodeLevelAtNestedTree(ID, level);
		int collBlockSize = getNumOfNodesAtLevel(nodeLevel - 1);
		if (nodeLevel < 3)
			return false;
		if( LSI.elementAt(level).lastElement() + collBlockSize*collIndex == ID ) 
			return true;
		return false;
	}
	
	// return index of collection, which node belongs to
	private int getCollectionIndexForNode(int node, int level) 
	{
		// Block index of node, counted from the last LS node; lsNode 10, block size 4 and node 19
		// give 2. The block size comes from this node's own tree level.
		int lsNode = LSI.elementAt(level).lastElement();
		int nL = getNodeLevelAtNestedTree(ID, level);
		int collBlockSize = 0;
		if (nL == 1) 
			collBlockSize = 2;
		else
			collBlockSize = getNumOfNodesAtLevel(nL - 1);
		return (node - lsNode)/collBlockSize;
	}
	
	// check if all nested graphs are full
	private boolean checkIfLevelIsFull(int node, int level) 
	{
		// True when node is the last member of the last collection block at its tree level; nodes
		// in earlier blocks return false at once.
		int nL = getNodeLevelAtNestedTree(node, level);
		int collBlockSize = 0;
		if (nL == 0)
			collBlockSize = 1;
		else
			collBlockSize = getNumOfNodesAtLevel(nL - 1);
		int collIndex = getCollectionIndexForNode(node, level);
		if(collIndex < collBlockSize - 1)
			return false;
		if (nL == 1)
			collBlockSize = 2;
		if (LSI.elementAt(level).lastElement() + collBlockSize*(collIndex + 1) - 1 == node) return true;
		return false;
	}
	
	// returns range needed to do the distribution
	private int	findRange(int key)
	{
		// Node i owns keys (i-1)*keyLength..i*keyLength-1; keyLength 6 puts key 13 at node 3. Keys
		// past the last range, and negative keys, fall to node N.
		int i = 0;
		for (i = 1; i <= N; i++) 
			if (key >= (i - 1) * keyLength && key <= i * keyLength - 1)
				break;
		if (i == N + 1) i--;
		return i;
	}
	
	// returns the index of node's level at the nested tree structure
	private int getNodeLevelAtNestedTree(int nodeId, int level) 
	{
		// Index of the LSI entry equal to nodeId, else of the last entry below it (-1 if nodeId
		// precedes the first). Past the end gives the last index, and an empty row gives 0; row 1
		// 2 4 8 with nodeId 5 gives 2.
		int i= 0, l = 0;
		for (i = 0; i < LSI.elementAt(level).size(); i++)
			if (LSI.elementAt(level).elementAt(i) == nodeId) { 
				l = i;
				break;
			}
			else if (LSI.elementAt(level).elementAt(i) > nodeId) {
			// nodeId lies after the previous entry
				return (i-1);
			}
			else if (i == LSI.elementAt(level).size() - 1) 
				l = i;
		return l;
	}
	
	// returns log(N)' that's how many keys will be in each node and max expected number of hops
	private int getKeyLength()
	{
		// Looks for i with i = round(N ln i) and returns round(ln i); with no exact hit the loop
		// stops at 100000, giving round(11.51) = 12.
		int i = 2;
		while( i < 100000) {
			if(i == Math.round(N*Math.log(i))) break;
			i++;
		}
		return (int) Math.round(Math.log(i));
	}
	
	/*
	 *   SETS && GETS --   	SETS && GETS   --   	SETS && GETS   --   	SETS && GETS   --	
	 */
	
	public int getID()
	{
		return ID;
	}

	public void addKey(int key)
	{
		 keys.add(new Integer(key));
	}
	
	public void setN(int n)
	{
		N = n;
	}
	
	private void constructLSI(int lev) 
	{
		int i;
		for(i=0; i < lev; i++)
			LSI.add(new Vector<Integer>());
	}
	
	private void constructCI(int lev) 
	{
		int i;
		for(i=0; i < lev; i++)
			CI.add(new Vector<Integer>());
	}
	
	private void constructChilds(int lev) 
	{
		int i;
		for(i=0; i < lev; i++)
			childs.add(new Vector<Integer>());
	}
	
	private int getNumOfNodesAtLevel(int level) 
	{
		// Level 0 holds a single node.
		if (level == 0) return 1;
		return MyMath.expexp(level - 1);
	}
	
	private int getLastCollectionNodeAtLevel(int level) 
	{
		return CI.elementAt(level).lastElement();
	}

	private int getParentAtLevel(int level) 
	{
		return parents.elementAt(level);
	}
	
	public void setParents(Vector<Integer> p)
	{
		int i;
		// Appends to any parents already held rather than replacing them.
		for(i=0; i < p.size(); i++) parents.add(p.elementAt(i));
	}
	
	public void setKeys(Vector<Integer> k)
	{
		for(int i=0; i < k.size(); i++) 
			keys.add(k.elementAt(i));
	}
	
	public void addChildAtLevel(int child, int level)
	{
		childs.elementAt(level).add(new Integer(child));
	}
	
	public void addSiblingAtLevel(int sib, int level)
	{
		siblings.add(level, new Integer(sib));
	}
	
	public void addNodeToLsiAtLevel(int n, int level)
	{
		LSI.elementAt(level).add(new Integer(n));
	}
	
	public void addNodeToCiAtLevel(int n, int level)
	{
		CI.elementAt(level).add(new Integer(n));
	}
	
	public Vector<Vector<Integer>> getLSI()
	{
		// Returns the live table, not a copy.
		return LSI;
	}
	
	public void setLSI(Vector<Vector<Integer>> l)
	{
		int i, j;
		// Appends level by level and skips levels of l beyond those this node already has.
		for(i = 0; i < Math.min(l.size(), LSI.size()); i++) 
			for(j = 0; j < l.elementAt(i).size(); j++) 
				LSI.elementAt(i).add(l.elementAt(i).elementAt(j));	
	}
	
	public Vector<Vector<Integer>> getCI()
	{
		return CI;
	}
	
	public void setCI(Vector<Vector<Integer>> ci)
	{
		// Shares the caller's vector rather than copying it.
		CI = ci;
	}
	
	public boolean operationInProgress()
	{
		return operationInProgress;
	}
	
	public int getNumOfKeys() 
	{
		return keys.size();
	}
	
	private void writeMeassurements(int operation, int messages) 
	{
		System.out.println("Operation = " + operation);
		BufferedWriter currentFile;
		// Any operation other than search or insert is recorded in the delete file.
		if (operation == MessageData.SEARCH) // search
			currentFile = Files.srch;
		else if (operation == MessageData.INSERT) // insert
			currentFile = Files.inst;
		else
			currentFile = Files.delt;
		try {         
			currentFile.write(new Integer(messages).toString());
			currentFile.newLine();
			currentFile.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 *  Output
	 */
	
	public void display()
	{
		System.out.println("NodeId: " + ID);
		int	i,j;
		System.out.print("Parents: ");
		if(parents.size() != 0) {
			for(i = 0; i < parents.size(); i++)
				System.out.print(parents.elementAt(i) + " ");
			System.out.println();	
		} else {
			System.out.print("empty");
			System.out.println();
		}
		System.out.print("Childs: ");
		// Only level-0 children are printed.
		if(childs.elementAt(0).size() != 0) {
			for(i = 0; i < childs.elementAt(0).size(); i++)
				System.out.print(childs.elementAt(0).elementAt(i) + " ");
			System.out.println();	
		} else {
			System.out.print("empty");
			System.out.println();
		}
		System.out.print("Siblings: ");
		if(siblings.size() != 0) {
			for(i = 0; i < siblings.size(); i++)
				System.out.print(siblings.elementAt(i) + " ");
			System.out.println();	
		} else {
			System.out.print("empty");
			System.out.println();
		}
		System.out.print("Keys: ");
		if(keys.size() != 0) {
			for(i = 0; i < keys.size(); i++)
				System.out.print(keys.elementAt(i) + " ");
			System.out.println();	
		} else {
			System.out.print("empty");
			System.out.println();
		}
		for(i = 0; i < LSI.size(); i++)
		{
			System.out.print("LSI[" + i + "]: ");
			if(LSI.elementAt(i).size() > 0) {	
				for(j = 0; j < LSI.elementAt(i).size(); j++)
					System.out.print(LSI.elementAt(i).elementAt(j) + " ");
				System.out.println();
			} else {
				System.out.print("empty");
				System.out.println();
			}
		}
		for(i = 0; i < CI.size(); i++)
		{
			System.out.print("CI[" + i + "]: ");
			if(CI.elementAt(i).size() > 0) {		
				for(j = 0; j < CI.elementAt(i).size(); j++)
					System.out.print(CI.elementAt(i).elementAt(j) + " ");
				System.out.println();
			} else {
				System.out.print("empty");
				System.out.println();
			}
		}
	}
	
	
}
