package cytaria.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SpringLayout;

import resizing.Resizable;

/**
 * This is the base for form dialogs laid out with SpringLayout. Rows are placed through addLine
 * and sized in doResize.
 */
public abstract class FormDialog extends JDialog implements Resizable {

    /**
     * Every form label gets this size, and its width is subtracted when input widths are computed.
     */
    protected Dimension lblSize = new Dimension(80, 25);
    
    protected final SpringLayout layout;
    
    // spacing values used for layouting
    protected int xSpacing = 5;
    protected int ySpacing = 5;
    protected int inputWidth = 0;
    
    protected Container contentPane;
    
    public FormDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        
        layout = new SpringLayout();
        setLayout(layout);
        
        contentPane = getContentPane();
    }
    
    /**
     * Places two components on the same line, together with spacing set by xSpacing and ySpacing in relation to the content pane
     * 
     * @param label -- Label to be placed infront of component
     * @param comp -- Component to be placed after label using xSpacing
     * @param top -- Component to be places in relation to, using ySpacing
     * 
     * Usage examples:
     * 
     * addLine(label1, comp1, null);
     * addLine(label2, comp2, label1);
     */
    protected void addLine(Component label, Component comp, Container top) {
        String vertAlignment;
        
        // A null top anchors the row to the content pane's north edge. Otherwise the row goes
        // below top's south edge.
        if (top == null) {
            top = contentPane;
            vertAlignment = SpringLayout.NORTH;
        } else {
            vertAlignment = SpringLayout.SOUTH;
        }
        
        // Labels are anchored to the content pane's west edge.
        layout.putConstraint(SpringLayout.WEST, label, xSpacing, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, label, ySpacing, vertAlignment, top);
        layout.putConstraint(SpringLayout.WEST, comp, xSpacing, SpringLayout.EAST, label);
        layout.putConstraint(SpringLayout.NORTH, comp, ySpacing, vertAlignment, top);
    }

    /**
     * This does nothing by default and subclasses override it.
     */
    @Override
    public void doResize() {
    }
}
