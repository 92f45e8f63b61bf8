/*
 * Shows one KQI model in a detail panel. The constructor builds a tabbed pane, lays it out, then
 * loads the model through the KQI model service and fills the tabs. The characteristic tab is
 * always added. A calculation tab follows it only when the loaded model is a combined model. A
 * failure while loading ends in an error dialog, so the constructor does not throw.
 */
package com.caldazo.sm.gui.monitor.detail.kqimodel;

import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.CalculationDetailPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.psheet.CharacteristicDetailPanel;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;

/**
 * This class is used to open the kqi model editor view inside an internal frame.
 */
public final class KQIModelDialog extends DetailPanel
{
    /**
     * The tabbed pane containing the KQI model view.
     */
    private CTTabbedPane pane = null;

    /**
     * The name of the KQI model to edit.
     */
    private String modelName = null; 

    /**
     * The computation panel.
     */
    private CalculationDetailPanel computation = null; 

    /**
     * The characteristic panel.
     */
    private CharacteristicDetailPanel charact = null;

    /**
     * Constructs the KQI model dialog.
     * 
     * @param    container   the container that will contain the panel.
     * @param    id          the name of the KQI model.
     * @param    context     the context to obtain other required objects.
     */
    public KQIModelDialog(JInternalFrame container, Object id, Context context)
    {
        // The id is cast to String below, so callers must pass the model name as the id; any other
        // type fails with a ClassCastException. The value 4 is the same number that
        // KQIModelMenuItem passes to the detail dialog factory.
        super(container,id,4);
        modelName = (String)id;
        // The pane and both panels must exist before initComponents, which adds the pane and the
        // characteristic panel. They must also exist before initialize, which fills them with
        // data.
        pane = new CTTabbedPane();
        computation = new CalculationDetailPanel();
        charact = new CharacteristicDetailPanel();
        computation.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        charact.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        initComponents();
        initialize();
        this.container.setSize(500,600);
        this.container.setResizable(true);
    }
	
	/* (non-Javadoc)
	 * @see com.caldazo.sm.gui.monitor.detail.DetailPanel#cleanup()
	 */
	public void cleanup()
	{
    	// Only the superclass releases anything; this override adds a debug trace line.
    	super.cleanup();

        if (Trace.isDebug1On())
        {
            Trace.debug1("Cleaning KQI model table...");
        }
	}

    public void initComponents()
    {
        super.initComponents();
        // The details tab is added first, so it keeps the first position. The calculation tab, if
        // any, is appended later in initialize.
        String tname = KQIModelBundle.getUILocalResource().loadString("tab.title.details");
		pane.addTab(tname,charact);
        mainPanel.add(pane, BorderLayout.CENTER);
    }



    public void initialize()
    {
        // With no model name nothing is loaded, and the frame title is left as it was.
        if(this.modelName!=null)
        {
            container.setTitle(modelName);
            
            try
            {
                ServiceManager mgr = ServiceManager.getServiceManager();
                KQIModelService s = (KQIModelService)mgr.lookupService(KQIModelService.class);
		        KqiModelValue value = s.getKqiModel(modelName);
                charact.initialize(value);
                // Only combined models get the calculation panel, so for a plain model the pane
                // keeps a single tab.
                if(value instanceof CombinedKqiModelValue)
                {
                	computation.initialize((CombinedKqiModelValue)value);
					String tname = KQIModelBundle.getUILocalResource().loadString("tab.title.calculation");
					pane.addTab(tname,computation);
			    }
            }
            catch(Exception any)
            {
                String errormsg = KQIModelBundle.getString("model.cache.error"); 
                String title = KQIModelBundle.getString("model.cache.title"); 
				// The model name fills the first argument slot of the localized message.
				errormsg = MessageFormat.format(errormsg, new Object[] {modelName});

                // The dialog is parented on this panel. The exception is both shown to the user
                // and traced, and the panel stays open with whatever the tabs held when the
                // failure occurred.
                CTMessageDialog d = CTMessageDialog.createInstance(this, true);
                d.showErrorMessage(title, errormsg, any);
                Trace.error(any);
            }
        }
    }
}
