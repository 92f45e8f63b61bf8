/*
 * Runs one mapping's initialise as a pooled task and hands the outcome to the shared barrier. A
 * RuntimeException from initialise becomes a failed ResourceMappingActionResult carrying the
 * exception text. A null mapping yields a plain message string instead, so a set barrier always
 * receives a result.
 */
package com.caldazo.sm.rm.mapping;

import com.caldazo.concurrent.AbstractPoolableConsumer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public final class ResourceMappingInitProcessor extends AbstractPoolableConsumer {
	private CTLogger category = null;
	private final ResourceMappingImpl resourceMapping;
	private ResourceMappingActionSync barrier = null;

	public ResourceMappingInitProcessor(ResourceMappingImpl theResourceMapping, ResourceMappingActionSync theBarrier) {
		category = LoggingManager.getLogger(this.getClass());
		
		resourceMapping = theResourceMapping;
		barrier = theBarrier;
	}

	@Override 
	public final void process() {
		Object result = null;
		if(resourceMapping != null){
			if(category.isDebug2On())
				category.debug2("Initialising custom resource mapping: "+resourceMapping);
			try {
				result = resourceMapping.initialise();
			} catch (RuntimeException e) {
				result = new ResourceMappingActionResult(resourceMapping.toString(), false, e.toString());
			}
			if(category.isDebug2On())
				category.debug2("Custom resource mapping "+resourceMapping+" initialized with result: "+result);
		}else{
			result = "Null parameter for custom resource mapping detected. Initialisation ignored.";
		}
		if(barrier != null){
			barrier.setResult(result);
		}
	}

	@Override
	public final boolean moreToProcess() {
		// A single process call does all the work, so this consumer never reports more to do.
		return false;
	}
}
