/*
 * Modal form that fills a Letter from user input and stores it, either as a new letter through
 * addLetter or as an existing one through editLetter. Both entry points refill the category,
 * sender and recipient combo boxes from Main.list and then show the dialog, and because the dialog
 * is modal setVisible blocks until it is disposed. Attached documents are held in two lists that
 * stay index-aligned: lstModel holds the displayed file names and docPaths the matching paths.
 * Save validates the category and date, copies every field into the letter, calls its save, sets
 * the saved flag and clears the form through close, after which callers read hasSaved and
 * getLetter.
 */
package cytaria.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import cytaria.Main;
import cytaria.Settings;
import cytaria.datatypes.Letter;
import cytaria.language.LangMan;

import resizing.Resizer;

/**
 * Dialog for adding and editing letters.
 * Extends MetaDialog because it shares several data fields, some components,
 * it's listener and some layout detail with SearchDialog.
 * 
 * @see cytaria.gui.MetaDialog
 * @see cytaria.gui.SearchDialog
 */
public class AddEditDia extends MetaDialog { 
    
    private JLabel lblDate;
    private JTextField txtDate;
    private ButtonGroup btnGroup;
    private JRadioButton btnReceived;
    private JRadioButton btnSent;
    private JLabel lblDescr;
    private JTextArea txtDescr;
    private JScrollPane scrlDescr;
    private JButton btnSave;
    private JLabel lblDocs;
    private JScrollPane scrlList;
    private JList<String> lstDocs;
    private DefaultListModel<String> lstModel;
    private JButton btnAdd;
    private JButton btnDel;
    
    /**
     * Full document paths at the same indexes as the names in lstModel; editLetter fills it with
     * Documents/<UID>/<name> paths and addDocument with the paths chosen in the file chooser.
     */
    private ArrayList<String> docPaths;
    private JFileChooser fc;
    /**
     * Letter being filled, replaced by each addLetter or editLetter call and still returned by
     * getLetter after the dialog closes.
     */
    private Letter letter;

    /**
     * Reset to false whenever the dialog is opened and set to true only once save has finished, so
     * a dialog closed without saving reports false.
     */
    private boolean saved;
    
    /**
     * initComponents must run before initLayout and initListener, which both refer to the
     * components it creates; updateLanguage then gives the labels their text, which starts empty.
     */
    public AddEditDia() {
        super(Main.getFrame(), "Add a letter", true);
        setSize(600, 400);
        setPreferredSize(new Dimension(400, 300));
        
        initComponents();
        initLayout();
        initListener();
        
        updateLanguage();
        
        Resizer.addToResizer(this);
    }
    
    /**
     * Fills the form with the data of the given letter and shows the dialog.
     * 
     * @param letterToEdit -- Letter to open and edit
     */
    public void editLetter(Letter letterToEdit) {
        // The letter's UID is appended in parentheses to the localized title.
        setTitle(LangMan.getString("editletter") + " (" + letterToEdit.getUID() + ")");
        
        letter = letterToEdit;
        saved = false;
        
        // A value of getSR other than 'r' or 's' leaves the current radio selection, which close
        // resets to received.
        if (letterToEdit.getSR() == 'r') {
            btnReceived.setSelected(true);
        } else if (letterToEdit.getSR() == 's') {
            btnSent.setSelected(true);
        }
        
        // The combo boxes are refilled before the selections below are made, each starting with
        // the blank entry added by initCb.
        initCb(cbCtgr, Main.list.getCategories());
        initCb(cbSender, Main.list.getSenders());
        initCb(cbRecipient, Main.list.getRecipients());
        
        txtSubject.setText(letterToEdit.getSubject());
        cbSender.setSelectedItem(letterToEdit.getSender());
        cbRecipient.setSelectedItem(letterToEdit.getRecipient());
        cbCtgr.setSelectedItem(letterToEdit.getCategory());
        txtDescr.setText(letterToEdit.getDescription());
        txtDate.setText(letterToEdit.getDateString());
        // Tags are joined as "a, b, " and trimmed to "a, b,", then the last comma is cut off to
        // give "a, b"; with no tags the text is empty, the endsWith check fails and the tag field
        // is not set.
        String tagText = "";
        for (String tag : letterToEdit.getTags()) {
            tagText += tag + ", ";
        }
        // remove ", " at the end
        tagText = tagText.trim();
        if (tagText.endsWith(",")) {
            txtTags.setText(tagText.substring(0, tagText.length() -1));
        }
        
        // Each document name is shown in the list while its path is built as
        // Documents/<UID>/<name>, added at the same index in docPaths.
        for (String doc : letterToEdit.getDocuments()) {
            lstModel.addElement(doc);
            docPaths.add("Documents/" + letterToEdit.getUID() + "/" + doc);
        }
         
        setVisible(true);
    }
    
    public void addLetter() {
        setTitle(LangMan.getString("addletter"));
        
        // A fresh Letter is created on each call; the form fields are not cleared here, since
        // close clears them after a save.
        letter = new Letter();
        saved = false;
        
        initCb(cbCtgr, Main.list.getCategories());
        initCb(cbSender, Main.list.getSenders());
        initCb(cbRecipient, Main.list.getRecipients());
        
        setVisible(true);
    }
    
    /**
     * Extends the shared metadata fields from the superclass call with the date, description,
     * sent/received, save and document-list controls. Received is selected by default, the file
     * chooser allows several files at once and docPaths starts empty.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        
        btnSave = new JButton();
        btnGroup = new ButtonGroup();
        btnReceived = new JRadioButton();
        btnSent = new JRadioButton();
        btnGroup.add(btnReceived);
        btnGroup.add(btnSent);
        btnReceived.setSelected(true);
        
        add(btnSave);
        add(btnReceived);
        add(btnSent);
        
        lblDate = new JLabel();
        lblDescr = new JLabel();
        lblDate.setPreferredSize(lblSize);
        lblDescr.setPreferredSize(lblSize);
        
        txtDate = new JTextField();
        // Overrides the superclass setting so that a new category can be typed in as well as
        // picked from the list.
        cbCtgr.setEditable(true);
        txtDescr = new JTextArea();
        scrlDescr = new JScrollPane(txtDescr);

        add(lblDate);
        add(lblDescr);
        add(txtDate);
        add(scrlDescr);
        
        lblDocs = new JLabel();
        lstModel = new DefaultListModel<>();
        lstDocs = new JList<>(lstModel);
        scrlList = new JScrollPane(lstDocs);
        scrlList.setPreferredSize(new Dimension(200, 300));
        
        btnAdd = new JButton("+");
        btnDel = new JButton("-");
        fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        docPaths = new ArrayList<>();
        
        add(lblDocs);
        add(scrlList);
        add(btnAdd);
        add(btnDel);
    }
    
    /**
     * Places date below category and description below date, pins the document list to the top
     * right, the add and delete buttons to the bottom right and the radio buttons above the save
     * button in the bottom left.
     */
    @Override
    protected void initLayout() {
        super.initLayout();
        
        // layout for date and description lines
        addLine(lblDate, txtDate, cbCtgr);
        addLine(lblDescr, scrlDescr, txtDate);
        
        // layout list
        layout.putConstraint(SpringLayout.EAST, lblDocs, -xSpacing, SpringLayout.EAST, getContentPane());
        layout.putConstraint(SpringLayout.NORTH, lblDocs, ySpacing, SpringLayout.NORTH, getContentPane());
        
        layout.putConstraint(SpringLayout.EAST, scrlList, -xSpacing, SpringLayout.EAST, getContentPane());
        layout.putConstraint(SpringLayout.NORTH, scrlList, ySpacing, SpringLayout.SOUTH, lblDocs);
        
        layout.putConstraint(SpringLayout.EAST, btnDel, -xSpacing, SpringLayout.EAST, getContentPane());
        layout.putConstraint(SpringLayout.SOUTH, btnDel, -ySpacing, SpringLayout.SOUTH, getContentPane());
        // The east edge of + touches the west edge of - with no gap, so the two buttons sit side
        // by side.
        layout.putConstraint(SpringLayout.EAST, btnAdd, 0, SpringLayout.WEST, btnDel);
        layout.putConstraint(SpringLayout.SOUTH, btnAdd, -ySpacing, SpringLayout.SOUTH, getContentPane());
        
        // layout last line
        layout.putConstraint(SpringLayout.WEST, btnReceived, xSpacing, SpringLayout.WEST, getContentPane());
        layout.putConstraint(SpringLayout.SOUTH, btnReceived, -ySpacing, SpringLayout.NORTH, btnSave);
        layout.putConstraint(SpringLayout.WEST, btnSent, xSpacing, SpringLayout.EAST, btnReceived);
        layout.putConstraint(SpringLayout.SOUTH, btnSent, -ySpacing, SpringLayout.NORTH, btnSave);
        
        layout.putConstraint(SpringLayout.WEST, btnSave, xSpacing, SpringLayout.WEST, getContentPane());
        layout.putConstraint(SpringLayout.SOUTH, btnSave, -ySpacing, SpringLayout.SOUTH, getContentPane());
    }
    
    private void initListener() {
        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                try {
                    save();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        btnAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                addDocument();
            }
        });

        btnDel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Only the first selected row is removed; with no selection getSelectedIndex
                // returns -1 and nothing changes. Both lists lose the same index so they stay
                // aligned.
                int index = lstDocs.getSelectedIndex();
                if (index < 0) return;
                docPaths.remove(index);
                lstModel.remove(index);
            }
        });
        
        // shows tag suggestions while typing in the tag field
        txtTags.addKeyListener(new KeyListener() {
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
             * Shows the tag menu for the last, unknown tag in the tag field.
             */
            private void updateTagList(KeyEvent ev) {
                // The menu's data is reloaded from Main.list on every key event, so tags added
                // since the dialog opened are offered too.
                tagMenu.setData(Main.list.getTags());
                // Limit -1 keeps a trailing empty string, so text ending in "," gives an empty
                // last tag. keyTyped arrives before the character is in the field, so the key char
                // is appended: with "work, ho" and key m the tag checked is "hom". On a backspace
                // release the key char is the backspace control character, which trim removes
                // because it is below a space.
                String[] tags = txtTags.getText().split(",", -1);
                if (tags.length > 0) {
                    String tag = tags[tags.length - 1] + ev.getKeyChar();
                    tag = tag.trim();
                    if (!Main.list.getTags().contains(tag)) {
                        // The menu is shown only for a tag that Main.list does not know yet, and
                        // focus is then given back to the tag field.
                        tagMenu.show(tag, txtTags);
                    }
                    txtTags.requestFocus();
                }
            }
        });

    }
    
    /**
     * Splits the content width 60/40 between form and document list. For a 600 px wide pane with
     * xSpacing 5, formWidth is 600 * 0.6 - 10 = 350 and inputWidth is 350 - 80 - 5 = 265 for the
     * 80 px labels.
     */
    @Override
    public void doResize() {
        // based on 60% of JPanel's width, subtracting xSpacing * 2 as a buffer

        int formWidth = (int) ((getContentPane().getSize().width * 0.6) - xSpacing * 2);
        inputWidth = (int) (formWidth - lblSize.getWidth() - xSpacing);
        Dimension txtfSize = new Dimension(inputWidth, 25);
        
        txtSubject.setPreferredSize(txtfSize);
        txtTags.setPreferredSize(txtfSize);
        txtDate.setPreferredSize(txtfSize);
        cbCtgr.setPreferredSize(txtfSize);
        cbSender.setPreferredSize(txtfSize);
        cbRecipient.setPreferredSize(txtfSize);

        // Resizer computes the description size from the content pane, its label and the
        // neighbouring txtDate and btnSent, with inputWidth as the width.
        Dimension descrSize = Resizer.calculateResize(getContentPane(), lblDescr, null, txtDate, btnSent, new Dimension(xSpacing, ySpacing * 2), new Dimension(inputWidth, -1));
        scrlDescr.setPreferredSize(descrSize);

        // based on 40% of JPanel's width, subtracting xSpacing * 2 as a buffer
        int lstWidth = (int) (getContentPane().getSize().width * 0.4 - xSpacing * 2);
        
        // The list gets the remaining 40 percent, for example 600 * 0.4 - 10 = 230 px on a 600 px
        // wide pane.
        Dimension lstSize = Resizer.calculateResize(getContentPane(), null, null, lblDocs, btnDel, new Dimension(xSpacing, ySpacing * 2), new Dimension(lstWidth, -1));
        scrlList.setPreferredSize(lstSize);
        lblDocs.setPreferredSize(new Dimension(lstWidth, (int) lblSize.getHeight()));

        // Revalidation makes the layout apply the preferred sizes set above.
        doRevalidation();
    }
    
    @Override
    protected void doRevalidation() {
        super.doRevalidation();
        
        txtSubject.revalidate();
        cbSender.revalidate();
        cbRecipient.revalidate();
        txtTags.revalidate();
        txtDate.revalidate();
        cbCtgr.revalidate();
        lblSubject.revalidate();
        lblSender.revalidate();
        lblRecipient.revalidate();
        lblTags.revalidate();
        lblDate.revalidate();
        lblCtgr.revalidate();
        scrlDescr.revalidate();
        scrlList.revalidate();
        lblDocs.revalidate();
    }
    
    private void addDocument() {
        // Cancelling or closing the file chooser returns without any change.
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // Only files that exist, are regular files and are not already listed get added. A file
        // that fails this check is skipped.
        for (File f : fc.getSelectedFiles()) {
            if (f.exists() && f.isFile() && !docPaths.contains(f.getPath())) {
                // The full path is kept for saving, while only the file name is displayed.
                docPaths.add(f.getPath());
                lstModel.addElement(f.getName());
            }
        }
    }
    
    /**
     * Each failed check shows an error and returns before any field of the letter is changed,
     * leaving the dialog open for correction.
     */
    private void save() throws ParseException {
        // The pattern comes from Settings, so a date must be typed in that same pattern to parse.
        DateFormat df = new SimpleDateFormat(Settings.getDateFormat());
        
        // An empty or null category counts as missing, including the blank first entry added by
        // initCb.
        String ctgr = (String) cbCtgr.getSelectedItem();
        if (ctgr == null || ctgr.isEmpty()) {
            JOptionPane.showMessageDialog(null,
                    LangMan.getString("error-category"), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // An empty date field skips parsing and keeps the letter's existing date.
        if (!txtDate.getText().isEmpty()) {
            try {
                letter.setDate(df.parse(txtDate.getText()));
            } catch (ParseException ex) {
                JOptionPane.showMessageDialog(null,
                        "Date uses wrong format", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        // Sent is the only other button in the group, so anything but received is stored as 's'.
        if (btnReceived.isSelected()) {
            letter.setSR('r');
        } else {
            letter.setSR('s');
        }
        
        letter.setCategory(ctgr);
        letter.setDescription(txtDescr.getText());
        letter.setRecipient((String) cbRecipient.getSelectedItem());
        letter.setSender((String) cbSender.getSelectedItem());
        letter.setSubject(txtSubject.getText());
        // Tags are trimmed as appendLetter stores them.
        letter.setTags(txtTags.getText().trim().split("\\s*,\\s*"));
        
        // The paths handed over mix Documents/<UID>/ paths of documents already stored and chooser
        // paths of newly added ones.
        letter.updateDocuments(docPaths);     
        
        letter.save();
        
        // Set only after letter.save returns, so an exception thrown there leaves it false.
        saved = true;
        
        // will also remove all data
        close();
    }
    
    /**
     * Resets every input and both document lists so the same dialog starts empty the next time it
     * is opened; dispose then ends the blocking setVisible call in addLetter or editLetter.
     */
    private void close() {
        btnReceived.setSelected(true);
        txtSubject.setText("");
        // An empty string matches the blank entry that initCb puts first.
        cbRecipient.setSelectedItem("");
        cbSender.setSelectedItem("");
        txtTags.setText("");
        txtDate.setText("");
        cbCtgr.removeAllItems();
        txtDescr.setText("");
        lstModel.clear();
        docPaths.clear();
        
        dispose();
    }
    
    /**
     * Returns the last letter given to addLetter or editLetter whether or not it was saved, so
     * hasSaved tells whether its data was stored.
     */
    public Letter getLetter() {
        return letter; 
    }

    /**
     * Sets the shared labels again after the superclass call, then the texts of this dialog's own
     * labels and buttons.
     */
    @Override
    protected void updateLanguage() {
        super.updateLanguage();
        
        lblSubject.setText(LangMan.getString("subject"));
        lblRecipient.setText(LangMan.getString("recipient"));
        lblSender.setText(LangMan.getString("sender"));
        lblTags.setText(LangMan.getString("tags"));
        lblDate.setText(LangMan.getString("date"));
        lblCtgr.setText(LangMan.getString("category"));
        lblDescr.setText(LangMan.getString("description"));
        lblDocs.setText(LangMan.getString("documents"));
        btnSent.setText(LangMan.getString("sent"));
        btnReceived.setText(LangMan.getString("received"));
        btnSave.setText(LangMan.getString("save"));
    }

    public boolean hasSaved() {
        return saved;
    }
}
