import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/*
 * Network Class implementation
 */
class Network{

	//instance variables of the class
	private int count;
	private Vector<Message> buffer;
	private int status=0;
	private BufferedWriter out;


	//Constructor
	Network(){
		// The log file is overwritten on each construction; if it cannot be opened, out stays
		// null.
		count=0;
		buffer=new Vector<Message>();
		try{
			File logFile = new File("logfile");
			FileWriter fstream = new FileWriter(logFile);
			out = new BufferedWriter(fstream);
		}catch(IOException e){
			System.out.println("Error -- "+ e.toString());
		}

	}
	
	/*
	 * sendMessage function, implemented with synchronization
	 * 
	 * Input: message to send
	 * Code: Synchronize the buffer of messages and add the new message in
	 */
	public synchronized void sendMessage(Message m){
		synchronized(this.buffer){
			// count covers every message sent since resetCounter, so it serves as the message cost
			// of one operation.
			count++;
			buffer.add(m);
			
			// Only search, insert and remove traffic is logged; join and table-update messages are
			// counted but not written.
			if ((m.getType() == Message.INSERT ) || (m.getType() ==Message.REMOVE) || (m.getType() == Message.SEARCH)){
				writeLogFile (  m.getMessageType(m.getType()) + " from node " + m.getSource() + " to node " + m.getTarget() +  ".");
			}
		}
	}
	
	/*
	 * recvMessage function, implemented with synchronization
	 * 
	 * Input: the id of the peer that wants to receive a message
	 * Output: message to be received
	 * Code: Synchronize the buffer of messages and remove the first message addressed to that peer
	 */
	public synchronized Message recvMessage(int id){

		synchronized(this.buffer){
			// Takes the oldest message for id. With none, j stays -1 and remove(-1) throws, so
			// callers check msgForNodeId first.
			int i=0,j=-1;
			for(i=0;i<buffer.size();i++){
				if (buffer.elementAt(i).getTarget()==id){
					j=i;
					break;
				}
			}
			return buffer.remove(j);
		}
	}

	public void broadcast(Message m, int Id){
		// Sends a copy carrying the original level to every id from the target up to source-1,
		// skipping Id; target 1, source 5 and Id 3 reach 1, 2 and 4.
		for(int i=m.getTarget();i<m.getSource();i++){
			Message message = new Message(m.getType(), i, m.getSource());
			message.getData().setLevel(m.getData().getLevel());
			sendMessage(message);
			// skip the node with the given id
			if (i + 1 == Id){
				i = i + 1;
			}
		}
	}

	/*
	 * msgForNodeId function, implemented with synchronization
	 * 
	 * Input: the id of the peer that wants to know if a message is in the buffer if so, and which one
	 * Output: -1 if message is not found or the id of the message
	 * Code: Synchronize the buffer of messages and search for the one we are looking for. If we find it return the id.
	 */
	public synchronized int msgForNodeId( int id){
		synchronized(this.buffer){
			int index=-1 , i;
			for(i=0 ; i < buffer.size() ; i++) {
				if (buffer.elementAt(i).getTarget() == id) {
					index = i;
					break;
				} 
			}

			// message is not in the buffer
			if (i == buffer.size()){
				return -1;
			}
			return index;
		}
	}

	public void writeLogFile(String str){
		try{
			// Flushing after each line keeps the log complete even if the process stops abruptly.
			out.write(str);
			out.newLine();
			out.flush();
		} catch(IOException e){
			e.printStackTrace();
		}
	}

	/*
	 * isAvailable function, implemented with synchronization
	 * 
	 * Output: whether the new message can be sent
	 * Code: In order to finish an operation and for the measurements to be correct we only add a new operation if the last is done.
	 * Therefore we check if the status is 0 and if the buffer is empty 
	 */
	public boolean isAvailable(){
		synchronized (this){
			// True only with no join in progress (status 0) and no message pending for any node.
			if (status==0 && buffer.size()==0){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/*
	 * Getters and Setters for the instance variables of the class.
	 */
	public void setStatus(int status){
		this.status=status;
	}

	public void resetCounter(){
		count=0;
	}

	public int getNumberOfMessages(){
		return count;
	}


}
