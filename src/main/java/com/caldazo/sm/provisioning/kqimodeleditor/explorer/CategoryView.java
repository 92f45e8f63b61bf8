package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.provisioning.editor.KqiModelCellRenderer;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiModelTableModel;
import com.caldazo.sm.provisioning.ui.explorer.Explorer;
import com.caldazo.sm.provisioning.ui.explorer.ExplorerNode;
import com.caldazo.sm.provisioning.ui.explorer.ExplorerView;
import com.caldazo.sm.provisioning.ui.table.TableView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Display a node (having children) as a tab in the main frame. This layout is a
 * simple panel composed of a title and a table.
 */
public class CategoryView extends CTPanel implements ExplorerView {

	/** Table of nodes for this category */
	private TableView modelTable = null;

	/** explorer */
	Explorer explorer = null;

	/** retains the current node */
	CategoryNode currentNode = null;

	/** Title of the panel */
	private CTTitlePanel title = new CTTitlePanel("");

	/**
	 * The table and title are built once here; display only refills them.
	 */
	public CategoryView() {
		init();
	}

	/**
	 * Initialize layout
	 */
	private void init() {
		// Set initial state, i.e. not selected
		title.setSelected(false);

		// Initialize model table (a table of nodes in the
		// category
		CTTableScrollPane scrollPane = new CTTableScrollPane();
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		modelTable = new TableView();
		modelTable.setModel(new KqiModelTableModel());

		// Initialize layout
		setLayout(new BorderLayout());
		// The panel is held to a height of 33 pixels and a width of 220 pixels.
		setMaximumSize(new Dimension(220, 33));
		setMinimumSize(new Dimension(220, 33));
		scrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportView(modelTable);

		// Let's set cell renderers and dimensions of cells
		TableColumn column = modelTable
				.getColumn("Model");
		// Column names must match those of KqiModelTableModel, or getColumn fails.
		column.setCellRenderer(new KqiModelCellRenderer()); // Set cell renderer
		column.setMinWidth(100);
		column = modelTable.getColumn("Description");
		column.setMinWidth(300);

		// Set layout and components
		add(title, BorderLayout.CENTER);
		title.setContent(scrollPane);
		setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));

	}

	/** Displays the content of a node */
	public void display(Explorer explorer, ExplorerNode currentNode) {
		this.explorer = explorer;
		// The cast requires this view to be shown only for CategoryNode nodes.
		this.currentNode = (CategoryNode) currentNode;

		// Update the title of the panel
		StringBuffer titleText = new StringBuffer(currentNode.toString());
		titleText.append(", ");
		// The title counts the child nodes, for example "Voice, 1 KQI Model" or "Voice, 3 KQI
		// Models".
		titleText.append(this.currentNode.getChildCount());
		if (this.currentNode.getChildCount() == 1)
			titleText.append(" KQI Model");
		else
			titleText.append(" KQI Models");

		title.setTitle(titleText.toString());

		// Update the table
		DefaultTableModel model = (DefaultTableModel) modelTable.getModel();
		// One array is reused for every row, because addRow copies its values into the table
		// model.
		Object[] row = new Object[2];

		// Let's remove all the rows
		model.setRowCount(0);

		// If no child, we exit
		if (this.currentNode.getChildCount() == 0)
			return;

		for (int i = 0; i < currentNode.getChildCount(); i++) {
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode) currentNode
					.getChildAt(i);
			// Every child must hold a CachedKQIModel as its user object, as set by
			// KqiModelDiscoverer.
			CachedKQIModel value = (CachedKQIModel) tn.getUserObject();
			row[0] = value;
			row[1] = value.getDescription();
			model.addRow(row);
		}

	}

	public ExplorerNode getNode() {
		return this.currentNode;
	}

}
