package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.gui.control.CTStatus;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTable;
import com.caldazo.sm.gui.monitor.treetable.filtered.FilteredTreeTableEntityModel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Table which contains contracted and evaluated kqi to contract
 */
public abstract class KQITreeTable extends MonitorTreeTable implements MouseMotionListener, MouseListener {

  protected CTStatus descriptionListener = null;

  protected Object contractId = null;

  /**
   * Both constructors run initialise, which calls the overridable preferenceChanged before
   * contractId is set, so subclasses must not rely on their own fields or contractId there.
   */
  public KQITreeTable(KQITreeTableModel model, Object contractId, Class application) {
    super(model, application);
    initialise(contractId);
  }

  public KQITreeTable(KQITreeTableModel model, Object contractId) {
    super(model);
    initialise(contractId);
  }

  /**
   * Method to initialise the variables
   * 
   * @param contractId
   */
  private void initialise(Object contractId) {
    // Runs while the subclass fields are still at their defaults, which is why
    // EvaluatedKQITreeTable creates its renderers lazily.
    preferenceChanged();
    this.contractId = contractId;
    addMouseListener(new KQITreeTableListener(this));
    addMouseMotionListener(this);
    addMouseListener(this);

    // Columns can be reordered, so view indexes must be converted to model indexes before
    // comparing them with column constants.
    getTableHeader().setReorderingAllowed(true);
  }

  /**
   * Method to set the description bar
   * 
   * @param bar
   */
  public void setDescriptionListener(CTStatus bar) {
    // While this is null, mouse hover and exit do not update any status text.
    descriptionListener = bar;
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * forces a refresh of the table model
   */
  public void refresh() {
    // recheck the tree
    ((FilteredTreeTableEntityModel) getTreeTableEntityModel()).filterTree();
    // and the raw data
    getTreeTableEntityModel().validate();

    // just prod the repaint()
    super.refresh();
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
   */
  public void mouseDragged(MouseEvent event) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent event) {
    if (descriptionListener != null) {
      // A single space clears the text while still keeping the status bar's height.
      descriptionListener.setText(" ");
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
  }

  protected Object getContractId() {
    return contractId;
  }
}
