/*
 * Creates empty PersistentAlias instances; PersistentAliasDescriptor registers it as the
 * persistent factory.
 */
package com.caldazo.sm.rm.dom.resource.aliases;

import com.caldazo.persist.GenericPersistentFactory;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.spi.Persistent;

public class PersistentAliasFactory extends GenericPersistentFactory
{

	public Persistent getNewPersistent() throws PersistenceException
	{
		return new PersistentAlias();
	}

}
