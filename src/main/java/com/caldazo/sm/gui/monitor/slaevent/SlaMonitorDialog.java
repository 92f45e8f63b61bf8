/*
 * Shows one internal frame with a table of SLA event entities, a clear button and a status bar.
 * getDialog builds the frame on its first call; after that it only restores and selects it. The
 * static dialog field holds the single instance until cleanup resets it. Construction builds the
 * UI, fills the model from EventCache and registers the model with the cache; cleanup unregisters
 * it. Rows stop being added at 3000 with a warning, and a table model listener keeps the row-count
 * label current.
 */
package com.caldazo.sm.gui.monitor.slaevent;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.CTStatus;
import com.caldazo.gui.control.CTToolBar;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.slaevent.table.EventCache;
import com.caldazo.sm.gui.monitor.slaevent.table.SlaEventEntity;
import com.caldazo.sm.gui.monitor.slaevent.table.SlaEventTable;
import com.caldazo.sm.gui.monitor.slaevent.table.SlaEventTableModel;
import com.caldazo.sm.gui.monitor.table.MonitorTableModel;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public final class SlaMonitorDialog
                                   extends DetailPanel
                                   implements
                                   TableModelListener
{
  /**
   * The single instance; null before the first getDialog call and again after cleanup.
   */
  private static SlaMonitorDialog dialog = null;
  private CTButton buttonClear = new CTButton();
  private Icon clearIcon = CTIcon.getIcon("icon.delete");
  private Icon warningIcon = CTIcon.getIcon("icon.minor");
  private SlaEventTable table = null;
  private JLabel total = new JLabel();
  private CTStatus stat = new CTStatus();

  /**
   * Creates a new SLA monitor dialog.
   * 
   * @param container
   *          container frame
   */
  public SlaMonitorDialog(JInternalFrame container)
  {
    super(container, "KQI_Monitor", -1);
    container.setFrameIcon(CTIcon.getIcon("icon.log"));
    // initComponents must run first, because initialize reads the table model created there.
    initComponents();
    initialize();
  }

  // -------------------------------------------
  // --- OPERATIONS
  // -------------------------------------------

  public static JInternalFrame getDialog()
  {
    if (dialog == null)
    {
      CTApplicationFrame applicationFrame = Controller.getCtrl()
                                                      .getApplicationFrame();

      CTApplicationFrame frame = applicationFrame.buildApplicationFrame("SLA");
      frame.setMinimumSize(new Dimension(200, 200));

      // The constructor mounts this panel in the frame's content pane, so pack afterwards sizes
      // the frame to its components.
      dialog = new SlaMonitorDialog(frame);
      dialog.container.pack();

      // MODAL_LAYER is above the default layer of the layered pane, so the frame stays on top of
      // ordinary internal frames.
      applicationFrame.addApplicationFrame(frame, JLayeredPane.MODAL_LAYER);
    }
    else
    {
      try
      {
        // For an existing dialog, a minimised frame is restored and selected. A veto or other
        // exception is swallowed, and the frame is still returned.
        if (dialog.container.isIcon())
        {
          dialog.container.setIcon(false);
        }

        dialog.container.setSelected(true);
      }
      catch (Exception discard)
      {
      }
    }

    return dialog.container;
  }

  public void actionPerformed(ActionEvent event)
  {
    super.actionPerformed(event);
    Object source = event.getSource();
    // Clearing empties the table and the status text. It also empties EventCache, so a later
    // dialog's initialize does not replay the cleared events.
    if (source.equals(buttonClear))
    {
      ((MonitorTableModel) table.getModel()).removeAll();
      stat.reset();
      // last memory cache reset
      EventCache.getInstance().clear();
    }
  }

  /**
   * add received event entity to the dialog.
   * 
   * @param entity
   *          the newly received event entity.
   */
  public void addKQIEventEntity(SlaEventEntity entity)
  {
    // Cap of 3000 rows. With 2999 rows an entity is added, making 3000, and the next one is
    // dropped with a table-full warning. reset after a successful add clears any earlier warning.
    if (table.getRowCount() < 3000)
    {
      ((MonitorTableModel) table.getModel()).addTableEntity(entity);
      stat.reset();
    }
    else
    {
      CTUILocalResource res = SlaBundle.getUILocalResource();
      String message = res.loadString("indication.tablefull");
      stat.setText(message, warningIcon);
    }
  }

  public void cleanup()
  {
    super.cleanup();

    if (Trace.isDebug1On())
    {
      Trace.debug1("Cleaning SLA dialog table");
    }
    if (table != null)
    {
      table.cleanup();
    }

    if (EventCache.getInstance() != null)
    {
      // Unregisters the model so the cache stops sending entities to a table that is being
      // discarded.
      EventCache.getInstance().unregister(table.getModel());
    }

    // Resetting the static field makes the next getDialog call build a new frame.
    dialog = null;
  }

  public static void disposeAndCleanup()
  {
    // Does nothing when no dialog exists.
    if (dialog != null)
    {
      dialog.container.dispose();
    }
  }

  /**
   * Builds the table, the toolbar and the status bar of the dialog.
   * 
   */
  public void initComponents()
  {
    super.initComponents();
    CTUILocalResource res = SlaBundle.getUILocalResource();

    // initialize dialog title
    String title = res.loadString("dialog.title.slamonitor");
    container.setTitle(title);

    // initialize table
    String sev = res.loadString("table.column.severity");
    String contract = res.loadString("table.column.contract");
    String model = res.loadString("table.column.model");
    String resource = res.loadString("table.column.resource");
    String time = res.loadString("table.column.time");
    String value = res.loadString("table.column.value");
    String unit = res.loadString("table.column.unit");

    // The array order sets the column order: severity, contract, model, resource, time, value,
    // unit.
    String[] names =
      {
       sev, contract, model, resource, time, value, unit
      };

    SlaEventTableModel tableModel = new SlaEventTableModel(names);
    
    table = new SlaEventTable(tableModel);
    // Lets tableChanged keep the row-count label and status bar in step with inserts and deletes.
    table.getModel().addTableModelListener(this);
    table.addKeyListener(this);
    table.setStatusBar(stat);

    // initialize toolbar

    CTToolBar toolbar = new CTToolBar();
    toolbar.setFloatable(false);

    buttonClear.setIcon(clearIcon);
    String clear = res.loadString("table.button.clear");
    String clearTooltip = res.loadString("table.button.clear.tooltip");
    buttonClear.setText(clear);
    buttonClear.setToolTipText(clearTooltip);
    buttonClear.addActionListener(this);
    toolbar.add(buttonClear);

    toolbar.add(Box.createHorizontalStrut(3));

    // Title panel for the table

    CTTitlePanel titlePanel = new CTTitlePanel(res.loadString("table.title"));

    titlePanel.setSelected(false);

    // TABLE SCROLL PANEL
    CTTableScrollPane scroll = new CTTableScrollPane(table);
    CTTableScrollPane.addHideShowCorner(scroll, table);
    scroll.setBorder(BorderFactory.createEmptyBorder());

    // CONTAINER PANEL
    mainPanel.setBorder(BorderFactory.createEmptyBorder(3, 2, 2, 1));

    titlePanel.setContent(scroll);
    titlePanel.setToolBar(toolbar);

    mainPanel.add(titlePanel, BorderLayout.CENTER);

    // STATUS BAR
    CTPanel tmpPanel = new CTPanel(new BorderLayout());

    // The row-count label sits inside the status bar.
    stat.addComponent(total);
    tmpPanel.add(stat);
    total.setPreferredSize(new Dimension(30, 18));
    total.setHorizontalAlignment(JLabel.CENTER);

    tmpPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 1, 2));
    add(tmpPanel, BorderLayout.SOUTH);

    // MOUNT DIALOG
    container.getContentPane().add(this, BorderLayout.CENTER);
    
  }

  /**
   * initialize dialog with cached events
   */
  public void initialize()
  {
    SlaEventTableModel model = (SlaEventTableModel) table.getModel();

    if (EventCache.getInstance() != null)
    {
      // Cached entities are added in bulk through the model, bypassing the 3000-row check in
      // addKQIEventEntity. The model is registered afterwards so that later events reach it.
      model.addTableEntities(EventCache.getInstance().getEntities());
      EventCache.getInstance().register(model);
    }
  }

  /**
   * Updates the row count label when rows are inserted or deleted.
   * 
   * @param e
   *          table event
   */
  public void tableChanged(TableModelEvent e)
  {
    // Only INSERT and DELETE change the count; UPDATE events are ignored. A delete also resets the
    // status, which removes the table-full warning once rows are cleared.
    if (e.getType() == TableModelEvent.INSERT)
    {
      total.setText("" + table.getRowCount());
    }
    else if (e.getType() == TableModelEvent.DELETE)
    {
      stat.reset();

      total.setText("" + table.getRowCount());
    }
  }
}
