/*
 * Holds the payload carried by a Message: a key, counts and ids, a level, reply text, an operation
 * code, a visited flag, and vectors of parents, introducers and a four-row LSI table. The
 * constructor does not read its type argument. It pre-fills LSI with four empty inner vectors so
 * setLSI can append by row index.
 */
import java.util.Vector;

/*
 * Message Data Class implementation
 */
class MessageData {

	//instance variables of the class
	private int key,N,ID,level;
	private String reply = new String();
	/**
	 * Defaults to SEARCH, which here is 0, not the 2 of Message.SEARCH.
	 */
	private int operation;
	private boolean isLSNodeVisited = false;
	private Vector<Integer> parents,introducers;
	private Vector<Vector<Integer>> LSI;
	
	//constant values used to define the type of operations
	static final int SEARCH=0;
	static final int INSERT=1;
	static final int DELETE=2;
	
	//Constructor
	MessageData(int type){
		operation = SEARCH;
		introducers=new Vector<Integer>();
		LSI=new Vector<Vector<Integer>>();
		LSI.add(new Vector<Integer>());
		LSI.add(new Vector<Integer>());
		LSI.add(new Vector<Integer>());
		LSI.add(new Vector<Integer>());
		parents=new Vector<Integer>();
	}
	
	/*
	 * Getters and Setters for the instance variables of the class.
	 */
	public void setReply(String reply){
		this.reply=reply;
	}
	
	public void setOperation(int operation){
		this.operation = operation;
	}
	
	public int getOperation(){
		return operation;
	}
	
	public boolean isLSNodeVisited(){
		return isLSNodeVisited;
	}
	
	public void setLSNodeVisited(boolean isLSNodeVisited){
		this.isLSNodeVisited=isLSNodeVisited;
	}
	
	public String getReply(){
		return reply;
	}
	
	public void setKey(int key){
		this.key=key;
	}
	
	public int getKey(){
		return key;
	}
	
	public void setN(int N){
		this.N=N;
	}
	
	public int getN(){
		return N;
	}
	
	public void setId(int ID){
		this.ID=ID;
	}
	
	public int getId(){
		return ID;
	}
	
	/**
	 * Appends each element to the existing list rather than replacing it, so repeated calls
	 * accumulate, duplicates included.
	 */
	public void setParents(Vector<Integer> parents){
		for(int i=0;i<parents.size();i++){
			this.parents.add(parents.elementAt(i));
		}
	}
	
	public Vector<Integer> getParents(){
		return parents;
	}
	
	/**
	 * Row i of lsi is appended to row i here; a fifth row with any entries throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLSI(Vector<Vector<Integer>>lsi){
		int i=0;
		int j=0;
		for(i=0;i<lsi.size();i++){
			for(j=0;j<lsi.elementAt(i).size();j++){
				LSI.elementAt(i).add(lsi.elementAt(i).elementAt(j));
			}
		}
	}
	
	public Vector<Vector<Integer>> getLSI(){
		return LSI;
	}
	
	/**
	 * Stores the caller's vector itself, so later changes by either side are shared.
	 */
	public void setIntroducers(Vector<Integer> introducers){
		this.introducers=introducers;
	}
	
	public Vector<Integer> getIntroducers(){
		return introducers;
	}
	
	public void setLevel(int level){
		this.level=level;
	}
	
	public int getLevel(){
		return level;
	}
}
