/*
 * Main application frame with a menu bar holding a language menu and a search item, and an
 * OverviewPanel as its whole content. Choosing a language item switches LangMan to that item's
 * text and refreshes the menu texts and the panel through updateLanguage; the search item opens a
 * new SearchDialog each time.
 */
package cytaria.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import cytaria.language.LangMan;

public class MainWindow extends JFrame {

    private JMenuBar menuBar;
    private JMenu language;
    private JMenuItem search;

    private ArrayList<JMenuItem> languageItems = new ArrayList<JMenuItem>();

    private OverviewPanel panel;

    public MainWindow() {
        super("CytaRia"); 
        initComponents();
        initListener();

        // The panel must exist before updateLanguage runs, since updateLanguage forwards to it.
        panel = new OverviewPanel();
        setContentPane(panel);

        updateLanguage();

        setSize(600, 400);
        setMinimumSize(new Dimension(500,300));
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setVisible(true);
    } 

    private void initComponents() {
        menuBar = new JMenuBar();
        language = new JMenu(LangMan.getString("language"));
        // The maximum width is capped at the preferred width so the menu bar does not stretch the
        // search item over its free space.
        search = new JMenuItem(LangMan.getString("search")) {
            @Override
            public Dimension getMaximumSize() {
                return new Dimension(super.getPreferredSize().width, super.getMaximumSize().height);
            }
        };
        // The first item is named after the current language from LangMan and the second is fixed
        // to english.
        languageItems.add(new JMenuItem(LangMan.getLanguageName()));
        languageItems.add(new JMenuItem("english"));

        menuBar.add(language);
        menuBar.add(search);

        language.removeAll();
        for (JMenuItem item : languageItems) {
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    for (JMenuItem item : languageItems) {
                        if (item.equals(ev.getSource())) {
                            LangMan.changeLanguage(item.getText());
                        }
                        updateLanguage();
                    }
                }
            });
            language.add(item);
        }
        setJMenuBar(menuBar);
    }

    private void initListener() {
        search.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                new SearchDialog();
            }
        });
    }
    
    private void updateLanguage() {
        search.setText(LangMan.getString("search"));
        language.setText(LangMan.getString("language"));
        
        panel.updateLanguage();
    }
}
