import java.util.Vector;

/**
 * Class SystemUI contains functions to build, maintain and use the p2p system. It is used for all the
 * operations, that is, insertion of a new peer, removal of peers, and insertion, search and deletion of keys.
 * 
 * Use:
 *    SystemUI system = new SystemUI();
 *    system.initialize(numOfNodes, distribution);
 *
 */
public class SystemUI {

    /**
     * numOfInitialNodes is a compile-time constant, so it is already 3 here even though it is
     * declared below.
     */
    private int                 N        =       numOfInitialNodes;           // n nodes
    private int                 numOfKeys;                   // number of keys
    /**
     * The constructor argument is only the initial capacity; the vector starts empty.
     */
    public Vector<Node>         peers = new Vector<Node>(N); // peers
    private static final int    numOfInitialNodes = 3;
    private nbdt.SystemGUI      gui;
    private Distribution        D;
    private int                 universe;                    // universe size
    
    
    /**
     * constructor
     */
    SystemUI(){
        constructInitialSystem();
    }
    
    
    /**
     * Creates the initial p2p system. This consists of 3 nodes and has no keys.
     */
    private void constructInitialSystem(){
        // Position i in peers holds node ID i+1. Node 1 is the root with children 2 and 3, all
        // three get LSI[0] = [1, 2], node 1 gets CI[0] = [1], and node 2 gets CI[0] = [3] and
        // sibling 3.
        Vector<Integer> parents = new Vector<Integer>(1);
        
        // create and start the threads.
        for(int i = 0 ; i < numOfInitialNodes ; i++){
            Node node = new Node(i+1);
            node.start();
            peers.add(node);
        }

        // initiate the structures of each node
        // first peer
        Node node = peers.elementAt(0);
        node.addChildAtLevel(new Integer(2), 0);
        node.addChildAtLevel(new Integer(3), 0);
        node.addNodeToLsiAtLevel(new Integer(1), 0);
        node.addNodeToLsiAtLevel(new Integer(2), 0);
        node.addNodeToCiAtLevel(new Integer(1), 0);
        parents.add(new Integer(1));
        
        // second and third peers
        peers.elementAt(1).setParents(parents);
        peers.elementAt(2).setParents(parents);
        peers.elementAt(1).addNodeToLsiAtLevel(new Integer(1), 0);
        peers.elementAt(1).addNodeToLsiAtLevel(new Integer(2), 0);
        peers.elementAt(2).addNodeToLsiAtLevel(new Integer(1), 0);
        peers.elementAt(2).addNodeToLsiAtLevel(new Integer(2), 0);
        peers.elementAt(1).addNodeToCiAtLevel(new Integer(3), 0);
        peers.elementAt(1).addSiblingAtLevel(new Integer(3), 0);
        
    }
    
    /**
     * Assigns keys to the first numOfInitialNodes nodes and then inserts the remaining
     * numOfNodes-numOfInitialNodes nodes, each with its own range of keys.
     * 
     * @param numOfNodes             the number of nodes for the system
     * @param distribution           the key distribution (Distribution.UNIFORM, NORMAL, BETA or POWLAW)
     */
    public void initialize(int numOfNodes, int distribution){
        // initialize must run before insertNode, because insertNode reads D.
        setUniverse(numOfNodes);
        System.out.println("SetUniverse = "+universe);
        // Draws `universe` keys in the range [0, universe) with duplicates removed, so numOfKeys
        // is the count of distinct drawn values.
        D = new Distribution(distribution, universe, universe, false);
        this.numOfKeys=this.D.getNumOfElements();

        for(int i = 0;i<numOfInitialNodes;i++){
            peers.elementAt(i).setN(numOfNodes);
            // Node i+1 receives the drawn keys in [i*lnk, (i+1)*lnk-1], where lnk = round(ln
            // universe).
            peers.elementAt(i).setKeys(D.getRangeKeys(i+1));
        }
        
        for(int i=numOfInitialNodes;i<numOfNodes;i++){
            insertNode(i);
            // N only counts nodes whose insertion has been started; the join itself completes
            // asynchronously.
            N++;
            System.out.println("-- "+i+" --");
        }
    }
    
    
    /**
     * Creates a new node, gives it its range of keys and lets it join the network.
     * 
     * @param id            the index of the node to insert
     */
    public void insertNode(int id){
        // The negative ID keeps the newcomer apart from positive node IDs until its APPEND message
        // assigns its real ID.
        Node newNode = new Node(-1*id);
        newNode.setKeys(D.getRangeKeys(id+1));
        newNode.start();
        peers.add(newNode);
        try {
            // joinNode waits until the network is idle, so each insertion waits for the previous
            // join to finish.
            newNode.joinNode();
        } catch (InterruptedException e) {
            System.out.println("FUCKED UP");
        }
    }
    
    
    /**
     * Sets the number of keys in the system.
     */
    private void updateNumOfKeys(){
        int num = 0;
        for(int i=0;i<peers.size(); i++){
            num = num + peers.elementAt(i).getNumOfKeys(); 
        }
        this.numOfKeys = num;
    }
    
    
    /**
     * Searches for the requested key, starting from the requested node.
     * 
     * @param nodeIndex         the index of the node requesting the search
     * @param key               the key to search for
     */
    public void searchKey(int nodeIndex, int key){
        // nodeIndex is a position in peers, so index 0 is node ID 1.
        this.peers.elementAt(nodeIndex).search(key);
    }
    
    
    /**
     * Inserts the requested key to the requested node.
     * 
     * @param nodeIndex         the index of the node requesting the insertion
     * @param key               the key to insert
     */
    public void insertKey(int nodeIndex, int key){
        this.peers.elementAt(nodeIndex).insertKey(key);
    }
    
    
    /**
     * Deletes the requested key from the requested node.
     * 
     * @param nodeIndex         the index of the node requesting the deletion
     * @param key               the key to delete
     */
    public void deleteKey(int nodeIndex, int key){
        this.peers.elementAt(nodeIndex).removeKey(key);
    }
    
    
    /**
     * returns the number of nodes in the system
     */
    public int getNumOfNodes(){
        return N;
    }
    
    
    /**
     * returns the number of keys in the system
     */
    public int getNumOfKeys(){
        // The count is recomputed on every call and includes stopped peers.
        this.updateNumOfKeys();
        return numOfKeys;
    }
    
    
    /**
     * 
     * @return        a vector containing the number of keys per node, in the order of the peers.
     */
    public Vector<Integer> getLoadBalance(){
        Vector<Integer> loadBalance = new Vector<Integer>(N);
        
        for(int i =0; i<peers.size(); i++){
            // Stopped peers are skipped, so after a drop the positions in the result no longer
            // match peers indices.
            if(!peers.elementAt(i).stopThisThread)
                loadBalance.add(peers.elementAt(i).getNumOfKeys());
        }
        
        return loadBalance;
    }
    
    
    /**
     * returns the universe size
     */
    public int getUniverse(){
        return universe;
    }
    
    
    /**
     * Resets the simulator by shutting down every thread and deleting all data structures.
     */
    public void resetSystem(){
        this.N = numOfInitialNodes;
        for(int i = 0; i<this.peers.size(); i++){
            // This only sets the stop flag; each thread leaves its loop on its next iteration.
            this.peers.elementAt(i).stopNode();
        }
        this.peers.clear();
        this.constructInitialSystem();        
    }
    
    
    /**
     * checks if there is an operation in progress
     * @return        true if any node has an operation in progress
     */
    public boolean operationInProgress(){
        boolean progress = false;
        for(int i=0; i<this.peers.size(); i++){
            if(peers.elementAt(i).operationInProgress()){
                progress = true;
                break;
            }
        }
        
        return progress;
    }
    
    
    /**
     * Stops a set of nodes chosen by a distribution and lets every node repair its tables.
     * 
     * @param num           the number of nodes to drop
     * @param distribution  the distribution creating the failure set
     * @return              the indices of the dropped nodes
     */
    public int[] dropNodes(int num, int distribution){
        // The failure set holds distinct peers indices drawn from [0, N), so fewer than num nodes
        // may be dropped.
        Distribution D = new Distribution(distribution, num, this.N, false);

        this.N = this.N - D.getNumOfElements();
        
        for(int i=0; i<D.getNumOfElements(); i++){
            this.peers.elementAt(D.elements[i]).stopNode();
            System.out.println("Node "+this.peers.elementAt(D.elements[i]).getID()+" was droped");
        }
        
        for(int i=0; i<this.peers.size(); i++){
            // Every peer, stopped ones included, replaces the dropped IDs (index + 1) in its
            // tables with 0.
            this.peers.elementAt(i).repairTables(D.elements, D.getNumOfElements());
            this.peers.elementAt(i).display();
        }
        
        return D.elements;
    }
    
    
    /***************
     * Private Methods
     ***************/
    /**
     * Creates the universe given the number of nodes; this is done by solving n*ln(u)=u.
     * 
     * @param n             the number of nodes 
     */
    private void setUniverse(int n){
        // Picks the smallest u >= 2 with u == floor(n*ln u). Example: n = 10 gives u = 35, since
        // 10*ln 35 = 35.55. If no such u exists below 1000000, the result is 1000000.
        int u = 2;
        
        while(u < 1000000){
            if(u == (int)Math.floor(n*Math.log(u))){
                break;
            }
            u++;
        }
             
        universe = u;
        
    }    

    
    public static void main(String args[]){
        nbdt.SystemUI.main(args);
    }
    
}
