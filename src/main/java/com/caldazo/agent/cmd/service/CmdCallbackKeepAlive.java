/*
 * Timer task that pings one command's remote callback on each run, so the client logs that the
 * command is still pending. The first failed ping stops all further pings.
 */
package com.caldazo.agent.cmd.service;

import com.caldazo.agent.cmd.spi.CmdCallbackRemote;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.TimerTask;

public class CmdCallbackKeepAlive extends TimerTask {

    private CTLogger category = null;

	private CmdCallbackRemote callback = null;
    
    private long cmdId = 0L;
    
    public CmdCallbackKeepAlive(CmdCallbackRemote callback, long cmdId) {
        super();
        category = LoggingManager.getLogger(getClass());
        this.callback = callback;
        this.cmdId = cmdId;
    }

    public void run() {
        if (category.isDebug4On()) {
            category.debug4("Ping callback for command "+cmdId);
            if (callback==null) {
                category.debug4("Pinging cancelled, no callback");
            }
        }
        if (callback!=null) {
	        try {
	        	callback.ping();
	        } catch (Exception e) {
	            category.debug4("Callback ping for command "+cmdId+"failed: "+e.getMessage());
	            category.debug4("No more callback ping for command "+cmdId);
	            // The task itself is not cancelled here, so each later run only logs at debug
	            // level and sends no ping.
	            callback = null; // end of pinging
	        }
        }
	}

}
