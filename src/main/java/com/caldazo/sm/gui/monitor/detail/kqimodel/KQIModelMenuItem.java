/*
 * Menu entry that opens the KQI model detail view for the model stored under the "model" key of
 * its context. On click it first asks the KQI model service for that model. If the model is
 * missing or the cache fails, an error dialog appears over the desktop frame and nothing opens.
 * Otherwise the detail dialog factory builds the panel, and its internal frame is sized and shown.
 */
package com.caldazo.sm.gui.monitor.detail.kqimodel;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

/**
 * The menu item to edit KQI Model.
 */
public final class KQIModelMenuItem extends CTMenuItem implements ActionListener
{
    /**
     * Read once when the class initializes and shared by every instance.
     */
    private static String NAME = KQIModelBundle.getUILocalResource().loadString("menuitem.kqimodel");

    private String modelName = null; 
    private Context context = null;


    /**
     * Constructs the new menu item.
     * 
     * @param    context    the contextual information.
     */
    public KQIModelMenuItem(Context context)
    {
        super(NAME);
        this.context = context;
        // Read once at construction; later changes to the context do not change which model this
        // item opens.
        this.modelName = (String)context.getContext("model");
        addActionListener(this);
    }


    /**
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
    	KqiModelValue value = null;
        // Both error dialogs below are anchored to the desktop frame rather than to the menu item.
        Component parent =  CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();

        try
        {
			ServiceManager mgr = ServiceManager.getServiceManager();
			KQIModelService s = (KQIModelService)mgr.lookupService(KQIModelService.class);
			value = s.getKqiModel(modelName);
        	// A null result means the service returned no model of that name. The same "not found"
        	// message as for a cache failure is shown, and the view is not opened.
        	if(value==null)
        	{
				String errormsg = KQIModelBundle.getString("model.notfound.error");
				String title = KQIModelBundle.getString("model.notfound.title");
				errormsg = MessageFormat.format(errormsg, new Object[] {modelName});
		        CTMessageDialog d = CTMessageDialog.createInstance(parent, true);
		        d.showErrorMessage(title, errormsg);
        		return;
        	}
        }
        catch(CacheException e)
        {
			String errormsg = KQIModelBundle.getString("model.notfound.error");
			String title = KQIModelBundle.getString("model.notfound.title");
			errormsg = MessageFormat.format(errormsg, new Object[] {modelName});
            CTMessageDialog d = CTMessageDialog.createInstance(parent, true);
            d.showErrorMessage(title, errormsg);
            // Unlike the null case, a cache failure is also written to the trace log.
            Trace.error(e);
            return;
        }

        // The factory may return null, in which case the click has no visible effect. The type
        // value 4 matches the one KQIModelDialog hands to its superclass.
        DetailPanel panel = DetailDialogFactory.getInstance().getDetailPanel(this.modelName,4,context);
        if (panel != null) 
        {
			// This size is applied after the factory has built the panel, so it overrides any size
			// the panel set during its own construction.
			panel.getInternalFrame().setSize(420,550);
			panel.getInternalFrame().show();
        }
    }
}
