/*
 * Lets callers read any descriptor's persistent, container and relation names the same way.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

public interface MultiDescriptor {

    public String getPersistentName();

	public String getContainerName();

	public String getRelationName();
}
