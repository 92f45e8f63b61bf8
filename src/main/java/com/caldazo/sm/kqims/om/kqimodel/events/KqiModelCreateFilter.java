/*
 * Stateless filter reporting event type "Create" and entity type "KqiModel"; clone just builds a
 * fresh instance because there are no fields to copy.
 */
package com.caldazo.sm.kqims.om.kqimodel.events;

public class KqiModelCreateFilter implements KqiModelEventFilter {

	public static final String FILTER_TYPE = "Create";
	public static final String ENTITY_TYPE = "KqiModel";

	public KqiModelCreateFilter() {
		super();
	}

	@Override
	public Object clone() {
		return new KqiModelCreateFilter();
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
