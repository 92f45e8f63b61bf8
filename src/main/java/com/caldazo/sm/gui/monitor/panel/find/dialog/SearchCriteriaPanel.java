package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.layout.CTVerticalFlowLayout;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.panel.ContainerController;
import com.caldazo.sm.gui.monitor.panel.find.StringCriteria;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;

/**
 * Graphical component used to give search criaterias to the search processor.
 * 
 *
 */
class SearchCriteriaPanel extends CTPanel implements ActionListener {
	private SearchComboBox string = new SearchComboBox();

	private CTCheckBox matchCase = new CTCheckBox();

	private CTCheckBox substring = new CTCheckBox();

	private CTButton buttonFind = new CTButton();

	private CTButton buttonStop = new CTButton();

	private CTButton buttonNew = new CTButton();

	private SearchPanel panel = null;

	private SearchResultPanel result = null;

	private FindProcessor processor = null;

	/**
	 * Creates new form SearchCriteriaPanel
	 */
	public SearchCriteriaPanel() {
		super();

		// init members
		initComponents();
	}

	// initialize visual components
	private void initComponents() {
		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BorderLayout());

		// search combo
		string.setEditable(true);
		string.setPreferredSize(new Dimension(200, 20));

		CTPanel criteria = new CTPanel(new BorderLayout());

		// buttons
		buttonFind.loadResources("gui/monitor/panel/find/find",
				"criteria.find");
		buttonNew.loadResources("gui/monitor/panel/find/find",
				"criteria.new");
		buttonStop.loadResources("gui/monitor/panel/find/find",
				"criteria.stop");

		// checkbox
		matchCase.loadResources("gui/monitor/panel/find/find",
				"criteria.matchcase");
		substring.loadResources("gui/monitor/panel/find/find",
				"criteria.substring");

		CTPanel widgetPanel = new CTPanel();
		widgetPanel.setLayout(new BorderLayout());

		CTPanel tmp = new CTPanel(new FlowLayout(FlowLayout.LEFT));
		tmp.add(string);
		tmp.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

		CTPanel tmp2 = new CTPanel(new GridLayout(2, 1, 0, 0));
		tmp2.add(matchCase);
		tmp2.add(substring);

		widgetPanel.add(tmp, java.awt.BorderLayout.CENTER);
		widgetPanel.add(tmp2, java.awt.BorderLayout.SOUTH);

		widgetPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 3, 0));

		CTPanel commandHost = new CTPanel();
		commandHost.setLayout(new CTVerticalFlowLayout(0));
		commandHost.add(buttonFind);
		commandHost.add(buttonStop);
		commandHost.add(buttonNew);

		criteria.add(widgetPanel, java.awt.BorderLayout.CENTER);
		criteria.add(commandHost, java.awt.BorderLayout.EAST);

		add(criteria, java.awt.BorderLayout.CENTER);

		// listeners
		string.addActionListener(this);
		buttonNew.addActionListener(this);
		buttonFind.addActionListener(this);
		buttonStop.addActionListener(this);

		// defaults
		buttonStop.setEnabled(false);
		// Substring is on by default, while match case still stays enabled until the checkbox
		// fires an event.
		substring.setSelected(true);
	}

	private void reset() {
		substring.setSelected(true);
		matchCase.setSelected(false);
		DefaultComboBoxModel md = (DefaultComboBoxModel) string.getModel();
		md.removeAllElements();

		// Requires setResultPanel to have been called first.
		result.reset();
	}

	protected void setSearchPanel(SearchPanel panel) {
		this.panel = panel;
	}

	protected void setResultPanel(SearchResultPanel panel) {
		this.result = panel;
	}

	/**
	 * Proccess events from the sub components.
	 * 
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source.equals(buttonNew)) {
			reset();
		} else if (source.equals(buttonFind) || source.equals(string)) {
			search();
		} else if (source.equals(buttonStop)) {
			if (processor != null) {
				processor.stop();
				buttonStop.setEnabled(false);

				panel.findStopped();
			}
		} else if (source.equals(substring)) {
			// Only fires if the checkbox has this listener; none is added in initComponents.
			if (substring.isSelected()) {
				matchCase.setSelected(false);
				matchCase.setEnabled(false);
			} else {
				matchCase.setEnabled(true);
			}
		}
	}

	private void search() {
		boolean match = matchCase.isSelected();
		boolean sub = substring.isSelected();
		String text = (String) string.getSelectedItem();

		// Empty or null text starts no search and leaves the buttons as they are.
		if (text != null && text.length() > 0) {
			StringCriteria cr = new StringCriteria(text);
			cr.setMatchCase(match);
			cr.setSubstring(sub);

			searchCriteria(cr);
		}
	}

	/**
	 * Updates the content of the search string.
	 * 
	 * @param criteria
	 *            the criteria tu add in the list.
	 */
	private void updateSearchCombo(String criteria) {
		DefaultComboBoxModel md = (DefaultComboBoxModel) string.getModel();
		if (md.getIndexOf(criteria) == -1) {
			// check the max size of the serach string.
			md.addElement(criteria);
			// History is capped at ten entries; the eleventh distinct string drops the oldest.
			if (md.getSize() > 10) {
				md.removeElementAt(0);
			}
		}
	}

	/**
	 * Searches on the panel.
	 * 
	 * @param criteria
	 */
	private void searchCriteria(StringCriteria criteria) {
		if (Trace.isDebug2On()) {
			Trace.debug2("Seraching:" + criteria.toString());
		}

		// updates the criteria in the history.
		updateSearchCombo(criteria.string);

		// clear result
		result.reset();

		// Find and New stay disabled until findFinished; if no container controller exists, they
		// are never re-enabled.
		buttonFind.setEnabled(false);
		buttonNew.setEnabled(false);
		buttonStop.setEnabled(true);

		Controller c = Controller.getCtrl();
		ContainerController ctr = c.getChildController();
		if (ctr != null) {
			// create the processor
			processor = new FindProcessor(ctr, result, criteria, this);

			// start the thread
			Thread searchThread = new Thread(processor);
			searchThread.setName("Search processor");
			searchThread.setPriority(Thread.NORM_PRIORITY);

			// inform the parent panel that the search is started.
			panel.findStarted();
			searchThread.start();
		}
	}

	/**
	 * Notification that the search was finished, this cleans members and updates the view.
	 * 
	 * @param nb
	 *            the number of items found.
	 */
	public void findFinished(int nb) {
		// Clearing the processor makes a later Stop press do nothing.
		processor = null;

		buttonFind.setEnabled(true);
		buttonNew.setEnabled(true);
		buttonStop.setEnabled(false);

		result.findFinished();
		panel.findFinished(nb);
	}

	/**
	 * Notification that an item is being processed.
	 * 
	 * @param nb
	 *            the number of items already processed.
	 */
	public void findProcessing(int nb) {
		panel.findProcessing(nb);
	}
}
