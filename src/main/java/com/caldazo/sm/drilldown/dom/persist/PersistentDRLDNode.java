/*
 * Persistent record type for drill-down nodes; it adds nothing to its generic base.
 */
package com.caldazo.sm.drilldown.dom.persist;

import com.caldazo.sm.drilldown.persist.GenericEntityPersistent;

public class PersistentDRLDNode extends GenericEntityPersistent
{

}
