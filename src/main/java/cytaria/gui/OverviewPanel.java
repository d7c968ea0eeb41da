/*
 * Shows letters as rows of a read-only, sortable table. For the selected row, a column on the
 * right shows its description, tags and document names. setData rebuilds the rows from a
 * LetterList. The selection listener and the edit, delete, open and print buttons read the letter
 * ID from column 0 and look the letter up in Main.list, even when the table shows another list.
 * Add, edit and delete go through AddEditDia or the letter itself and then update the table, while
 * open and print build file paths under Documents/<id>/. doResize sizes the table and the three
 * detail panes, and updateLanguage relabels buttons, labels and column headers.
 */
package cytaria.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import cytaria.Main;
import cytaria.datatypes.Letter;
import cytaria.datatypes.LetterList;
import cytaria.language.LangMan;

import print.Printer;

import resizing.Resizable;
import resizing.Resizer;

/**
 * The OverviewPanel displays all the letterdata. The user can add, edit and delete the letter
 * and open its documents, if any exist.
 *
 */
public class OverviewPanel extends JPanel implements Resizable {
	private JScrollPane			scrlTable;
	private JTable				tblLetters;
	private DefaultTableModel	dtblModel;
	private JScrollPane			scrlDescr;
	private JScrollPane			scrlTags;
	private JScrollPane			scrlDocs;
	private JTextArea			txtDescr;
	private JList<String>		lstTags;
	private JList<String>		lstDocs;
	private SpringLayout		layout;
	private JLabel				lblDescr;
	private JLabel				lblTags;
	private JLabel				lblDocs;

	private JButton				btnAdd;
	private JButton				btnEdit;
	private JButton				btnDel;
	private JButton				btnOpen;
	private JButton				btnPrint;

	/**
	 * Gap in pixels used for the edge and button spacing in initLayout; the right-hand stack uses
	 * no vertical gap between its parts.
	 */
	private final int			xSpacing	= 5;
	private final int			ySpacing	= 5;

	private DefaultListModel<String> lstTagsModel;
	private DefaultListModel<String> lstDocsModel;

	/**
	 * Constructor: Creates all components, the layout
	 * and fills it with data.
	 */
	public OverviewPanel () {
		// The order matters: initLayout attaches constraints to the components and initListener
		// registers on them, so both need initComponents to have run first, and the table is
		// filled only once everything exists.
		initComponents();
		initLayout();
		initListener();

		setData(Main.list);
		Resizer.addToResizer(this);
	}

	/**
	 * Fills the letterlist in the lettertable.
	 * @param list list user wants to see
	 */
	public void setData (LetterList list) {
		// clear old list and data
		dtblModel.setRowCount(0);

		// fill list with data
		for (Letter lt : list) {
			// Column 6 gets the localized received or sent text for 'r' or 's'; any other SR value
			// leaves that cell empty.
			String sr = "";
			if (lt.getSR() == 'r')
				sr = LangMan.getString("received");
			else if (lt.getSR() == 's')
				sr = LangMan.getString("sent");

			// The cell order must match colNames in initComponents, because the listeners read the
			// ID from column 0 and the edit handler writes columns 1 to 6 by index.
			String rowData[] = {lt.getUID(), lt.getSubject(), lt.getRecipient(),
								lt.getSender(), lt.getCategory(), lt.getDateString(), sr}; 

			dtblModel.addRow(rowData);
		}
	}
	
	/**
	 * Sets all components and initializes them. 
	 */
	private void initComponents () {
		// table
		String[] colNames = { "ID", LangMan.getString("subject"),
				LangMan.getString("recipient"), LangMan.getString("sender"),
				LangMan.getString("category"), LangMan.getString("date"),
				LangMan.getString("received") + "/" + LangMan.getString("sent") };

		// A null data array starts the model with no rows and the seven column names given above.
		dtblModel = new DefaultTableModel(null, colNames);
		// Every cell is read-only, so letters change only through the edit dialog, whose result
		// the edit handler writes back into the model.
		tblLetters = new JTable(dtblModel) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// Dont allow user to change order
		tblLetters.getTableHeader().setReorderingAllowed(false);
		// Clicking a header sorts the rows, so view row indexes can differ from model row indexes;
		// edit and delete therefore convert with convertRowIndexToModel before they touch
		// dtblModel.
		tblLetters.setAutoCreateRowSorter(true);

		btnAdd = new JButton(LangMan.getString("add"));
		btnEdit = new JButton(LangMan.getString("edit"));
		btnDel = new JButton(LangMan.getString("delete"));
		btnOpen = new JButton(LangMan.getString("open"));
		btnPrint = new JButton(LangMan.getString("print"));

		scrlTable = new JScrollPane(tblLetters);

		txtDescr = new JTextArea();
		txtDescr.setEditable(false);
		scrlDescr = new JScrollPane(txtDescr);

		lstTagsModel = new DefaultListModel<String>();
		lstDocsModel = new DefaultListModel<String>();
		lstTags = new JList<String>(lstTagsModel);
		lstDocs = new JList<String>(lstDocsModel);
		scrlTags = new JScrollPane(lstTags);
		scrlDocs = new JScrollPane(lstDocs);

		lblDescr = new JLabel(LangMan.getString("description"));
		lblTags = new JLabel(LangMan.getString("tags"));
		lblDocs = new JLabel(LangMan.getString("documents"));

		// setup panel
		add(scrlTable);
		add(scrlDescr);
		add(scrlTags);
		add(scrlDocs);
		add(lblDescr);
		add(lblTags);
		add(lblDocs);
		add(btnAdd);
		add(btnEdit);
		add(btnDel);
		add(btnOpen);
		add(btnPrint);
	}
	
	/**
	 * Creates layout and sets it.
	 */
	private void initLayout () {

		// Only the table's west and north edges and the detail parts' east and north edges are
		// pinned, so their widths and heights come from the preferred sizes set in doResize.
		layout = new SpringLayout(); 
		setLayout(layout);

		// actionbuttons
		layout.putConstraint(SpringLayout.WEST, btnAdd, xSpacing, SpringLayout.WEST, this);
		// Add, edit and delete are chained left to right from the left edge along the bottom; open
		// sits at the right edge and print to its left.
		layout.putConstraint(SpringLayout.SOUTH, btnAdd, -ySpacing, SpringLayout.SOUTH, this);

		layout.putConstraint(SpringLayout.WEST, btnEdit, xSpacing, SpringLayout.EAST, btnAdd);
		layout.putConstraint(SpringLayout.SOUTH, btnEdit, -ySpacing, SpringLayout.SOUTH, this);

		layout.putConstraint(SpringLayout.WEST, btnDel, xSpacing, SpringLayout.EAST, btnEdit);
		layout.putConstraint(SpringLayout.SOUTH, btnDel, -ySpacing, SpringLayout.SOUTH, this);

		layout.putConstraint(SpringLayout.EAST, btnOpen, -xSpacing, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.SOUTH, btnOpen, -ySpacing, SpringLayout.SOUTH, this);

		layout.putConstraint(SpringLayout.EAST, btnPrint, -xSpacing, SpringLayout.WEST, btnOpen);
		layout.putConstraint(SpringLayout.SOUTH, btnPrint, -ySpacing, SpringLayout.SOUTH, this);

		// lettertable
		layout.putConstraint(SpringLayout.WEST, scrlTable, xSpacing, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, scrlTable, ySpacing, SpringLayout.NORTH, this);

		// additional information labels
		layout.putConstraint(SpringLayout.EAST, lblDescr, -xSpacing, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.NORTH, lblDescr, ySpacing, SpringLayout.NORTH, this);

		layout.putConstraint(SpringLayout.EAST, scrlDescr, -xSpacing, SpringLayout.EAST, this);
		// The right column stacks label, pane, label, pane, label, pane with no gap, each NORTH
		// tied to the SOUTH of the part above.
		layout.putConstraint(SpringLayout.NORTH, scrlDescr, 0, SpringLayout.SOUTH, lblDescr);

		layout.putConstraint(SpringLayout.EAST, lblTags, -xSpacing, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.NORTH, lblTags, 0, SpringLayout.SOUTH, scrlDescr);

		layout.putConstraint(SpringLayout.EAST, scrlTags, -xSpacing, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.NORTH, scrlTags, 0, SpringLayout.SOUTH, lblTags);

		layout.putConstraint(SpringLayout.EAST, lblDocs, -xSpacing, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.NORTH, lblDocs, 0, SpringLayout.SOUTH, scrlTags);

		layout.putConstraint(SpringLayout.EAST, scrlDocs, -xSpacing, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.NORTH, scrlDocs, 0, SpringLayout.SOUTH, lblDocs);
	}
	
	/**
	 * Sets eventlisteners.
	 */
	private void initListener () {
		// With single selection, getSelectedRow names the one letter that the detail column and
		// all the buttons act on.
		ListSelectionModel cellSelectionModel = tblLetters.getSelectionModel();
		cellSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// take id from key and change text of description...
		cellSelectionModel.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = tblLetters.getSelectedRow();
				// A negative row means nothing is selected, for example after rows are cleared or
				// removed; the previous details then stay on screen.
				if (selectedRow < 0)
					return;
				// JTable.getValueAt takes a view row, so this reads the correct ID even while the
				// table is sorted.
				String id = (String) tblLetters.getValueAt(selectedRow, 0);
				// The letter is looked up in Main.list, not in the list passed to setData.
				Letter lt = Main.list.getLetter(id);

				// Clear old data of lists
				lstTagsModel.clear();
				// Both models are emptied before refilling; without this the previous letter's
				// tags and documents would stay mixed in with the new ones.
				lstDocsModel.clear();

				// set data of current selected letterkey
				txtDescr.setText(lt.getDescription());
				for (String str : lt.getTags()) 
					lstTagsModel.addElement(str);
				for (String str : lt.getDocuments())
					lstDocsModel.addElement(str);
			}
		});

		// add new letter
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A new dialog is made for each click; when hasSaved is false the list and the
				// table stay unchanged.
				AddEditDia dia = new AddEditDia();
				dia.addLetter();
				if (!dia.hasSaved())
					return;
				Main.list.addLetter(dia.getLetter());
				// The table is rebuilt from all of Main.list, so after an add it shows the whole
				// list in model order, whatever list setData had been given before.
				setData(Main.list);
			}
		});

		// edit letter
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The view row is read before the dialog opens and reused afterwards to find the
				// model row to update.
				int row = tblLetters.getSelectedRow();
				if (row < 0)
					return;
				String id = (String) tblLetters.getValueAt(row, 0);
				AddEditDia dia = new AddEditDia();
				dia.editLetter(Main.list.getLetter(id));
				if (!dia.hasSaved())
					return;

				// change aditional informations
				Letter lt = dia.getLetter();
				// The saved values are offered by the dialogs from now on.
				Main.list.addLetter(lt);
				// the table may be sorted, so map the view row to the model row
				int modelRow = tblLetters.convertRowIndexToModel(row);
				// Only columns 1 to 6 are rewritten and the ID in column 0 is kept, so the row
				// still points at the same letter. Example: with rows sorted by subject, view row
				// 0 may be model row 3, and then the cells of model row 3 are the ones updated.
				dtblModel.setValueAt(lt.getSubject(), modelRow, 1);
				dtblModel.setValueAt(lt.getRecipient(), modelRow, 2);
				dtblModel.setValueAt(lt.getSender(), modelRow, 3);
				dtblModel.setValueAt(lt.getCategory(), modelRow, 4);
				dtblModel.setValueAt(lt.getDateString(), modelRow, 5);
				// The dialog saves only 'r' or 's'.
				dtblModel.setValueAt(LangMan.getString(lt.getSR() == 's' ? "sent" : "received"), modelRow, 6);
			}
		});

		// delete letter
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int row = tblLetters.getSelectedRow();
				// No marked letter.
				if (row < 0)
					return;
				String id = (String) tblLetters.getValueAt(row, 0);

				// Are you sure message
				int reply = JOptionPane.showConfirmDialog(null,
						LangMan.getString("remove-message"),
						LangMan.getString("remove-title"),
						JOptionPane.YES_NO_OPTION);
				// Any answer other than yes, including closing the confirm dialog, stops the
				// deletion.
				if (reply != JOptionPane.YES_OPTION)
					return;

				// Delete letter from list, file and table
				Main.list.getLetter(id).delete();
				// The selected row is read again after the confirm dialog and converted to a model
				// row, since removeRow works on model indexes.
				dtblModel.removeRow(tblLetters.convertRowIndexToModel(tblLetters.getSelectedRow()));
			}
		});

		// open document
		btnOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int row = tblLetters.getSelectedRow();
				// if no marked letter return
				if (row < 0)
					return;

				String id = (String) tblLetters.getValueAt(row, 0);
				String fileName = lstDocs.getSelectedValue();
				// The path is relative to the working directory. Example: ID 17 and the document
				// a.pdf give Documents/17/a.pdf.
				File f = new File("Documents/" + id + "/" + fileName);
				try {
					// Desktop.open throws IllegalArgumentException for a file that does not exist
					// and IOException when no application can open it; both end in the error
					// dialog.
					Desktop.getDesktop().open(f);
				}
				catch (IOException | IllegalArgumentException ex) {
					JOptionPane.showMessageDialog(null,
							LangMan.getString("error-openfile"), "Error",
							JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
				}
			}
		});

		// print letter with its documents
		btnPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int row = tblLetters.getSelectedRow();
				// if no marked letter return
				if (row < 0)
					return;

				Printer p = new Printer();

				// Only the documents selected in the list are printed, and several may be
				// selected; with none selected the printer gets no files before startPrint.
				List<String> fileList = lstDocs.getSelectedValuesList();

				// get letter id
				String id = (String) tblLetters.getValueAt(row, 0);
				for (String str : fileList) 
					p.addFile("Documents/" + id + "/" + str);

				p.startPrint();
			}
		});
	}

	@Override
	public void doResize() {
		// to fit top of main list with right layout with rows
		int lblHeight = lblDescr.getPreferredSize().height;

		// Fixed width in pixels shared by the three labels and three panes of the right column.
		int listWidth = 250;
		Dimension tblSize = Resizer.calculateResize(this, null, scrlDescr, null,
				btnEdit, new Dimension(15, 10), null);
		scrlTable.setPreferredSize(tblSize);

		// resize other lists to fit button-heights
		int elementHeight = (tblSize.height - lblHeight * 3) / 3;
		lblDescr.setPreferredSize(new Dimension(listWidth, lblHeight));
		lblTags.setPreferredSize(new Dimension(listWidth, lblHeight));
		lblDocs.setPreferredSize(new Dimension(listWidth, lblHeight));
		scrlDescr.setPreferredSize(new Dimension(listWidth, elementHeight));
		scrlTags.setPreferredSize(new Dimension(listWidth, elementHeight));
		scrlDocs.setPreferredSize(new Dimension(listWidth, elementHeight));

		// revalidate makes Swing lay the components out again using the new preferred sizes.
		scrlTable.revalidate();
		scrlDescr.revalidate();
		scrlTags.revalidate();
		scrlDocs.revalidate();
		btnAdd.revalidate();
		btnEdit.revalidate();
		btnDel.revalidate();
		lblDescr.revalidate();
		lblTags.revalidate();
		lblDocs.revalidate();

	}

	public void updateLanguage() {
		btnAdd.setText(LangMan.getString("add"));
		btnEdit.setText(LangMan.getString("edit"));
		btnDel.setText(LangMan.getString("delete"));
		btnOpen.setText(LangMan.getString("open"));
		btnPrint.setText(LangMan.getString("print"));

		lblDescr.setText(LangMan.getString("description"));
		lblTags.setText(LangMan.getString("tags"));
		lblDocs.setText(LangMan.getString("documents"));

		// update tablecolumn headernames
		JTableHeader th = tblLetters.getTableHeader();
		TableColumnModel tcm = th.getColumnModel();

		// Column 0 keeps its fixed ID header, so the loop starts at 1. It indexes the header's
		// column model by position, which matches the model order only because column reordering
		// is disabled in initComponents.
		for (int i = 1; i < tcm.getColumnCount(); i++) {
			TableColumn tc = tcm.getColumn(i);
			String headerName = "";
			switch (i) {
			case 1:
				headerName = LangMan.getString("subject");
				break;
			case 2:
				headerName = LangMan.getString("recipient");
				break;
			case 3:
				headerName = LangMan.getString("sender");
				break;
			case 4:
				headerName = LangMan.getString("category");
				break;
			case 5:
				headerName = LangMan.getString("date");
				break;
			case 6:
				headerName = LangMan.getString("received") + "/" + LangMan.getString("sent");
				break;
			case 7:
				headerName = LangMan.getString("sent");
				break;
			}
			if (!headerName.isEmpty())
				tc.setHeaderValue(headerName);
		}
	}
	
}
