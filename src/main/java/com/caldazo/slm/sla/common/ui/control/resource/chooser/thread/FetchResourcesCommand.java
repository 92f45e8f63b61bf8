/*
 * Runs as a command that receives a resource iterator and pulls resources in batches of 500. It
 * drops null entries and converts each batch with the chooser's buildDialogList on the calling
 * thread. Each converted batch goes to populateWithResources on the Swing event thread. Once an
 * empty batch arrives, the progress display is stopped and marked successful. Any exception
 * instead marks the update failed, unless the inherited cancelled flag is set.
 */
package com.caldazo.slm.sla.common.ui.control.resource.chooser.thread;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.ResourceChooser;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.om.common.ResourceIterator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class FetchResourcesCommand extends GenericCommand {

	private CTLogger logger;
	
	private ResourceChooser resourceChooser = null;
	
	private EntityValueIterator iter = null;

	private ResourceValue[] resourceValues = null;

	public FetchResourcesCommand(ResourceChooser resourceChooser) {
		this.logger = LoggingManager.getLogger(this.getClass());
		this.resourceChooser = resourceChooser;
	}
		
	/**
	 * Reads the resources in batches and passes them to the chooser.
	 * 
	 * @param object the EntityValueIterator or ResourceIterator containing resources
	 */
	@SuppressWarnings("unchecked")
	public void callback(Object object)  {		
		if(object == null) {
			Object[] msg = {"Ilegal argument object"};
			logger.warn(1, msg);
			return;
		}

		// Only the two iterator types are accepted; anything else is logged and ignored.
		if (!(object instanceof EntityValueIterator) && !(object instanceof ResourceIterator)) {	
			Object[] msg = {"Expected EntityValueIterator"};
			logger.warn(1, msg);
			return;
		}
		EntityValueIterator iter = object instanceof EntityValueIterator ? (EntityValueIterator) object : null;
		ResourceIterator resIter = object instanceof ResourceIterator ? (ResourceIterator) object : null;
		try {
			if(iter != null || resIter != null) {
				Object[] values = null;
				do {
						// Example: 1200 resources give batches of 500, 500, 200 and then 0; the
						// empty batch is still converted and posted before the loop condition ends
						// it.
						values = iter != null ? iter.getNext(500) : resIter.getNext(500);
						// Checked after each fetch, so a cancelled command posts no further
						// batches and no final status, though batches already queued still run.
						if (cancelled) {
							return;
						}
						logger.debug1("Adding " + values.length + " resources ");
						List queryResults = new ArrayList(values.length);
						for (int i = 0; i < values.length; i++) {
							if (values[i] != null) {
								ResourceValue value = (ResourceValue) values[i];
								queryResults.add(value);
							}
						}
						resourceValues = new ResourceValue[queryResults.size()];
						for (int k = 0; k < queryResults.size(); k++) {
							resourceValues[k] = (ResourceValue)queryResults.get(k);
						}
						final List resourceEntities = resourceChooser.buildDialogList(resourceValues);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								resourceChooser.populateWithResources(resourceEntities);
							}
						});						
				} while(values.length != 0 );
				// Must not run on the event thread, where invokeAndWait throws an Error. Because
				// the event queue runs tasks in order, the success status follows every queued
				// batch.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						resourceChooser.stopProgress();
						resourceChooser.updateSuceeded(null);
						resourceChooser.updateProgress("OK", 2);
					}
				});
			}
		} catch (final Exception e) {
			logger
						.debug1("Maybe Chooser was cancelled. while invoking change on qui");
				logger.warn(1, e);
			if (cancelled) {
				return;
			}
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						resourceChooser.stopProgress();
						resourceChooser.updateFailed(null);
					}
				});
			} catch (Exception e2) {
				if (logger.isDebug4On()) {
					logger.debug4("Chooser: UI update interrupted");
				}
			}
		}
	}
}
