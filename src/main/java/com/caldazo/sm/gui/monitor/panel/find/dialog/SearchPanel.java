package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuBar;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.control.CTStatus;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;

/**
 * Panel used by the dialog to perform search operation with criteria from the SearchCriteriaPanel and returns result in
 * the SearchResultPanel.
 * 
 *
 */
class SearchPanel extends CTPanel {
	private SearchCriteriaPanel criteria = new SearchCriteriaPanel();

	private SearchResultPanel result = new SearchResultPanel();

	// parent frame
	private JInternalFrame container = null;

	private CTStatus bar = new CTStatus();

	private String items = null;

	private String searching = null;

	private String stopping = null;

	/**
	 * Creates new form SearchPanel.
	 */
	public SearchPanel() {
		super();

		initComponents();
	}

	// initialize visual components
	private void initComponents() {
		// i18n
		CTUILocalResource res = FindBundle.getUILocalResource();
		searching = res.loadString("search.indication.searching");
		stopping = res.loadString("search.indication.stopping");
		items = res.loadString("search.indication.items");

		setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));

		// injects the parent containers
		criteria.setSearchPanel(this);
		criteria.setResultPanel(result);

		// set the layout
		setLayout(new BorderLayout());

		// set the panels
		add(criteria, java.awt.BorderLayout.NORTH);
		add(result, java.awt.BorderLayout.CENTER);

		add(bar, java.awt.BorderLayout.SOUTH);
	}

	/**
	 * Updates the status bar with the number of items found.
	 * 
	 * @param nb
	 *            the items count to display.
	 */
	public void findFinished(int nb) {
		// The loaded text is appended directly, so it needs its own leading space: 5 gives "5"
		// followed by that text.
		bar.setText(nb + items);
	}

	/**
	 * Updates the status bar with the number of item that are processed.
	 * 
	 * @param nb
	 *            the items count to display.
	 */
	public void findProcessing(int nb) {
		bar.setText(nb + items);
	}

	/**
	 * Updates status bar.
	 */
	public void findStarted() {
		bar.setText(searching);
	}

	/**
	 * Updates status bar.
	 */
	public void findStopped() {
		bar.setText(stopping);
	}

	public void setParentFrame(JInternalFrame fr) {
		container = fr;

		// set icon and title
		container.setFrameIcon(CTIcon.getIcon("icon.find"));
		container.setTitle(FindBundle.getUILocalResource().loadString(
				"search.dialog.title"));

		// set close operation
		container.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

		// add the panel
		container.getContentPane().add(this);

		// build the menu
		CTMenuBar bar = new CTMenuBar();
		CTMenu menuFile = new CTMenu();
		menuFile.loadResources("gui/monitor/panel/find/find",
				"search.file");
		bar.add(menuFile);

		// close menu
		CTMenuItem itemClose = new CTMenuItem();
		itemClose.loadResources("gui/monitor/panel/find/find",
				"search.close");
		// The close item acts on the same frame passed in.
		itemClose.addActionListener(new CloseAction(fr));
		menuFile.add(itemClose);

		// add menu bar
		container.setJMenuBar(bar);
	}
}
