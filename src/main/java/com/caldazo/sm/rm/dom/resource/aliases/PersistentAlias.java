/*
 * Persistent alias entity whose content is the data held in its inherited state.
 */
package com.caldazo.sm.rm.dom.resource.aliases;

import com.caldazo.persist.util.Content;
import com.caldazo.sm.rm.persist.GenericEntityPersistent;

public class PersistentAlias extends GenericEntityPersistent
{

	public Content getContent()
	{
		return super.state.getData();
	}
}
