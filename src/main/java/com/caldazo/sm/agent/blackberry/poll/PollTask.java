/*
 * Timer task that hands each firing to the MibPoller, passing the scheduled rather than actual run
 * time, so late runs keep aligned poll dates.
 */
package com.caldazo.sm.agent.blackberry.poll;

import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.sm.agent.blackberry.snmp.MibPoller;

import java.util.Date;
import java.util.TimerTask;

public class PollTask extends TimerTask {
	private MibPoller poller;

	public PollTask(MibPoller poller) {
		this.poller = poller;
	}

	public void run() {
		Date d = new Date(scheduledExecutionTime());
		BESLogger.debug("Polling at " + d);
		poller.poll(d);
	}
}
