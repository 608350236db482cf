/*
 * Shows a save-file dialog as soon as it is constructed. If the user approves, it reads the image
 * at the path given as op and writes it out as PNG to the chosen location. The frame itself serves
 * only as the dialog's parent.
 */
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SavePlot  extends JFrame {
	
	private  JFileChooser jFileChooser1;
	private  int returnVal;
	private  String operation;

	public SavePlot(String op){
		this.operation = op;
		
		jFileChooser1= new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG Images", "png");
		jFileChooser1.addChoosableFileFilter(filter);
		// showSaveDialog blocks until the dialog closes, so the copy happens inside the
		// constructor.
		returnVal = jFileChooser1.showSaveDialog(this);
		actionPerformedFileChooser1();
	}

    private void initComponents() {

    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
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

    private void actionPerformedFileChooser1() {
		 // Cancel or an error leaves no file written.
		 if(returnVal == JFileChooser.APPROVE_OPTION) {
	            File file = jFileChooser1.getSelectedFile();
	            // The chosen path is used as typed; no .png extension is added.
	            saveFile(file.getPath());
	            System.out.println("Save file " + file.getPath());  
	        }
		
	}

   
	private void saveFile(String path){

		BufferedImage bi;
		try {
			bi = ImageIO.read(new File(operation));
			ImageIO.write(bi, "png", new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
