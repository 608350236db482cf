/*
 * Asks the user for a target file with a save dialog as soon as it is built, and on approval
 * copies the image stored at the path held in operation into that file as PNG. The dialog is modal
 * and runs inside the constructor, so the save is done by the time the constructor returns.
 */
package nbdt;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

/*
 * GUI for saving plot
 */
public class SavePlot extends JFrame
{
    private JFileChooser jFileChooser1;
    private int returnVal;
    private String operation;


    public SavePlot(String operation)
    {
		this.operation = operation;
		this.jFileChooser1 = new JFileChooser();
		// The filter is only offered as a choice; the chosen path is used exactly as typed, with
		// no extension added.
		FileNameExtensionFilter filter = new FileNameExtensionFilter( "PNG Images", "png" );

        this.jFileChooser1.addChoosableFileFilter(filter);
		this.returnVal =this.jFileChooser1.showSaveDialog(this);

		actionPerformedFileChooser1();
    }

    private void initComponents()
    {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBounds(new Rectangle(100, 0, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 506, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 326, Short.MAX_VALUE)
        );
        pack();
    }

    private void actionPerformedFileChooser1()
    { 
		if (this.returnVal == JFileChooser.APPROVE_OPTION) 
		{
            File file = this.jFileChooser1.getSelectedFile();
            saveFile(file.getPath());
            System.out.println("Save file " + file.getPath());
		} 
    }

    private void saveFile(String name)
    {
		try 
		{ 
			// A read or write IOException is only printed to standard error, so the caller gets no
			// sign that the save failed.
			BufferedImage image = ImageIO.read(new File(this.operation));  
			ImageIO.write(image, "png", new File(name)); 
		} catch (IOException e)
		{ 
			e.printStackTrace(); 
		}
    }
}
