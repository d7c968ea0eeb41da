package cytaria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import cytaria.gui.AddEditDia;
import cytaria.gui.MainWindow;

/**
 * Starts the program in the tests' working directory and drives its windows from the event queue.
 */
public class TestSupport {

    /**
     * Closes the windows of earlier tests, writes letters.xml with the given letters, removes
     * Documents/ and starts the program as its start command does.
     */
    public static MainWindow start(String... letters) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        Files.writeString(Path.of("letters.xml"), "<letters>" + String.join("", letters) + "</letters>");
        File[] folders = new File("Documents").listFiles();
        for (File folder : folders == null ? new File[0] : folders) {
            for (File f : folder.listFiles()) {
                f.delete();
            }
            folder.delete();
        }
        Main.main(new String[0]);
        idle();
        return (MainWindow) Main.getFrame();
    }

    public static String letter(String id, char sr, String date, String subject, String sender,
            String recipient, String category, String description, String... tags) {
        String xml = "<letter id='" + id + "' sr='" + sr + "' date='" + date + "'><subject>" + subject
                + "</subject><recipient>" + recipient + "</recipient><sender>" + sender
                + "</sender><description>" + description + "</description><category>" + category
                + "</category>";
        for (String tag : tags) {
            xml += "<tag>" + tag + "</tag>";
        }
        return xml + "</letter>";
    }

    /** Opens the Add dialog with the Add button and fills it in. The caller clicks Save. */
    public static AddEditDia fillAddDialog(String subject, String tags, String category, String date)
            throws Exception {
        click("Add");
        AddEditDia dia = waitFor(AddEditDia.class, d -> true);
        JTextField txtSubject = field(dia, "txtSubject");
        JTextField txtTags = field(dia, "txtTags");
        JTextField txtDate = field(dia, "txtDate");
        JComboBox<String> cbCtgr = field(dia, "cbCtgr");
        SwingUtilities.invokeAndWait(() -> {
            txtSubject.setText(subject);
            txtTags.setText(tags);
            txtDate.setText(date);
            cbCtgr.setSelectedItem(category);
        });
        return dia;
    }

    /** Chooses these files in the file chooser that the dialog's + button opens. */
    public static void chooseDocuments(File... files) throws Exception {
        click("+");
        JFileChooser fc = waitFor(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFiles(files);
            fc.approveSelection();
        });
        idle();
    }

    /** Waits until the event queue has handled all that is pending. */
    public static void idle() throws Exception {
        new Robot().waitForIdle();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared by a superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Clicks the button with this text in the newest window that shows one. The click is queued,
     * as it may open a modal dialog.
     */
    public static void click(String text) throws Exception {
        AbstractButton button = waitFor(AbstractButton.class, b -> text.equals(b.getText()));
        SwingUtilities.invokeLater(button::doClick);
        idle();
    }

    /** Waits up to ten seconds for a showing component of this type that passes the test. */
    public static <T extends Component> T waitFor(Class<T> type, Predicate<T> test) throws Exception {
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int w = windows.length - 1; w >= 0; w--) {
                T found = windows[w].isShowing() ? find(windows[w], type, test) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
