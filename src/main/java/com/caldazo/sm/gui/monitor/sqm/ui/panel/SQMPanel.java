/*
 * Shows KQI entities in a tree table inside a titled panel. The table has model, type and name
 * columns and a root node titled from the SQM bundle. The model is capped at
 * SQMUtil.getMaxDisplayKQI entries. addKQIEntities hands the list to the model; when some entities
 * were not added and the model sits at that cap, it shows an error with the added count, the total
 * and the cap.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel;

import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.caldazo.sm.gui.monitor.sqm.SQMUtil;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable.RootNode;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable.SQMTreeTable;
import com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable.SQMTreeTableModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;

public class SQMPanel extends CTPanel {
  private SQMTreeTable table = null;
  private SQMTreeTableModel model = null;
  
  public SQMPanel() {
    initComponent();
  }
  
  private void initComponent() {
    setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    setLayout(new BorderLayout());
    
    // Title.
    String title = SQMBundle.getString("banner.sqm.title");
    CTTitlePanel view = new CTTitlePanel(title);
    view.setSelected(false);
    
    // The tree table.
    String rootTitle = SQMBundle.getString("sqm.panel.root");
    RootNode root = new RootNode(rootTitle);
    
    String[] names = {
        SQMBundle.getString("clause.title.model"),
        SQMBundle.getString("clause.title.type"),
        SQMBundle.getString("clause.title.name")
    };
    
    this.model = new SQMTreeTableModel(root, names);
    this.table = new SQMTreeTable(this.model);
    CTTableScrollPane pane = new CTTableScrollPane(this.table);
    // Adds the table's hide/show corner control to the scroll pane.
    CTTableScrollPane.addHideShowCorner(pane, this.table);
    pane.setBorder(BorderFactory.createEmptyBorder());
    
    view.setContent(pane);
    
    // Maximum number of KQI.
    int max = SQMUtil.getMaxDisplayKQI();
    // The cap is read once, when the panel is built.
    this.model.setMax(max);
    
    // Layout the components.
    add(view, BorderLayout.CENTER);
    
  }
  
  public void addKQIEntities(List<KQIEntity> kqiEntities) {
    // Add all KQIEntities.
    int added = model.addKQIEntities(kqiEntities);
    // kqiEntities must not be null, since its size is read here.
    int total = kqiEntities.size();
    
    // Nothing is shown when every entity was added, nor when some were refused while the count is
    // still below the cap.
    if (added == total) return;
    
    // Some KQI could not be added.
    if (model.getKQICount() == model.getMax()) {
      // The max number of KQI that can be displayed has been reached. Show error.
      Frame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
      CTMessageDialog dialog = new CTMessageDialog(frame, true);
      String title = SQMBundle.getString("query.add.error.title");
      String msgPattern = SQMBundle.getString("query.add.error.msg");
      // If the model accepted 20 of 30 entities and the cap is 100, the pattern receives 20, 30
      // and 100, in that order.
      Object[] arg = new Object[] {new Integer(added), new Integer(total), new Integer(model.getMax())};
      String msg = MessageFormat.format(msgPattern, arg);
      dialog.showErrorMessage(title, msg);
    }
  }
  
  
  public List getKQIEntities() {
    // The list comes straight from the model; SQMHelper.getKQIEntities reaches it through this
    // method.
    return this.model.getKQIEntities();
  }
}
