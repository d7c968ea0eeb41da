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
        JTextField txtTags = field(waitFor(AddEditDia.class, d -> true), "txtTags");
        SwingUtilities.invokeAndWait(() -> {
            txtTags.setText("a,  w");
            txtTags.dispatchEvent(new KeyEvent(txtTags, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, 'o'));
        });
        idle();
        JPopupMenu popup = waitFor(JPopupMenu.class, JPopupMenu::isShowing);
        Set<String> offered = new HashSet<>();
        for (int i = 0; i < popup.getComponentCount(); i++) {
            offered.add(((JMenuItem) popup.getComponent(i)).getText());
        }
        assertEquals(Set.of("work", "Workshop"), offered);

        JMenuItem work = waitFor(JMenuItem.class, m -> m.isShowing() && m.getText().equals("work"));
        SwingUtilities.invokeAndWait(work::doClick);
        assertEquals("a, work", txtTags.getText());
    }
}
