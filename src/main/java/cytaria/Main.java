package cytaria;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import cytaria.datatypes.LetterList;
import cytaria.gui.MainWindow;
import cytaria.language.LangMan;

/**
 * Starts CytaRia: loads the UI strings and the letters from the working directory and opens the
 * main window.
 */
public class Main {

    /**
     * All letters of letters.xml, shared by the windows and dialogs.
     */
    public static LetterList list;

    private static MainWindow frame;

    public static void main(String[] args) throws Exception {
        LangMan.init();
        list = LetterXML.loadLetters();
        // Swing components are built on the event dispatch thread, so that their layout does not
        // race the first resize events.
        SwingUtilities.invokeAndWait(() -> frame = new MainWindow());
    }

    /**
     * The main window, owner of the dialogs.
     */
    public static Frame getFrame() {
        return frame;
    }
}
