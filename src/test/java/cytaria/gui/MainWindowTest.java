package cytaria.gui;

import static cytaria.TestSupport.click;
import static cytaria.TestSupport.field;
import static cytaria.TestSupport.idle;
import static cytaria.TestSupport.letter;
import static cytaria.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cytaria.language.LangMan;

public class MainWindowTest {

    @Test
    public void startListsTheStoredLetters() throws Exception {
        MainWindow window = start(
                letter("a", 'r', "01.03.2024", "Invoice 12", "ACME", "Me", "Bills", ""),
                letter("b", 's', "10.03.2024", "Reply", "Me", "ACME", "Bills", ""));
        assertTrue(window.isShowing());
        assertEquals("CytaRia", window.getTitle());
        JTable table = field(window.getContentPane(), "tblLetters");
        assertEquals(2, table.getRowCount());
        for (int row = 0; row < 2; row++) {
            String subject = (String) table.getValueAt(row, 1);
            assertEquals(subject.equals("Reply") ? "10.03.2024" : "01.03.2024", table.getValueAt(row, 5));
        }
        assertEquals("Add", ((JButton) field(window.getContentPane(), "btnAdd")).getText());
    }

    @Test
    public void rightColumnKeepsItsWidthAndTheTableFollowsTheWindow() throws Exception {
        MainWindow window = start();
        OverviewPanel panel = (OverviewPanel) window.getContentPane();
        Component table = field(panel, "scrlTable");
        Component descr = field(panel, "scrlDescr");
        Component docs = field(panel, "scrlDocs");
        assertEquals(250, descr.getWidth());
        assertEquals(descr.getX() - 10, table.getX() + table.getWidth());
        int tableWidth = table.getWidth();

        SwingUtilities.invokeAndWait(() -> window.setSize(900, 500));
        idle();
        assertEquals(250, descr.getWidth());
        assertEquals(250, docs.getWidth());
        assertEquals(tableWidth + 300, table.getWidth());
    }

    @Test
    public void languageMenuReloadsTheStringsAndLabels() throws Exception {
        MainWindow window = start();
        Path file = Path.of("languages.xml");
        String shipped = Files.readString(file);
        try {
            Files.writeString(file, shipped.replace("<add>Add</add>", "<add>New</add>")
                    .replace("<subject>Subject</subject>", "<subject>Topic</subject>"));
            click("Language");
            click("english");
            OverviewPanel panel = (OverviewPanel) window.getContentPane();
            assertEquals("New", ((JButton) field(panel, "btnAdd")).getText());
            JTable table = field(panel, "tblLetters");
            assertEquals("Topic", table.getColumnModel().getColumn(1).getHeaderValue());

            // an unknown language keeps the strings that are loaded
            LangMan.changeLanguage("klingon");
            assertEquals("New", LangMan.getString("add"));
        } finally {
            Files.writeString(file, shipped);
            LangMan.changeLanguage("english");
        }
    }
}
