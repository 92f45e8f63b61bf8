/*
 * Shows the resources of a clause as a tree table with name, type and role columns, and lets the
 * user edit the role. setClauseElements rebuilds the tree under a fresh root from a list of
 * ClauseElement objects. For each element, buildTree creates a node whose kind follows the element
 * type code, recursing into group instances. The role column uses RoleCellEditor, whose text field
 * writes every document change straight into the ResourceRoleWrapper being edited, so the wrapper
 * holds the new role before editing stops.
 */
package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.control.treetable.CTBasicTreeTable;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;
import com.caldazo.gui.control.treetable.CTTreeTableEntityModel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.GroupElement;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceEntity;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceGroupEntity;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceGroupInstancesEntity;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceRoleCellRenderer;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceRoleWrapper;
import com.caldazo.slm.sla.common.ui.control.resource.dv.ResourceRootEntity;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public class ClauseEditorResourcesPanel extends CTPanel {
  /**
   * Header texts for the three columns, filled from the bundle in the constructor before init
   * hands them to the model.
   */
  private String[] colNames = new String[3];
  private CTUILocalResource bundle = DetailViewBundle.getUILocalResource();
  private CTLogger logger = LoggingManager.getLogger(getClass());
  /** Resource tree structure. */
  protected CTTreeTableEntityModel model = null;
  /** Tree table displaying the resources. */
  protected CTBasicTreeTable table = null;

  /**
   * Initialised from bundle, so it must stay declared after bundle: field initialisers run in
   * textual order, and bundle would still be null otherwise.
   */
  private final String ROOT_NAME = 
    bundle.loadString("slac.resources.treetable.root.node");

  private Map resourceVariables;

  /**
   * Constructor, sets up internal components.
   */
  public ClauseEditorResourcesPanel() {

    colNames[0] = bundle.loadString("slac.resources.treetable.column.name");
    colNames[1] = bundle.loadString("slac.resources.treetable.column.type");
    colNames[2] = bundle.loadString("slac.resources.treetable.column.role");
    
    // A grid of one column lets the single scroll pane added by init fill the whole panel.
    setLayout(new GridLayout(0, 1));
    // init must run after colNames is filled, because the model takes the column names when it is
    // built; each call creates a fresh model, table and scroll pane.
    init();
  }

  /**
   * Initializes window.
   */
  public void init() {
    model = 
      new CTTreeTableEntityModel(new ResourceRootEntity(ROOT_NAME), colNames);
    table = new CTBasicTreeTable(model) {
      // Column 1 (type) is read-only in every row, and column 2 (role) is read-only in the first
      // displayed row; every other cell, including the name cells, reports editable.
      public boolean isCellEditable(int r, int c) {
        if (c == 1) { //the type column
          return false;
        } else if ( c == 2 &&
                    r == 0) {//role column first row
          return false;
        }
        return true;
      }
    };

    table.setRowHeight(20);

    this.setBorder(BorderFactory.createCompoundBorder(
                       BorderFactory.createEmptyBorder(8,8,8,8),
                       BorderFactory.createEtchedBorder()));
    
    CTScrollPane scrollPane = 
      new CTScrollPane(table,
                       JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                       JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().setBackground(Color.white);

    TableColumnModel colModel = table.getColumnModel();
    colModel.getColumn(0).setPreferredWidth(150);
    // The role column gets its own renderer here and its own editor below; the editor casts each
    // non-null cell value to ResourceRoleWrapper.
    colModel.getColumn(2).setCellRenderer( new ResourceRoleCellRenderer());

    CTTextField tmp = new CTTextField();
    CTSizeDocument doc = new CTSizeDocument();
    // The document limits the role text with a size constraint of 128, which applies to what the
    // user types in the editor.
    doc.setSizeConstraint(128);
    tmp.setDocument(doc);
    colModel.getColumn(2).setCellEditor(new RoleCellEditor(tmp));
  }

  /**
   * Set the tree table model with the given list of ClauseElements
   * @param clauseElements a list of ClauseElements used to populate the model
   */
  public void setClauseElements(List clauseElements) {
    // The root is cleared before a fresh ResourceRootEntity is installed, so no node from a
    // previous call survives.
    model.setRoot(null);
    ResourceRootEntity rootEntity = null;
    rootEntity = new ResourceRootEntity(ROOT_NAME);
    model.setRoot(rootEntity);
    
    if (clauseElements != null) {
      Iterator elmIter = clauseElements.iterator();

      CTTableEntityWrapperNode childNode = null;
      while (elmIter.hasNext()) {
        ClauseElement resourceElement = (ClauseElement)elmIter.next();
        
        childNode = buildTree(resourceElement);
        if (childNode != null) {
          // Inserting each child at index 0 prepends it, so children appear in reverse list order:
          // elements A, B, C are shown as C, B, A. Elements of an unknown type yield null and are
          // skipped here.
          rootEntity.insert(childNode, 0);
        }
      }
    }
    // Expanding the root path shows the top-level nodes right away; a null list leaves only the
    // empty root.
    table.getTree().expandPath(new TreePath(rootEntity));
  }

  /**
   * Builds the tree table node for the given element and its sub elements.
   * @return the node built for the element, or null if the element type is unknown.
   */
  protected CTTableEntityWrapperNode buildTree(ClauseElement node) {
    CTTableEntityWrapperNode tableEntity = null;
    // The element type code selects the node kind: 1 builds a group-instances node with children,
    // 4 a resource group and 3 a single resource. Any other code returns null after an optional
    // debug log.
    switch (node.getElementType()) {
    case 1: { // group instances
      tableEntity = new ResourceGroupInstancesEntity(node);
      
      // Type 1 elements are cast to GroupElement, and their sub-elements are built recursively;
      // these are also inserted at index 0, so they too appear in reverse order.
      List resGroup = ((GroupElement)node).getSubElements();
      Iterator groupIter = resGroup.iterator();
      while (groupIter.hasNext()) {
        ClauseElement childNode = (ClauseElement)groupIter.next();
        tableEntity.insert(buildTree(childNode), 0);
      }
      break;
    }
    case 4: { // resource group
      tableEntity = new ResourceGroupEntity(node);
      break;
    }

    case 3: { // single resource
      tableEntity = new ResourceEntity(node);
      break;
    }

    default: {
      if (logger.isDebug4On()) {
        logger.debug4("Resource DV: node is null or unknown:" + node );
      }
    }
    }
    
    return tableEntity;
  }

  public void setResourceVariables(Map resourceVariables) {
    this.resourceVariables = resourceVariables;
  }

  public void addTableMouseListener(MouseListener ml) {
    table.addMouseListener(ml);
  }


  /**
   * Text-field editor for the role column that keeps a reference to the ResourceRoleWrapper being
   * edited and copies each document change into it through setRole.
   */
  protected class RoleCellEditor extends DefaultCellEditor {
    private JTextField textField;
    /**
     * Null until getTableCellEditorComponent is first called with a non-null value; while it is
     * null, document changes update nothing.
     */
    private ResourceRoleWrapper element = null;
    
    public RoleCellEditor(JTextField text) {
      super(text);
      
      this.textField = text;
      textField.setBorder(BorderFactory.createEmptyBorder());
      
      // Insert, remove and attribute changes all call updateRole, so the wrapper always carries
      // the current field text, even when editing is later cancelled.
      textField.getDocument().addDocumentListener(
                                                  new DocumentListener() {
                                                    public void changedUpdate(DocumentEvent e) {
                                                      updateRole();
                                                    }
                                                    public void insertUpdate(DocumentEvent e){
                                                      updateRole();
                                                    }
                                                    public void removeUpdate(DocumentEvent e){
                                                      updateRole();
                                                    }
                                                    
                                                    private void updateRole() {
                                                      if (element != null) {
                                                        element.setRole(textField.getText());
                                                      }
                                                    }
                                                  });
    }

    public Component getTableCellEditorComponent( JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  int rowIndex,
                                                  int vColIndex) {
      
      // A null value keeps the previous wrapper and the previous text, so further typing goes to
      // whichever wrapper was edited last.
      if (value != null) {
        // element is assigned before setText, so the document events raised by setText pass the
        // loaded text back into this same wrapper; for a null role, the empty string may be
        // written back.
        element = (ResourceRoleWrapper)value;
        String role = element.getRole();
        if (role != null) {
          textField.setText(role);
        } else {
          textField.setText("");
        }
      }
      
      return textField;
    }

    /**
     * Returns the field text as a String, not the wrapper; by this point the document listener has
     * already stored the role on the wrapper.
     */
    public Object getCellEditorValue() {
      return textField.getText();
    }
  }

}
