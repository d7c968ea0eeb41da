package print;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImagePrinterTest {

    @Test
    public void imageFillsPageZeroOnly() throws Exception {
        File png = File.createTempFile("scan", ".png");
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 4, 4);
        ImageIO.write(img, "png", png);

        PageFormat pf = new PageFormat();
        BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        ImagePrinter printer = new ImagePrinter(png);
        assertEquals(Printable.PAGE_EXISTS, printer.print(page.getGraphics(), pf, 0));
        assertEquals(Color.RED.getRGB(), page.getRGB((int) pf.getImageableX() + 10, (int) pf.getImageableY() + 10));
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(page.getGraphics(), pf, 1));

        File text = File.createTempFile("note", ".txt");
        Files.writeString(text.toPath(), "not an image");
        assertEquals(Printable.NO_SUCH_PAGE, new ImagePrinter(text).print(page.getGraphics(), pf, 0));
    }
}
