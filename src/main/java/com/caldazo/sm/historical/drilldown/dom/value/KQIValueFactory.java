/*
 * Converts one 5-column query row into a KQIValue. The columns, in order, are breakdown resource,
 * model name, resource type, resource name and generic-index string. Each column is cast to
 * String, and nulls are stored as they are. A single lazily created instance is shared through
 * getKQIValueFactory, which KQIIterator uses as its row converter.
 */
package com.caldazo.sm.historical.drilldown.dom.value;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.historical.drilldown.om.value.ValueFactory;
import com.caldazo.sm.historical.drilldown.om.value.ValueObject;

import java.util.List;

public class KQIValueFactory implements ValueFactory {
	
	protected static KQIValueFactory factory = null;
	
	private KQIValueFactory() {
	}
	
	public static KQIValueFactory getKQIValueFactory(){
		if(factory == null){
			factory = new KQIValueFactory();
		}
		return factory;
	}
	/**
	 * creates a KQI drill down value object
	 * @param attributes - list of attributes
	 * @return - ValueObject representing a KQI
	 */
	public ValueObject makeValue(List attributes) {
		if(attributes == null){
			throw new IllegalArgumentException(getTraceAccess().error(8));
		}

		int size = attributes.size();
		// Exactly 5 columns are required. Any other count raises IllegalArgumentException with
		// logger-supplied text before any value is built.
		if (size != 5) {
			throw new IllegalArgumentException(getTraceAccess().error(20));
		}
		KQIValue value = new KQIValue();
		// A non-String column fails here with ClassCastException.
		String resource = (String)attributes.get(0);
		String modelName = (String)attributes.get(1);
		String type = (String)attributes.get(2);
		String resourceName = (String)attributes.get(3);
		
		String gI = (String) attributes.get(4);
		
		value.setBreakdownResource(resource);
		value.setModelName(modelName);
		value.setResourceType(type);
		value.setResourceName(resourceName);
		value.setGIString(gI);
		return value;
	}
	/**
	 * The logger is fetched on each call, keyed by the runtime class.
	 */
	protected CTLogger getTraceAccess() {
		return (LoggingManager.getLogger(getClass()));
	}
}
