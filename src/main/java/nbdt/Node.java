package nbdt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Class <code>Node</code> implements a node in the network. It contains 
 * functions for all the operations inside the network and over the messages
 * that are sent over network.
 *
 */
public class Node extends Thread
{
	/**
	 * LSI, CI and childs hold one vector per nested level; index 0 is the outermost level.
	 */
	private Vector<Vector<Integer>> LSI;
	private Vector<Vector<Integer>> CI;
	private Vector<Integer> keys;
	private Vector<Vector<Integer>> childs;
	private Vector<Integer> siblings;
	private Vector<Integer> parents;
	private Vector<Integer> introducers;
	Vector<Integer> newNodeParents;
	private int maxKeyLen;
	private int N;
	private int ID;
	private int mDelay;
	private int nDelay;
	boolean deleted, stopThisThread, operationInProgress;
	/**
	 * Shared by every node, as is keyLength, which any initializeContent call overwrites for all
	 * nodes.
	 */
	static final Network net = new Network();
	private static final Object lock = new Object();
	private static int keyLength = 16;
	private static class Files
	{
		private static BufferedWriter srch, delt, inst;
		Files()
		{
			try 
			{
				srch = new BufferedWriter(new FileWriter(new File("search.txt")));
				delt = new BufferedWriter(new FileWriter(new File("delete.txt")));
				inst = new BufferedWriter(new FileWriter(new File("insert.txt")));
			}
			catch(IOException e)
			{
				System.out.println("Error -- " + e.toString());
			}
		}
	}
	/**
	 * Created once per class, so every node appends its message counts to the same search, insert
	 * and delete files.
	 */
	private static final Files f = new Files();
	
	Node(int id)
	{
		// Used until setN or an APPEND message supplies the real node count.
		N = 279;
		ID = id;
		deleted = false;
		stopThisThread = false;
		operationInProgress = false;
		mDelay = 5;
		nDelay = 0;
		parents = new Vector<Integer>();
		childs = new Vector<Vector<Integer>>();
		childs.add(new Vector<Integer>());
		siblings = new Vector<Integer>();
		LSI = new Vector<Vector<Integer>>();
		LSI.add(new Vector<Integer>());
		CI = new Vector<Vector<Integer>>();
		CI.add(new Vector<Integer>());
		keys = new Vector<Integer>();
		introducers = new Vector<Integer>();
		// joinNode always asks the first introducer, node 1.
		introducers.add(1);
		introducers.add(2);
		introducers.add(3);
		newNodeParents = new Vector<Integer>();
	}
	
	/**
	 * This constructor leaves every table null and sets no ID.
	 */
	Node(int numOfNodes, int maxKeyLen)
	{
		N = numOfNodes;
		deleted = false;
		this.maxKeyLen = maxKeyLen;
	}
	
	public void run()
	{
		System.out.println("Run ID = " + ID);
		while(!stopThisThread)
		{
			try
			{
				eventHandler();
			}
			catch(InterruptedException e)
			{
			}
		}
	}
	
	public void stopNode()
	{
		stopThisThread = true;
	}
	/* ******************************************************************** *
	 * Event handling
	 * Main function checks if there are messages for current node in the 
	 * networks buffer, if so it calls resolveMessage(). Messages are 
	 * dissemniated acording to protocoll types.
	 * ******************************************************************** */
	/**
	 * Condition which checks if there is message in the Network buffer.
	 * If there is a msg it calls the method resolveMessage() to check 
	 * message protocoll.
	 * @throws InterruptedException - if thread is interrupted
	 */
	private void eventHandler() throws InterruptedException
	{
		/* Check if there is msg for this node */
		if(net.msgForNodeId(ID) != -1)
		{
			Message msg = net.recvMessage(ID);
			resolveMessage(msg);
		}
		else
		{
			// Polls every mDelay ms plus nDelay ns; initializeContent makes both grow with the
			// node ID.
			Thread.sleep(mDelay, nDelay);
		}
	}
	/**
	 * Methota which checks messages protocoll type.
	 * 
	 * @param msg Message object to be resolved.
	 */
	private void resolveMessage(Message msg)
	{
		/* Searching message */
		if(msg.getType() == Message.SEARCH)
		{
			forwardSearchMessage(msg);
		}
		else if(msg.getType() == Message.SEARCHREPLY)
		{
			/* Final reply */
			net.writeLogFile(msg.getData().getReply());
			net.writeLogFile("Operation finished. Messages delivered: " + net.getNumberOfMessages());
			writeMeassurements(msg.getData().getOperation(), net.getNumberOfMessages());
			operationInProgress = false;
		}
		else if(msg.getType() == Message.JOIN)
		{
			forwardJoinMessage(msg);
		}
		/* Init content message */
		else if (msg.getType() == Message.APPEND)
		{
			initializeContent(msg);
		}
		else if (msg.getType() == Message.BROADCAST)
		{
			// Each announcing node is added to this level's LSI only once.
			if (LSI.elementAt(msg.getData().getLevel()).indexOf(msg.getSource()) == -1)
			{
				addNodeToLsiAtLevel(msg.getSource(), msg.getData().getLevel());
			}
		}
		else if (msg.getType() == Message.APPENDCHILD)
		{
			addChildAtLevel(msg.getSource(), msg.getData().getLevel());
		}
		else if (msg.getType() == Message.APPENDCI)
		{
			int i = getCollectionIndexForNode(msg.getSource(), msg.getData().getLevel());
			// If i is the last slot its entry is replaced; otherwise the source is inserted at i
			// and later entries shift up.
			if (CI.elementAt(msg.getData().getLevel()).size() == i + 1)
				CI.elementAt(msg.getData().getLevel()).remove(i);
			CI.elementAt(msg.getData().getLevel()).add(i, msg.getSource());
		}
	}
	public void search(int key)
	{
		net.writeLogFile("Node " + ID + " searching for key " + key + ".");
		// Every operation resets the shared counter, so the reported count covers all messages
		// sent since the latest operation began.
		net.resetCounter();
		operationInProgress = true;
		Message msg = new Message(Message.SEARCH, ID, ID);
		msg.getData().setKey(key);
		msg.getData().setLevel(0);
		msg.getData().setOperation(MessageData.SEARCH);
		forwardSearchMessage(msg);
	}
	public void removeKey(int key)
	{
		net.writeLogFile("Node " + ID + " wants to delete key " + key + ".");
		net.resetCounter();
		operationInProgress = true;
		// Deletes and inserts travel as SEARCH messages; the operation field tells the responsible
		// node what to do in setReply.
		Message msg = new Message(Message.SEARCH, ID, ID);
		msg.getData().setKey(key);
		msg.getData().setLevel(0);
		msg.getData().setOperation(MessageData.DELETE);
		forwardSearchMessage(msg);
	}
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
	/**
	 * Method which search the BDT tree if the node responsable for this key is
	 * found it stops sending message and replies to source node. If not it 
	 * runs the protocoll in intelligent way to find the best next node in one level
	 * of nested tree in order to land to the node responsible for the key.
	 * 
	 * @param msg Message object(search message) from which searching params are 
	 * 			  extracted e.g. key, level.
	 */
	private void forwardSearchMessage(Message msg)
	{	
		int key = msg.getData().getKey();
		int nestedLevel = msg.getData().getLevel();
		boolean isLSNodeIdVisited = msg.getData().isLSNodeVisited();
		/* Reply String */
		String str = new String();
		/* Find Range key in the continues space of all keys */
		int nodeId = findRange(key);
		System.out.println("NodeId = "+nodeId+" ID = "+ID);
		/* Current node is the one we are searching for */
		if(ID == nodeId)
		{
			/* 
			 * Set the reply destination and write the reply to Node forwarded msg
			 */
			str = setReply(msg);
			// The originating node owns the key itself, so it finishes without sending a reply.
			if(ID == msg.getSource())
			{
				/* 
				 * Update messages delivered
				 */
				net.writeLogFile(str);
				net.writeLogFile("Operation finished. Messages delivered: " + net.getNumberOfMessages());
				writeMeassurements(msg.getData().getOperation(), net.getNumberOfMessages());
				operationInProgress = false;
			}
			else
			{
				System.out.println("Reply to NodeId " + nodeId);
				/* Reply if source node is different from current */
				Message m = new Message(Message.SEARCHREPLY, msg.getSource(), ID);
				m.getData().setReply(str);
				m.getData().setOperation(msg.getData().getOperation());
				net.sendMessage(m);				
			}
		}
		/* Key on complete different position in BDT */
		else
		{
			/* 
			 * Get the level of node containing range 
			 * to which the current node should send message for search or reply
			 */
			int nodeLevel = getNodeLevelAtNestedTree(nodeId, nestedLevel);
			/* 
			 * Extract the cells of curent node at i nestedLevel BDT and select lastLS at that level
			 */
			int LSNodeId = LSI.elementAt(nestedLevel).elementAt(nodeLevel);
			// A 0 in LSI marks a node that repairTables zeroed after it was dropped.
			if(LSNodeId == 0 && !isLSNodeIdVisited)
			{
				/* The LS node was dropped and zeroed by repairTables: it is unreachable */
				Message m = new Message(Message.SEARCHREPLY, msg.getSource(), ID);
				m.getData().setReply("The node is unreachable");
				m.getData().setOperation(msg.getData().getOperation());
				net.sendMessage(m);
			}
			else if(LSNodeId != ID && !isLSNodeIdVisited)
			{
				/* 
				 * Selected node for forward is the LS node at that level
				 */			
				Message m = new Message(Message.SEARCH, LSNodeId, msg.getSource());
				m.getData().setKey(key);
				m.getData().setLevel(nestedLevel);
				m.getData().setOperation(msg.getData().getOperation());
				net.sendMessage(m);
				System.out.println("++++++");
			}
			/* Current node is lastLSi node */
			else if(LSNodeId == ID)
			{
				System.out.println("@@@@@@@@@");
				/* 
				 * Current node is not source but containing LSi, now selecet 
				 * CI node, which will be next node where the messege will be 
				 * forwarded, and check if the CI is reachable for this moment. 
				 * If not send reply to source node.
				 */
				if(selectCINode(msg, nestedLevel) == -1)
				{
					Message m = new Message(Message.SEARCHREPLY, msg.getSource(), ID);
					m.getData().setReply("The node is unreachable");
					m.getData().setOperation(msg.getData().getOperation());
					net.sendMessage(m);
					return;
				}
			}
			else
			{
				// Below tree level 3 the search moves to the next ID; otherwise it stays on this
				// node and continues one nested level deeper.
				int id = nodeLevel > 2 ? ID : ID + 1;
				/* 
				 * Create Message and forward it next the inner node
				 */
				Message m = new Message(Message.SEARCH, id, msg.getSource());
				m.getData().setKey(key);
				m.getData().setLSNodeVisited(false);
				m.getData().setOperation(msg.getData().getOperation());
				if(nodeLevel > 2)
				{
					m.getData().setLevel(++nestedLevel);
					forwardSearchMessage(m);
				}
				else
				{
					m.getData().setLevel(nestedLevel);
					net.sendMessage(m);
				}
				System.out.println("--------");
			}
		}
	}
	private void forwardJoinMessage(Message msg)
	{
		int nestedLevel = msg.getData().getLevel();
		// Joins climb first to the last LS node of the level, then to its last collection node,
		// which appends the newcomer.
		int lastLSNodeId = LSI.elementAt(nestedLevel).lastElement();
		boolean levelIsFull = false;
		if(ID < lastLSNodeId)
		{
			msg.setTarget(lastLSNodeId);
			net.sendMessage(msg);
		}
		else if(ID == lastLSNodeId)
		{
			int lastCollectionNode = CI.elementAt(nestedLevel).lastElement();
			if(!(levelIsFull = checkIfLevelIsFull(lastCollectionNode, nestedLevel)))
			{
				if(lastCollectionNode != ID)
				{
					msg.setTarget(lastCollectionNode);
					net.sendMessage(msg);
				}
				else
				{
					append(ID + 1, msg.getSource(), nestedLevel, levelIsFull);
				}
			}
			else
			{
				int level = getNodeLevelAtNestedTree(ID, nestedLevel);
				// When the level is full, the new ID skips ahead by MyMath.expexp of this node's
				// tree level minus 1.
				int newNodeId = ID + MyMath.expexp((level + 1) - 2);
				append(newNodeId, msg.getSource(), nestedLevel, levelIsFull);
			}
		}
		else if(siblings.isEmpty())
		{
			append(ID + 1, msg.getSource(), nestedLevel, false);
		}
	}
	public synchronized void joinNode() throws InterruptedException
	{
		while(true)
		{
			// Waits until no join is in progress and the queue is empty; it returns without
			// joining if the node was stopped meanwhile.
			if(!net.isAvailable()) Thread.sleep(mDelay, nDelay);
			else if(stopThisThread) return;
			else break;
		}
		int introducerId = introducers.elementAt(0);
		/* Join message */
		Message msg = new Message(Message.JOIN, introducerId, ID);
		msg.getData().setLevel(0);
		// Status 1 blocks other joins until the new node's initializeContent resets it.
		net.setStatus(1);
		net.sendMessage(msg);
	}
	private void append(int newNodeId, int targetNodeId, int nestedLevel, boolean levelIsFull)
	{
		int lastLSNodeId = LSI.elementAt(nestedLevel).lastElement();
		int level = getNodeLevelAtNestedTree(ID, nestedLevel);
		int numOfCollections = level == 1 ? 2 : getNumOfNodesAtLevel(level - 1);
		int lastNodeCI = getCollectionIndexForNode(ID, nestedLevel);
		// The parent list is rebuilt from the outermost level; deeper levels add their entry at
		// index nestedLevel.
		if(nestedLevel == 0)
			newNodeParents.clear();
		/* Level is not Full */
		if(!levelIsFull)
		{
			addSiblingAtLevel(newNodeId, nestedLevel);
			// This node is the last of its collection, so the newcomer is placed under the next
			// parent and the level is now full.
			if((LSI.elementAt(nestedLevel).lastElement() + (lastNodeCI + 1) * numOfCollections) - 1 == ID)
			{
				newNodeParents.add(nestedLevel, new Integer(getParentAtLevel(nestedLevel) + 1));
				levelIsFull = true;
			}
			else
			{
				newNodeParents.add(nestedLevel, new Integer(getParentAtLevel(nestedLevel)));
			}
			Message msg = new Message(Message.APPENDCHILD, newNodeParents.elementAt(nestedLevel), newNodeId);
			msg.getData().setLevel(nestedLevel);
			net.sendMessage(msg);
			
			if(ID != lastLSNodeId)
			{
				msg = new Message(Message.APPENDCI, lastLSNodeId, newNodeId);
				msg.getData().setLevel(nestedLevel);
				net.sendMessage(msg);
			}
			else
			{
				
				CI.elementAt(nestedLevel).remove(lastNodeCI);
				CI.elementAt(nestedLevel).add(lastNodeCI, newNodeId);
			}
		}
		else
		{
			addChildAtLevel(newNodeId, nestedLevel);
			addNodeToLsiAtLevel(newNodeId, nestedLevel);
			newNodeParents.add(nestedLevel, new Integer(ID));
		}
		// A newcomer at tree level 3 or more is placed again in the next nested level. Otherwise
		// the APPEND message with the tables is sent to it at its temporary ID.
		if(getNodeLevelAtNestedTree(newNodeId, nestedLevel) >= 3 && !levelIsFull)
		{
			nestedLevel++;
			reapeatBDT(newNodeId, targetNodeId, nestedLevel);
		}
		else
		{
			if(getNodeLevelAtNestedTree(newNodeId, nestedLevel) >= 3 && levelIsFull)
			{
				nestedLevel++;
			}
			Message msg = new Message(Message.APPEND, targetNodeId, ID);
			/* Setup values needed for neighbour to continue setup */
			msg.getData().setN(N);
			msg.getData().setLevel(nestedLevel);
			msg.getData().setId(newNodeId);
			msg.getData().setParents(newNodeParents);
			msg.getData().setLSI(LSI);
			msg.getData().setIntroducers(introducers);
			net.sendMessage(msg);
		}
	}
	private synchronized void initializeContent(Message msg)
	{
		int i = 0;
		int nestedLevel = msg.getData().getLevel();
		boolean isLSNode = false;
		/* Construct tables up to current level */
		constructLSI(nestedLevel);
		constructCI(nestedLevel);
		constructChilds(nestedLevel);
		/* Setup node ID, N, keyLen */
		ID = msg.getData().getId();
		N = msg.getData().getN();
		keyLength = getKeyLength();
		/* Setup parrents list */
		setParents(msg.getData().getParents());
		/* Setup LSi collections */
		setLSI(msg.getData().getLSI());
		/* Check if parent is lastLS */
		if(nestedLevel > 0 && isNestedLevelRoot(nestedLevel - 1))
		{
			LSI.lastElement().clear();
			CI.elementAt(nestedLevel).add(ID);
			LSI.elementAt(nestedLevel).add(ID);
		}
		/* Check if this node is lastLSi node */
		if(nestedLevel == 0)
		{
			/* Level 0 */
			isLSNode = LSI.elementAt(nestedLevel).indexOf(new Integer(ID)) != -1;
		}
		else
		{
			/* 
			 * Check at each level up until last level if current node is in lastLSi 
			 */
			for(i = 0; i <= nestedLevel && !(isLSNode = LSI.elementAt(i).indexOf(new Integer(ID)) != -1); i++);
		}
		/* Node is lastLS */
		if(isLSNode)
		{
			CI.elementAt(i).add(ID);
			int firstLSNodeId = LSI.elementAt(i).firstElement();
			Message bmsg = new Message(Message.BROADCAST, firstLSNodeId, ID);
			bmsg.getData().setLevel(i);
			// Announces this node to the LSI IDs from the level's first LS node up to ID-1.
			net.broadcast(bmsg, ID);
		}
		nDelay += ID;
		// Integer arithmetic: ID 20 gives nDelay 20 and mDelay 5 + 2 = 7.
		mDelay += ((ID * 10) / 100);
		newNodeParents.clear();
		// Ends the join and lets the next waiting joinNode proceed.
		net.setStatus(0);
		display();
	}
	private void reapeatBDT(int newNodeId, int targetNodeId, int nestedLevel)
	{
		boolean levelIsFull = checkIfLevelIsFull(ID, nestedLevel);
		/* Level is not Full */
		if(!levelIsFull)
		{
			append(newNodeId, targetNodeId, nestedLevel, levelIsFull);
		}
		else
		{
			/* Get last node in nested tree at nested level */
			int lastLSNodeId = LSI.elementAt(nestedLevel).lastElement();
			if(lastLSNodeId != ID)
			{
				Message msg = new Message(Message.JOIN, lastLSNodeId, targetNodeId);
				msg.getData().setLevel(nestedLevel);
				net.sendMessage(msg);
			}
			else
			{
				append(newNodeId, targetNodeId, nestedLevel, levelIsFull);
			}
		}
	}
	/**
	 * Selects last non empty node from an edge of bitVine at nestedLevel.
	 * 
	 * @param level - BDT level at which LS node has to be found.
	 * @param nestedLevel - nested level at which bitVine is extracted.
	 * @return LSNodeId on success or -1 if no non empty node is found.
	 */
	private int selectLSNode(int level, int nestedLevel)
	{
		int LSNodeId = -1;
		// Scans downward from `level` and skips zeroed entries; index 0 is never examined.
		for(int i = level; i > 0; i--)
		{
			if(LSI.elementAt(nestedLevel).elementAt(i) != 0)
			{
				LSNodeId = LSI.elementAt(nestedLevel).elementAt(i);
				break;
			}
		}
		return LSNodeId;
	}
	/**
	 * Selects the CI node where the message sent by the source node has to 
	 * be forwaded in order to hit the responsible node for the key saved in 
	 * that message. Returns the CI node or -1 if the node is not reachable 
	 * for the current moment.
	 * @param msg The Message object from which key and source node are extracted.
	 * @param nestedLevel The nested level for which we take the collection.
	 * @return CI node on success or -1 if the node is unreachable for the current moment.
	 */
	private int selectCINode(Message msg, int nestedLevel)
	{
		int collectionNodeId = -1;
		int key = msg.getData().getKey();
		boolean handled = false;
		int nodeId = findRange(key);
		int level = getNodeLevelAtNestedTree(nodeId, nestedLevel);
		int collectionIndex = (int)Math.floor((nodeId - ID) / MyMath.expexp(level - 2));
		int numOfCollections = getNumOfNodesAtLevel(level - 1);
		if(level < 2)
		{
			collectionIndex = numOfCollections;
		}
		System.out.println("CollectionIndex = "+collectionIndex+" numOfCollections = "+numOfCollections);
		if(numOfCollections == collectionIndex)
		{
			collectionNodeId = CI.elementAt(nestedLevel).elementAt(collectionIndex - 1);
		}
		else if(collectionIndex == 0 && level > 2)
		{
			/* 
			 * Last node in collection was selected, backup to next 
			 * nested Level and re-select next collection/lastLSNoteId
			 */
			Message m = new Message(Message.SEARCH, ID, msg.getSource());
			m.getData().setKey(key);
			m.getData().setLSNodeVisited(false);
			m.getData().setLevel(++nestedLevel);
			m.getData().setOperation(msg.getData().getOperation());
			forwardSearchMessage(m);
			handled = true;
			collectionNodeId = ID;
		}
		else if(collectionIndex == 0)
		{
			collectionNodeId = CI.elementAt(nestedLevel).elementAt(collectionIndex);
		}
		else
		{
			collectionNodeId = CI.elementAt(nestedLevel).elementAt(collectionIndex - 1) + 1;
		}
		/* A collection node dropped by repairTables is zeroed: it is unreachable */
		if(!handled && CI.elementAt(nestedLevel).elementAt(collectionIndex == 0 ? 0 : collectionIndex - 1) == 0)
		{
			return -1;
		}
		
		/* Check if collectionNodeId has value */
		if(!handled)
		{
			System.out.println("--------CollectionNodeId = " + collectionNodeId);
			/* Send message to ci node */
			Message m = new Message(Message.SEARCH, collectionNodeId, msg.getSource());
			m.getData().setKey(key);
			m.getData().setLSNodeVisited(true);
			m.getData().setLevel(nestedLevel);
			m.getData().setOperation(msg.getData().getOperation());
			net.sendMessage(m);
		}
		return collectionNodeId;
	}
	private int innerNode(int nodeId, int level, int dl)
	{
		int lsn = ID;
		int k;
		for(k = dl - 1; k >= 0; k--)
		{
			lsn += MyMath.expexp((level - 2) - k);
		}
		int i = nodeId - lsn;
		for(k = 1; k <= dl; k++)
		{
			i = i / getNumOfNodesAtLevel(level - k);
		}
		
		return ID + i;
	}
	private String setReply(Message msg)
	{
		int key = msg.getData().getKey();
		String str = new String();
		boolean keyWasFound = false;
		
		for(int i = 0; i < keys.size(); i++)
		{
			// keys holds Integer objects; the comparison unboxes them, so values are compared.
			if(keys.elementAt(i) == key)
			{
				keyWasFound = true;
				break;
			}
		}
		
		/* Insert */
		if(msg.getData().getOperation() == MessageData.INSERT)
		{
			if(!keyWasFound)
			{
				keys.add(new Integer(key));
				str = new String("The key " + key + " inserted successfully at node " + ID);
			}
			else
			{
				str = new String("The key " + key + " is already at node " + ID);
			}
		}
		/* Delete */
		else if(msg.getData().getOperation() == MessageData.DELETE)
		{
			if(keyWasFound)
			{
				// Passing an Integer removes by value; an int would remove by index.
				keys.remove(new Integer(key));
				str = new String("The key " + key + " removed successfully from node " + ID);
			}
			else
			{
				str = new String("The key " + key + " was not found at node " + ID);
			}
		}
		/* Search */
		else if(msg.getData().getOperation() == MessageData.SEARCH)
		{
			if(keyWasFound)
			{
				str = new String("The key was found at node " + ID);
			}
			else
			{
				str = new String("The key was not found at node " + ID);
			}
		}
		return str;
	}
	/**
	 * dropedNodes holds peers indices, so ID = index + 1. Entries are set to 0 in place, so later
	 * positions keep their level meaning. Only the first `size` entries are read.
	 */
	public void repairTables(int [] dropedNodes, int size)
	{
		int i = 0, j = 0, k = 0;
		for(k = 0; k < size; k++)
		{
			for(i = 0; i < LSI.size(); i++)
			{
				for(j = 0; j < LSI.elementAt(i).size(); j++)
				{
					if(LSI.elementAt(i).elementAt(j) == dropedNodes[k] + 1)
					{
						LSI.elementAt(i).remove(j);
						LSI.elementAt(i).add(j, 0);
					}
				}
			}
			for(i = 0; i < CI.size(); i++)
			{
				for(j = 0; j < CI.elementAt(i).size(); j++)
				{
					if(CI.elementAt(i).elementAt(j) == dropedNodes[k] + 1)
					{
						CI.elementAt(i).remove(j);
						CI.elementAt(i).add(j, 0);
					}
				}
			}
			
		}
	}
	private boolean isNestedLevelRoot(int nestedLevel)
	{
		int index = getCollectionIndexForNode(ID, nestedLevel);
		int level = getNodeLevelAtNestedTree(ID, nestedLevel);
		int numOfCollections = getNumOfNodesAtLevel(level - 1);
		// A node at tree level 3 or more is the root of a nested tree when it starts its
		// collection, that is, when it sits at lastLS + numOfCollections*index.
		if(level >= 3 && (LSI.elementAt(nestedLevel).lastElement() + (numOfCollections * index)) == (ID))
		{
			return true;
		}
		return false;
	}
	/**
	 * Returns the index of the collection where the id information is saved.
	 * The index is calculated @ each nested level.
	 * @param id - integer id of the queried node.
	 * @param nestedLevel - integer indicator of the nested level.
	 * @return integer containing the collection index.
	 */
	private int getCollectionIndexForNode(int id, int nestedLevel)
	{
		int lastLSNodeId = LSI.elementAt(nestedLevel).lastElement();
		// The tree level comes from this node's own ID, not from id. Example: lastLS 4, 2
		// collections, id 9 gives (9-4)/2 = 2.
		int level = getNodeLevelAtNestedTree(ID, nestedLevel);
		int numOfCollections = level == 1 ? 2 : getNumOfNodesAtLevel(level - 1);
		return (id - lastLSNodeId) / numOfCollections;
	}
	/**
	 * Check if the nested level is full at that depth level.
	 * @param id - integer node ID of queried node
	 * @param nestedLevel - integer nested level of the queried node.
	 * @return boolean true if the level is full, false otherwise.
	 */
	private boolean checkIfLevelIsFull(int id, int nestedLevel)
	{
		int level = getNodeLevelAtNestedTree(id, nestedLevel);
		int numOfCollections = level == 0 ? 1 : getNumOfNodesAtLevel(level - 1);
		int index = getCollectionIndexForNode(id, nestedLevel);
		if (index < numOfCollections - 1)
		{
			return false;
		}
		if (level == 1) numOfCollections = 2;
		// The level is full when id is the last node of the last collection. Example: lastLS 4, 2
		// collections, index 1 needs id 4 + 4 - 1 = 7.
		if((LSI.elementAt(nestedLevel).lastElement() + ((index + 1) * numOfCollections) - 1) == (id))
		{
			return true;
		}
		return false;
	}
	private int findRange(int key)
	{
		int i = 0;
		// Node i owns keys [(i-1)*keyLength, i*keyLength-1]. Example: with keyLength 4, key 9 maps
		// to node 3. Keys outside every range map to node N.
		for(i = 1; i <= N ; i ++)
		{
			if(key < ((i - 1) * keyLength) || key > (i * keyLength) - 1)
				continue;
			else
				break;
		}
		if(i == N + 1)
			i--;
		return i;
	}
	private int getNodeLevelAtNestedTree(int id, int level)
	{
		// Returns the index of id in this level's LSI, or else the index of the last entry below
		// id. An id below the first entry gives -1; an id above every entry, or an empty level,
		// gives the last index or 0.
		int lev = 0;
		for(int i = 0; i < LSI.elementAt(level).size(); i++)
		{
			if(LSI.elementAt(level).elementAt(i) == id)
			{
				lev = i;
				break;
			}
			else if(LSI.elementAt(level).elementAt(i) > id)
			{
				lev = i - 1;
				break;
			}
			else if(i == LSI.elementAt(level).size() - 1)
			{
				lev = i;
			}
		}
		return lev;
	}
	private int getKeyLength()
	{
		// Same search as SystemUI.setUniverse but with rounding. N = 10 stops at i = 36, giving
		// round(ln 36) = 4, the same range width that Distribution.getRangeKeys used for universe
		// 35.
		int i = 2;
		for(i = 2; i < 100000; i++)
		{
			if(i == (int)Math.round(N * Math.log(i)))
				break;
		}
		return (int)Math.round(Math.log(i));
	}
	public int getID()
	{
		return ID;
	}
	public void addKey(int key)
	{
		keys.add(new Integer(key));
	}
	public void setN(int N)
	{
		this.N = N;
	}
	private void  constructLSI(int nestedLevel)
	{
		int i = 0;
		for(i = 0; i < nestedLevel; i++)
		{
			LSI.add(new Vector<Integer>());
		}
	}
	private void  constructCI(int nestedLevel)
	{
		int i = 0;
		for(i = 0; i < nestedLevel; i++)
		{
			CI.add(new Vector<Integer>());
		}
	}
	private void  constructChilds(int nestedLevel)
	{
		int i = 0;
		for(i = 0; i < nestedLevel; i++)
		{
			childs.add(new Vector<Integer>());
		}
	}
	private int getNumOfNodesAtLevel(int i)
	{
		// Level 0 has one node; deeper levels use MyMath.expexp(i-1).
		return i == 0 ? 1 : MyMath.expexp(i - 1) ;
	}
	private int getLastCollectionNodeAtLevel(int level)
	{
		return CI.elementAt(level).lastElement();
	}
	private int getParentAtLevel(int level)
	{
		return parents.elementAt(level);
	}
	public void setParents(Vector<Integer> parents)
	{
		int i = 0;
		// Appends to the existing list rather than replacing it.
		for(i = 0; i < parents.size(); i++)
			this.parents.add(parents.elementAt(i));
	}
	public void setKeys(Vector<Integer> keys)
	{
		int i = 0;
		for(i = 0; i < keys.size(); i++)
		{
			this.keys.add(keys.elementAt(i));
		}
	}
	public void addChildAtLevel(int id, int level)
	{
		childs.elementAt(level).add(new Integer(id));
	}
	public void addSiblingAtLevel(int id, int level)
	{
		// Inserts at index level, so siblings must already hold at least `level` entries.
		siblings.add(level, new Integer(id));
	}
	public void addNodeToLsiAtLevel(int id, int level)
	{
		LSI.elementAt(level).add(new Integer(id));
	}
	public void addNodeToCiAtLevel(int id, int level)
	{
		CI.elementAt(level).add(new Integer(id));
	}
	public Vector<Vector<Integer>> getLSI()
	{
		// Returns the live tables; callers that change the result change this node.
		return LSI;
	}
	public void setLSI(Vector<Vector<Integer>> LSI)
	{
		int i = 0, j = 0;
		// Copies only the levels both tables have and appends to what is already there.
		for(i = 0; i < Math.min(LSI.size(), this.LSI.size()); i++)
		{
			for(j = 0; j < LSI.elementAt(i).size(); j++)
			{
				this.LSI.elementAt(i).add(LSI.elementAt(i).elementAt(j));
			}
		}
	}
	public Vector<Vector<Integer>> getCI()
	{
		return CI;
	}
	public void setCI(Vector<Vector<Integer>> CI)
	{
		// Shares the caller's vector instead of copying it.
		this.CI = CI;
	}
	public boolean operationInProgress()
	{
		return operationInProgress;
	}
	public int getNumOfKeys()
	{
		return keys.size();
	}
	private void writeMeassurements(int operation, int numOfMessages)
	{
		BufferedWriter out;
		System.out.println("Operation = "+operation);
		// Any operation other than SEARCH or INSERT is counted in the delete file.
		if(operation == MessageData.SEARCH)
			out = f.srch;
		else if(operation == MessageData.INSERT)
			out = f.inst;
		else
			out = f.delt;
		try
		{
			out.write((new Integer(numOfMessages)).toString());
			out.newLine();
			out.flush(); 
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	public void display()
	{
		System.out.println("NodeId: " + ID);
		System.out.print("Parents: ");
		if(parents.size() != 0)
		{
			for(int i = 0; i < parents.size(); i++)
			{
				System.out.print(parents.elementAt(i) + " ");
			}
			System.out.println();
		}
		else
		{
			System.out.print("empty");
			System.out.println();
		}
		
		System.out.print("Childs: ");
		// Only the outermost level of childs is printed.
		if(childs.elementAt(0).size() != 0)
		{
			for(int i = 0; i < childs.elementAt(0).size(); i++)
			{
				System.out.print(childs.elementAt(0).elementAt(i) + " ");
			}
			System.out.println();
		}
		else
		{
			System.out.print("empty");
			System.out.println();
		}
		
		System.out.print("Siblings: ");
		if(siblings.size() != 0)
		{
			for(int i = 0; i < siblings.size(); i++)
			{
				System.out.print(siblings.elementAt(i) + " ");
			}
			System.out.println();
		}
		else
		{
			System.out.print("empty");
			System.out.println();
		}
		
		System.out.print("Keys: ");
		if(keys.size() != 0)
		{
			for(int i = 0; i < keys.size(); i++)
			{
				System.out.print(keys.elementAt(i) + " ");
			}
			System.out.println();
		}
		else
		{
			System.out.print("empty");
			System.out.println();
		}
		
		for(int j = 0; j < LSI.size(); j++)
		{
			System.out.print("LSI["+j+"]: ");
			if(LSI.elementAt(j).size() > 0)
			{
				for(int i = 0; i < LSI.elementAt(j).size(); i++)
				{
					System.out.print(LSI.elementAt(j).elementAt(i) + " ");
				}
				System.out.println();
			}
			else
			{
				System.out.print("empty");
				System.out.println();
			}
		}
		
		for(int j = 0; j < CI.size(); j++)
		{
			System.out.print("CI[" + j + "]: ");
			if(CI.elementAt(j).size() > 0)
			{
				for(int i = 0; i < CI.elementAt(j).size(); i++)
				{
					System.out.print(CI.elementAt(j).elementAt(i) + " ");
				}
				System.out.println();
			}
			else
			{
				System.out.print("empty");
				System.out.println();
			}
		}
	}
}
