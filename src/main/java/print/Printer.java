package print;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import cytaria.language.LangMan;

/**
 * Prints the collected documents, each as one page drawn by ImagePrinter.
 */
public class Printer {
    private ArrayList<String> files = new ArrayList<>();

    public void addFile(String path) {
        files.add(path);
    }

    /**
     * Shows the print dialog once and, when the user confirms it, prints every file. With no
     * files nothing is printed.
     */
    public void startPrint() {
        if (files.isEmpty()) return;
        PrinterJob job = PrinterJob.getPrinterJob();
        if (!job.printDialog()) return;
        try {
            for (String path : files) {
                job.setPrintable(new ImagePrinter(new File(path)));
                job.print();
            }
        } catch (PrinterException ex) {
            JOptionPane.showMessageDialog(null, LangMan.getString("error-print"), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
