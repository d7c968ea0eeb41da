/*
 * Collects search criteria in a dialog and shows the matching letters in a new window. It reads
 * the subject, sender, recipient, category and tag fields it inherits and adds a description
 * field, date range, sent/received choice, search type, info text and search button. Each
 * overridden setup method runs its MetaDialog version first. On a search, every letter in
 * Main.list is checked. A letter is kept when its date is inside the whole-day range, when it
 * passes compareExistingFields against a letter built from the form, and when its description
 * holds every comma-separated keyword. The results are shown in a fresh OverviewPanel inside its
 * own JDialog.
 */
package cytaria.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import cytaria.Main;
import cytaria.datatypes.Letter;
import cytaria.datatypes.LetterList;
import cytaria.language.LangMan;

import org.freixas.jcalendar.JCalendarCombo;

import resizing.Resizer;

/**
 * The SearchDialog displays a form where the user can input data, to search
 * for letters that matches the user search criterias. On button press
 * it triggers the search on the letterlist and shows it into an OverviewPanel.
 *
 */
public class SearchDialog extends MetaDialog {
	private JLabel				lblDate;
	private JLabel				lblDescr;
	private JLabel				lblDateSeparator;
	private JTextField			txtDescr;
	private JCalendarCombo		dateFrom;
	private JCalendarCombo	 	dateTo;

	private ButtonGroup			btnGroupSR;
	private JRadioButton		btnReceived;
	private JRadioButton		btnSent;
	private JRadioButton		btnSR;

	private JLabel				lblSearchType;
	private JScrollPane			scrlSearchInfo;
	private JTextArea			txtSearchInfo;
	private ButtonGroup			btnGroupST;
	private JRadioButton		btnContains;
	private JRadioButton		btnStartsW;
	private JRadioButton		btnEquals;

	private JButton				btnSearch;

	/**
	 * Constructor: Creates and sets up dialog.
	 */
	public SearchDialog() {
		super(Main.getFrame(), LangMan.getString("search"), false);

		initComponents();
		initLayout();
		initListener();
		// Components are created without text; updateLanguage fills in every label and button text
		// before the dialog is shown.
		updateLanguage();

		setSize(600, 600);
		setMinimumSize(new Dimension(400, 600));
		Resizer.addToResizer(this);
		setVisible(true);
	}
	
	
	/**
	 * Searches for letters that match search-criterias. 
	 * @return Letterlist with matching data.
	 */
	private LetterList search () {
		LetterList list = new LetterList();
		// hits: how many letters found
		int hits = 0;

		// From-Date at the start of its day
		Calendar from = Calendar.getInstance();
		from.setTime(dateFrom.getDate());
		// The picked dates carry a time of day. The range holds whole days, from the start of the
		// "from" day to the end of the "to" day.
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		
		// To-Date at the end of its day
		Calendar to = Calendar.getInstance();
		to.setTime(dateTo.getDate());
		// Example: a to-date picked at 14:30 becomes 23:59:59.999 on the same day, so a letter
		// dated 18:00 that day still passes the check below.
		to.set(Calendar.HOUR_OF_DAY, 23);
		to.set(Calendar.MINUTE, 59);
		to.set(Calendar.SECOND, 59);
		to.set(Calendar.MILLISECOND, 999);

		for (Letter lt : Main.list) {
			boolean misMatch = false;

			// Check first date: out of timeboundary, skip letter.
			Date letterDate = lt.getDate();
			// before and after are strict, so a letter dated exactly on either bound is kept.
			if (letterDate.before(from.getTime()) || letterDate.after(to.getTime()))
				continue;

			// add data to letter for easier comparison
			System.out.println("Search\n" + cbSender.getSelectedItem()
				+ "\n" + cbRecipient.getSelectedItem());
		    // Built from the form again on each pass; none of its values depend on the letter
		    // being checked.
		    Letter compareLetter = new Letter();
		    compareLetter.setSubject(txtSubject.getText());
		    compareLetter.setSender((String)cbSender.getSelectedItem());
		    compareLetter.setRecipient((String)cbRecipient.getSelectedItem());
		    compareLetter.setCategory((String)cbCtgr.getSelectedItem());

		    // set category of letter (received or sent)
		    if (btnSent.isSelected()) { // send
		    	compareLetter.setSR('s');
		    }
		    else if (btnReceived.isSelected()) { // received
		    	compareLetter.setSR('r');
		    }
		    else { // either
		    	// 'n' is set when the both button is selected, so compareLetter carries 's', 'r'
		    	// or 'n' into compareExistingFields.
		    	compareLetter.setSR('n');
		    }

		    // If tags entered in textField split it and
		    // set them for later compare.
			if (!txtTags.getText().isEmpty()) {
		    	// Example: "red , blue" gives the tags red and blue after trimming; with an empty
		    	// tag field setTags is not called at all.
		    	String[] tags = txtTags.getText().split(",");

		    	// remove leading and trailing whitespaces. Even multiple!!
		    	for (int i = 0; i < tags.length; i++) {
					tags[i] = tags[i].trim();
				}
		    	compareLetter.setTags(tags);
		    }
			// Search-Method
			short compareMethod = Letter.COMPARE_EQUALS;
			if (btnContains.isSelected()) {
				compareMethod = Letter.COMPARE_CONTAINS;
			}
			else if (btnStartsW.isSelected()) {
				compareMethod = Letter.COMPARE_STARTSWITH;
			}

			// Letters that fail the field comparison are skipped before the more costly
			// description check.
			if (!lt.compareExistingFields(compareLetter, compareMethod)) {
				continue;
			}
			// descriptionsearch is not part of compareExistingFields
			if (!txtDescr.getText().isEmpty()) {
				String description = lt.getDescription().toLowerCase();
				// split drops trailing empty parts, so "rent," gives one keyword, but an inner
				// empty part, as in "rent,,tax", trims to an empty keyword, which every
				// description contains.
				ArrayList<String> descr = new ArrayList<String> (Arrays.asList(txtDescr.getText().split(",")));
				
				// remove spaces!!
				for (int i = 0; i < descr.size(); i++) 
					descr.set(i, descr.get(i).trim());
				
				// every keyword must appear in the description
				for (int i = 0; i < descr.size(); i++) {
					// Description and keywords are both lower-cased, so case is ignored. Example:
					// "Rent, invoice" matches the description "Invoice for rent", because rent and
					// invoice both occur in it.
					String descrKey = descr.get(i).toLowerCase();
					// String matching
					if (!description.contains(descrKey)) {
						System.out.println("description mismatch "
								+ lt.getUID());
						misMatch = true;
						// One missing keyword is enough to reject the letter, so the rest are not
						// checked.
						break;
					}
				}
			}
			// if mismatch (description does not match)
			if (misMatch)
				continue;

			// if everything matches, add letter to list.
			list.addLetter(lt);
			System.out.println("match " + lt.getUID());
			
			hits++;
		}

		System.out.println("Found letters: " + hits);
		return list;
	}

	@Override
	protected void initComponents() {
		// MetaDialog's components must exist first, because initLayout chains the new rows to
		// cbCtgr.
		super.initComponents();
		btnGroupSR = new ButtonGroup();
		btnReceived = new JRadioButton();
		btnSent = new JRadioButton();
		btnSR = new JRadioButton();

		// set both at the beginning
		btnGroupSR.add(btnReceived);
		btnGroupSR.add(btnSent);
		btnGroupSR.add(btnSR);
		// The both option is preselected, so by default the search sets SR to 'n'.
		btnSR.setSelected(true);

		add(btnReceived);
		add(btnSent);
		add(btnSR);

		// date from and to
		lblDate = new JLabel();
		lblDescr = new JLabel();
		
		lblDate.setPreferredSize(lblSize);
		lblDescr.setPreferredSize(lblSize);
		
		txtDescr = new JTextField();
		
		lblDateSeparator = new JLabel("-");
		// The separator keeps its own text width but takes the shared label height so that it sits
		// in the same row as the date boxes.
		lblDateSeparator.setPreferredSize(new Dimension(lblDateSeparator
				.getPreferredSize().width, lblSize.height));

		dateFrom = new JCalendarCombo(1, true);
		dateTo = new JCalendarCombo(1, true);
		
		// SetDate to now, for From and To.
		dateFrom.setDate(new Date());
		// Both boxes start at today, and then the from-date is moved far back, so the default
		// range covers every letter dated up to the end of today.
		dateTo.setDate(new Date());
		// date of from - a long time ago
		Calendar cal = Calendar.getInstance();
		cal.set(1900, 0, 1);
		
		// cal keeps the current time of day, which search resets to midnight anyway.
		dateFrom.setDate(cal.getTime());

		// adjust components
		add(lblDescr);
		add(txtDescr);
		add(lblDate);
		add(lblDateSeparator);
		add(dateFrom);
		add(dateTo);

		// search types
		lblSearchType = new JLabel();
		btnGroupST = new ButtonGroup();
		btnContains = new JRadioButton();
		btnEquals = new JRadioButton();
		btnStartsW = new JRadioButton();
		
		// Set Contains at the beginning.
		btnContains.setSelected(true);

		btnGroupST.add(btnContains);
		btnGroupST.add(btnEquals);
		btnGroupST.add(btnStartsW);

		add(lblSearchType);
		add(btnContains);
		add(btnEquals);
		add(btnStartsW);

		txtSearchInfo = new JTextArea();
		txtSearchInfo.setEditable(false);
		scrlSearchInfo = new JScrollPane(txtSearchInfo);
		add(scrlSearchInfo);

		btnSearch = new JButton();
		add(btnSearch);
	}

	@Override
	protected void initLayout() {
		super.initLayout();

		
		// The description row follows cbCtgr and the date row follows txtDescr; the separator and
		// dateTo below are also pinned under txtDescr so that all three date parts share one row.
		addLine(lblDescr, txtDescr, cbCtgr);
		addLine(lblDate, dateFrom, txtDescr);

		
		layout.putConstraint(SpringLayout.WEST, lblDateSeparator, xSpacing, SpringLayout.EAST, dateFrom);
		layout.putConstraint(SpringLayout.NORTH, lblDateSeparator, ySpacing, SpringLayout.SOUTH, txtDescr);

		layout.putConstraint(SpringLayout.WEST, dateTo, xSpacing, SpringLayout.EAST, lblDateSeparator);
		layout.putConstraint(SpringLayout.NORTH, dateTo, ySpacing, SpringLayout.SOUTH, txtDescr);

		layout.putConstraint(SpringLayout.WEST, btnSR, xSpacing, SpringLayout.WEST, getContentPane());
		// The three sent/received buttons form one row under dateFrom, with both first.
		layout.putConstraint(SpringLayout.NORTH, btnSR, ySpacing, SpringLayout.SOUTH, dateFrom);

		layout.putConstraint(SpringLayout.WEST, btnSent, xSpacing, SpringLayout.EAST, btnSR);
		layout.putConstraint(SpringLayout.NORTH, btnSent, ySpacing, SpringLayout.SOUTH, dateFrom);

		layout.putConstraint(SpringLayout.WEST, btnReceived, xSpacing, SpringLayout.EAST, btnSent);
		layout.putConstraint(SpringLayout.NORTH, btnReceived, ySpacing, SpringLayout.SOUTH, dateFrom);

		layout.putConstraint(SpringLayout.WEST, lblSearchType, xSpacing, SpringLayout.WEST, getContentPane());
		// An extra 10 pixels set the search-type block apart from the buttons above it.
		layout.putConstraint(SpringLayout.NORTH, lblSearchType, ySpacing+10, SpringLayout.SOUTH, btnReceived);

		layout.putConstraint(SpringLayout.WEST, btnContains, xSpacing, SpringLayout.WEST, getContentPane());
		layout.putConstraint(SpringLayout.NORTH, btnContains, ySpacing, SpringLayout.SOUTH, lblSearchType);

		layout.putConstraint(SpringLayout.WEST, btnEquals, xSpacing, SpringLayout.EAST, btnContains);
		layout.putConstraint(SpringLayout.NORTH, btnEquals, ySpacing, SpringLayout.SOUTH, lblSearchType);

		layout.putConstraint(SpringLayout.WEST, btnStartsW, xSpacing, SpringLayout.EAST, btnEquals);
		layout.putConstraint(SpringLayout.NORTH, btnStartsW, ySpacing, SpringLayout.SOUTH, lblSearchType);

		layout.putConstraint(SpringLayout.WEST, scrlSearchInfo, xSpacing, SpringLayout.WEST, getContentPane());
		// The info pane starts below the search-type buttons, and doResize sets its size.
		layout.putConstraint(SpringLayout.NORTH, scrlSearchInfo, ySpacing, SpringLayout.SOUTH, btnEquals);

		layout.putConstraint(SpringLayout.EAST, btnSearch, -xSpacing, SpringLayout.EAST, getContentPane());
		layout.putConstraint(SpringLayout.SOUTH, btnSearch, -ySpacing, SpringLayout.SOUTH, getContentPane());
	}

	private void initListener() {
		btnSearch.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Each click runs a new search and opens a separate result window; earlier result
				// windows stay open until they are closed.
				LetterList list = search();
				// Show OverviewPanel with results
				JDialog dia = new JDialog();
				dia.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dia.setTitle(LangMan.getString("searchresults"));
				dia.setSize(600, 400);
				dia.setMinimumSize(new Dimension(500, 300));

				// The panel's constructor first loads all of Main.list, and setData then replaces
				// those rows with the search result.
				OverviewPanel panel = new OverviewPanel();
				panel.setData(list);
				dia.setContentPane(panel);
				dia.setVisible(true);
			}
		});
		txtDescr.addKeyListener(tagListener);
	}

	
	@Override
	public void doResize () {
		// MetaDialog's components are sized first; then the text field size is computed and the
		// date boxes are derived from it.
		super.doResize();
		Dimension txtfSize = Resizer.calculateResize(getContentPane(), lblDescr,
				null, null, null, new Dimension(xSpacing*2, 0),
				new Dimension(-1, 25));
		// Each date box gets half the field width, less the separator and half a gap. Example: a
		// width of 300, a separator of 6 and xSpacing of 5 give 150 - 6 - 2 = 142, because
		// xSpacing / 2 is integer division done before the subtraction.
		Dimension dateSize = new Dimension(
				(int) txtfSize.getWidth() / 2
						- lblDateSeparator.getPreferredSize().width - xSpacing
						/ 2, (int) txtfSize.getHeight());

		txtDescr.setPreferredSize(txtfSize);
		dateFrom.setPreferredSize(dateSize);
		dateTo.setPreferredSize(dateSize);
		scrlSearchInfo.setPreferredSize(Resizer.calculateResize(getContentPane(),
				null, null, btnEquals, btnSearch,
				new Dimension(xSpacing*2, ySpacing*2), null));
		
		// Revalidation makes the new preferred sizes take effect in the layout.
		doRevalidation();
	}
	
	protected void doRevalidation () {
		// The inherited components are revalidated first, then the ones this dialog adds.
		super.doRevalidation();
		txtDescr.revalidate();
		btnSearch.revalidate();
		lblDateSeparator.revalidate();
		dateFrom.revalidate();
		dateTo.revalidate();
		btnReceived.revalidate();
		btnSent.revalidate();
		btnSR.revalidate();
		lblSearchType.revalidate();
		btnEquals.revalidate();
		btnContains.revalidate();
		btnStartsW.revalidate();
		scrlSearchInfo.revalidate();
	}

	public void updateLanguage() {
		// The inherited texts are set first, then the texts of this dialog's own components.
		super.updateLanguage();
		lblDate.setText(LangMan.getString("date"));
		lblDescr.setText(LangMan.getString("description"));
		
		btnSent.setText(LangMan.getString("sent"));
		btnReceived.setText(LangMan.getString("received"));
		btnSR.setText(LangMan.getString("both"));

		lblSearchType.setText(LangMan.getString("searchtype"));
		btnEquals.setText(LangMan.getString("equals"));
		btnContains.setText(LangMan.getString("contains"));
		btnStartsW.setText(LangMan.getString("startswith"));

		txtSearchInfo.setText(LangMan.getString("searchinfo"));

		btnSearch.setText(LangMan.getString("search"));
	}
}
