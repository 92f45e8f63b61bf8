/*
 * Keeps the editable clause list of one SLA as ClauseEditState entries in a list model, with a
 * toolbar to add a blank clause, add clauses from chosen KQI models, delete the selection and open
 * resources through the parent panel. setSlaBase reloads the list from an SlaBase. Loaded clauses
 * get negative ids and new clauses positive ids, both from the static clauseId counter that all
 * instances share. As a DocumentListener, the panel renames the selected clause to the full text
 * of a changed document. Delete and resources are enabled only while an entry is selected.
 */
package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.util.CTWindowHelper;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.chooser.KQIChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

/**
 * Panel contains necessary widgets to add, update/delete and display
 * clauses.
 */
public class ClauseSelectorPanel extends CTTitlePanel implements DocumentListener {

  //slaClauses for the sla
  private SlaBase sla;
  //clause list data
  private DefaultListModel listModel = new DefaultListModel();
  //clause list display
  private CTList clauseListDisplay = new CTList(listModel);
  private CTScrollPane clauseListScrollPane;
  //buttons
  private CTButton deleteClause = new CTButton();
  private CTButton setResources = new CTButton();
  
  //clause name counter
  static int clauseId = 0;

  private CTPanel content = new CTPanel(new BorderLayout());
  /**
   * Set through setParent; the resources button calls parent.setResources, so this must be set
   * before that button is pressed.
   */
  private ClauseEditorBasePanel parent=null;

  /**
   * Constructor.
   */
  public ClauseSelectorPanel() {
    super(CTIcon.getIcon("icon.clause"),
          ClauseEditorBundle.getString("selector.label.text"));
    // The renderer comes from ClauseEditState; modifySelectedClauseName later reads its preferred
    // size to fix the cell width.
    clauseListDisplay.setCellRenderer(ClauseEditState.getRenderer());
    clauseListDisplay.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        // Adjusting events are skipped, so the buttons update once per finished selection change;
        // they are enabled exactly when some index is selected.
        if (event.getValueIsAdjusting()) return;
        deleteClause.setEnabled(clauseListDisplay.getSelectedIndex() >= 0);
        setResources.setEnabled(clauseListDisplay.getSelectedIndex() >= 0);
      }
    });
    initComponent();
  }

  protected Object[] getSelectedClauses(){
    // Returns the selected entries in index order, or an empty array when nothing is selected.
    return clauseListDisplay.getSelectedValues();
  }

  /**
   * Add a parent reference Panel
   * @param parentPanel 
   */
  protected void setParent(ClauseEditorBasePanel parentPanel){
    parent = parentPanel;
  }
  /**
   * Initialize the components, listeners and other properties of the panel.
   */
  private void initComponent() {
    //add components
    content.add(layoutListPanel(), BorderLayout.CENTER);
    clauseListDisplay.setFixedCellHeight(17);
    clauseListDisplay.setAutoscrolls(true);
    setContent(content);
    // -- Setup the toolbar.
    CTToolBar tb = new CTToolBar();

    CTButton addClause  = new CTButton();
    addClause.setIcon(CTIcon.getIcon("icon.new"));
    addClause.setToolTipText(ClauseEditorBundle.getString("selector.button.add.tooltip"));
    addClause.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        addClicked();
      }
    });

    CTButton addkqi = new CTButton();
    addkqi.setIcon(CTIcon.getIcon("icon.combinedKqi"));
    addkqi.setToolTipText(ClauseEditorBundle.getString("selector.button.addkqi.tooltip"));
    addkqi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        addKQIClicked();
      }
    });

    deleteClause.setIcon(CTIcon.getIcon("icon.delete"));
    deleteClause.setToolTipText(ClauseEditorBundle.getString("selector.button.remove.tooltip"));
    deleteClause.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        removeClicked();
      }
    });
    setResources.setToolTipText(ClauseEditorBundle.getString("selector.button.resource.tooltip"));
    setResources.setIcon(CTIcon.getIcon("icon.resource"));
    setResources.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent ae) {
         parent.setResources();
       }
     });

    tb.add(addClause);
    tb.add(addkqi);
    tb.addSeparator();
    tb.add(deleteClause);
    tb.addSeparator();
    tb.add(setResources);

    // Both buttons start disabled because nothing is selected yet; the selection listener enables
    // them later.
    deleteClause.setEnabled(false);
    setResources.setEnabled(false);
    setToolBar(tb);
  }

  /**
   * Sets SlaBase of the panel.
   * @param slaBase 
   */
  public void setSlaBase(SlaBase slaBase) {
    int clauseCount = 0;
    this.sla = slaBase;
    // Loaded clauses get ids counting down from -1, so three clauses receive -1, -2 and -3.
    clauseId = -1;
    // The previous SLA's clauses go, also when the new one has no clause list.
    listModel.removeAllElements();
    // A null SLA or a null clause list leaves the list empty, nothing is selected, and clauseId
    // ends at 1.
    if (sla != null && sla.getClauses() != null) {
      List slaClauses = sla.getClauses();
    
      //add sla clauses
      for (Iterator i = slaClauses.iterator(); i.hasNext();) {
        Clause c = (Clause) i.next();
        ClauseEditState ces = new ClauseEditState(c, clauseId--);
        listModel.addElement(ces);
        clauseCount++;
      }

    }
    //select the first one, if there is one.
    if (clauseCount >= 1) {
      // Selecting the first entry fires the selection listener, which enables delete and
      // resources.
      clauseListDisplay.setSelectedIndex(0);
    }
    // Clauses added afterwards take ids from count + 1, so after three loaded clauses the next new
    // one gets 4.
    clauseId = clauseCount+1;
  }

  public void selectEntry(int index) {
    // Indexes at or past the end of the list are ignored.
    if (listModel.getSize() > index) {
      clauseListDisplay.setSelectedIndex(index);
    }
  }


  /**
   * Layout the list panel.
   * @return a panel configured to display the clause list
   */
  private Component layoutListPanel() {
    clauseListScrollPane = new CTScrollPane(clauseListDisplay,
                                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    
    // The preferred viewport size of 80 by 150 sets the list's starting size in the layout.
    clauseListScrollPane.getViewport().setPreferredSize(new Dimension(80,150));

    clauseListScrollPane.setBorder(BorderFactory.createEmptyBorder());
    return clauseListScrollPane;
  }


  /**
   * Add a clause state to the list model.
   * @return the ClauseEditState instance added to the list model
   */
  private ClauseEditState addClauseEditState() {
    // The name is computed before the entry is added, so getNewClauseName counts only the existing
    // entries. The new state has no Clause and takes the current clauseId, which is then advanced.
    ClauseEditState editState = new ClauseEditState(null, clauseId);
    
    editState.setName(this.getNewClauseName());
    clauseId++;
    listModel.addElement(editState);

    // show new clause
    clauseListDisplay.setSelectedIndex(listModel.getSize()-1);
    clauseListDisplay.ensureIndexIsVisible(clauseListDisplay.getSelectedIndex());

    return editState;
  }

  /**
   * Add KQI button callback, display KQI chooser.
   */
  private void addKQIClicked() {

    // The chooser is modal, so show blocks until it closes, and the selection read below is final.
    KQIChooser kqiChooser = new KQIChooser(true, 2);
    kqiChooser.setModal(true);

    CTWindowHelper.centerOnScreen(kqiChooser);
    kqiChooser.show();

    List models = kqiChooser.getSelectedKQIModels();

    for (int i=0; i<models.size(); i++) {
      CachedKQIModel m = (CachedKQIModel) models.get(i);
      // Each non-null chosen model becomes a clause named after the model, with its KQI name,
      // description and mapped unit type. Unlike addClauseEditState, these names are not checked
      // for duplicates, and the new entries are not selected.
      if(m != null){
        ClauseEditState state  = new ClauseEditState(null, clauseId);
        clauseId++;
        listModel.addElement(state);
        state.setName(m.getModelName());
        state.setKqiModelName(m.getModelName());
        state.setDescription(m.getDescription());
        state.setKqiModelUnit(KqiUnitTypes.getUnitType(m.getUnitType()));
      }
    }
  }

  private String getNewClauseName(){
    String newClauseName;
    int clauseCount = listModel.getSize();
    int i=1;
    // Fills the default-name pattern with size + 1 and counts up until no entry has that name:
    // with two entries, one of which already uses the number 3, the result uses 4.
    newClauseName = MessageFormat.format(ClauseEditorBundle.getString("selector.clause.defaultName"), 
                                         String.valueOf(clauseCount+i));
    while(clauseNameExists(newClauseName)){
      i++;
      newClauseName = MessageFormat.format(ClauseEditorBundle.getString("selector.clause.defaultName"), 
                                           String.valueOf(clauseCount+i));
    }
    return newClauseName;
  }

  private boolean clauseNameExists(String name){
    int clauseCount = listModel.getSize();

    for(int i=0; i<clauseCount; i++){
      ClauseEditState ces = (ClauseEditState)listModel.elementAt(i);
      // Exact, case-sensitive comparison against each entry's current name.
      if(ces.getName().equals(name)){
        return true;
      }
    }
    return false;
  }

  /**
   * Removes the selected ClauseEditStates and selects the first remaining
   * ClauseEditState, if there is one.
   */
  private void removeSelectedClauseState() {
    int[] indices = clauseListDisplay.getSelectedIndices();

    if (indices != null && indices.length > 0) {
      // Sorting and removing from the highest index down keeps the lower indices valid, so
      // selected indices 1 and 3 are removed as 3, then 1. Indices past the end are skipped.
      Arrays.sort(indices);
      for (int i=indices.length-1; i>=0; i--) {
        if (indices[i] < listModel.size()) {
          listModel.remove(indices[i]);
        }
      }
      if (listModel.size() > 0) {
        // The first remaining entry is then selected, so delete and resources stay enabled while
        // entries remain.
        clauseListDisplay.setSelectedIndex(0);
      }
    }
    if(listModel.getSize() == 0){
    }
  }

  /**
   * Add button callback, add clause state.
   */
  public void addClicked() {
    addClauseEditState();
  }

  /**
   * Remove button callback, delete clause state.
   */
  public void removeClicked() {
    removeSelectedClauseState();
  }

  /**
   * Add the given list selection listener.
   * @param lse the ListSelectionListener
   */
  public void addListSelectionListener(ListSelectionListener lse) {
    clauseListDisplay.addListSelectionListener(lse);
  }

  /**
   * All three document callbacks rename the selected clause to the document's whole text, not just
   * the changed part.
   */
  public void changedUpdate(DocumentEvent de) {
    modifySelectedClauseName(getDocumentEventText(de));
  }
  
  public void removeUpdate(DocumentEvent de) {
    modifySelectedClauseName(getDocumentEventText(de));
  }
  
  public void insertUpdate(DocumentEvent de) {
    modifySelectedClauseName(getDocumentEventText(de));
  }
  
  private String getDocumentEventText(DocumentEvent de) {
    String docText = "";
    Document d = de.getDocument();
    try {
      // Any failure while reading is swallowed and the empty string is returned, which then
      // becomes the clause name.
      docText = d.getText(0, d.getLength());
    } catch (Exception e) {}
    return docText;
  }
  
  private void modifySelectedClauseName(String name) {
    ClauseEditState ces = (ClauseEditState)clauseListDisplay.getSelectedValue();
    // Without a selection, the edit is ignored.
    if (ces != null) {
      ces.setName(name);
      Dimension d = ClauseEditState.getRenderer().getPreferredSize();

      // cell width follows the renderer width plus a small margin
      try {
        // The fixed cell width is the renderer's preferred width plus 6 pixels; if that throws,
        // the panel's own width is used instead.
        clauseListDisplay.setFixedCellWidth(6 + 
                                             (int) d.getWidth());
      } catch (Exception ex) {
        clauseListDisplay.setFixedCellWidth(getWidth());
      }
      
      repaint();
    }
  }
  


  /**
   * Returns the live model, so changes made through it show in the list directly.
   */
  public ListModel getListModel() {
    return listModel;
  }

  public void setSelectedClauseEditState(ClauseEditState ces) {
    // Selects the given entry and scrolls it into view; entries are matched with equals.
    clauseListDisplay.setSelectedValue(ces, true);
  }
}
