/*
 * Builds a line chart from a vector of integers with jCharts, encodes it to a PNG file named after
 * the operation in the working directory, then loads that file into a label on a fixed-size frame.
 * In the EXPERIMENT mode the chart compares measured hop counts with a constant expected value
 * derived from the node count; any other mode plots keys per peer. Construction only prepares the
 * frame, and run makes it visible, so the instance can be handed to a thread or the event queue.
 * The File menu's Save entry copies the same PNG through SavePlot, and Quit disposes the frame.
 */
package nbdt;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.jCharts.Chart;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.ChartDataException;
import org.jCharts.chartData.DataSeries;
import org.jCharts.encoders.PNGEncoder;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/*
 * Plot Class implementation
 */
public class Plot extends JFrame implements Runnable{
	
	//variables of the class
    private  JLabel jLabel1;
    private  JMenu jMenu1;
    private  JMenuBar jMenuBar1;
    private  JMenuItem jMenuItem1;
    private  JMenuItem jMenuItem2;
    private  JPanel jPanel1;
    /**
     * Serves as both the title prefix and the base of the PNG file name shared by the chart
     * export, paintPlot and the Save action.
     */
    private  String operation;
	
    
    //constant values used to define the type of plots
    public static final int EXPERIMENT=1;
	/**
	 * Any experiment value other than EXPERIMENT selects the keys-per-peer plot, not just this
	 * one.
	 */
	public static final int LOAD_BALANCE=2;
	
	private int numOfNodes;
	/**
	 * Used only in the keys-per-peer title.
	 */
	private String dist;
	
	//Constructor
	public Plot(Vector<Integer> measurements,int numOfNodes, String operation, int experiment,String dist){
        // Construct the new operation
		this.operation=operation;
		this.dist=dist;
		this.numOfNodes = numOfNodes;
		super.setTitle(operation + " Performance");
		
		// Must run before paintPlot, which sets the icon on the jLabel1 created here.
		initComponents();
		
		//construct the chart
        if ((measurements != null) && (! measurements.isEmpty())){
        	// With null or empty measurements no chart is written, yet paintPlot still shows any
        	// earlier file of the same name, or nothing.
        	if(experiment == EXPERIMENT)
        		constructPlot(measurements, numOfNodes, operation);
        	else
        		constructLBPlot(measurements, numOfNodes, operation);
        	
        }
       
        //paint the chart
        paintPlot( operation + ".png");
	}


	@Override
	public void run() {
		// Showing the frame is deferred to here; the constructor leaves it hidden.
		setVisible(true);
	}
	
	private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(new Rectangle(400, 300, 400, 279));

        // The 400 by 279 size matches the chart size passed to AxisChart, so the image fills the
        // label.
        jPanel1.setPreferredSize(new Dimension(400, 279));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
        );

        jMenu1.setText("File");

        jMenuItem1.setText("Save");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuItem2.setText("Quit");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        jMenuBar1.add(jMenu1);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
	}

	private void jMenuItem1ActionPerformed(ActionEvent evt) {
		EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Runs later on the event dispatch thread; SavePlot reads the file exportImage
                // wrote for this operation.
                new SavePlot(operation + ".png");
            }
        });
         
    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        // Releases only this frame.
        this.dispose();
    }

	/*
	 * constructPlot
	 * 
	 * Input: measurements, numberOfNodes, title
	 * Code: Build the line chart of the measurements against the expected value and export it to image
	 */
	private void constructPlot(Vector<Integer> measurements,int numOfNodes, String title) {
	    int times = measurements.size();
		// Expected hops are ceil(log2(log2 n) times log2 of that). For 65536 nodes, log2 gives 16,
		// then 4, then 2, so the line sits at 8; for four or fewer nodes it comes out 0.
		double log = MyMath.loglog(numOfNodes);
		int logN = (int)Math.ceil(log * MyMath.log(log));
	    
	    final double data_A [][]   = new double[2][times];
	    final String labels [] = new String[times];
	    
	    final String xLabel = "Experiments";
	    final String yLabel = "Hops";
	    final String graphTitle = title + " Performance. (" + numOfNodes + " Nodes)";
	    final String [] legendLabels = { "Real", "Expected" }; 
	    // Colours are random, so they differ from run to run.
	    final Paint [] paints = TestDataGenerator.getRandomPaints(2);

	    // Row 0 holds the measurements and row 1 the constant expected value; the 1-based x labels
	    // are filled on the second pass only.
	    for(int j=0 ; j<2 ; j++){
	    	for(int i=0 ; i < times ; i++){
	    		if(j == 0)
	    			data_A[j][i] = measurements.elementAt(i).doubleValue(); 
	    		else{
	    			
	    			data_A[j][i] = logN; 
	    			labels[i] = new String( "" + (i+1));
	    		}
	    	}
	    }
	    
	    DataSeries dataSeries =
	    	 new DataSeries( labels, xLabel, yLabel, graphTitle );
	     
	     // Specify the graph formats 
	     Stroke [] strokes = { LineChartProperties.DEFAULT_LINE_STROKE,
	                           LineChartProperties.DEFAULT_LINE_STROKE };
	     
	     // Circle and triangle follow the row order, matching the Real and Expected legend
	     // entries.
	     Shape [] shapes = { PointChartProperties.SHAPE_CIRCLE,
	                         PointChartProperties.SHAPE_TRIANGLE };
	     
	     LineChartProperties lineChartProperties = 
	       new LineChartProperties( strokes, shapes);
	     
	     // Add data
	     try{
	         // A ChartDataException is only printed; construction and export then carry on.
	         dataSeries.addIAxisPlotDataSet( new AxisChartDataSet( data_A , legendLabels, paints, ChartType.LINE, lineChartProperties ) );
	     }
	     catch(ChartDataException e){e.printStackTrace();}
	  
	     // The chart itself    
	    ChartProperties chartProperties = new ChartProperties();
	    
	    AxisProperties axisProperties = 
	    	new AxisProperties();
	    
	    LegendProperties legendProperties = 
	    	new LegendProperties();
	    
	    AxisChart axisChart = 
	    	new AxisChart(  dataSeries, chartProperties, axisProperties, legendProperties, 400, 279 );
	    
	    // Writes title plus .png, the same name paintPlot reads, because the constructor passes
	    // operation as title.
	    exportImage( axisChart,  title);
	    System.out.println("CONSTRUCT PLOT");
	}
	
	/*
	 * constructLBPlot
	 * 
	 * Input: keys per peer, numberOfNodes, title
	 * Code: Build the line chart of the keys per peer and export it to image
	 */
	private void constructLBPlot(Vector<Integer> keysPerPeer,int numOfNodes, String title) {
	    // One row with one point per peer, labelled from 1 in list order.
	    final double dataLB [][]   = new double[1][keysPerPeer.size()];
	    final String labels [] = new String[keysPerPeer.size()];
	    
	    final String xLabel = "Peers";
	    final String yLabel = "Keys";
	    // Includes dist, so it must be set before this runs, as the constructor does.
	    final String graphTitle = title + ". (" + numOfNodes + " Nodes with " +dist+" key Distribution)";
	    final String [] legendLabels = { "Keys per Peer" }; 
	    final Paint [] paints = TestDataGenerator.getRandomPaints(1);

	    for(int i=0 ; i<keysPerPeer.size() ; i++){
	    	dataLB[0][i] = keysPerPeer.elementAt(i).doubleValue(); 
	    	labels[i] = new String( "" + (i+1));
	    }
	    
	    
	    
	    DataSeries dataSeries =
	    	 new DataSeries( labels, xLabel, yLabel, graphTitle );
	     
	     // Specify the graph formats 
	     Stroke [] strokes = { LineChartProperties.DEFAULT_LINE_STROKE };
	     
	     Shape [] shapes = { PointChartProperties.SHAPE_CIRCLE};
	     
	     LineChartProperties lineChartProperties = 
	       new LineChartProperties( strokes, shapes);
	     
	     // Add data
	     try{
	         dataSeries.addIAxisPlotDataSet( new AxisChartDataSet( dataLB , legendLabels, paints, ChartType.LINE, lineChartProperties ) );
	     }
	     catch(ChartDataException e){e.printStackTrace();}
	  
	     // The chart itself    
	    ChartProperties chartProperties = new ChartProperties();
	    
	    AxisProperties axisProperties = 
	    	new AxisProperties();
	    
	    LegendProperties legendProperties = 
	    	new LegendProperties();
	    
	    AxisChart axisChart = 
	    	new AxisChart(  dataSeries, chartProperties, axisProperties, legendProperties, 400, 279 );
	    
	    // Overwrites the same file constructPlot would for this operation.
	    exportImage( axisChart,  title);
	    System.out.println("CONSTRUCT PLOT");
	}

	/*
	 * paintPlot
	 * 
	 * Input: image file name
	 * Code: Given the file name we load the image of the operation, if it exists, and show it on the frame
	 */
	private void paintPlot(String op){
		try {
			File file = new File(op);
			// A missing file leaves the label empty; a read failure is only printed.
			if(file.exists()){
				jLabel1.setIcon(new ImageIcon(ImageIO.read(new File(op))));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("PLOT");
	}
	
	/*
	 * exportImage
	 * 
	 * Input: chart to be exported, name to be written
	 * Code: Export it to a png file 
	 */
	private void exportImage(Chart chart, String name){
	    String extension = ".png";
	    try{
	      // The path is relative to the working directory and an existing file is overwritten; any
	      // Throwable is printed rather than passed on.
	      FileOutputStream fos = new  FileOutputStream(name + extension );
	      PNGEncoder.encode( chart, fos);
	      fos.flush();
	      fos.close();
	    }
	    catch(Throwable t)
	    {t.printStackTrace();}
	  }
}
