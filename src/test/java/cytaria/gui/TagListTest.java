package cytaria.gui;

import static cytaria.TestSupport.click;
import static cytaria.TestSupport.field;
import static cytaria.TestSupport.idle;
import static cytaria.TestSupport.letter;
import static cytaria.TestSupport.start;
import static cytaria.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TagListTest {

    @Test
    public void typingOffersKnownTagsAndAClickWritesOne() throws Exception {
        start(letter("a", 'r', "01.03.2024", "Invoice", "ACME", "Me", "Bills", "", "work", "tax"),
                letter("b", 'r', "02.03.2024", "Course", "ACME", "Me", "Bills", "", "Workshop", "homework"));
        click("Add");
        AddEditDia dia = waitFor(AddEditDia.class, d -> true);
        JTextField txtTags = field(dia, "txtTags");
        // a tag typed right after the comma is a new tag
        assertEquals(Set.of("homework"), offered(txtTags, "a,", 'h'));
        assertEquals(Set.of("work", "Workshop"), offered(txtTags, "a,  w", 'o'));

        JMenuItem work = waitFor(JMenuItem.class, m -> m.isShowing() && m.getText().equals("work"));
        SwingUtilities.invokeAndWait(work::doClick);
        assertEquals("a, work", txtTags.getText());

        // the Search dialog's tag field offers them the same way
        SwingUtilities.invokeAndWait(dia::dispose);
        click("Search");
        JTextField searchTags = field(waitFor(SearchDialog.class, d -> true), "txtTags");
        assertEquals(Set.of("homework"), offered(searchTags, "a,", 'h'));
    }

    /** Types the key into the field holding this text and returns the tags the menu offers. */
    private static Set<String> offered(JTextField txtTags, String text, char key) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            txtTags.setText(text);
            txtTags.dispatchEvent(new KeyEvent(txtTags, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, key));
        });
        idle();
        JPopupMenu popup = waitFor(JPopupMenu.class, JPopupMenu::isShowing);
        Set<String> offered = new HashSet<>();
        for (int i = 0; i < popup.getComponentCount(); i++) {
            offered.add(((JMenuItem) popup.getComponent(i)).getText());
        }
        return offered;
    }
}
