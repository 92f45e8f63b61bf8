/*
 * Entity persistent adding nothing; all behaviour comes from GenericEntityPersistent.
 */
package com.caldazo.sm.rm.dom.resource.persist;

import com.caldazo.sm.rm.persist.GenericEntityPersistent;

public class ManagedResource extends GenericEntityPersistent {

}
