/*
 * Runs a command on a remote agent and blocks until the callback reports back or the configured
 * timeout passes. The constructor reads agent settings and creates the callback factory and the
 * transfer-params builder by class name. Each execute call creates a fresh callback, gets the
 * service through setupService, posts the command, then waits on the callback's monitor, which
 * notifyStatus wakes. The results of posting and connecting update the loss-of-signal incident.
 */
package com.caldazo.sm.mediation.agent.client;

import com.caldazo.agent.cmd.client.CmdCallbackProxy;
import com.caldazo.agent.cmd.locator.CmdAgentLocator;
import com.caldazo.agent.cmd.spi.CmdServiceRemote;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.agent.shared.AgentCallback;
import com.caldazo.sm.mediation.agent.shared.AgentCmdParams;
import com.caldazo.sm.mediation.agent.shared.AgentTransferParams;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.collector.agent.AgentCollectorConfiguration;
import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.sqm.incidents.LossOfSignalIncident;

import java.util.Date;

public class AgentExecutor {

	protected CTLogger category = null;
	
	private AgentTransferParams transferParams = null;
	/**
	 * Created lazily by setupService and reused across calls once it exists.
	 */
	private CmdAgentLocator locator = null;
	private AgentCallbackFactory callbackFactory = null;
	private AgentCollectorConfiguration params = null;
	private int port = 0;
	private String host = null;
	private String name = null;
	/**
	 * Read from the application.name system property; together with the agent name it keys the
	 * shared transfer params.
	 */
	private String id = null;

	public AgentExecutor(MediationComponents mc) {
		category = LoggingManager.getLogger(getClass());

		this.params = mc.getConfigurationItems().getAgentConfigurationItems().getAgentConfig();
		this.name = params.getAgentName();
		this.host = params.getAgentHost();
		this.port = params.getAgentPort();
		this.id = System.getProperty("application.name");
				
		//get callback factory
		String clbkFactoryName = params.getAgentCallbackFactory();
		// A missing or wrong factory class ends construction with an Error.
		try {
			this.callbackFactory = (AgentCallbackFactory) Class.forName(clbkFactoryName).newInstance();
			this.callbackFactory.setParams(this.params);
		} catch (Exception e) {
			throw new Error(clbkFactoryName+" is not a valid AgentCallbackFactory : "+e.toString());
		}
		
		//get the transfer params		
		AgentTransferParamsBuilder transferParamsBuilder = null;
		String builderName = this.params.getAgentTransferParamsBuilder();
		
		try {
			transferParamsBuilder = (AgentTransferParamsBuilder) Class.forName(builderName).newInstance();
			// Built once here; setupService pushes them to the agent when the agent lacks them.
			this.transferParams = transferParamsBuilder.build(mc);
		} catch (Exception e) {
			throw new Error(builderName+" is not a valid AgentTransferParamsBuilder : "+e.toString());
		}		
	}

	
	
	/**
	 * Send to agent and get the output. This is synchronized and blocking.
	 */
	public Object execute(AgentCmdParams cmdParams) {
		
		CmdCallbackProxy svcCallback = null;
		AgentCallback clb = null;
		
		try {

			clb = callbackFactory.getAgentCallback();
			svcCallback = new CmdCallbackProxy(clb, this.params.getAgentCallbackPort());
			// When retries run out this is null, so post throws NullPointerException and the catch
			// below records a failure and returns null.
			CmdServiceRemote remote = setupService();
			remote.post(this.name, cmdParams, svcCallback);
			// Reaching here means the post went through, so the incident is marked cleared.
			AdapterContext alarmContext = new AdapterContext(new Date());
			alarmContext.setDetails("Successfully Completed");
			alarmContext.setProblemCleared(true);
			try {
				AdapterIncidentManager.getInstance().reasses(LossOfSignalIncident.KEY, alarmContext);
			} catch (IncidentException e1) {
				category.error(e1);
			}
		} catch (Exception e) {
			AdapterContext alarmContext = new AdapterContext(new Date());
			alarmContext.setDetails("Failed to execute cmd: " + this.name + ": " + e.getMessage());
			try {
				AdapterIncidentManager.getInstance().reasses(LossOfSignalIncident.KEY, alarmContext);
			} catch (IncidentException e1) {
				category.error(e1);
			}
			
			// Released here because this path returns before the finally below.
			if (svcCallback != null) {
				svcCallback.release();
			}
			
			category.error(e);
			
			return null;
		}
		
		try {
			// A timeout and a wake-up from notifyStatus look the same here; after a timeout,
			// getResult may throw if no status has arrived. A status that came before this wait
			// is read at once.
			synchronized (clb) {
				// Callbacks of other types always wait until they are notified or the timeout
				// passes.
				if (!(clb instanceof AgentCallbackImpl) || ((AgentCallbackImpl) clb).status == null) {
					clb.wait(this.params.getAgentTimeout());
				}
			}
			
			return clb.getResult();

		} catch (InterruptedException e) {
			category.error(e);
			
			return null;
			
		} catch (RuntimeException e) {
			category.error(e);
			
			return null;
			
		} finally {
			if (svcCallback != null) {
				svcCallback.release();
			}
		}
 
	}

	

	
	/**
	 * Locates the agent service, retrying on failure; returns null once all retries are used up.
	 */
	private CmdServiceRemote setupService() {

		final int XTRIES = this.params.getAgentMaxRetries();
		
		boolean alarmSent = false;
		int tries = XTRIES;
		
		// The loop runs XTRIES + 1 times: with 2 retries, tries is checked at 2, 1 and 0, then -1
		// ends the loop, which gives three attempts.
		while (tries-- >= 0) {
			try {

				if (this.locator == null) {
					this.locator = new CmdAgentLocator(this.name, this.host, this.port);
				}

				CmdServiceRemote remote = this.locator.locate();
				
				// Shared data is sent only when the agent holds none for this name and id.
				if (!remote.containsSharedData(this.name, this.id)) {
					remote.setSharedData(this.name, this.id, this.transferParams);
				}
				
				return remote;

			} catch (Exception e) {
				// Only the first failure in one setupService call raises an incident.
				if (!alarmSent) {
					AdapterContext alarmContext = new AdapterContext(new Date());
					alarmContext.setDetails("Failed to connect " + this.name + ": " + e.getMessage());
					try {
						AdapterIncidentManager.getInstance().reasses(LossOfSignalIncident.KEY, alarmContext);
					} catch (IncidentException e1) {
						category.error(e1);
					}
					
					alarmSent = true;
				}
				
				category.error(e);

				// The pause also follows the last failed attempt; an interrupt just cuts it short.
				try {
					//wait
					Thread.sleep(this.params.getAgentRetryInterval());
				} catch (InterruptedException ignore) {
				}

			}
		}
		
		return null;
	}
	
}
