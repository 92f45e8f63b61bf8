/*
 * Builds slash-separated identifier strings for SLA events from TriggerData, SlaStateSEN or
 * SlaSNMPEvent. One form is clause/resource type/resource names and the other is customer/SLA
 * name. For TriggerData the clause form is the sub-system id and the customer form is the system
 * id. For SlaStateSEN and SlaSNMPEvent the two roles are the other way round. Resource names pass
 * through one shared joiner.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

public final class SystemIdFactory {
	private SystemIdFactory() {}
	
	/**
	 * For example, clause "c1", type "Server" and resources {"a","b"} give "c1/Server/a;b".
	 */
	static String makeSubSystemId(TriggerData td) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(td.getClauseName());buffer.append('/');
		buffer.append(td.getResourceType());buffer.append('/');
		appendResourceNames(buffer, td.getResourceName());
		return buffer.toString();
	}
	
	/**
	 * For example, customer "cust" and SLA "gold" give "cust/gold".
	 */
	static String makeSystemId(TriggerData td) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(td.getSla().getCustomer());buffer.append('/');
		buffer.append(td.getSla().getName());
		return buffer.toString();
	}
	
	/**
	 * For SNMP events
	 */
	static String makeSystemId(SlaSNMPEvent sen) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(sen.getClauseName());buffer.append('/');
		// falls back to the rollup id when no resource type is cached for it
		CachedResourceType type = RTCache.getInstance().getResourceTypeByLevel(sen.getRollupId());
		if( type == null ) buffer.append(sen.getRollupId());
		else buffer.append(type.getName());
		buffer.append('/');
		appendResourceNames(buffer, sen.getResourceName());
		return buffer.toString();
	}

	static String makeSystemId(SlaStateSEN sen) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(sen.getClauseName());buffer.append('/');
		buffer.append(sen.getResourceType());buffer.append('/');
		appendResourceNames(buffer, sen.getResourceName());
		return buffer.toString();
	}
	
	static String makeSubSystemId(SlaStateSEN sen) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(sen.getCustomerName());buffer.append('/');
		buffer.append(sen.getSlaName());
		return buffer.toString();
	}
	
	/**
	 * For SNMP events
	 */
	static String makeSubSystemId(SlaSNMPEvent sen) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(sen.getCustomerName());buffer.append('/');
		buffer.append(sen.getSlaName());
		return buffer.toString();
	}

	/**
	 * Public form of the ';' join, with the same rule that the array must not be empty.
	 */
	public static String genResourceName( String[] resources ){
		StringBuilder buffer = new StringBuilder();
		appendResourceNames(buffer, resources);
		return buffer.toString();
	}

	// joins the resource names with ';'
	private static void appendResourceNames(StringBuilder sb, String[] resources) {
		// resources[0] is read without a check, so an empty array throws
		// ArrayIndexOutOfBoundsException and a null array throws NullPointerException. A single
		// element gives no separator, and a null element is appended as the text "null".
		sb.append(resources[0]);
		for(int i = 1; i < resources.length; i++ ) {
			sb.append(';');
			sb.append(resources[i]);
		}
	}
}
