/*
 * Carries only an SLA id under the "slac-id" type; buildSla copies that id onto a target SLA.
 */
package com.caldazo.slm.sla.common.persist.transfer;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

public class SlaIdDBO extends BaseIdentifiableDBO {

	public static final String TYPE_IDENTITY = "slac-id";

	public SlaIdDBO() {
		super(TYPE_IDENTITY);
	}

	public SlaIdDBO(long id) {
		super(TYPE_IDENTITY, id, (short) 0, null);
	}

	public void buildSla(SlaBase sla) {
		sla.setId(getId());
	}
}
