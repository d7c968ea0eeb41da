/*
 * Base form for the letter metadata: subject, sender, recipient, tags and category, each with a
 * label on its own line. A subclass builds the form by calling initComponents before initLayout,
 * since the layout constraints refer to the components created there, and extends both with its
 * own controls. The combo boxes are filled from Main.list with a leading blank entry, and the tag
 * field gets a key listener that suggests unknown tags through the shared tagMenu while the user
 * types. doResize gives all five inputs one common preferred size.
 */
package cytaria.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import cytaria.Main;
import cytaria.language.LangMan;

import resizing.Resizable;
import resizing.Resizer;

/**
 * Dialog with combo boxes for sender, recipient, category
 * and text fields for subject and tags. These metadata are shared
 * on the AddEditDia and SearchDialog.
 */
public abstract class MetaDialog extends FormDialog implements Resizable {

    protected JLabel lblSubject;
    protected JLabel lblRecipient;
    protected JLabel lblSender;
    protected JLabel lblTags;
    protected JLabel lblCtgr;

    protected JTextField txtSubject;
    protected JTextField txtTags;
    
    protected JComboBox<String> cbCtgr;
    protected JComboBox<String> cbRecipient;
    protected JComboBox<String> cbSender;
    
    /**
     * Filled with the known tags in the constructor and shown by the key listener for the field
     * being typed in.
     */
    protected final TagList tagMenu = new TagList();
    protected final KeyListener tagListener;
    
    public MetaDialog(Frame frame, String title, boolean modal) {
    	super(frame, title, modal);
    	tagMenu.setData(Main.list.getTags());
    	
    	// Built in the constructor, before a subclass calls initComponents, which attaches it to
    	// txtTags.
    	tagListener = new KeyListener() {
            @Override
            public void keyPressed(KeyEvent ev) {
                
            }
            
            /**
             * Updates tag list after a backspace keystroke.
             */
            @Override
            public void keyReleased(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    updateTagList(ev);
                }
            }
            
            /**
             * Updates tag list.
             */
            @Override
            public void keyTyped(KeyEvent ev) {
                updateTagList(ev);
            }
            
            /**
             * Shows the tag menu for the last, unknown tag in the text field.
             */
            private void updateTagList(KeyEvent ev) {
                // The field is taken from the event source, so the listener works for any text
                // field it is attached to.
                JTextField txtField = (JTextField) ev.getSource();
                // With limit -1 a trailing comma gives an empty last entry. The key char is
                // appended because keyTyped arrives before the character is in the field: text "a,
                // b" with key c checks "bc".
                String[] tags = txtField.getText().split(",", -1);
                if (tags.length > 0) {
                    String tag = tags[tags.length - 1] + ev.getKeyChar();
                    tag = tag.trim();
                    if (!Main.list.getTags().contains(tag)) {
                        tagMenu.show(tag, txtField);
                    }
                    txtField.requestFocus();
                }
            }
    	};
    }
    
    /**
     * Clears the box, then adds a blank first item followed by the set's entries in its iteration
     * order, so calling it again replaces the items instead of appending and a blank choice is
     * always offered.
     */
    protected void initCb(JComboBox<String> cb, Set<String> list) {
        cb.removeAllItems();
        cb.addItem("");
        for (String item : list) {
            cb.addItem(item);
        }
    }

    protected void initComponents() {
        lblSubject = new JLabel();
        lblRecipient = new JLabel();
        lblSender = new JLabel();
        lblTags = new JLabel();
        lblCtgr = new JLabel();
    	
        lblSubject.setPreferredSize(lblSize);
        lblRecipient.setPreferredSize(lblSize);
        lblSender.setPreferredSize(lblSize);
        lblTags.setPreferredSize(lblSize);
        lblCtgr.setPreferredSize(lblSize);

        txtSubject = new JTextField();
        txtTags = new JTextField();
        txtTags.addKeyListener(tagListener); 
        cbCtgr = new JComboBox<>();
        cbSender = new JComboBox<>();
        cbRecipient = new JComboBox<>();
        
        cbCtgr.setEditable(false); // is true at cytaria.gui.AddEditDia.java
        cbSender.setEditable(true);
        cbRecipient.setEditable(true);

        initCb(cbCtgr, Main.list.getCategories());
        initCb(cbRecipient, Main.list.getRecipients());
        initCb(cbSender, Main.list.getSenders());
        
        add(lblSubject);
        add(lblSender);
        add(lblRecipient);
        add(lblTags);
        add(lblCtgr);
        add(txtSubject);
        add(cbSender);
        add(cbRecipient);
        add(txtTags);
        add(cbCtgr);
    }
    
    /**
     * ySpacing is raised to 10 before the lines are placed and keeps that value for subclasses.
     * Each line sits below the input of the line above, with subject at the top of the content
     * pane.
     */
    protected void initLayout() {
        ySpacing = 10;
        addLine(lblSubject, txtSubject, null);
        addLine(lblSender, cbSender, txtSubject);
        addLine(lblRecipient, cbRecipient, cbSender);
        addLine(lblTags, txtTags, cbRecipient);
        addLine(lblCtgr, cbCtgr, txtTags);
    }
    
    protected void setCtgrEditable(boolean editable) {
        cbCtgr.setEditable(editable);
    }

    @Override
    public void doResize() {
        // Every input gets height 25 and a width computed by Resizer from the content pane and
        // lblSubject, with a horizontal margin of two xSpacing.
        Dimension txtfSize = Resizer.calculateResize(getContentPane(), lblSubject, null, null, null,
                new Dimension(xSpacing * 2, 0), new Dimension(-1, 25));
        
        txtSubject.setPreferredSize(txtfSize);
        cbSender.setPreferredSize(txtfSize);
        cbRecipient.setPreferredSize(txtfSize);
        txtTags.setPreferredSize(txtfSize);
        cbCtgr.setPreferredSize(txtfSize);
    }

    protected void doRevalidation() {
        lblSubject.revalidate();
        lblSender.revalidate();
        lblRecipient.revalidate();
        lblTags.revalidate();
        lblCtgr.revalidate();

        txtSubject.revalidate();
        cbSender.revalidate();
        cbRecipient.revalidate();
        txtTags.revalidate();
        cbCtgr.revalidate();
    }
    
    /**
     * The labels are created without text and get their localized text only here.
     */
    protected void updateLanguage() {
        lblSubject.setText(LangMan.getString("subject"));
        lblRecipient.setText(LangMan.getString("recipient"));
        lblSender.setText(LangMan.getString("sender"));
        lblTags.setText(LangMan.getString("tags"));
        lblCtgr.setText(LangMan.getString("category"));
    }
}
