/*
 * Stateless filter reporting event type "Delete" and entity type "KqiModel"; clone just builds a
 * fresh instance because there are no fields to copy.
 */
package com.caldazo.sm.kqims.om.kqimodel.events;

public class KqiModelDeleteFilter implements KqiModelEventFilter {

	public static final String FILTER_TYPE = "Delete";
	public static final String ENTITY_TYPE = "KqiModel";

	public KqiModelDeleteFilter() {
		super();
	}

	@Override
	public Object clone() {
		return new KqiModelDeleteFilter();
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
