/*
 * A menu item that opens the resource detail window for the resources named in a context.
 */
package com.caldazo.sm.gui.monitor.detail.resource;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ResourceMenuItem extends CTMenuItem implements ActionListener {
    private String[] resources = null;
    private String resourceName = null;
    private Context context = null;
   
    public ResourceMenuItem(Context context) {
      // The menu text comes from the package's resource bundle.
      super(ResourceBundle.getString("menu.item.text"));
      this.context = context;
      // The resource names and the derived display name are read once, here, so later changes to
      // the context do not change what this item opens.
      this.resources = (String[])context.getContext("resourceNames");
      this.resourceName = SlaVersionFactory.getResourceColumnName(resources);
      addActionListener(this);
    }
    
    public void actionPerformed(ActionEvent e) {
      // 6: resource detail type
      DetailPanel panel = DetailDialogFactory.getInstance().getDetailPanel(resourceName,
          6, context);
      // When the factory returns no panel, the click does nothing.
      if(panel != null) {
        panel.getInternalFrame().show();
      }
    }
  }
