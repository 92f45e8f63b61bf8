/*
 * Package-private fields describing one polled measure; no behaviour of its own.
 */
package com.caldazo.sm.agent.blackberry.snmp;

import java.util.Map;

import org.snmp4j.smi.OID;

public class Measure {

	int csvIdx;

	String name;

	boolean delta = false;

	Map deltas;
	
	int measType;
	
	String measTypStr;

	Resolver resolver = null;

	OID oid;

}
