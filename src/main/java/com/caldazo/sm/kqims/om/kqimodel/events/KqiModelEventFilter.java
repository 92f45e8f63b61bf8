/*
 * Extends EventFilter so KQI model filters also report their entity type.
 */
package com.caldazo.sm.kqims.om.kqimodel.events;

import com.caldazo.om.events.EventFilter;

public interface KqiModelEventFilter extends EventFilter {

	public String getEntityType();
}
