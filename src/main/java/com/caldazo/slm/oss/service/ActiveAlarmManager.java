/*
 * Forwards active-alarm session events that an operator has acknowledged or terminated to SNMP
 * managers. A lazily built singleton creates one listener and three publishers in init, one
 * publisher for each event source: SLA, SQM adapter and external. start registers the listener and
 * shutdown unregisters it. onEvent chooses a publisher by the alarm's event source id, and that
 * publisher builds variable bindings, sends a v1 trap to each v1 target and a v3 inform to each v3
 * target. Each v3 session keeps a response counter that goes up on a reply and down on a timeout,
 * and a negative counter causes a session restart before the next send.
 */
package com.caldazo.slm.oss.service;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENAlarmFactory;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.spi.SEN;
import com.caldazo.sen.spi.SENAlarm;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.slm.alarm.active.spi.event.ActiveAlarmEvent;
import com.caldazo.slm.alarm.active.spi.transfer.ActiveAlarm;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmAcknowledgementStatus;
import com.caldazo.slm.alarm.active.spi.transfer.AlarmInformation;
import com.caldazo.slm.alarm.active.transfer.AlarmAcknowledgementStatusImpl;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.publisher.GenericPublisher;
import com.caldazo.slm.oss.service.publisher.snmppublisher.AdptAlrmSNMPTrapFactory;
import com.caldazo.slm.oss.service.publisher.snmppublisher.ExtAlrmSNMPTrapFactory;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SlaAlrmSNMPTrapFactory;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpSessionUtil;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpUtil;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarm;

import java.io.IOException;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.VariableBinding;

public final class ActiveAlarmManager
{

  // CTLogger instance
  private final CTLogger LOGGER = LoggingManager.getLogger(getClass() );

  /**
   * Written only inside the synchronized getActiveAlarmManager, so concurrent first calls cannot
   * create two managers.
   */
  private static ActiveAlarmManager instance = null;

  /**
   * Built in init; register and unregister must be called on this same object so the registry
   * matches the callback on removal.
   */
  private ActiveAlarmListener activeAlrmListener = null;

  /**
   * One publisher per event source id, built once in init and afterwards only read by the
   * listener's onEvent.
   */
  private AdaptAlrmSNMPPublisher adptAlrmSNMPPublisher = null;
  private SlaAlrmSNMPPublisher slaAlrmSNMPPublisher = null;
  private ExternalAlrmSNMPPublisher extAlrmSNMPPublisher = null;

  private ActiveAlarmManager()
  {
  }

  /**
   * Creates the singleton instance (if necessary).
   * 
   * @return the singleton instance
   */
  public static synchronized ActiveAlarmManager getActiveAlarmManager()
  {
    // instance is assigned before init runs, so when init throws, the failure is only logged and
    // the partly built manager stays stored and is returned; later calls do not run init again.
    if( instance == null )
    {
      instance = new ActiveAlarmManager();
      try
      {
        instance.init();
      }
      catch(AgentException e)
      {
        // A class-level logger is fetched here because this method is static and cannot reach the
        // instance LOGGER field.
        CTLogger logger = LoggingManager.getLogger( ActiveAlarmManager.class );
        logger.fatal(e);
      }
    }

    return instance;
  }

  private void init() throws AgentException
  {
  	// Fields are filled in this order, so if a publisher constructor throws AgentException, that
  	// publisher and any created after it stay null.
  	this.activeAlrmListener = new ActiveAlarmListener();
  	this.adptAlrmSNMPPublisher = new AdaptAlrmSNMPPublisher();
  	this.slaAlrmSNMPPublisher = new SlaAlrmSNMPPublisher();
  	this.extAlrmSNMPPublisher = new ExternalAlrmSNMPPublisher();
  }
  
  /**
   * Call after getActiveAlarmManager; a registration OMException is logged and not rethrown, so
   * the caller cannot tell whether events will arrive.
   */
  public void start()
  {
  	try
  	{
  		this.activeAlrmListener.register();
  	}
  	catch(OMException e)
  	{
  		LOGGER.error(e);
  	}
  }

  /**
   * Mirrors start: unregistration failures are logged and swallowed.
   */
  public void shutdown()
  {
  	try
  	{
  		this.activeAlrmListener.unregister();
  	}
  	catch(OMException e)
  	{
  		LOGGER.error(e);
  	}
  }

  /**
   * Session event callback that filters active-alarm events and hands each qualifying alarm to the
   * publisher for its source.
   */
  private class ActiveAlarmListener implements SessionEventCallback {
		private static final long serialVersionUID = 5302424352241852992L;
  	
    private final CTLogger logger = LoggingManager.getLogger( getClass() );

  	public ActiveAlarmListener()
  	{
  		
  	}
  
  	public void register() throws OMException
  	{
      // Registers for the "alarm.active" topic with the value 4; unregister passes the same topic,
      // callback and value.
      SessionEventRegistrar.getSessionEventRegistry().register( 
  		                            "alarm.active", 
  		                            this , 
  		                            4 );
  	}
  	
  	public void unregister() throws OMException
  	{
    	SessionEventRegistrar.getSessionEventRegistry().unregister( 
    		                            "alarm.active" , 
    		                            this , 
    		                            4 );
  	}
  	
    /**
     * receives events from SES
     * @param event The <code>SessionEvent</code> reference
     */
    @Override
    public void onEvent(SessionEvent event)
    {
      // Wrapping the whole body means publisher failures are logged here and never reach the
      // caller that delivers the event.
      try {
  
	      if (logger.isDebug4On())
	      {
	        logger.debug4("ActiveAlarmListener: has received an event");
	      }
	      
	      // check that the events are of type ActiveAlarmEvent
	      if (!(event instanceof  ActiveAlarmEvent)) {
	        // Events of any other type are ignored without logging.
	        return;
	      }
	      
	      // handle already registered events
	      if (event.getEventType() == 1) {
	        // Events whose type is 1 are dropped before any alarm data is read.
	        return;
	      }
	     
	      ActiveAlarmEvent alrmEvent = (ActiveAlarmEvent) event;
	      ActiveAlarm alrmActive = alrmEvent.getActiveAlarmValue();
	      AlarmInformation alrmInfo = alrmActive.getAlarmInformation();
	      AlarmAcknowledgementStatus status = alrmInfo.getAcknowledgementStatus();
	      // Only operator-acknowledged or operator-terminated alarms produce output; every other
	      // alarm falls through and nothing is sent.
	      if (status.isOperatorAcknowledged() || status.isOperatorTerminated()) 
	      {
	        // Source ids are compared by reference against the EventSourceId constants and the
	        // first match wins; an SQM_ADAPTER alarm, for example, fails the SLA test and reaches
	        // adptAlrmSNMPPublisher.
	        if (alrmInfo.getEventSourceId() == EventSourceId.SLA) 
	        {
	          // The SLA publisher builds its bindings straight from AlarmInformation, while the
	          // adapter and external publishers first rebuild a SENAlarm from it.
	          slaAlrmSNMPPublisher.sendTrap(alrmInfo);
	        } 
	        else 
	        {
	          if (alrmInfo.getEventSourceId() == EventSourceId.SQM_ADAPTER)
	          {
	            adptAlrmSNMPPublisher.sendTrap(alrmInfo);
	          }
	          else
	          {
	          	if(alrmInfo.getEventSourceId() == EventSourceId.EXTERNAL)
	          	{
	          		extAlrmSNMPPublisher.sendTrap(alrmInfo);
	          	}
	          	else
	          	{
		            // An alarm from any other source is dropped, noted only at debug4.
		            if (logger.isDebug4On())
		            {
		              logger.debug4( "Unknown event source id");
		            }
	          	}
	          }
	        }
	      }
  		}
  		catch (ConfigurationException e) 
  		{
	        // Each catch logs the exception at error level and returns normally, so one failed
	        // alarm does not affect later events.
	        if (logger.isDebug1On())
	        {
	          logger.debug1("ActiveAlarmListener: Configuration Exception: " + e.toString());
	        }
	        logger.error(e);

  		}
  		catch(AgentException e)
  		{
	        if (logger.isDebug1On() )
	        {
	          logger.debug1("ActiveAlarmListener: Configuration Exception: " + e.toString());
	        }
	        logger.error(e);
  		}
  		catch (CTException e) 
  		{
	        if (logger.isDebug1On())
	        {
	          logger.debug1("ActiveAlarmListener: Configuration Exception: " + e.toString());
	        }
	        logger.error(e);
  		}
    }
    
  	@Override
  	public void sessionDown()
  	{
  		// Session loss is only logged; registration is neither dropped nor renewed here.
  		if ( logger.isDebug4On() )
  		{
  			logger.debug4("ActiveAlarmListener: has received a session down notification");
  		}
  	}

  	@Override
  	public void sessionUp()
  	{
  		// Session recovery is only logged as well.
  		if ( logger.isDebug4On() )
  		{
  			logger.debug4("ActiveAlarmListener: has received a session up notification");
  		}
  	}
  }
  
  /**
   * Publisher for SQM adapter alarms; it can be driven through GenericPublisher.execute or
   * directly by onEvent via sendTrap(AlarmInformation).
   */
  private class AdaptAlrmSNMPPublisher extends GenericPublisher
  {
  	
    /**
     * Logs under the outer class name, and inside this class it hides the outer LOGGER field.
     */
    private final CTLogger LOGGER = LoggingManager.getLogger(ActiveAlarmManager.class);
    
    protected AdaptAlrmSNMPPublisher() throws AgentException
    {
    	// The name string is handed to GenericPublisher; its constructor may throw the
    	// AgentException declared here.
    	super("ActiveAlarmManager.AdaptAlrmSNMPPublisher");
    }
    
  	/**
  	 * @param message the message; only SENAlarm instances are sent as traps
  	 */
  	@Override
  	public void execute(SEN message) throws ConfigurationException, AgentException, CTException
  	{
  		// Non-alarm messages are ignored; a SEN carries no acknowledgement status, so a new
  		// AlarmAcknowledgementStatusImpl is supplied.
  		if(message instanceof SENAlarm)
  		{
  	  	this.sendTrap((SENAlarm)message, new AlarmAcknowledgementStatusImpl());
  		}
  	}
    
    /**
     * The v1 and v3 branches are independent: either, both or neither may run, and each builds its
     * own bindings from the same message and status.
     */
    public void sendTrap(SENAlarm message, AlarmAcknowledgementStatus status) 
            throws ConfigurationException, AgentException, CTException
    {
        // send snmpv1 traps
        if( SnmpUtil.isV1TargetsExist())
        {
          // make the trap from the message
          VariableBinding[] vbs = makeTrap(message , status);
          // Code 802 is passed to makeSATrap here, against 801 in the SLA publisher and 804 in the
          // external one, so each source yields its own v1 trap.
          PDUv1 pdu = SnmpUtil.makeSATrap(802, vbs);
          
          if (LOGGER.isDebug1On()) {
            LOGGER.debug1(getClass() + ": ActiveAlarmPublisher: sendTrap: " + pdu);
          }
          
          // send the trap to all available targets
          for( SnmpSessionUtil snmpV1SessionUtil: SnmpUtil.getSnmpv1TargetsSession() )
          {
            try
            {
              // The try sits inside the loop, so an IOException for one target is logged and the
              // remaining targets still receive the trap.
              snmpV1SessionUtil.getSnmpSession().trap( pdu , snmpV1SessionUtil.getv1Target());
            }
            catch( IOException e)
            {
              if( LOGGER.isDebug1On() )
              {
              LOGGER.debug1(getClass() + ": Failed to send heartbeat trap to target " + snmpV1SessionUtil.getv1Target() );
              }
            }
          }//for
        }//if v1targets exist
      if( SnmpUtil.isV3TargetsExist() )
      {
        // make the trap from the message
        VariableBinding[] vbs = makeTrap(message, status);
        // An inform expects a reply from the target, and that reply is handled asynchronously by
        // the listener built below.
        PDU pdu = SnmpUtil.makeV3Inform(vbs);
        
        if (LOGGER.isDebug1On()) {
          LOGGER.debug1(getClass() + ": ActiveAlarmPublisher: sendInformTrap: " + pdu);
        }
        
        // send the trap to all available targets
        for( final SnmpSessionUtil snmpV3SessionUtil: SnmpUtil.getSnmpv3TargetsSession() )
        {
          try
          {
            // A negative count means timeouts have outnumbered replies; for example, a counter at
            // 1 followed by two timeouts reaches -1, and the next send restarts the session first.
            if (snmpV3SessionUtil.getNumberOfResponses() < 0) {
              // Restart Snmp Session
              SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
            }
            // The counter and session are read again after a possible restart; if the count is
            // still negative or no session exists, this target is skipped for this alarm.
            if ((snmpV3SessionUtil.getNumberOfResponses() >= 0)&&(snmpV3SessionUtil.getSnmpSession()!= null)) {
              // Captured at send time so the listener can log how long the reply took.
              final long startTime = System.currentTimeMillis();
              ResponseListener listener = new ResponseListener() {
            	  // Cancelling the request first stops the Snmp session from tracking it any
            	  // further once this callback has run.
            	  public void onResponse(ResponseEvent event){
                  ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                  PDU response = event.getResponse();
                  if( response == null)
                  {
                    // A null response is how snmp4j reports a timeout, so the counter drops by
                    // one.
                    int tempNumber = snmpV3SessionUtil.getNumberOfResponses() - 1;
                    snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                  }
                  else
                  {
                    if (LOGGER.isDebug1On()) {
                      LOGGER.debug1(getClass() + ": Response received from target: " + event.getSource()+" after:"+(System.currentTimeMillis() - startTime));
                    }
                    // A reply raises the counter by one and the response PDU is passed to
                    // SnmpUtil.processResponse.
                    int tempNumber = snmpV3SessionUtil.getNumberOfResponses() + 1;
                    snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                    SnmpUtil.processResponse(event.getResponse());
                  }
                }
              };
              // This send is asynchronous and returns at once; the outcome reaches only the
              // listener, with null as the user handle.
              snmpV3SessionUtil.getSnmpSession().send(pdu, snmpV3SessionUtil.getv3UserTarget(), null, listener );
            }
          }
          catch( IOException e)
          {
            // Send failures for a v3 target are logged at debug1 only, and the loop continues with
            // the next target.
            if( LOGGER.isDebug1On())
            {
            LOGGER.debug1(getClass() + " :"+"Failed to send snmp v3 Inform trap to target "+snmpV3SessionUtil.getv3UserTarget());
            }
          }
        }//for
      }//if v3 targets exist
    }//public void sendTrap(SENAlarm message, AlarmAcknowledgementStatus status)
    
  	/**
  	 * Converts Alarm Information to SEN and then Send Trap
  	 * @param alrmInfo
  	 * @throws ConfigurationException
  	 * @throws AgentException
  	 * @throws CTException
  	 */
  	public void sendTrap(AlarmInformation alrmInfo) throws ConfigurationException, AgentException, CTException
  	{
  		// Rebuilds a SENAlarm from every field of the alarm information and sends it with the
  		// alarm's own acknowledgement status rather than a fresh one; a SENException drops the
  		// alarm after a debug1 log.
  		try
      {
  			SENAlarmFactory senFactory = SENAlarmFactory.getSENAlarmFactory();
  			SENAlarm sen = (SENAlarm) senFactory.makeSEN(
  																								alrmInfo.getEventTime(),
  			                                          alrmInfo.getEventType(),
  			                                          alrmInfo.getEventSourceId(),
  			                                          alrmInfo.getSystemIdClass(),
  			                                          alrmInfo.getSystemId(),
  			                                          alrmInfo.getSubSystemId(),
  			                                          alrmInfo.getProbableCause(),
  			                                          alrmInfo.getSpecificProblem(),
  			                                          alrmInfo.getPerceivedSeverity(),
  			                                          alrmInfo.getAdditionalInformation(),
  			                                          alrmInfo.getAdditionalText(),
  			                                          alrmInfo.getTimezone());
  			this.sendTrap(sen, alrmInfo.getAcknowledgementStatus());
      }
      catch (SENException e) 
      {
      	if (logger.isDebug1On())
      	{
      		logger.debug1(e);
      	}
      }  	
  	}

    /**
     * Bindings come from AdptAlrmSNMPTrapFactory, combining the alarm fields with the
     * acknowledgement status.
     */
    private VariableBinding[] makeTrap(SENAlarm message, AlarmAcknowledgementStatus status)
    {
      return AdptAlrmSNMPTrapFactory.makeAdptAlrm( message , status );
    }
  	
  }
  
  /**
   * Publisher for SLA alarms; trap code 801 and bindings from SlaAlrmSNMPTrapFactory.
   */
  private class SlaAlrmSNMPPublisher extends GenericPublisher
  {
  	
    private final CTLogger LOGGER = LoggingManager.getLogger(ActiveAlarmManager.class);
    
    protected SlaAlrmSNMPPublisher() throws AgentException
    {
    	super("ActiveAlarmManager.SlaAlrmSNMPPublisher");
    }
    
    /**
     * 
     * @param message SENAlarm
     */
  	@Override
  	public void execute(SEN message) throws ConfigurationException, AgentException, CTException
  	{
  		// Messages that are not alarms are ignored; alarms are sent with a new
  		// AlarmAcknowledgementStatusImpl.
  		if (message instanceof SENAlarm) 
  		{
  	  	this.sendTrap((SlaSENAlarm)message, new AlarmAcknowledgementStatusImpl());
  		}
  	}
    
    /**
     * Same v1 trap and v3 inform flow as the adapter publisher, built from an SLA alarm and an
     * explicit status.
     */
    public void sendTrap(SlaSENAlarm message, AlarmAcknowledgementStatus status) 
        throws ConfigurationException, AgentException, CTException
    {
    	// send snmpv1 traps
        if( SnmpUtil.isV1TargetsExist())
        {
          // make the trap from the message
          VariableBinding[] vbs = makeTrap(message, status);
          PDUv1 pdu = SnmpUtil.makeSATrap(801, vbs);
          
          if (LOGGER.isDebug1On()) {
            LOGGER.debug1(getClass() + ": ActiveAlarmPublisher: sendTrap: " + pdu);
          }
          
          // send the trap to all available targets
          for( SnmpSessionUtil snmpV1SessionUtil: SnmpUtil.getSnmpv1TargetsSession() )
          {
        	  try
        	  {
        		  snmpV1SessionUtil.getSnmpSession().trap( pdu , snmpV1SessionUtil.getv1Target());
        	  }
        	  catch( IOException e)
        	  {
        		  if( LOGGER.isDebug1On() )
        		  {
        			  LOGGER.debug1(getClass() + ": Failed to send heartbeat trap to target " + snmpV1SessionUtil.getv1Target() );
        		  }
        	  }
          }//for
        }//if v1targets exist
        // The v3 branch runs independently of whether any v1 targets exist.
        if( SnmpUtil.isV3TargetsExist() )
        {
          // make the trap from the message
          VariableBinding[] vbs = makeTrap(message, status);
          PDU pdu = SnmpUtil.makeV3Inform(vbs);
          
          if (LOGGER.isDebug1On()) {
            LOGGER.debug1(getClass() + ": SnmpPublisher: sendInformTrap: " + pdu);
          }
          
          // send the trap to all available targets
          for( final SnmpSessionUtil snmpV3SessionUtil: SnmpUtil.getSnmpv3TargetsSession() )
          {
  	        try
              {
                if( snmpV3SessionUtil.getNumberOfResponses() < 0)
                {
                  // Restart Snmp Session
                  SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
                }
                if ((snmpV3SessionUtil.getNumberOfResponses() >= 0)&&(snmpV3SessionUtil.getSnmpSession()!= null)) {
                  final long startTime = System.currentTimeMillis();
                  ResponseListener listener = new ResponseListener() {
                    public void onResponse(ResponseEvent event)
                    {
                      ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                      PDU response = event.getResponse();
                      if( response == null)
                      {
                        int tempNumber = snmpV3SessionUtil.getNumberOfResponses() - 1;
                        snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                      }
                      else
                      {
                        if (logger.isDebug1On()) {
                          LOGGER.debug1(getClass() + ": Response received from target: " + event.getSource()+" after:"+(System.currentTimeMillis() - startTime));
                        }
                        int tempNumber = snmpV3SessionUtil.getNumberOfResponses() + 1;
                        snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                        SnmpUtil.processResponse(event.getResponse());
                      }
                    }
                  };
                  snmpV3SessionUtil.getSnmpSession().send(pdu, snmpV3SessionUtil.getv3UserTarget(), null, listener );
                }   
              }
              catch( IOException e)
              {
                if( LOGGER.isDebug1On() )
                {
                LOGGER.debug1(getClass() + " :"+"Failed to send snmp v3 Inform trap to target "+snmpV3SessionUtil.getv3UserTarget());
                }
              }
  	      }//for
        }//if v3 targets exist
    }
    
  	/**
  	 * Called by onEvent; it builds bindings directly from the alarm information, so unlike the
  	 * other two publishers no SENAlarm is built and no SENException can occur.
  	 */
  	public void sendTrap(AlarmInformation alrmInfo) throws ConfigurationException, AgentException, CTException
  	{
		    // send snmpv1 traps
		    if( SnmpUtil.isV1TargetsExist())
		    {
		      // make the trap from the message
		      VariableBinding[] vbs = makeTrap(alrmInfo);
		      PDUv1 pdu = SnmpUtil.makeSATrap(801, vbs);
		      
		      if (LOGGER.isDebug1On()) {
		        LOGGER.debug1(getClass() + ": ActiveAlarmPublisher: sendTrap: " + pdu);
		      }
		      
		      // send the trap to all available targets
		      for( SnmpSessionUtil snmpV1SessionUtil: SnmpUtil.getSnmpv1TargetsSession() )
		      {
		        try
		        {
		          snmpV1SessionUtil.getSnmpSession().trap( pdu , snmpV1SessionUtil.getv1Target());
		        }
		        catch( IOException e)
		        {
		            // This failure is logged with no debug1 check.
		            LOGGER.debug1(getClass() + ": Failed to send heartbeat trap to target " + snmpV1SessionUtil.getv1Target() );
		        }
		      }//for
		    }//if v1targets exist
        if( SnmpUtil.isV3TargetsExist() )
        {
          // make the trap from the message
          VariableBinding[] vbs = makeTrap(alrmInfo);
          PDU pdu = SnmpUtil.makeV3Inform(vbs);
          
          if (LOGGER.isDebug1On()) {
            LOGGER.debug1(getClass() + ": SnmpPublisher: sendInformTrap: " + pdu);
          }
          
        
          // send the trap to all available targets
          for( final SnmpSessionUtil snmpV3SessionUtil: SnmpUtil.getSnmpv3TargetsSession() )
          {
            try
            {
              // The same negative-counter restart rule as the other sends applies to each target
              // here.
              if( snmpV3SessionUtil.getNumberOfResponses() < 0)
              {
                // Restart Snmp Session
                SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
              }
              if ((snmpV3SessionUtil.getNumberOfResponses() >= 0)&&(snmpV3SessionUtil.getSnmpSession()!= null)) {
                final long startTime = System.currentTimeMillis();
                ResponseListener listener = new ResponseListener() {
                  public void onResponse(ResponseEvent event)
                  {
                    ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                    PDU response = event.getResponse();
                    if( response == null)
                    {
                      int tempNumber = snmpV3SessionUtil.getNumberOfResponses() - 1;
                      snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                    }
                    else
                    {
                      if (LOGGER.isDebug1On()) {
                        LOGGER.debug1(getClass() + ": Response received from target: " + event.getSource()+" after:"+(System.currentTimeMillis() - startTime));
                      }
                      int tempNumber = snmpV3SessionUtil.getNumberOfResponses() + 1;
                      snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                      SnmpUtil.processResponse(event.getResponse());
                    }
                  }
                };
               // Asynchronous send; the counter changes only when the listener runs later.
               snmpV3SessionUtil.getSnmpSession().send( pdu , snmpV3SessionUtil.getv3UserTarget() , null , listener );
              }         
            }
            catch( IOException e)
            {
                LOGGER.debug1(getClass() + " :"+"Failed to send snmp v3 Inform trap to target "+snmpV3SessionUtil.getv3UserTarget());
            }
          }//for
        }//if v3targets exist
  	}
  	
    /**
     * Overload used by the SENAlarm path, with the status passed in by the caller.
     */
    private VariableBinding[] makeTrap(SlaSENAlarm message , AlarmAcknowledgementStatus status)
    {
      return SlaAlrmSNMPTrapFactory.makeSlaAlrm( message , status );
    }
    
    /**
     * Overload used by sendTrap(AlarmInformation), where the factory takes everything, status
     * included, from the alarm information.
     */
    private VariableBinding[] makeTrap(AlarmInformation alrmInfo)
    {
      return SlaAlrmSNMPTrapFactory.makeSlaAlrm( alrmInfo );
    }
  }
  
	/**
	 * Publisher for external-source alarms, using trap code 804 and bindings from
	 * ExtAlrmSNMPTrapFactory.
	 */
	private class ExternalAlrmSNMPPublisher extends GenericPublisher
	{
		private final CTLogger LOGGER = LoggingManager.getLogger(ActiveAlarmManager.class);
		
		protected ExternalAlrmSNMPPublisher() throws AgentException
		{
			super("ActiveAlarmManager.ExternalAlrmSNMPPublisher");
		}
		
  	/**
  	 * Non-alarm messages are ignored; alarms get a new AlarmAcknowledgementStatusImpl since a SEN
  	 * holds none.
  	 */
  	public void execute(SEN message) throws ConfigurationException, AgentException, CTException
  	{
  		if(message instanceof SENAlarm)
  		{
  			this.sendTrap((SENAlarm)message, new AlarmAcknowledgementStatusImpl());
  		}
  	}
		
		/**
		 * Sends v1 traps and v3 informs with the same per-target error handling and response
		 * counting as the adapter publisher.
		 */
		public void sendTrap(SENAlarm message, AlarmAcknowledgementStatus status)
						throws ConfigurationException, AgentException, CTException
		{
	      // send snmpv1 traps
        if( SnmpUtil.isV1TargetsExist())
        {
          // make the trap from the message
          VariableBinding[] vbs = makeTrap(message, status);
          PDUv1 pdu = SnmpUtil.makeSATrap(804, vbs);
          
          if (LOGGER.isDebug1On()) {
            LOGGER.debug1(getClass() + ": SnmpPublisher: sendTrap: " + pdu);
          }
          
          // send the trap to all available targets
          for( SnmpSessionUtil snmpV1SessionUtil: SnmpUtil.getSnmpv1TargetsSession() )
          {
            try
            {
              snmpV1SessionUtil.getSnmpSession().trap( pdu , snmpV1SessionUtil.getv1Target());
            }
            catch( IOException e)
            {
              LOGGER.debug1(getClass() + ": Failed to send heartbeat trap to target " + snmpV1SessionUtil.getv1Target() );
            }
          }//for
        }//if v1targets exist
      if( SnmpUtil.isV3TargetsExist() )
      {
        // make the trap from the message
        VariableBinding[] vbs = makeTrap(message, status);
        PDU pdu = SnmpUtil.makeV3Inform(vbs);
        
        if (LOGGER.isDebug1On()) {
          LOGGER.debug1(getClass() + ": SnmpPublisher: sendInformTrap: " + pdu);
        }
        
        // send the trap to all available targets
        for( final SnmpSessionUtil snmpV3SessionUtil: SnmpUtil.getSnmpv3TargetsSession() )
        {
          try
          {
            // The restart rule is the same: a negative counter restarts the session before the
            // inform is sent.
            if( snmpV3SessionUtil.getNumberOfResponses() < 0)
            {
              // Restart Snmp Session
              SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
            }
            if ((snmpV3SessionUtil.getNumberOfResponses() >= 0)&&(snmpV3SessionUtil.getSnmpSession() != null)) {
              final long startTime = System.currentTimeMillis();
              ResponseListener listener = new ResponseListener() {
                public void onResponse(ResponseEvent event)
                {
                  ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                  PDU response = event.getResponse();
                  if( response == null)
                  {
                    int tempNumber = snmpV3SessionUtil.getNumberOfResponses() - 1;
                    snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                  }
                  else
                  {
                    if (LOGGER.isDebug1On()) {
                      LOGGER.debug1(getClass() + ": Response received from target: " + event.getSource()+" after:"+(System.currentTimeMillis() - startTime));
                    }
                    int tempNumber = snmpV3SessionUtil.getNumberOfResponses() + 1;
                    snmpV3SessionUtil.setNumberOfResponses(tempNumber);
                    SnmpUtil.processResponse(event.getResponse());
                  }
                }
              };
              snmpV3SessionUtil.getSnmpSession().send( pdu , snmpV3SessionUtil.getv3UserTarget() , null , listener );
            }
          }
          catch( IOException e)
          {
            if( LOGGER.isDebug1On() )
            {
            LOGGER.debug1(getClass() + " :"+"Failed to send snmp v3 Inform trap to target "+snmpV3SessionUtil.getv3UserTarget());
            }
          }
        }//for
      }//if v3 session exist
		}//void sendtrap
	  
  	/**
  	 * Converts the alarm information to a SENAlarm and delegates with the alarm's own status; a
  	 * conversion SENException is logged only at debug4.
  	 */
  	public void sendTrap(AlarmInformation alrmInfo) throws ConfigurationException, AgentException, CTException
  	{
      try
      {
  			SENAlarmFactory senFactory = SENAlarmFactory.getSENAlarmFactory();
  			SENAlarm sen = (SENAlarm) senFactory.makeSEN(
  																								alrmInfo.getEventTime(),
  			                                          alrmInfo.getEventType(),
  			                                          alrmInfo.getEventSourceId(),
  			                                          alrmInfo.getSystemIdClass(),
  			                                          alrmInfo.getSystemId(),
  			                                          alrmInfo.getSubSystemId(),
  			                                          alrmInfo.getProbableCause(),
  			                                          alrmInfo.getSpecificProblem(),
  			                                          alrmInfo.getPerceivedSeverity(),
  			                                          alrmInfo.getAdditionalInformation(),
  			                                          alrmInfo.getAdditionalText(),
  			                                          alrmInfo.getTimezone());
  			this.sendTrap(sen, alrmInfo.getAcknowledgementStatus());
      }
      catch (SENException e) 
      {
      	if (LOGGER.isDebug4On()){
      		LOGGER.debug4(e);
      	}
      }  	
  	}
	  
	  /**
	   * Bindings come from ExtAlrmSNMPTrapFactory using the message and the acknowledgement
	   * status.
	   */
	  private VariableBinding[] makeTrap(SENAlarm message, AlarmAcknowledgementStatus status)
	  {
	    return ExtAlrmSNMPTrapFactory.makeExtAlrm( message, status );
	  }
	}
}
