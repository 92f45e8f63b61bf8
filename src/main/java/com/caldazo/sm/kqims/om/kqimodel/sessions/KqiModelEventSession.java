/*
 * Event-session contract for KQI models, naming entity type "KqiModel" and its two concrete entity
 * names.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.sessions.EventSession;

public interface KqiModelEventSession extends EventSession 
{
   static final String ENTITYTYPE = "KqiModel";
   static final String[] ENTITY_TYPES = {"CombinedKqiModel", "SimpleKqiModel"};
}
