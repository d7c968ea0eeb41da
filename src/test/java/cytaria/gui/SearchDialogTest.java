package cytaria.gui;

import static cytaria.TestSupport.click;
import static cytaria.TestSupport.field;
import static cytaria.TestSupport.fillAddDialog;
import static cytaria.TestSupport.letter;
import static cytaria.TestSupport.start;
import static cytaria.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.freixas.jcalendar.JCalendarCombo;
import org.junit.Test;

import cytaria.Main;

public class SearchDialogTest {

    private static void startWithLetters() throws Exception {
        start(letter("a", 'r', "01.03.2024", "Invoice 12", "ACME", "Me", "Bills", "yearly invoice for rent", "work", "tax"),
                letter("b", 's', "10.03.2024", "Reply to invoice", "Me", "ACME", "Bills", "answer", "work"),
                letter("c", 'r', "11.03.2024", "Holiday", "Travel Inc", "Me", "Travel", "summer trip"),
                letter("d", 'r', "29.02.2024", "Invoice 7", "ACME Ltd", "Me", "Bills", "old rent", "tax"));
    }

    /**
     * Opens the Search dialog from the menu, sets the named fields (a radio button is named with a
     * null value), presses Search and returns the ids in the result window. Both windows are
     * closed again.
     */
    private static Set<String> search(Object... fieldsAndValues) throws Exception {
        click("Search");
        SearchDialog dia = waitFor(SearchDialog.class, d -> true);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            Object input = field(dia, (String) fieldsAndValues[i]);
            String value = (String) fieldsAndValues[i + 1];
            Date date = input instanceof JCalendarCombo ? new SimpleDateFormat("dd.MM.yyyy").parse(value) : null;
            SwingUtilities.invokeAndWait(() -> {
                if (input instanceof JTextField) {
                    ((JTextField) input).setText(value);
                } else if (input instanceof JComboBox) {
                    ((JComboBox<?>) input).setSelectedItem(value);
                } else if (input instanceof JRadioButton) {
                    ((JRadioButton) input).setSelected(true);
                } else {
                    ((JCalendarCombo) input).setDate(date);
                }
            });
        }
        SwingUtilities.invokeAndWait(((JButton) field(dia, "btnSearch"))::doClick);
        OverviewPanel results = waitFor(OverviewPanel.class, p -> SwingUtilities.getWindowAncestor(p) != Main.getFrame());
        JTable table = field(results, "tblLetters");
        Set<String> ids = new HashSet<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            ids.add((String) table.getValueAt(row, 0));
        }
        SwingUtilities.invokeAndWait(() -> {
            SwingUtilities.getWindowAncestor(results).dispose();
            dia.dispose();
        });
        return ids;
    }

    @Test
    public void searchListsExactlyTheLettersWithTheTag() throws Exception {
        startWithLetters();
        assertEquals(Set.of("a", "d"), search("txtTags", "tax"));
    }

    @Test
    public void tagSavedInTheAddDialogIsFoundInTheSameSession() throws Exception {
        start();
        fillAddDialog("Invoice", "work, tax", "Bills", "10.03.2024");
        click("Save");
        String id = Main.list.iterator().next().getUID();
        assertEquals(Set.of(id), search("txtTags", "tax"));
    }

    @Test
    public void searchRules() throws Exception {
        startWithLetters();
        assertEquals(Set.of("a", "b", "d"), search("txtSubject", "invoice"));
        assertEquals(Set.of("a"), search("txtSubject", "invoice 12", "btnEquals", null));
        assertEquals(Set.of("a", "d"), search("txtSubject", "invoice", "btnStartsW", null));
        assertEquals(Set.of("b"), search("btnSent", null));
        assertEquals(Set.of("a", "c", "d"), search("btnReceived", null));
        assertEquals(Set.of("a", "b", "c", "d"), search());
        assertEquals(Set.of("c"), search("cbCtgr", "Travel"));
        assertEquals(Set.of("a"), search("txtDescr", "rent, yearly"));
        assertEquals(Set.of("a"), search("txtTags", "work, tax"));
        assertEquals(Set.of("a", "b"), search("dateFrom", "01.03.2024", "dateTo", "10.03.2024"));
    }
}
