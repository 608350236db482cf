/*
 * JUnit 4 tests drive one shared SystemUI through the same calls the window makes, after a
 * resetSystem before each test. They poll with waitFor until every peer has a positive ID or no
 * operation is in progress. They then take the reply from the file "logfile" and count lines in
 * the measurement files. Some tests build a SystemGUI or Plot, find buttons by their text and
 * click them on the event thread.
 */
package nbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/* The jobs of the simulator, through SystemUI as the main window calls it */
public class SystemUITest
{
	/**
	 * Created once for the whole class and shared by every test.
	 */
	private static SystemUI S;

	@BeforeClass
	public static void startSystem()
	{
		S = new SystemUI();
	}

	@Before
	public void reset()
	{
		// Each test starts from the state resetSystem leaves; resetGoesBackToThreeNodes checks
		// that this is three nodes.
		S.resetSystem();
	}

	private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
	{
		// Polls every 10 ms. Once the deadline passes while the condition is still false, the
		// assertion fails with "timed out".
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	private static boolean joined()
	{
		// A peer counts as joined once its ID is positive.
		for (Node n : S.peers)
			if (n.getID() <= 0)
				return false;
		return true;
	}

	private static void initialize(int nodes) throws InterruptedException
	{
		S.initialize(nodes, Distribution.UNIFORM);
		waitFor(SystemUITest::joined, 30000);
	}

	/* Runs the operation, waits for it to finish and returns its reply in the log */
	private static String reply(Runnable operation) throws Exception
	{
		operation.run();
		// The reply is read only after the system says no operation is in progress.
		waitFor(() -> !S.operationInProgress(), 10000);
		List<String> log = Files.readAllLines(Paths.get("logfile"));
		// The reply is taken to be the second-to-last line of the log, so the operation must have
		// written at least two lines.
		return log.get(log.size() - 2);
	}

	private static int lines(String file) throws Exception
	{
		// Counted before and after an operation to see that exactly one measurement was appended.
		return Files.readAllLines(Paths.get(file)).size();
	}

	@Test
	public void startBuildsTheThreeNodeOverlayAndShowsTheWindow() throws Exception
	{
		// Uses its own SystemUI, not the shared one. The thread calls SystemGUI.run, which shows
		// the window.
		SystemUI system = new SystemUI();
		new Thread(new SystemGUI(system)).start();
		try
		{
			assertEquals(3, system.getNumOfNodes());
			for (int i = 0; i < 3; i++)
				assertEquals(i + 1, system.peers.elementAt(i).getID());
			waitFor(() -> {
				for (Frame f : Frame.getFrames())
					if (f instanceof SystemGUI && f.isShowing())
						return true;
				return false;
			}, 10000);
		}
		finally
		{
			// Stopping these nodes and disposing every frame keeps this window and its peers from
			// affecting later tests.
			for (Node n : system.peers)
				n.stopNode();
			for (Frame f : Frame.getFrames())
				f.dispose();
		}
	}

	@Test
	public void initializeJoinsAllNodesAndSpreadsTheKeys() throws Exception
	{
		initialize(10);
		assertEquals(10, S.getNumOfNodes());
		int holders = 0;
		for (int i = 0; i < 10; i++)
		{
			assertEquals(i + 1, S.peers.elementAt(i).getID());
			if (S.peers.elementAt(i).getNumOfKeys() > 0)
				holders++;
		}
		assertTrue(S.getNumOfKeys() > 0);
		assertTrue(holders > 1);

		/* A broadcast over an interval skips the excluded node */
		Node.net.broadcast(new Message(6, 100, 105), 102);
		// After a broadcast over 100 to 105 that excludes 102, node 102 has no message (-1) and
		// 103 has one.
		assertEquals(-1, Node.net.msgForNodeId(102));
		assertTrue(Node.net.msgForNodeId(103) != -1);
		// Clears the broadcast message from the network so it cannot affect later operations.
		Node.net.reset();
	}

	@Test
	public void insertNodeCountsTheNewPeer() throws Exception
	{
		initialize(10);
		S.insertNode(S.peers.size());
		waitFor(SystemUITest::joined, 10000);
		assertEquals(11, S.getNumOfNodes());
		assertEquals(11, S.peers.lastElement().getID());
		assertEquals(11, S.getLoadBalance().size());
	}

	@Test
	public void insertKeyStoresItAtItsNode() throws Exception
	{
		initialize(10);
		int key = 2 * S.getUniverse() / 3;
		// The key is deleted first so the insert starts from an absent key. That reply is ignored.
		reply(() -> S.deleteKey(0, key));
		int measurements = lines("insert.txt");
		String inserted = reply(() -> S.insertKey(4, key));
		assertTrue(inserted.startsWith("The key " + key + " inserted successfully at node "));
		assertEquals(measurements + 1, lines("insert.txt"));
		// Everything up to " at node " is stripped, leaving the node that took the key. A second
		// insert from another node must then report that same node.
		String node = inserted.replaceAll(".* at node ", "");
		assertEquals("The key " + key + " is already at node " + node, reply(() -> S.insertKey(1, key)));
	}

	@Test
	public void searchKeyFindsAnInsertedKey() throws Exception
	{
		initialize(10);
		int key = S.getUniverse() / 2;
		reply(() -> S.insertKey(0, key));
		int measurements = lines("search.txt");
		assertTrue(reply(() -> S.searchKey(7, key)).startsWith("The key was found at node "));
		assertEquals(measurements + 1, lines("search.txt"));
	}

	@Test
	public void deleteKeyRemovesItOnce() throws Exception
	{
		initialize(10);
		int key = S.getUniverse() / 3;
		reply(() -> S.insertKey(0, key));
		int measurements = lines("delete.txt");
		assertTrue(reply(() -> S.deleteKey(5, key)).startsWith("The key " + key + " removed successfully from node "));
		assertEquals(measurements + 1, lines("delete.txt"));
		assertTrue(reply(() -> S.deleteKey(5, key)).startsWith("The key " + key + " was not found at node "));
	}

	@Test
	public void everyKeyHeldIsFoundAtThirtyNodes() throws Exception
	{
		initialize(30);
		int found = 0;
		// One search from node 0 for every key in the universe. The number found must equal the
		// total number of keys held.
		for (int key = 0; key < S.getUniverse(); key++)
		{
			final int k = key;
			if (reply(() -> S.searchKey(0, k)).startsWith("The key was found"))
				found++;
		}
		assertEquals(S.getNumOfKeys(), found);
	}

	@Test
	public void dropNodesStopsThemAndLowersTheCount() throws Exception
	{
		initialize(20);
		int[] dropped = S.dropNodes(4, Distribution.UNIFORM);
		int fall = 20 - S.getNumOfNodes();
		// dropNodes may drop fewer than asked, so only the first fall entries of dropped are
		// checked.
		assertTrue(fall >= 1 && fall <= 4);
		for (int i = 0; i < fall; i++)
		{
			// join waits up to 5 s for the dropped peer's thread to end.
			S.peers.elementAt(dropped[i]).join(5000);
			assertFalse(S.peers.elementAt(dropped[i]).isAlive());
		}
	}

	@Test
	public void afterADropTheLivePeersAreListedAndANewPeerGetsItsKeys() throws Exception
	{
		/* The last peer holds the most keys; a Normal distribution always has the key universe - 1 */
		S.initialize(16, Distribution.NORMAL);
		waitFor(SystemUITest::joined, 30000);
		for (int key = 100; key < 105; key++)
		{
			final int k = key;
			reply(() -> S.insertKey(0, k));
		}
		int[] dropped = S.dropNodes(2, Distribution.UNIFORM);
		// Live keys are the total minus the keys still counted at the dropped peers. The load
		// figures must cover only the live nodes and sum to this.
		int live = S.getNumOfKeys();
		for (int i = 0; i < 16 - S.getNumOfNodes(); i++)
			live -= S.peers.elementAt(dropped[i]).getNumOfKeys();
		Vector<Integer> lb = S.getLoadBalance();
		assertEquals(S.getNumOfNodes(), lb.size());
		assertEquals(S.peers.lastElement().getNumOfKeys(), (int)lb.lastElement());
		int sum = 0;
		for (int keys : lb)
			sum += keys;
		assertEquals(live, sum);
		S.insertNode(S.peers.size());
		assertTrue(S.peers.lastElement().getNumOfKeys() > 0);
	}

	@Test
	public void aSearchThroughARepairedTableEnds() throws Exception
	{
		initialize(20);
		int[] dropped = { 18 };
		// The peer at index 18 is stopped directly, and every table is repaired with just that
		// index.
		S.peers.elementAt(18).stopNode();
		for (Node n : S.peers)
			n.repairTables(dropped, 1);
		assertTrue(reply(() -> S.searchKey(0, 64)).endsWith(" at node 17"));
		assertEquals("The node is unreachable", reply(() -> S.searchKey(0, 68)));
		assertEquals("The node is unreachable", reply(() -> S.searchKey(0, 76)));
	}

	@Test
	public void resetGoesBackToThreeNodes() throws Exception
	{
		initialize(10);
		Vector<Node> old = new Vector<Node>(S.peers);
		S.resetSystem();
		assertEquals(3, S.getNumOfNodes());
		assertEquals(3, S.peers.size());
		for (Node n : old)
		{
			n.join(5000);
			assertFalse(n.isAlive());
		}
	}

	@Test
	public void resetEmptiesTheNetworkSoInitializeFinishes() throws Exception
	{
		initialize(20);
		S.peers.elementAt(7).stopNode();
		S.peers.elementAt(7).join(5000);
		// Peer 7 has stopped, so after half a second the network must report that it is not
		// available.
		S.searchKey(0, 7 * (int)Math.round(Math.log(S.getUniverse())));
		Thread.sleep(500);
		assertFalse(Node.net.isAvailable());
		Thread insert = new Thread(() -> S.insertNode(S.peers.size()));
		insert.start();
		Thread.sleep(200);
		// While the network is not available, insertNode is still running after 200 ms.
		// resetSystem must let it end within 5 s, and a later initialize must finish within 30 s.
		assertTrue(insert.isAlive());
		S.resetSystem();
		insert.join(5000);
		assertFalse(insert.isAlive());
		Thread init = new Thread(() -> S.initialize(10, Distribution.UNIFORM));
		init.start();
		init.join(30000);
		assertFalse(init.isAlive());
		waitFor(SystemUITest::joined, 10000);
		assertEquals(10, S.getNumOfNodes());
	}

	@Test
	public void loadBalanceChartHasAnEntryANode() throws Exception
	{
		initialize(10);
		Vector<Integer> lb = S.getLoadBalance();
		assertEquals(10, lb.size());
		int sum = 0;
		for (int keys : lb)
			sum += keys;
		assertEquals(S.getNumOfKeys(), sum);
		// The old image is deleted first, so the width check reads the file this Plot writes.
		new File("Load Balance.png").delete();
		new Plot(lb, S.getNumOfNodes(), "Load Balance", Plot.LOAD_BALANCE, "Uniform").dispose();
		assertEquals(400, ImageIO.read(new File("Load Balance.png")).getWidth());
	}

	@Test
	public void performanceChartPlotsTheMeasurements() throws Exception
	{
		initialize(10);
		reply(() -> S.searchKey(2, 5));
		Vector<Integer> measurements = new Vector<Integer>();
		for (String line : Files.readAllLines(Paths.get("search.txt")))
			measurements.add(Integer.valueOf(line));
		new File("Search.png").delete();
		new Plot(measurements, S.getNumOfNodes(), "Search", Plot.EXPERIMENT, "Uniform").dispose();
		assertEquals(400, ImageIO.read(new File("Search.png")).getWidth());
	}

	/**
	 * Depth-first search that tests the component itself before its children and returns the first
	 * match, or null.
	 */
	private static Component find(Component c, Predicate<Component> wanted)
	{
		if (wanted.test(c))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container)c).getComponents())
				if (find(child, wanted) != null)
					return find(child, wanted);
		return null;
	}

	private static JButton button(Container window, String text)
	{
		return (JButton)find(window, c -> c instanceof JButton && ((JButton)c).getText().equals(text));
	}

	@Test
	public void theWindowOffersTheOperationsOnceInitializeHasFinished() throws Exception
	{
		// The window is never run, so it stays hidden while its buttons are checked directly.
		SystemGUI gui = new SystemGUI(S);
		String[] operations = { "Insert node", "Search", "Insert key", "Delete key", "Drop nodes" };
		for (String op : operations)
			assertFalse(op, button(gui, op).isEnabled());
		EventQueue.invokeAndWait(() -> {
			((JTextField)find(gui, JTextField.class::isInstance)).setText("10");
			button(gui, "Initialize").doClick();
			// Right after the click, Reset is already off, while Initialize works on its worker
			// thread.
			assertFalse(button(gui, "Reset").isEnabled());
		});
		// Reset turning back on is the sign that Initialize has finished.
		waitFor(() -> button(gui, "Reset").isEnabled(), 30000);
		waitFor(SystemUITest::joined, 10000);
		assertEquals(10, S.getNumOfNodes());
		for (String op : operations)
			assertTrue(op, button(gui, op).isEnabled());
		EventQueue.invokeAndWait(() -> button(gui, "Reset").doClick());
		for (String op : operations)
			assertFalse(op, button(gui, op).isEnabled());
		gui.dispose();
	}

	@Test
	public void saveWritesTheChartToTheChosenFile() throws Exception
	{
		Vector<Integer> lb = new Vector<Integer>();
		lb.add(3);
		lb.add(5);
		Plot plot = new Plot(lb, 2, "Load Balance", Plot.LOAD_BALANCE, "Uniform");
		new Thread(plot).start();
		waitFor(plot::isShowing, 10000);
		File target = new File("target/saved.png");
		target.delete();
		// The menu item is clicked later on the event thread, so the test thread can go on to look
		// for the chooser window.
		EventQueue.invokeLater(() -> plot.getJMenuBar().getMenu(0).getItem(0).doClick());
		final JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (chooser[0] = (JFileChooser)find(w, JFileChooser.class::isInstance)) != null)
					return true;
			return false;
		}, 10000);
		EventQueue.invokeAndWait(() -> {
			chooser[0].setSelectedFile(target.getAbsoluteFile());
			chooser[0].approveSelection();
		});
		// An empty task waits until events already queued on the event thread, such as the save,
		// have run.
		EventQueue.invokeAndWait(() -> {});
		assertEquals(400, ImageIO.read(target).getWidth());
		plot.dispose();
	}
}
