/*
 * Message Class implementation
 */
class Message {

	//instance variables of the class
	private int type;
	/**
	 * Ids of the sending and receiving peers; of the constructors, only the three-argument one
	 * sets both.
	 */
	private int sourceId;
	private int targetId;
	private MessageData data;
	
	//constant values used to define the type of messages
	public static final int JOIN=1;
	/**
	 * Type codes 1 to 9; Network.sendMessage writes a log line only for INSERT, REMOVE and SEARCH.
	 */
	public static final int SEARCH=2;
	public static final int INSERT=3;
	public static final int REMOVE=4;
	public static final int APPEND=5;
	public static final int BROADCAST=6;
	public static final int APPENDCHILD=7;
	public static final int APPENDCI=8;
	public static final int SEARCHREPLY=9;
	
	//Constructors
	Message(int type){
		this.type=type;
	}
	
	/**
	 * This and the one-argument constructor leave data null, so getData returns null until setData
	 * is called.
	 */
	Message(int type,int targetId){
		this.type=type;
		this.targetId=targetId;
	}
	
	Message(int type,int targetId,int sourceId){
		this.type=type;
		this.sourceId=sourceId;
		this.targetId=targetId;
		// Only this constructor attaches a fresh MessageData with its default fields.
		data=new MessageData(type);
	}
	
	
	/*
	 * Getters and Setters for the instance variables of the class.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSource() {
		return sourceId;
	}

	public void setSource(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getTarget() {
		return targetId;
	}

	public void setTarget(int targetId) {
		this.targetId = targetId;
	}

	public void setData(MessageData data) {
		this.data=data;
	}
	
	public MessageData getData(){
		return data;
	}
	
	/**
	 * Maps the given code, not this message's own type, to a readable label; REMOVE reads as a
	 * delete, and a value outside the nine constants yields an empty string.
	 */
	public String getMessageType(int type) {
		String messageType = new String();
	
		if(type==JOIN){
			messageType = new String("Join message");
		}
		else if(type==SEARCH){
			messageType = new String("Search message");		
		}
		else if(type==INSERT){
			messageType = new String("Insert message");		
		}
		else if(type==REMOVE){
			messageType = new String("Delete message");		
		}
		else if (type == APPEND){
			messageType = new String("Append message");
		}
		else if (type == SEARCHREPLY){
			messageType = new String("Reply message");
		}
		else if (type == BROADCAST){
			messageType = new String("Broadcast message");
		}
		else if (type == APPENDCI){
			messageType = new String("Update collection index message");
		}
		else if (type == APPENDCHILD){
			messageType = new String("Update children message");
		}
		return messageType;
	}
}
