/*
 * Shows received SNMP PDUs as a tree in a Swing panel. processPdu, the SNMP4J callback, runs on
 * the receiving thread and only queues a TrapHandler on the Swing event thread, which then calls
 * trapReceivedImpl, so tree changes made through it happen on that thread. Each PDU becomes a
 * child of the root holding the whole event, with one grandchild per variable binding.
 */
package com.caldazo.snmp.tools.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;

final class TrapViewerPanel extends JPanel implements CommandResponder {

	private static final long serialVersionUID = 9015961546483844294L;
	private JScrollPane mainScrollPane;
	private JTree trapTree;
	private DefaultTreeModel treeModel;
	private int maxEntries = 100;
	private boolean scrollToEnd = true;

	/**
	 * Creates new form TrapViewerPanel
	 */
	public TrapViewerPanel(int port) {
		// initComponents must run first because it creates trapTree, on which the model and
		// renderer are then set.
		initComponents();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
		rootNode.setUserObject("SNMP Traps (" + port + ")");
		treeModel = new DefaultTreeModel(rootNode);
		trapTree.setModel(treeModel);
		trapTree.setCellRenderer(new TrapRenderer());
	}

	private void initComponents() {
		mainScrollPane = new javax.swing.JScrollPane();
		trapTree = new javax.swing.JTree();

		setLayout(new java.awt.BorderLayout(6, 6));

		mainScrollPane.setViewportView(trapTree);

		add(mainScrollPane, java.awt.BorderLayout.CENTER);
	}

	public void setMaxEntries(int newMaxEntries) {
		// Values below 1 are clamped, so 0 or -5 both become 1.
		if (newMaxEntries < 1) {
			newMaxEntries = 1;
		}
		maxEntries = newMaxEntries;
	}

	public int getMaxEntries() {
		return maxEntries;
	}

	class TrapHandler implements Runnable {

		CommandResponderEvent evt;

		public void run() {
			trapReceivedImpl(evt);
		}

		TrapHandler(CommandResponderEvent aEvt) {
			evt = aEvt;
		}
	}

	public void clear() {
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel
				.getRoot();
		rootNode.removeAllChildren();
		// removeAllChildren works on the node directly and fires no model events, so the view is
		// refreshed here.
		treeModel.reload();
	}

	public void setScrollToEnd(boolean newScrollToEnd) {
		scrollToEnd = newScrollToEnd;
	}

	public boolean getScrollToEnd() {
		return scrollToEnd;
	}

	public boolean isScrollToEnd() {
		return scrollToEnd;
	}

	public void processPdu(CommandResponderEvent aEvt) {
		SwingUtilities.invokeLater(new TrapHandler(aEvt));
	}

	public void trapReceivedImpl(CommandResponderEvent aEvt) {
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel
				.getRoot();
		// New PDUs are appended at the end, so index 0 is always the oldest and is dropped first
		// while the count exceeds maxEntries.
		while (maxEntries < rootNode.getChildCount()) {
			TreeNode toRemove = rootNode.getChildAt(0);
			treeModel.removeNodeFromParent((MutableTreeNode) toRemove);
		}
		PDU trapPdu = aEvt.getPDU();
		DefaultMutableTreeNode pduNode = new DefaultMutableTreeNode();
		pduNode.setUserObject(aEvt);
		Vector vars = null;
		// If reading the bindings throws, the PDU still gets a node, just with no binding
		// children.
		try {
			vars = trapPdu.getVariableBindings();
		} catch (Exception absEx) {
		}
		if (vars != null) {
			for (int x = 0; x < vars.size(); x++) {
				DefaultMutableTreeNode vbNode = new DefaultMutableTreeNode();
				vbNode.setUserObject(vars.get(x));
				pduNode.add(vbNode);
			}
		}
		// Inserting through the model rather than the node tells the tree about the new row.
		treeModel.insertNodeInto(pduNode, rootNode,
				rootNode.getChildCount());
		// makeVisible expands the root so the new node shows even if the root was collapsed.
		if (scrollToEnd) {
			int rowToShow = trapTree.getRowForPath(new TreePath(new Object[] {
					treeModel.getRoot(), pduNode }));
			trapTree.scrollRowToVisible(rowToShow);
			trapTree.makeVisible(new TreePath(new Object[] { rootNode, pduNode }));
		}
	}
}
