/*
 * Carries one protocol message between node ids: a type code from the constants below, a source
 * id, a target id and an optional MessageData payload. Only the three-argument constructor creates
 * a payload; the other two leave data null until setData is called, so callers of getData must
 * know which form was used.
 */
package nbdt;

/*==========================================================================
 |				MESSAGE CLASS
 *==========================================================================*/

class Message
{
	private int type;
	private int sourceId;
	private int targetId;
	private MessageData data;
	
	/**
	 * getMessageType compares these codes with ==, so each must stay distinct.
	 */
	public final static int JOIN = 1;
	public final static int SEARCH = 2;
	public final static int INSERT = 3;
	public final static int REMOVE = 4;
	public final static int APPEND = 5;
	public final static int BROADCAST = 6;
	public final static int APPENDCHILD = 7;
	public final static int APPENDCI = 8;   //to update collection index
	public final static int SEARCHREPLY = 9;
	
	/*---------------------
    |		CONSTRUCTOR
    *-------------------*/
	Message( int type )
	{
		this.type = type;
	}

	Message( int type, int trg )
	{
		this.type = type;
		this.targetId = trg;
	}

	Message( int type, int trg, int src )
	{
		this.type = type;
		this.sourceId = src;
		this.targetId = trg;
		// The payload's constructor ignores the type it receives, so every new payload starts out
		// the same.
		this.data = new MessageData( type );
	}
	
	/*---------------------
    |		Methods
    *-------------------*/

	/*	Return message type	*/
	public int getType()
	{
		return this.type;
	}

	/* set message type */
	public void setType(int type)
	{
		this.type = type;
	}

	/* Return message's sender id */
	public int getSource()
	{
		return this.sourceId;
	}

	public void setSource(int src)
	{
		this.sourceId = src;
	}

	/*	Return messages's target id */
	public int getTarget()
	{
		return this.targetId;
	}

	public void setTarget(int trg)
	{
		this.targetId = trg;
	}

	/* Set message's data */
	public void setData(MessageData data)
	{
		this.data = data;
	}

	/*	Return message's data */
	public MessageData getData()
	{
		return this.data;
	}

	/**
	 * Labels the type passed in, not this message's own type; any code outside the constants
	 * yields an empty string.
	 */
	public String getMessageType(int type)
	{
		String str = new String();

		if ( type == Message.JOIN )
			str = new String("Join message");
		else if ( type == Message.SEARCH )
			str = new String("Search message");
		else if ( type == Message.INSERT )
			str = new String("Insert message");
		else if ( type == Message.REMOVE )
			str = new String("Delete message");
		else if ( type == Message.APPEND )
			str = new String("Append message");
		else if ( type == Message.SEARCHREPLY )
			str = new String("Reply message");
		else if ( type == Message.BROADCAST )
			str = new String("Broadcast message");
		else if ( type == Message.APPENDCI )
			str = new String("Update collection index message");
		else if ( type == Message.APPENDCHILD )
			str = new String("Update children message");

		return str;
	}
}
