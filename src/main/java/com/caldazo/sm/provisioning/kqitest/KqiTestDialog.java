/*
 * Builds a KQI formula tree for a named model, then opens a window in which values can be tried
 * against it. showTester creates a KqiTreeModel and a message log, and passes a TestRun to
 * UITester.run. TestRun fills the tree from its root and compiles the formulas, moving an optional
 * progress bar from 0 to 3. On success, the window is built through createInstance and shown later
 * on the event thread by FrameRunnable; an exception or a false result shows an error dialog
 * instead. main starts this flow with the fixed name "#KQI".
 */
package com.caldazo.sm.provisioning.kqitest;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.border.CTSmallBevelBorder;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTMenu;
import com.caldazo.gui.control.CTMenuBar;
import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.dialog.CTAboutBox;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTFrame;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTBrandingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A standalone dialog that can be used to test and validate a kqi catalog
 */

public class KqiTestDialog extends CTFrame {
	/**
	 * Set by each constructor to the panel that shows and edits the tree model; it fills the
	 * CENTER area.
	 */
	KqiTestPanel testPanel;

	/**
	 * Creates a KQI Test dialog relative to a given Frame or Dialog, or as an independant frame if null is passed
	 */
	public static KqiTestDialog createInstance(Component parent, KqiTreeModel treeModel) {
		Container container;

		// The parent is reduced to a container: null stays null, a Container is used as is, and
		// any other component is replaced by its parent.
		if (parent == null)
			container = null;
		else if (parent instanceof Container)
			container = (Container) parent;
		else
			container = parent.getParent();

		// Walks up the containment hierarchy and returns at the first Frame or Dialog, so a Dialog
		// nested inside a Frame selects the Dialog constructor.
		while (container != null) {
			if (container instanceof Frame) {
				return new KqiTestDialog((Frame) container, treeModel);
			} else if (container instanceof Dialog)
				return new KqiTestDialog((Dialog) container, treeModel);

			container = container.getParent();
		}

		// Reached for a null parent, or when no ancestor is a Frame or a Dialog.
		return new KqiTestDialog(treeModel);
	}

	/**
	 * Creates new KqiTestDialog with no parent
	 */
	public KqiTestDialog(KqiTreeModel treeModel) {
		// Menus and the SOUTH status bar are built first; the test panel then takes the CENTER of
		// the same content pane.
		initComponents();

		setIconImage(CTBrandingHelper.getFrameIcon().getImage());

		testPanel = new KqiTestPanel(treeModel);

		this.getContentPane().add(testPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates new KqiTestDialog for a parent frame (the frame is not used as owner)
	 */
	public KqiTestDialog(Frame frame, KqiTreeModel treeModel) {
		// The body is the same as the no-parent constructor; the frame argument only selects this
		// overload.
		initComponents();

		setIconImage(CTBrandingHelper.getFrameIcon().getImage());

		testPanel = new KqiTestPanel(treeModel);

		this.getContentPane().add(testPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates new KqiTestDialog for a parent dialog (the dialog is not used as owner)
	 */
	public KqiTestDialog(Dialog dlg, KqiTreeModel treeModel) {
		initComponents();

		setIconImage(CTBrandingHelper.getFrameIcon().getImage());

		testPanel = new KqiTestPanel(treeModel);

		this.getContentPane().add(testPanel, BorderLayout.CENTER);
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents() // GEN-BEGIN:initComponents
	{
		CTPanel statusBarPanel = new CTPanel();
		CTLabel jLabel1 = new CTLabel();
		CTMenuBar menuBar = new CTMenuBar();
		CTMenu fileMenu = new CTMenu();
		CTMenuItem exitMenuItem = new CTMenuItem();
		CTMenu helpMenu = new CTMenu();
		CTMenuItem aboutMenuItem = new CTMenuItem();

		setTitle("KQI Test and Validation");
		// Closing from the title bar and choosing File > Exit both end in exitForm.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		statusBarPanel.setLayout(new BorderLayout());

		// A 1-pixel empty margin around a small bevel frames the status label.
		statusBarPanel.setBorder(new CompoundBorder(new EmptyBorder(new Insets(1, 1, 1, 1)), new CTSmallBevelBorder(
				1, 1)));
		// jLabel1 is local, so no other code in the class can change this "OK" text later.
		jLabel1.setText("OK");
		statusBarPanel.add(jLabel1, BorderLayout.CENTER);

		getContentPane().add(statusBarPanel, BorderLayout.SOUTH);

		menuBar.setBorder(null);
		fileMenu.setMnemonic('F');
		fileMenu.setText("File");
		exitMenuItem.setMnemonic('E');
		exitMenuItem.setText("Exit");
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				exitMenuItemActionPerformed(evt);
			}
		});

		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		helpMenu.setMnemonic('H');
		helpMenu.setText("Help");
		aboutMenuItem.setMnemonic('A');
		aboutMenuItem.setText("About");
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showAboutBox();
			}
		});

		helpMenu.add(aboutMenuItem);

		menuBar.add(helpMenu);

		setJMenuBar(menuBar);
	}// GEN-END:initComponents

	public void showAboutBox() {
		CTAboutBox dlg = new CTAboutBox(this, true);
		dlg.setVisible(true);
	}

	/** Closes the dialog from the Exit menu item */
	private void exitMenuItemActionPerformed(ActionEvent evt) // GEN-FIRST:event_exitMenuItemActionPerformed
	{
		// Passes null as the event; exitForm never reads its argument.
		exitForm(null);
	}// GEN-LAST:event_exitMenuItemActionPerformed

	/** Closes the dialog */
	private void exitForm(WindowEvent evt) // GEN-FIRST:event_exitForm
	{
		// hide is the older form of setVisible(false); dispose then frees the window's native
		// resources without ending the application.
		hide();
		dispose();
	}// GEN-LAST:event_exitForm

	/**
	 * Work unit handed to UITester.run; result stays false unless every step completes, and
	 * showTester reads it after run returns.
	 */
	private static class TestRun implements Runnable {
		KqiTreeModel treeModel;
		ArrayList log;
		String name;
		boolean result;
		DefaultMutableTreeNode treeRoot;

		TestRun(KqiTreeModel treeModel, ArrayList log, String name) {
			this.treeModel = treeModel;
			this.log = log;
			this.name = name;

			// The root is taken once, at construction; run adds the named model's node under it.
			treeRoot = (DefaultMutableTreeNode) treeModel.getRoot();
		}

		public boolean getResult() {
			return result;
		}

		public void run() {
			// The progress bar may be absent, so every update is guarded; the range 0 to 3 covers
			// the steps below.
			if (UITester.getProgressBar() != null) {
				UITester.getProgressBar().setMinimum(0);
				UITester.getProgressBar().setMaximum(3);
				UITester.getProgressBar().setValue(0);
			}

			// The model name is used both to look up the model and as the node's display name; on
			// failure, populate has already written the reason into log.
			if (!treeModel.populate(treeRoot, name, name, log)) {
				result = false;
				return;
			}

			if (UITester.getProgressBar() != null)
				UITester.getProgressBar().setValue(1);

			// compile returns nothing, so once populate succeeds, the run counts as successful.
			treeModel.compile();

			if (UITester.getProgressBar() != null)
				UITester.getProgressBar().setValue(2);

			// Steps 2 and 3 are set back to back; no work happens between them.
			if (UITester.getProgressBar() != null)
				UITester.getProgressBar().setValue(3);

			result = true;
		}
	}

	/**
	 * Sizes, centers and shows the window; showTester queues it with invokeLater so these calls
	 * run on the event thread.
	 */
	private static class FrameRunnable implements Runnable {
		private KqiTestDialog frame;

		public FrameRunnable(KqiTestDialog frame) {
			this.frame = frame;
		}

		public void run() {
			frame.setSize(650, 600);
			frame.center();
			frame.show();
		}
	}

	public static void showTester(Component parent, String name) {
		// Create a treemodel and populate it from a TestRun instance
		KqiTreeModel treeModel = new KqiTreeModel();
		ArrayList log = new ArrayList();

		TestRun testRun = new TestRun(treeModel, log, name);

		try {
			// Any exception from the run is shown together with the message and stops before a
			// window is created.
			UITester.run(parent, testRun);
		} catch (Exception e) {
			CTMessageDialog dialog;
			// Without a parent, a standalone message dialog is used; otherwise createInstance ties
			// the dialog to the parent.
			if (parent == null)
				dialog = new CTMessageDialog(true);
			else
				dialog = CTMessageDialog.createInstance(parent, true);
			dialog.showErrorMessage("Exception occured, cannot continue", e);
			return;
		}

		// A false result means populate failed; log then holds lines such as "Model X not found"
		// or "Circular dependency on A.B".
		if (!testRun.getResult()) {
			CTMessageDialog dialog;
			if (parent == null)
				dialog = new CTMessageDialog(true);
			else
				dialog = CTMessageDialog.createInstance(parent, true);
			dialog.showErrorMessage(log);
			return;
		}

		// Reached only when the tree is fully populated and compiled; the window is created here
		// but shown later by FrameRunnable.
		KqiTestDialog frame = KqiTestDialog.createInstance(parent, treeModel);
		SwingUtilities.invokeLater(new FrameRunnable(frame));
	}

	private static class DialogStarter implements Runnable {
		public void run() {
			// Standalone launch uses no parent, so createInstance falls through to the ownerless
			// constructor.
			showTester(null, "#KQI");
		}
	}

	public static void main(String args[]) {
		CTToolkit.setDefaultLookAndFeel();
		CTToolkit.startApplication(new DialogStarter());
	}

}
