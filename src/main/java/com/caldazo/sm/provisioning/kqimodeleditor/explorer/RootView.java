/*
 * Builds a panel showing a titled, sortable one-column table of category names for the root
 * explorer node. initComponents wires the table, its sort manager and the title panel once.
 * display must then be called with a RootNode whose children are CategoryNodes; it rewrites the
 * title count and refills the rows from those children. getNode returns the node stored by the
 * last display call, or null before the first one.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.control.table.CTSortTableManager;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiCategoryModelTableModel;
import com.caldazo.sm.provisioning.ui.explorer.Explorer;
import com.caldazo.sm.provisioning.ui.explorer.ExplorerNode;
import com.caldazo.sm.provisioning.ui.explorer.ExplorerView;
import com.caldazo.sm.provisioning.ui.table.TableView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class RootView extends JPanel implements ExplorerView
{
	Explorer explorer = null;
	RootNode currentNode = null;
	/**
	 * Its text is replaced on each display call with the current category count.
	 */
	protected CTTitlePanel title =  new CTTitlePanel("KQI Models");
	private com.caldazo.sm.provisioning.ui.table.TableView modelTable;

	/**
	 * Creates a new RootView object.
	 */
	public RootView()
	{
		initComponents();
	}

	private void initComponents()
	{
		CTTableScrollPane introScrollPane = new CTTableScrollPane();
		introScrollPane.setBorder(BorderFactory.createEmptyBorder());
		modelTable = new TableView();
		KqiCategoryModelTableModel model = new KqiCategoryModelTableModel();
		modelTable.setModel(model);
		new CTSortTableManager(modelTable, model);
		
		setLayout(new BorderLayout());
		// Maximum and minimum are both 220x33, pinning the size bounds this panel reports to its
		// container.
		setMaximumSize(new Dimension(220, 33));
		setMinimumSize(new Dimension(220, 33));

		introScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		introScrollPane.setViewportView(modelTable);

		// The column is looked up by its header name, so the table model must provide a column
		// called "Category".
		TableColumn column = modelTable.getColumn("Category");
		column.setMinWidth(250);
		
		title.setSelected(false);
		title.setContent(introScrollPane);
		add(title, BorderLayout.CENTER);

    setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 3));
	}

	public void display(Explorer explorer, ExplorerNode currentNode)
	{
		this.explorer = explorer;
		// The cast throws ClassCastException for any node that is not a RootNode.
		this.currentNode = (RootNode) currentNode;
		StringBuffer titleText = new StringBuffer("KQI Models, ");
		titleText.append(this.currentNode.getChildCount());
		// Chooses singular or plural, so one child gives "KQI Models, 1 category" and three give
		// "KQI Models, 3 categories".
		if (this.currentNode.getChildCount() == 1){
			titleText.append(" category");
		}	else	{				
			titleText.append(" categories");
		}			
		title.setTitle(titleText.toString());
		// The cast relies on the model set in initComponents being a DefaultTableModel.
		DefaultTableModel tableModel = (DefaultTableModel) modelTable.getModel();
		CategoryNode node;
		Object []row = new Object[1];
		// Clears rows left by an earlier display, so each call shows only the current children.
		tableModel.setRowCount(0);
		
		// With no children, a single blank row is added rather than leaving the table empty.
		if (this.currentNode.getChildCount()==0)
		{
			row[0] = "";
			tableModel.addRow(row);
		} else  
		{
			for (int i = 0; i < currentNode.getChildCount(); i++)
			{
				node = (CategoryNode)currentNode.getChildAt(i);
				String name = node.toString();
				row[0]=name;
				tableModel.addRow(row);
			}
		}
	}

	public ExplorerNode getNode()
	{
		return currentNode;
	}
}
