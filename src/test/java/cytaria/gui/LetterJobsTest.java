package cytaria.gui;

import static cytaria.TestSupport.chooseDocuments;
import static cytaria.TestSupport.click;
import static cytaria.TestSupport.field;
import static cytaria.TestSupport.fillAddDialog;
import static cytaria.TestSupport.letter;
import static cytaria.TestSupport.start;
import static cytaria.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cytaria.LetterXML;
import cytaria.Main;
import cytaria.datatypes.Letter;
import cytaria.datatypes.LetterList;
import cytaria.language.LangMan;

public class LetterJobsTest {

    private static String stored() throws Exception {
        return Files.readString(Path.of("letters.xml"));
    }

    /** Starts with one letter "x" whose document scan.png lies in Documents/x/, and selects it. */
    private static OverviewPanel startWithSelectedLetter() throws Exception {
        OverviewPanel panel = (OverviewPanel) start(
                letter("x", 'r', "01.03.2024", "Old", "ACME", "Me", "Bills", "first page", "work", "tax")
                        .replace("</letter>", "<document>scan.png</document></letter>"))
                .getContentPane();
        Files.createDirectories(Path.of("Documents/x"));
        Files.writeString(Path.of("Documents/x/scan.png"), "scan");
        JTable table = field(panel, "tblLetters");
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        return panel;
    }

    @Test
    public void addStoresLetterAndDocumentAndShowsTheRow() throws Exception {
        OverviewPanel panel = (OverviewPanel) start().getContentPane();
        // the first letter saved creates letters.xml
        Files.delete(Path.of("letters.xml"));
        // the chooser lists the files by name, so the one listed already comes first
        File scan = File.createTempFile("a-scan", ".png");
        File page2 = File.createTempFile("b-page", ".png");
        AddEditDia dia = fillAddDialog("Invoice 12", "work, tax", "", "10.03.2024");
        chooseDocuments(scan);
        // a file already listed is skipped, the rest of the selection is added
        chooseDocuments(scan, page2);
        // a cancelled chooser adds nothing, not even the file last clicked in it
        File note = File.createTempFile("c-note", ".png");
        click("+");
        JFileChooser fc = waitFor(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFiles(new File[] {note});
            fc.cancelSelection();
        });
        click("Save");
        assertEquals(LangMan.getString("error-category"), waitFor(JOptionPane.class, p -> true).getMessage());
        click("OK");
        assertFalse(new File("letters.xml").exists());

        JComboBox<String> cbCtgr = field(dia, "cbCtgr");
        SwingUtilities.invokeAndWait(() -> cbCtgr.setSelectedItem("Bills"));
        click("Save");
        LetterList list = LetterXML.loadLetters();
        assertEquals(1, list.size());
        Letter lt = list.iterator().next();
        assertEquals("Invoice 12", lt.getSubject());
        assertEquals(Set.of("work", "tax"), lt.getTags());
        assertEquals(Set.of(scan.getName(), page2.getName()), lt.getDocuments());
        assertTrue(new File("Documents/" + lt.getUID() + "/" + page2.getName()).isFile());
        assertEquals("Invoice 12", Main.list.getLetter(lt.getUID()).getSubject());
        JTable table = field(panel, "tblLetters");
        assertEquals(1, table.getRowCount());
        assertEquals(lt.getUID(), table.getValueAt(0, 0));
    }

    @Test
    public void selectingARowShowsDescriptionTagsAndDocuments() throws Exception {
        OverviewPanel panel = startWithSelectedLetter();
        assertEquals("first page", ((JTextArea) field(panel, "txtDescr")).getText());
        DefaultListModel<String> tags = field(panel, "lstTagsModel");
        assertEquals(Set.of("work", "tax"), Set.of(tags.get(0), tags.get(1)));
        DefaultListModel<String> docs = field(panel, "lstDocsModel");
        assertArrayEquals(new Object[] {"scan.png"}, docs.toArray());
    }

    @Test
    public void editReplacesTheStoredLetterAndTheRow() throws Exception {
        OverviewPanel panel = startWithSelectedLetter();
        click("Edit");
        AddEditDia dia = waitFor(AddEditDia.class, d -> true);
        JTextField txtSubject = field(dia, "txtSubject");
        JTextField txtDate = field(dia, "txtDate");
        JComboBox<String> cbCtgr = field(dia, "cbCtgr");
        JRadioButton btnSent = field(dia, "btnSent");
        SwingUtilities.invokeAndWait(() -> {
            txtSubject.setText("New");
            txtDate.setText("12.03.2024");
            cbCtgr.setSelectedItem("Taxes");
            btnSent.setSelected(true);
        });
        click("Save");

        assertEquals(1, stored().split("id=\"x\"").length - 1);
        Letter lt = LetterXML.loadLetters().getLetter("x");
        assertEquals("New", lt.getSubject());
        assertEquals('s', lt.getSR());
        assertEquals("12.03.2024", lt.getDateString());
        JTable table = field(panel, "tblLetters");
        assertEquals("New", table.getValueAt(0, 1));
        assertEquals("12.03.2024", table.getValueAt(0, 5));
        assertEquals(LangMan.getString("sent"), table.getValueAt(0, 6));
        assertTrue(Main.list.getCategories().contains("Taxes"));
    }

    @Test
    public void deleteRemovesLetterFilesRowAndListEntry() throws Exception {
        OverviewPanel panel = startWithSelectedLetter();
        click("Delete");
        click("Yes");
        assertFalse(stored().contains("<letter "));
        assertFalse(new File("Documents/x").exists());
        assertEquals(0, ((JTable) field(panel, "tblLetters")).getRowCount());
        assertNull(Main.list.getLetter("x"));
    }

    @Test
    public void openHandsTheSelectedDocumentToTheDesktop() throws Exception {
        OverviewPanel panel = startWithSelectedLetter();
        // the stand-in opener of the tests copies the file it gets to "opened"
        File opened = new File("opened");
        opened.delete();
        // with no document selected there is nothing to open
        click("Open");
        assertEquals(LangMan.getString("error-openfile"), waitFor(JOptionPane.class, p -> true).getMessage());
        click("OK");
        JList<String> lstDocs = field(panel, "lstDocs");
        SwingUtilities.invokeAndWait(() -> lstDocs.setSelectedIndex(0));
        click("Open");
        for (int i = 0; i < 100 && !opened.isFile(); i++) {
            Thread.sleep(100);
        }
        assertEquals("scan", Files.readString(opened.toPath()));
    }
}
