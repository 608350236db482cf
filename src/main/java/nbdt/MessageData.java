/*
 * Holds the payload a Message carries: a key, counters and ids, a reply text, an operation code,
 * and vectors of parent ids, introducer ids and a four-level index table. The setters for parents
 * and the index table append the given entries to the vectors made in the constructor, while
 * setIntroducers keeps the caller's vector itself, and every getter returns the live vector.
 */
package nbdt;

import java.util.Vector;

/*==========================================================================
|				MESSAGE DATA CLASS
*==========================================================================*/

class MessageData
{
	private int key;
	private int N;
	private int ID;
	private int level;
	private String reply = new String();
	private int operation;
	private boolean isLSNodeVisited = false;
	private Vector<Integer> parents;
	private Vector<Integer> introducers;
	private Vector< Vector< Integer > > LSI;

	/**
	 * These operation codes differ from Message's type codes; operation starts at 0, which is
	 * SEARCH.
	 */
	final static int SEARCH = 0;
	final static int INSERT = 1;
	final static int DELETE = 2;
	/*---------------------
    |		CONSTRUCTOR
    *-------------------*/
	MessageData( int type )
	{
		operation = 0;
		introducers = new Vector<Integer>();
		LSI = new Vector< Vector< Integer > >();
		// Exactly four inner vectors are made, so setLSI fails with an index error if it is given
		// more than four rows.
		LSI.add( new Vector<Integer>() ); 
        LSI.add( new Vector<Integer>() );
        LSI.add( new Vector<Integer>() ); 
        LSI.add( new Vector<Integer>() );
        parents = new Vector<Integer>();
	}

	/*---------------------
    |		Methods
    *-------------------*/

	public void setReply( String reply )
	{
		this.reply = reply;
	}

	public void  setOperation(int op)
	{
		this.operation = op;
	}

	public int getOperation()
	{
		return this.operation;
	}

	public boolean isLSNodeVisited()
	{
		return isLSNodeVisited;
	}

	public void setLSNodeVisited( boolean visited )
	{
		isLSNodeVisited = visited;
	}

	public String getReply()
	{
		return this.reply;
	}

	public void setKey( int key )
	{
		this.key = key;
	}

	public int getKey()
	{
		return this.key;
	}

	public void setN(int N)
	{
		this.N = N;
	}

	public int getN()
	{
		return this.N;
	}

	public void setId(int id)
	{
		this.ID = id;
	}

	public int getId()
	{
		return this.ID;
	}
	public void setParents( Vector< Integer > parents )
	{
		int i = 0;

		// Entries are appended, so calling this twice keeps both lists in order, duplicates
		// included.
		for ( i=0; i<parents.size(); i++ )
			this.parents.add(parents.elementAt(i));
	}

	public Vector<Integer> getParents()
	{
		return this.parents;
	}

	public void setLSI( Vector < Vector < Integer > > LSI )
	{
		int i = 0, j = 0;

		// Row i of the argument is added onto row i here, keeping any entries already present.
		for ( i=0; i < LSI.size(); i++ )
			for ( j=0; j < LSI.elementAt(i).size(); j++ )
				this.LSI.elementAt(i).add( LSI.elementAt(i).elementAt(j) );
	}

	public Vector< Vector< Integer > > getLSI()
	{
		return this.LSI;
	}

	public void setIntroducers( Vector<Integer> introducers )
	{
		this.introducers = introducers;
	}

	public Vector<Integer> getIntroducers()
	{
		return this.introducers;
	}

	/* 	Many messages need to carry information about their level in the
	 	tree, therefore level is a MessageData's property		*/
	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return this.level;
	}
}
