package cytaria.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Autocomplete popup that lists the known tags starting with the text typed in a text field.
 */
public class TagList {
    private JPopupMenu menu = new JPopupMenu();
    private Set<String> tagList;
    private String selectedTag = "";

    /**
     * @param tags Known tags that the menu suggests from.
     */
    public void setData(Set<String> tags) {
        tagList = tags;
    }

    /**
     * Select a tag from the list by name.
     * * Display: JPopup(JMenuItem), tags beginning with tag, if tag is empty nothing is shown.
     * * Return: Set of matching item Strings.
     *
     * @param tag       Filter tags with this.
     * @param textField Text field the menu is shown under and the selected tag is written to.
     * @return Strings of all matching taglist items.
     */
    public Set<String> show(String tag, JTextField textField) {
        Set<String> matches = new HashSet<>();
        selectedTag = "";
        System.out.println("taglist: " + tagList);
        // A fresh popup on each call keeps items from the previous filter from piling up.
        menu = new JPopupMenu();

        //Filter into set
        if (!tag.trim().isEmpty()) {
            String temp;
            for (String knownTag : tagList) {
                temp = knownTag.toLowerCase().trim();
                tag = tag.toLowerCase().trim();
                // The match ignores case and surrounding spaces, but the tag is added with its own
                // spelling. For example, "wo" matches " Work".
                if (temp.startsWith(tag)) {
                    matches.add(knownTag);
                    System.out.println("tag: " + temp + " " + tag);
                }
            }

            //Create menu from set
            ActionListener l = new ActionListener() {
                // Anonymous inner-class listener to hide details of
                // processing menu clicks.
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // The action command defaults to the item's text, so this is the clicked tag.
                    selectedTag = ev.getActionCommand();
                    updateComponent(textField);
                }
            };

            //Assemble menu
            JMenuItem mItem;

            // Items come from a HashSet, so their order in the menu is unspecified.
            for (String match : matches) {
                mItem = new JMenuItem(match);
                mItem.addActionListener(l);
                menu.add(mItem);
            }

            menu.setLabel("Tags");
            menu.setBorder(new BevelBorder(BevelBorder.RAISED));

            //Display menu
            menu.show(textField, 0, textField.getPreferredSize().height);

            return matches;
        }

        return matches;
    }

    /**
     * Keeps the text up to the last comma, adds a space and then the tag. For example, "a, b, wo"
     * becomes "a, b, work". With no comma, the whole text is replaced.
     */
    private void updateComponent(JTextField textField) {
        String preText = textField.getText();
        //Check for existing tag
        if (preText.contains(",")) {
            preText = preText.substring(0, preText.lastIndexOf(',') + 1);
            preText += " ";
        } else {
            preText = "";
        }
        preText += selectedTag;
        textField.setText(preText);
    }

}
