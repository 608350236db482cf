package nbdt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/*==========================================================================
 |				NETWORK CLASS
 *==========================================================================*/

class Network
{
	/* Network is an array of messages */

	private int count; // for statistics
	/**
	 * A single shared queue that every node thread scans for messages whose target is its ID.
	 */
	private Vector<Message> buffer;
	/**
	 * Set to 1 while a join is in progress; isAvailable reports false until it is reset to 0.
	 */
	private int status = 0;
	private BufferedWriter out;

	/*---------------------
    |		CONSTRUCTOR
    *-------------------*/
	Network()
	{
		this.count = 0;
		this.buffer = new Vector<Message>();
		try 
		{
			/* Create log file */
			File logFile = new File( "logfile" );
			FileWriter fw = new FileWriter( logFile );
			this.out = new BufferedWriter( fw );
		} 
		catch (IOException e) 
		{
			System.out.println("Error -- " + e.toString());
		}

	}

	/*---------------------
    |		Methods
    *-------------------*/
	/* 	Each time a message is sent, network increment its
     	message counter			*/
	public synchronized void sendMessage(Message msg)
	{
		// Sending, receiving, checking and resetting all hold both this and buffer.
		synchronized( this.buffer )
		{
			count++;
			buffer.add(msg);			// put message

			// Only user operations are logged; join and table-maintenance traffic is counted but
			// not logged.
			if ( ( msg.getType() == Message.INSERT ) || 
			     ( msg.getType() == Message.REMOVE ) || 
			     ( msg.getType() == Message.SEARCH ) )
				writeLogFile( msg.getMessageType(msg.getType()) + " from node " + msg.getSource() + " to node " + msg.getTarget() + "." );
		}
	}

	/* 	Find message that is destined to equal target (id), return it and
	 	remove it from the queue	*/
	public synchronized Message recvMessage(int id)
	{
		int i=0,index=-1;		// returning id
		synchronized( this.buffer )
		{
			for ( i=0; i < buffer.size(); i++ )
				if ( buffer.elementAt(i).getTarget() == id )
				{
					index = i;
					break;
				}
			// The caller must first confirm a message exists with msgForNodeId; with no match
			// index stays -1. Messages for one target are taken in send order.
			return ( buffer.remove(index) );
		}
	}

	/* Fuction that simulates network broadcast, sends the message to all
	 	nodes in the specified interval		*/
	public void broadcast(Message msg, int id)
	{
		int next;
		// Sends a copy to every ID from the target up to source-1, skipping id. Example: target 1,
		// source 5, id 3 sends to 1, 2 and 4.
		for ( int i=msg.getTarget(); i<msg.getSource(); i=next )
		{
			Message m = new Message(msg.getType(), i, msg.getSource());
			m.getData().setLevel( msg.getData().getLevel() );
			this.sendMessage( m );
			next = ++i;
			if ( next == id ) next++;
		}
	}

	/*	Check if network has a message that is destined for node
		with id */
	public synchronized int msgForNodeId(int id)
	{
		synchronized( buffer )
		{
			int index = -1;

			int i=0;
			for ( i=0; i<this.buffer.size(); i++ )
				if ( this.buffer.elementAt(i).getTarget() == id )
				{
					index = i;
					break;
				}

			// The loop runs to the end only when nothing matched.
			if ( i == this.buffer.size() )
				index = -1;

			return index;
		}
	}
	/**
	 * Each line is flushed at once, so the log stays current while threads are still running.
	 */
	public void writeLogFile( String str )
	{
		try 
		{
			this.out.write( str );
			this.out.newLine();
			this.out.flush();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	} 

	public boolean isAvailable()
	{
		synchronized(this)
		{
			if ( this.status == 0 && buffer.size()==0)
				return true;
			else
				return false;
		}
	}

	public void  setStatus( int status)
	{
		this.status = status;
	}

	public synchronized void reset()
	{
		synchronized( this.buffer )
		{
			buffer.clear();
			status = 0;
		}
	}

	public void resetCounter()
	{
		this.count = 0;
	}

	public int getNumberOfMessages()
	{
		return count;
	}
}
