package com.caldazo.sm.gui.monitor.detail.drilldown;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.gui.monitor.detail.DetailDialogFactory;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item that opens the drilldown panel for the context it was built with; it is only enabled
 * when testsForDisable finds a snapshot and a non-SQL rollup.
 */
public class DrilldownMenuItem extends CTMenuItem
                                implements ActionListener {

    /** Text when drill down panel is represented */
    private static final String TEXT = DrilldownBundle.getString("menuitem.drilldown");

    /**
     * Context
     */
    protected Context context = null;

    /**
     * Contract Id
     */
    protected String contractId = null;

    /**
     * constructor
     * @param context the context
     */
    public DrilldownMenuItem(Context context) {
        // The context is assigned only after super(TEXT) runs, so any setEnabled call made during
        // base construction sees a null context.
        this(TEXT);
        if (context == null) {
            // A null context is rejected because actionPerformed and setEnabled both dereference
            // it.
            throw new IllegalArgumentException();
        } else {
        	this.context = context;
            // setEnabled(true) comes last because it runs testsForDisable against the context
            // assigned just above.
            addActionListener(this);
            setEnabled(true);
        }
    }

    /**
     * constructor
     * @param title the label
     */
    protected DrilldownMenuItem(String title) {
    	super(title);
	}

	/* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
    	if (Trace.isDebug1On()){
    		Trace.debug1("Snapshot detail requested:" + context.toStringDebug() + " " + contractId);
        }
    	// This builds the key that identifies the dialog: model, then each non-null resource name,
    	// each followed by ":". For example, model "M" with resources {"a", null, "b"} gives
    	// "M:a:b:".
    	String model = (String) context.getContext("model");
    	String[] res = (String[])(String[]) context.getContext("resourceNames");
    	String tmp = model + ":";
    	// A null resourceNames entry in the context would throw NullPointerException here; null
    	// elements are skipped.
    	for (int i=0; i < res.length; i++) {
    		if (res[i] != null) {
    			tmp += res[i] + ":";
    		}
    	}
    	if (context.getContext("kqiStartTime") != null) {
    	  // The start time is appended after an extra ":", so the same KQI at different periods
    	  // gets distinct keys, for example "M:a::" followed by the date text.
    	  tmp += ":" + context.getContext("kqiStartTime");
    	}
        // The value 8 is the same panel kind that DrilldownPanel passes to its superclass. When
        // the factory returns no panel, nothing is opened.
        DrilldownPanel dial = (DrilldownPanel)DetailDialogFactory.getInstance().getDetailPanel(tmp, 8, context);
        if (dial != null) {
            // initialize either builds the table or refreshes the existing panel when the snapshot
            // changed.
            dial.initialize();
            dial.getInternalFrame().select();
        }
    }

    /**
     * Tells whether the drilldown must be disabled for the given context.
     * @param context the context
     * @return true if the drilldown is not available
     */
    public boolean testsForDisable(Context context) {
       	// The result is true when there is no snapshotId, or when the model's rollup formula is of
       	// SQL type. It stays false when the model name is empty, the service is missing, or the
       	// lookup fails.
       	boolean isDisabled = false;

       	if (null == context) {
       		throw new IllegalArgumentException();
       	}

   		//drilldown is enabled only if a snapshot is present (otherwise: snapshot==null)
   		if(context.getContext("snapshotId") == null){
   			isDisabled = true;
    	}

   		// if the rollup formula is a SQL formula then drilldown is not available
   		if(!isDisabled){
   		    //get the name of the model
    		String qualifyKqiName = (String) context.getContext("model");
			if ((null != qualifyKqiName) && (0 != qualifyKqiName.length())){
				KqiModelValue kqiModelValue = null;

				//get the kqimodel service
		    	ServiceManager mgr = ServiceManager.getServiceManager();
		        KQIModelService kqiModelService = (KQIModelService) mgr.lookupService(KQIModelService.class);

		        //if service found then...
		        if (null != kqiModelService){

		        	//first check if service started if not start it.
		        	if (kqiModelService.isActive() == false){
		        		// The service is activated on demand, so this check can start it as a side
		        		// effect.
		        		kqiModelService.activate();
		        	}

		            // get the KQIModel object from the service
		        	try {
		        		kqiModelValue = kqiModelService.getKqiModel(qualifyKqiName);
		        	} catch (CacheException e){
		        		// A cache failure is only traced, which leaves drilldown enabled.
		        		if (Trace.isDebug1On()) Trace.debug1("DrilldownMenuItem: Unable to retrieve a KqiModelValue for " + qualifyKqiName);
		        	}
		        	if (null != kqiModelValue) {
		        		// if the rollup is a SQL formula then stop...
		        		RollupFormula rupFormula = kqiModelValue.extractRollupComputation();
                        if (null != rupFormula){
                        	// Types are compared by their char codes rather than by identity.
                        	isDisabled = (rupFormula.getType().toChar() == RollupFormula.Type.SQL.toChar());
                        }
		        	}
		        }
			}
	   	}
   		return isDisabled;
    }

    /* (non-Javadoc)
     * @see java.awt.Component#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        if (b) {
          // Enabling is always re-checked against the context. Disabling is applied directly.
          super.setEnabled(!testsForDisable(context));
        } else {
          super.setEnabled(b);
        }
    }

}
