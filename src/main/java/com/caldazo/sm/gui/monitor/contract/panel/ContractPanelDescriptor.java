/*
 * Serializable snapshot of a contract panel's setup: title, the three table-visibility flags and
 * the SLA business keys. ContractPanel.getDescriptor builds one, and the ContractPanel descriptor
 * constructor restores a panel from it.
 */
package com.caldazo.sm.gui.monitor.contract.panel;

import com.caldazo.sm.gui.monitor.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ContractPanelDescriptor implements Serializable {

	private static final long serialVersionUID = 3545514023707030073L;

	private List businessKeys = new ArrayList();

	private String title = null;

	private boolean isInternal = false;

	private boolean isExternal = false;

	private boolean isThirdParty = false;

	public ContractPanelDescriptor(String title, boolean internal, boolean external, boolean third, List ids) {
		super();

		this.title = title;
		isInternal = internal;
		isExternal = external;
		isThirdParty = third;
		// The key list is kept as passed, so later changes to that list show through
		// getSlaBusinessKeys.
		businessKeys = ids;
	}

	public List getSlaBusinessKeys() {
		return businessKeys;
	}

	public boolean isExternal() {
		return isExternal;
	}

	public boolean isInternal() {
		return isInternal;
	}

	public boolean isThirdParty() {
		return isThirdParty;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Appends the title with no separator after the default Object text, then the flags in
	 * external, internal, third-party order, which differs from the constructor's order; keys are
	 * appended only at debug level 4.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append(title);
		buffer.append(' ');
		buffer.append(isExternal);
		buffer.append(' ');
		buffer.append(isInternal);
		buffer.append(' ');
		buffer.append(isThirdParty);

		if (Trace.isDebug4On()) {
			buffer.append(businessKeys.toString());
		}

		return buffer.toString();
	}

}
