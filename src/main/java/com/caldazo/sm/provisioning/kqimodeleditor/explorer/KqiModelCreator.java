package com.caldazo.sm.provisioning.kqimodeleditor.explorer;

import com.caldazo.gui.dialog.CTAsyncDialog;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.service.kqimodel.ui.CacheException;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;

import java.awt.Component;

/*
 * Task responsible to create a KqiModel through the KQI model service.
 */
public class KqiModelCreator implements Runnable {

	private KqiModelValue kmv;
	Component root;

	/** Service allowing to create KQI Models */
	private KQIModelService modelService = null;
	
	/** Parameters are:
	 * 	the parent component of the progress dialog
	 *	the value of the KQI model to create
	 */
	public KqiModelCreator(Component c, KqiModelValue kmv) throws Exception {
		
		// Initialize services
        modelService = (KQIModelService) ServiceManager.getServiceManager().lookupService(KQIModelService.class);
	
		// The constructor starts the task itself, so creating the object is enough to run it.
		this.kmv = kmv;

		this.root = c;

		// Run this task in an asynchronous dialog
		CTAsyncDialog.startAsync(root, "KQI Model Creation...", this);
	}
	
	/** Run the thread */
	public void run() {
		
		try {
			modelService.createKqiModel(kmv);
		} catch (CacheException cex) {
			// A cache failure is turned into an unchecked exception carrying only the message,
			// since run cannot throw checked exceptions.
			throw new RuntimeException(cex.getMessage());
		}
		try {
			// The one second pause happens only after a successful creation, and an interruption
			// is ignored.
			Thread.sleep(1000);
		} catch (Exception ex) {
		}
	}

}
