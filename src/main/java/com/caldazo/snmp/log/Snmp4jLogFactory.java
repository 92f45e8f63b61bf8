/*
 * Plugs the application's logging into SNMP4J: each logger SNMP4J requests wraps the GenericLogger
 * that LoggingManager returns for that class.
 */
package com.caldazo.snmp.log;

import com.caldazo.log.logger.GenericLogger;
import com.caldazo.log.manager.LoggingManager;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;

public class Snmp4jLogFactory extends LogFactory {

	public  LogAdapter createLogger(Class clss){
		Snmp4jLogAdapter snmp4j = new Snmp4jLogAdapter((GenericLogger)LoggingManager.getLogger(clss));
		return snmp4j;
	}
}
