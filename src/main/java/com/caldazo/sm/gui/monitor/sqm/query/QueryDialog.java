package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.service.SaveContextService;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuBar;

/**
 * Dialog for query. <BR>
 * 
 */
public class QueryDialog extends CTDialog implements ActionListener {

	/**
	 * Creates a QueryDialog. <BR>
	 */
	public QueryDialog(Frame parent) {
		// Non-modal, so the parent frame stays usable while the query dialog is open.
		super(parent, false);
		initialize();
	}

	/**
	 * Initializes the dialog components. <BR>
	 */
	private void initialize() {
		// sets "query" title
		String title = SQMBundle.getString("query.dialog.title");
		setTitle(title);
		// creates panel with layout
		getContentPane().setLayout(new BorderLayout());
		// remove the CTDialog default logo panel
		getContentPane().remove(getLogoPanel());
		// The panel is built before sizing and showing, since setVisible is the last step of
		// construction.
		QueryPanel queryPanel = new QueryPanel(this);
		getContentPane().add(queryPanel, BorderLayout.CENTER);

		// sizes the dialog
		setSize(480, 240);
		center();
		setResizable(false);
		setJMenuBar(getMenuBar());
		// The constructor shows the dialog itself; callers need not call setVisible.
		setVisible(true);
	}

	/**
	 * Builds the menu bar of the dialog. <BR>
	 * 
	 * @return the menu bar
	 */
	private JMenuBar getMenuBar() {
		JMenuBar bar = new JMenuBar();
		bar.setBorder(null);
		
		CTMenu file = new CTMenu();
		file.loadResources("gui/monitor/sqm/sqm", "menu.file");
		
		//   close menu item
		CTMenuItem close = new CTMenuItem();
		close.loadResources("gui/monitor/sqm/sqm", "menu.close");
		close.addActionListener(this);
		file.add(close);
		bar.add(file);
		
		return bar;
	}


  
	/* 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// close dlg
		closeDialog();
		// restart service
		SaveContextService.startService();
	}
}
