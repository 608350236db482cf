/*
 * Builds the simulator's Swing window over a SystemUI: buttons pass node and key operations to it,
 * and a 500 ms Swing Timer redraws a status line and copies the file "logfile" into the text area.
 * The constructor only builds the components, with the operation buttons disabled. run() must be
 * called to show the window and start the timer. Initialize calls S.initialize on a worker thread
 * and then enables the operation buttons on the event thread; Reset disables them again. Chart
 * buttons build a Plot from S's load figures or a measurement file and start it on its own thread,
 * labelled with the distribution kept in dist.
 */
package nbdt;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

/*
 * Main window of the simulator
 */
public class SystemGUI extends JFrame implements Runnable{

	//variables of the class
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    private JComboBox<String> jComboBox1;
    private JComboBox<String> jComboBox2;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JButton jButton10;
    private JButton jButton11;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private Timer timer;

    /**
     * A selected combo index i becomes Distribution.UNIFORM + i, so these names must stay in the
     * same order as the consecutive constants starting at Distribution.UNIFORM.
     */
    private static final String[] DISTRIBUTIONS = { "Uniform", "Normal", "Beta", "PowLaw" };

    private SystemUI S;
    /**
     * Name of the distribution chosen at the last Initialize, passed to every Plot; before any
     * Initialize it is "Uniform".
     */
    private String dist = DISTRIBUTIONS[0];

	//Constructor
	public SystemGUI(SystemUI S){
		// S must be set before initComponents, because that method ends by calling refresh, which
		// reads S.
		this.S = S;
		super.setTitle("NBDT Simulator");

		initComponents();

		//refresh the status and the log
		timer = new Timer(500, new ActionListener() {
            // Swing runs this on the event dispatch thread every 500 ms, but only after run() has
            // started the timer.
            public void actionPerformed(ActionEvent evt) {
                refresh();
            }
        });
	}

	@Override
	public void run() {
		// Because the frame is a Runnable, a caller can start it on a thread. Showing it and
		// starting the timer happen only here.
		setVisible(true);
		timer.start();
	}

	private void initComponents() {

        jLabel1 = new JLabel("Nodes:");
        jLabel2 = new JLabel("Node index:");
        jLabel3 = new JLabel("Key:");
        jLabel4 = new JLabel("Nodes to drop:");
        jLabel5 = new JLabel("Distribution:");
        jLabel6 = new JLabel("Distribution:");
        jLabel7 = new JLabel();
        jLabel8 = new JLabel("Dropped nodes: none");
        jTextField1 = new JTextField(5);
        jTextField2 = new JTextField(5);
        jTextField3 = new JTextField(5);
        jTextField4 = new JTextField(5);
        jComboBox1 = new JComboBox<String>(DISTRIBUTIONS);
        jComboBox2 = new JComboBox<String>(DISTRIBUTIONS);
        jButton1 = new JButton("Initialize");
        jButton2 = new JButton("Insert node");
        jButton3 = new JButton("Search");
        jButton4 = new JButton("Insert key");
        jButton5 = new JButton("Delete key");
        jButton6 = new JButton("Drop nodes");
        jButton7 = new JButton("Reset");
        jButton8 = new JButton("Load balance");
        jButton9 = new JButton("Search performance");
        jButton10 = new JButton("Insert performance");
        jButton11 = new JButton("Delete performance");
        jTextArea1 = new JTextArea(15, 60);
        jScrollPane1 = new JScrollPane(jTextArea1);

        // Closing the window ends the whole JVM, including any node threads still running.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A zero width and height set only the position. pack at the end gives the frame its real
        // size.
        setBounds(new Rectangle(100, 100, 0, 0));
        jTextArea1.setEditable(false);
        // Insert node, Search, Insert key, Delete key and Drop nodes stay off until an Initialize
        // has finished.
        setOperationsEnabled(false);

        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        // One listener serves all three key buttons. keyButtonActionPerformed tells them apart by
        // the event source.
        ActionListener keyListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                keyButtonActionPerformed(evt);
            }
        };
        jButton3.addActionListener(keyListener);
        jButton4.addActionListener(keyListener);
        jButton5.addActionListener(keyListener);
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        // One listener serves all four chart buttons. plotButtonActionPerformed picks the chart by
        // the event source.
        ActionListener plotListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plotButtonActionPerformed(evt);
            }
        };
        jButton8.addActionListener(plotListener);
        jButton9.addActionListener(plotListener);
        jButton10.addActionListener(plotListener);
        jButton11.addActionListener(plotListener);

        // The horizontal and vertical groups must list the same components in matching rows: four
        // rows of inputs and buttons, then the status label, the dropped-nodes label and the log.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1).addComponent(jTextField1).addComponent(jLabel5).addComponent(jComboBox1)
                .addComponent(jButton1).addComponent(jButton2))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2).addComponent(jTextField2).addComponent(jLabel3).addComponent(jTextField3)
                .addComponent(jButton3).addComponent(jButton4).addComponent(jButton5))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel4).addComponent(jTextField4).addComponent(jLabel6).addComponent(jComboBox2)
                .addComponent(jButton6).addComponent(jButton7))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton8).addComponent(jButton9).addComponent(jButton10).addComponent(jButton11))
            .addComponent(jLabel7)
            .addComponent(jLabel8)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1).addComponent(jTextField1).addComponent(jLabel5).addComponent(jComboBox1)
                .addComponent(jButton1).addComponent(jButton2))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2).addComponent(jTextField2).addComponent(jLabel3).addComponent(jTextField3)
                .addComponent(jButton3).addComponent(jButton4).addComponent(jButton5))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4).addComponent(jTextField4).addComponent(jLabel6).addComponent(jComboBox2)
                .addComponent(jButton6).addComponent(jButton7))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton8).addComponent(jButton9).addComponent(jButton10).addComponent(jButton11))
            .addComponent(jLabel7)
            .addComponent(jLabel8)
            .addComponent(jScrollPane1)
        );

        // refresh fills the status label before pack, so the label's preferred width is known when
        // the frame is sized.
        refresh();
        pack();
	}

	//Initialize: build the overlay of N nodes with the chosen key distribution
	private void jButton1ActionPerformed(ActionEvent evt) {
		// No range check here, so zero or negative counts go to S.initialize unchanged.
		final Integer nodes = readNumber(jTextField1, "Nodes");
		if (nodes == null)
			return;
		// For example, choosing "Beta" (index 2) passes Distribution.UNIFORM + 2.
		final int distribution = Distribution.UNIFORM + jComboBox1.getSelectedIndex();
		dist = DISTRIBUTIONS[jComboBox1.getSelectedIndex()];
		// Initialize and Reset are both off while the worker runs, so neither can overlap the
		// build. Initialize stays off until a Reset.
		jButton1.setEnabled(false);
		jButton7.setEnabled(false);
		// The build runs off the event thread, so the window keeps repainting and the timer keeps
		// showing progress.
		new Thread(new Runnable() {
			public void run() {
				S.initialize(nodes, distribution);
				// Button state is changed back on the event thread, because Swing components are
				// only touched there.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						setOperationsEnabled(true);
						jButton7.setEnabled(true);
					}
				});
			}
		}).start();
	}

	//Insert node: a new peer joins the overlay
	private void jButton2ActionPerformed(ActionEvent evt) {
		new Thread(new Runnable() {
			public void run() {
				// Runs on its own thread and passes the current peer count. Nothing here waits for
				// it or changes any button.
				S.insertNode(S.peers.size());
			}
		}).start();
	}

	//Search, Insert key, Delete key from the chosen node
	private void keyButtonActionPerformed(ActionEvent evt) {
		// The node index is read before the key, and the first bad field stops the operation with
		// its own dialog.
		Integer nodeIndex = readNumber(jTextField2, "Node index");
		if (nodeIndex == null)
			return;
		Integer key = readNumber(jTextField3, "Key");
		if (key == null)
			return;
		// With 10 peers, only 0 to 9 pass. The key itself is not range-checked.
		if (nodeIndex < 0 || nodeIndex >= S.peers.size()) {
			JOptionPane.showMessageDialog(this, "Node index must be from 0 to " + (S.peers.size() - 1) + ".",
				"Invalid input", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Unlike Initialize, these calls run directly on the event thread.
		if (evt.getSource() == jButton3)
			S.searchKey(nodeIndex, key);
		else if (evt.getSource() == jButton4)
			S.insertKey(nodeIndex, key);
		else
			S.deleteKey(nodeIndex, key);
	}

	//Drop nodes chosen by the distribution and show their ids
	private void jButton6ActionPerformed(ActionEvent evt) {
		Integer num = readNumber(jTextField4, "Nodes to drop");
		if (num == null)
			return;
		// The node count before the drop, compared with the count after it, gives how many nodes
		// were really dropped. That can be fewer than num.
		int before = S.getNumOfNodes();
		int[] dropped = S.dropNodes(num, Distribution.UNIFORM + jComboBox2.getSelectedIndex());
		String ids = "";
		// Only that many leading entries of dropped are read. For example, from 20 nodes, asking
		// for 4 and falling to 17 lists three ids.
		for (int i = 0; i < before - S.getNumOfNodes(); i++)
			ids += " " + (dropped[i] + 1);
		jLabel8.setText("Dropped nodes:" + ids);
	}

	//Reset: back to the 3-node overlay
	private void jButton7ActionPerformed(ActionEvent evt) {
		// Reset itself stays enabled, while Initialize comes back and the operations go off until
		// the next Initialize finishes.
		S.resetSystem();
		jButton1.setEnabled(true);
		setOperationsEnabled(false);
		jLabel8.setText("Dropped nodes: none");
	}

	//Load balance and performance charts
	private void plotButtonActionPerformed(ActionEvent evt) {
		Plot plot;
		// Load balance comes from S directly. The three performance charts read "search.txt",
		// "insert.txt" or "delete.txt" from the working directory.
		if (evt.getSource() == jButton8)
			plot = new Plot(S.getLoadBalance(), S.getNumOfNodes(), "Load Balance", Plot.LOAD_BALANCE, dist);
		else if (evt.getSource() == jButton9)
			plot = new Plot(readMeasurements("search.txt"), S.getNumOfNodes(), "Search", Plot.EXPERIMENT, dist);
		else if (evt.getSource() == jButton10)
			plot = new Plot(readMeasurements("insert.txt"), S.getNumOfNodes(), "Insert", Plot.EXPERIMENT, dist);
		else
			plot = new Plot(readMeasurements("delete.txt"), S.getNumOfNodes(), "Delete", Plot.EXPERIMENT, dist);
		// The Plot is built on the event thread but runs on its own thread.
		new Thread(plot).start();
	}

	/*
	 * setOperationsEnabled
	 * 
	 * Input: whether the overlay is built
	 * Code: Offer Insert node, Search, Insert key, Delete key and Drop nodes once Initialize has finished
	 */
	private void setOperationsEnabled(boolean enabled) {
		// Initialize and Reset are not covered here; their callers set them separately.
		jButton2.setEnabled(enabled);
		jButton3.setEnabled(enabled);
		jButton4.setEnabled(enabled);
		jButton5.setEnabled(enabled);
		jButton6.setEnabled(enabled);
	}

	/*
	 * readNumber
	 * 
	 * Input: text field, its name
	 * Code: Return the whole number of the field, or report it and return null
	 */
	private Integer readNumber(JTextField field, String name) {
		try {
			// Surrounding spaces are trimmed, so " 12 " gives 12. Empty text, "1.5" or a value
			// beyond int range throws NumberFormatException and yields the dialog and null.
			return Integer.valueOf(field.getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, name + " must be a whole number.", "Invalid input",
				JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/*
	 * readMeasurements
	 * 
	 * Input: file name
	 * Code: Return the messages per operation that the nodes wrote, one a line
	 */
	private Vector<Integer> readMeasurements(String name) {
		Vector<Integer> measurements = new Vector<Integer>();
		try {
			// Relative name, so the file is looked up in the working directory.
			BufferedReader in = new BufferedReader(new FileReader(name));
			String line;
			while ((line = in.readLine()) != null)
				measurements.add(Integer.valueOf(line.trim()));
			in.close();
		} catch (IOException e) {
			// A missing or unreadable file is only printed. The values read so far are returned,
			// so the result may be empty.
			e.printStackTrace();
		}
		return measurements;
	}

	/*
	 * refresh
	 * 
	 * Code: Show the status of the system and the network's log
	 */
	private void refresh() {
		// Rebuilt from S's getters on every timer tick.
		jLabel7.setText("Nodes: " + S.getNumOfNodes() + "   Keys: " + S.getNumOfKeys() + "   Universe: "
			+ S.getUniverse() + "   Operation in progress: " + (S.operationInProgress() ? "yes" : "no"));
		try {
			// The whole log is read again on each tick, decoded with the platform's default
			// charset.
			String log = new String(Files.readAllBytes(Paths.get("logfile")));
			// The text is replaced only when the log has changed, so an unchanged log keeps the
			// area's text and caret as they are.
			if (!log.equals(jTextArea1.getText())) {
				jTextArea1.setText(log);
				// Moving the caret to the end scrolls the area to the newest log lines.
				jTextArea1.setCaretPosition(log.length());
			}
		} catch (IOException e) {
			// If the log file is missing, the stack trace is printed and the text area keeps its
			// old text.
			e.printStackTrace();
		}
	}
}
