/*
 * Stateless filter reporting event type "Update" and entity type "KqiModel"; clone just builds a
 * fresh instance because there are no fields to copy.
 */
package com.caldazo.sm.kqims.om.kqimodel.events;

public class KqiModelUpdateFilter implements KqiModelEventFilter {

	public static final String FILTER_TYPE = "Update";
	public static final String ENTITY_TYPE = "KqiModel";

	public KqiModelUpdateFilter() {
		super();
	}

	@Override
	public Object clone() {
		return new KqiModelUpdateFilter();
	}

	@Override
	public final String getEventType() {
		return FILTER_TYPE;
	}	
	
	@Override
	public final String getEntityType() {
		return ENTITY_TYPE;
	}
}
