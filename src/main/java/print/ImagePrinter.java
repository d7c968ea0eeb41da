/*
 * Reads an image file once and prints it as a single page, scaled to the page's imageable area.
 */
package print;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import cytaria.language.LangMan;

public class ImagePrinter implements Printable{
     BufferedImage img;

     /**
      * A read failure shows the localized error-print message and leaves img null, so print then
      * reports that no page exists.
      */
     public ImagePrinter(File file) {
        try {
            img = ImageIO.read(file);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, LangMan.getString("error-print"), "Error", JOptionPane.ERROR_MESSAGE);
        }
   }

    @Override
   public int print(Graphics g, PageFormat pf, int pi)  throws PrinterException {
        int pw = (int) pf.getImageableWidth();
        int ph = (int) pf.getImageableHeight();
        //The image fills a single page
        if (img == null || pi > 0) return NO_SUCH_PAGE;
        // Passing the imageable width and height stretches the image to fill the area inside the
        // margins, without keeping its aspect ratio.
        g.drawImage(img, (int) pf.getImageableX(), (int) pf.getImageableY(), pw, ph, null);
        return PAGE_EXISTS;
    }
}
