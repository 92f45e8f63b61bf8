/*
 * Builds a non-resizable dialog whose single Progress tab holds a title panel with a progress
 * circle in its toolbar above a ConnectionTable. Callers fill the table through getModel, start
 * the circle with start, and end with terminate, which hides and disposes the dialog and only then
 * stops the circle. The table field is assigned only inside makeStatusPanel, which initialise
 * calls from the constructor, so getModel works as soon as construction returns. The window close
 * button and the Hide button both just hide the dialog.
 */
package com.caldazo.sm.slm.service.ui.status;

import com.caldazo.gui.border.CTSmallBevelBorder;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTProgressCircle;
import com.caldazo.gui.form.CTLogoPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.plaf.basic.CTTabbedPaneUI;
import com.caldazo.sm.slm.ui.control.table.CTBasicTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * A dialog for displaying the status of connections being established with
 * the Resource Topology server classes.
 * 
 */
public class ServiceConnectionDialog extends JDialog {
	
	protected ConnectionTable table = null;
	/**
	 * Given the CTTabbedPaneUI look in initialise; it holds the single Progress tab.
	 */
	protected JTabbedPane pane = new JTabbedPane();
	/**
	 * Started by start and stopped by terminate; it sits in the status panel's toolbar.
	 */
	protected CTProgressCircle circle = new CTProgressCircle(Color.blue);
	protected CTButton hide = new CTButton("Hide");
	
	//
	//=======================================================================
	public ServiceConnectionDialog(Frame parent) {
		this(parent, true);
	}
	
	//
	//=======================================================================
	public ServiceConnectionDialog(Frame parent, boolean modal) {
		super(parent, modal);

		initialise();
	}
	
	//
	//=======================================================================	
	private void initialise() {
		
		final String value = "Service Detection";
		
		// Use BorderLayout
		CTPanel container = new CTPanel(new BorderLayout());
	     // The border is set inside the try, so it is applied only when setUndecorated succeeded;
	     // on any failure the window keeps its decorations, gets no bevel border, and the
	     // exception is dropped.
	     try {
			// Looked up reflectively so the call is skipped where it is unavailable.
			Class[] params = new Class[] {boolean.class};
			Method method = this.getClass().getMethod("setUndecorated", params);
			method.invoke(this, new Object[] {Boolean.TRUE });
			
			// Add a border.
			CTSmallBevelBorder border = new CTSmallBevelBorder(0, 1);
			container.setBorder(border);
			
	     } catch (Exception e) {
	     }
		
		//
		// Replace the default tabbed pane look and feel with the
		// CTTabbedPaneUI.
		//
		pane.setUI(new CTTabbedPaneUI());
		
		//
		// Add window content.
		//
		CTLogoPanel logoPanel = new CTLogoPanel();
		logoPanel.setInfoLabel(value);
		CTPanel tmpBorder = new CTPanel(new BorderLayout());
		tmpBorder.setBorder(BorderFactory.createEmptyBorder(3, 4, 2, 4));
		logoPanel.setBorder(BorderFactory.createEtchedBorder());
		tmpBorder.add(logoPanel, BorderLayout.CENTER);		
		container.add(tmpBorder, BorderLayout.NORTH);
		
		// Set close operation.
		int closeOperation = WindowConstants.HIDE_ON_CLOSE;
		// The close button hides rather than disposes, so the dialog can be shown again;
		// closeDialog, reached through terminate, is what disposes it.
		setDefaultCloseOperation(closeOperation);
		
		//
		// Create the panel for the tabbed pane.
		//
		CTPanel tmpPanel = new CTPanel(new BorderLayout());
		tmpPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		// Add the tabbed pane.
		tmpPanel.add(pane, BorderLayout.CENTER);

		
		//
		// Create the status panel.
		//
		CTPanel detailsPanel = makeStatusPanel();
		
		container.add(tmpPanel, BorderLayout.CENTER);
		
		//
		// Add the tabbed content.
		//
		pane.addTab("Progress", detailsPanel);
		
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(container);
		
		// Like the close button, the Hide button only hides the window and does not stop the
		// circle.
		hide.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				hide();
			}
		});
		
		CTPanel south = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(hide);
		hide.setSize(73, 23);
		container.add(south, BorderLayout.SOUTH);
		
		//
		// Complete.
		//
		String title = "Service Detection";
		setTitle(title);
		setResizable(false);
	}
	
	//
	//=======================================================================
	protected CTPanel makeStatusPanel() {
		
		final String label = "The Resource Topology system is attempting to establish service connections.";
		CTTitlePanel connection = new CTTitlePanel(label);
		
		CTPanel panel = new CTPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 3, 3));

		
		//
		// The toolbar containing the throbbing circle.
		//		
		JToolBar bar = new JToolBar();
		bar.add(circle);
		bar.setFloatable(false);
		connection.setToolBar(bar);
		connection.setSelected(false);
		
		panel.add(connection, BorderLayout.CENTER);

		
		CTPanel detailsPanel = new CTPanel();
		detailsPanel.setLayout(new BorderLayout());
		Dimension dimension = new Dimension(390, 260);
		detailsPanel.setPreferredSize(dimension);
		detailsPanel.setMinimumSize(dimension);
		
		// Assigns the field that getModel reads, so this method must run before any getModel call.
		table = new ConnectionTable();
		CTTableScrollPane tablePanel = new CTTableScrollPane(table);
		tablePanel.setBorder(BorderFactory.createEmptyBorder());
		// The scroll-wrapped table becomes the title panel's content, sharing that panel with the
		// progress toolbar.
		connection.setContent(tablePanel);		
		
		//
		// Add this panel to the container.
		// 
		CTPanel newPanel = new CTPanel();
		newPanel.setLayout(new BorderLayout());
		newPanel.add(panel, BorderLayout.CENTER);
		
		// Wraps panel in one more BorderLayout panel; initialise adds the result as the Progress
		// tab.
		return newPanel;
	}
	
	//
	//=======================================================================
	public void center() {
	    // Uses the dialog's current size, so it should be called after the size is fixed, for
	    // example after pack.
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = getSize();
	    if (frameSize.height > screenSize.height) {
	        frameSize.height = screenSize.height;
	    }
	    if (frameSize.width > screenSize.width) {
	        frameSize.width = screenSize.width;
	    }
	    // Each axis is first clamped to the screen; a 400 by 300 dialog on a 1920 by 1080 screen
	    // lands at (760, 390), and a dialog wider than the screen gets x of 0.
	    setLocation((screenSize.width - frameSize.width) / 2,
	                (screenSize.height - frameSize.height) / 2);
	}	
	
	//
	//=======================================================================
	public CTBasicTableModel getModel() {
		// The cast holds because ConnectionTable installs a CTBasicTableModel in its constructor;
		// a model of any other type set later would throw ClassCastException here.
		return (CTBasicTableModel)table.getModel();
	}
	
	//
	//=======================================================================
	public void start() {
		// ServiceConnectionLoader.load calls this before it begins connecting.
		circle.start();
	}

	//
	//=======================================================================
	public void terminate() {
		// Reached through ServiceConnectionLoader.close; the dialog is hidden and disposed before
		// the circle stops.
		closeDialog();
		circle.stop();
	}
	
	//
	//=======================================================================
	public class WindowCloser extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			closeDialog();
		}
	}
	
	//
	//=======================================================================
	public void closeDialog() {
		// Hiding comes first, then dispose releases the window's native resources.
		setVisible(false);
		dispose();
	}
}
