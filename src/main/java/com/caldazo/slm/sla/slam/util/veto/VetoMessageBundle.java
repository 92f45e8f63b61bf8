/*
 * Eager singleton bound to the resource "slm/sla/veto/VetoMessages" through LocalResource; the
 * private constructor leaves getLocalResource as the only access.
 */
package com.caldazo.slm.sla.slam.util.veto;

import com.caldazo.util.LocalResource;

public final class VetoMessageBundle extends LocalResource
{
	private static final VetoMessageBundle instance = new VetoMessageBundle();
	private static final String RESOURCE = "slm/sla/veto/VetoMessages";

	private VetoMessageBundle()
	{
		super(RESOURCE);
	}

	public static VetoMessageBundle getLocalResource()
	{
		return instance;
	}
}
