/*
 * Answers veto checks by delegating to the SLA management session looked up under
 * "sla.management"/"DEFAULT", and keeps that session alive with a background thread. The first
 * check triggers the lookup, which marks the service available and starts the connector thread
 * once. That thread then pings the session every 10 seconds; when a ping fails it clears the
 * session and the flag, so its next pass looks the session up again, retrying every 30 seconds.
 * slaSession and isAvailable are shared between caller threads and that thread.
 */
package com.caldazo.slm.sla.slam.util.veto;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.veto.VetoService;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;

import java.util.List;

public final class SlaVetoService extends VetoService
{
	private static final CTLogger LOGGER    = LoggingManager.getLogger(SlaVetoService.class);
	
	private SlaManagementLocal    slaSession   = null;
	
	private static final String   resource  = "slm/sla/veto/veto";
	
	/**
	 * Set true after each successful lookup and set false by the connector thread when a ping
	 * fails; veto checks are refused while it is false.
	 */
	private boolean               isAvailable = false;
	
	private ServiceConnector      connector = null;
	
	public SlaVetoService()
	{
		super(resource);

	}

	public void getSlaSession() throws SlaManagementException
	{
		try
		{
			// Looks up only when no session is held, so a live session is reused and a cleared one
			// is fetched anew.
			if(this.slaSession == null)
			{
				this.slaSession = (SlaManagementLocal) SessionRegistrar.getSessionRegistrar().lookupSession("sla.management", "DEFAULT");

				isAvailable = true;
				
				// Starts the connector only while none exists, so reconnects made from the
				// connector thread itself do not spawn another.
				if(this.connector == null)
				{
					this.connector = new ServiceConnector();
					this.connector.start();
				}
			}

		}
		catch(OMException e)
		{
			LOGGER.error(e);
			throw new SlaManagementException(e);
		}

	}

	/*
	 * Not implemented here; veto checks go through handleExternalVetoCheck.
	 */ 
	public List makeExternalVetoCheck(String instanceName, Integer operation) throws Exception
	{
		return null;
	}

	/*
	 * Delegates the veto check to the SLA management session.
	 */	
	public List handleExternalVetoCheck(String vetoClass, String instanceName, Integer operation) throws Exception
	{
		LOGGER.debug1("Checking veto " + vetoClass + " for " + instanceName);

		// A null connector means no lookup has succeeded yet. The first call performs the lookup
		// and may throw SlaManagementException, and a failed lookup is tried again on the next
		// call.
		if(connector == null)
		{
			this.getSlaSession();
		}
		
		if(!isAvailable)
		{
			throw new SlaManagementException("SLA Veto service is unavailable.");
		}
		
		return slaSession.veto(vetoClass, instanceName, operation);
	}

	
	private class ServiceConnector extends Thread
	{
		private final int PING_INTERVAL = 10 * 1000;//10sec. in ms

		/** Number of connection retries.  If this is set to -1, will try forever */
		private final int numberOfReconnects = -1;
		
		/** Delay between connection retries */
		private final int sleepBetweenReconnects = 30 * 1000;//30sec. in ms
		
		public ServiceConnector()
		{
			super("sla-veto-connector");
		}
		
		@Override
		public void run()
		{
			int numErrors = 0;
			
			while(true)
			{
				if(!isAvailable)
				{
					try
					{		
						getSlaSession();
						LOGGER.debug1("SlaVetoService: reconnected attempt " + numErrors + " success. ");
						numErrors = 0;
					}
					catch(Exception e)
					{
						numErrors++;
						LOGGER.debug1("SlaVetoService: reconnect attempt " + numErrors + " failed. " + e);

						// With numberOfReconnects at -1 this never breaks, so the thread retries
						// forever.
						if(this.numberOfReconnects != -1 && numErrors > this.numberOfReconnects)
						{
							LOGGER.debug1("SlaVetoService: failed to reconnect." + e);
							
							isAvailable = false;
							break;
						}
				
						try
						{
							Thread.sleep(sleepBetweenReconnects);
						}
						catch(InterruptedException ee)
						{
							LOGGER.error(ee);
						}
					} 
				}
				
				while(isAvailable && SlaVetoService.this.slaSession != null)
				{
					if(SlaVetoService.this.slaSession.ping())
					{
						try
						{
							Thread.sleep(this.PING_INTERVAL);									
						}
						catch(InterruptedException e)
						{
							LOGGER.error(e);
						}
					}
					else
					{
						if(LOGGER.isDebug1On())
						{
							LOGGER.debug1("Failed to ping the slaom session");
						}

						//session died
						slaSession = null;
						isAvailable = false;
						
						break;
					}
				}
				
				try
				{
					//check every x sec if available or not
					Thread.sleep(this.PING_INTERVAL);
				}
				catch(InterruptedException e)
				{
					LOGGER.error(e);
				}
			}
		}
	}	
}
