/*
 * Builds and sends SNMP heartbeat notifications that describe the host and each process reported
 * by process management. The constructor reads the heartbeat configuration once and caches the
 * fixed variable bindings. It opens the process management session only when heartbeats are
 * enabled. start sends one heartbeat at once, then launches a background thread that sleeps for
 * the configured frequency and sends again; shutdown interrupts that thread. Each heartbeat goes
 * out as a v1 trap to every v1 target session and as a v3 inform to every v3 target session, and
 * each v3 session's response counter decides when SnmpUtil restarts it.
 */
package com.caldazo.slm.oss.service.publisher.snmppublisher.heartbeat;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.processmgmt.ProcessManagementException;
import com.caldazo.processmgmt.framework.FrameworkManager;
import com.caldazo.processmgmt.framework.FrameworkManagerProxy;
import com.caldazo.processmgmt.process.status.Status;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.config.HeartbeatConfiguration;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.oid.SAHeartbeatOids;
import com.caldazo.slm.oss.service.oid.SAPlatformOids;
import com.caldazo.slm.oss.service.oid.SAProcessOids;
import com.caldazo.slm.oss.service.publisher.Publisher;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpSessionUtil;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpUtil;
import com.caldazo.snmp.log.Snmp4jLogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * This class periodically sends process management heartbeat traps to the
 * configured SNMP v1 and v3 targets.
 */
public class HeartbeatPublisher 
    implements Publisher 
    {
    
    /** The logger. */
    private static final CTLogger LOGGER = LoggingManager.getLogger(HeartbeatPublisher.class);
    
    /** The TIMESTAMP_OID OID. */
    private static final OID TIMESTAMP_OID = new OID(SAHeartbeatOids.SA_HEARTBEAT_TIMESTAMP);
    
    /** The HeartbeatThread thread. */
    private final Thread heartbeatThread;
    
    /** The FrameworkManager session to the process management agent. */
    private FrameworkManager pmgtSession;
    
    /** The send frequency as a VariableBinding. */
    private final VariableBinding vbFrequency;
    
    /** The customer as a VariableBinding. */
    private final VariableBinding vbCustomer;
    
    /** The host name as a VariableBinding. */
    private final VariableBinding vbHostName;
    
    /** The host location as a VariableBinding. */
    private final VariableBinding vbHostLocation;
    
    /** The time zone as a VariableBinding. */
    private final VariableBinding vbTimeZone;
    
    /** Whether heartbeat traps are enabled in the configuration. */
    private final boolean isHeartbeatEnabled;
    
    /**
     * Constructs a HeartbeatPublisher object and reads the {@link HeartbeatConfiguration}. 
     * 
     * @throws AgentException
     * @throws ConfigurationException
     * @throws CTException
     */
    public HeartbeatPublisher() 
        throws AgentException, ConfigurationException, CTException 
        {
        
        // Every final field is assigned inside this try, and the catch always rethrows, so a
        // CTException from reading the configuration comes out as AgentException and no half-built
        // publisher is returned.
        try 
            {
            HeartbeatConfiguration conf = new HeartbeatConfiguration();
            
            this.isHeartbeatEnabled = conf.isHeartbeatEnabled();
            // The frequency is sent as an Integer32 in every heartbeat and multiplied by 1000
            // below to give the thread's sleep in milliseconds.
            int frequency = conf.getFrequency();
            
            this.vbFrequency    = new VariableBinding(new OID(SAHeartbeatOids.SA_HEARTBEAT_FREQUENCY),
                                                      new Integer32(frequency));
            this.vbCustomer     = new VariableBinding(new OID(SAPlatformOids.SA_CUSTOMER),
                                                      new OctetString(conf.getCustomer()));
            this.vbHostName     = new VariableBinding(new OID(SAPlatformOids.SA_HOST_NAME),
                                                      new OctetString(conf.getHostName()));
            this.vbHostLocation = new VariableBinding(new OID(SAPlatformOids.SA_HOST_LOCATION),
                                                      new OctetString(conf.getHostLocation()));
            this.vbTimeZone     = new VariableBinding(new OID(SAPlatformOids.SA_TIMEZONE),
                                                      new OctetString(conf.getTimeZone()));
            // The 1000L makes the product a long, so a frequency of 60 gives a 60000 ms sleep, and
            // large values cannot overflow int. The thread is only created here; start launches
            // it.
            this.heartbeatThread = new Thread(new HeartbeatThread(frequency*1000L), "heartbeat");
            }
            catch (CTException e) 
                {
                LOGGER.error(e);
                throw new AgentException(e);
                }

        // The process management proxy is only used to query process status while building traps,
        // so it is obtained only when heartbeats are enabled, and start returns early otherwise.
        if (this.isHeartbeatEnabled) 
            {
            try 
                {
                this.pmgtSession = FrameworkManagerProxy.getFrameworkManagerProxy();
                }
            catch (ProcessManagementException e) 
                {
                LOGGER.error(e);
                throw new AgentException(e);
                }
            }
            else 
                {
                this.pmgtSession = null;
                }
        }
    
    /**
     * Sends the heartbeat traps; called by start() and the {@link HeartbeatThread}.
     * 
     * @throws AgentException
     * @throws ProcessManagementException
     * @throws IOException
     * @throws ConfigurationException
     * @throws CTException
     */
    public void sendHeartbeat() 
        throws AgentException, ProcessManagementException, IOException, ConfigurationException, CTException 
        {
              
        // The v1 part runs only when SnmpUtil reports v1 targets, and the binding list is built
        // fresh so the timestamp and process rows are current.
        if (SnmpUtil.isV1TargetsExist()) 
            {
            List<VariableBinding> vbs = makeHeartbeatTrap();
            // All v1 targets share this single PDU, built once with the specific trap code 803.
            PDUv1 pdu = SnmpUtil.makeSATrap(803, vbs.toArray(new VariableBinding[vbs.size()]));
            
            if ( LOGGER.isDebug1On() ) 
                LOGGER.debug1(getClass()+ ": HeartbeatPublisher sending v1 Trap: " + pdu);
          
            for (SnmpSessionUtil snmpV1SessionUtil : SnmpUtil.getSnmpv1TargetsSession()) 
                {
                
                try 
                    {
                    // A failed send to one target is logged at debug level only, and the loop
                    // carries on with the remaining targets.
                    snmpV1SessionUtil.getSnmpSession().trap(pdu, snmpV1SessionUtil.getv1Target());
                    }
                    catch (IOException e) 
                        {
                    if (LOGGER.isDebug1On()) 
                        LOGGER.debug1(getClass()+ ": Failed to send heartbeat trap to target " + snmpV1SessionUtil.getv1Target());
                        }
                }
            }
        if (SnmpUtil.isV3TargetsExist()) 
            {
            // The bindings are rebuilt for the v3 inform, so its timestamp and process rows can
            // differ from those in the v1 trap sent just before.
            List<VariableBinding> vbs = makeHeartbeatTrap(); 
            PDU pdu = SnmpUtil.makeV3Inform(vbs.toArray(new VariableBinding[vbs.size()]));
            
        if ( LOGGER.isDebug1On() ) 
            LOGGER.debug1(getClass() + ": HeartbeatPublisher: sendInformTrap: " + pdu );
          
            for (final SnmpSessionUtil snmpV3SessionUtil : SnmpUtil.getSnmpv3TargetsSession()) 
                {
                try 
                    {
                if (LOGGER.isDebug1On()) 
                    LOGGER.debug1(getClass() + ": HeartbeatPublisher: sendInformTrap: NUMBER OF NULL RESPONSES " + pdu);
                    
                // The counter rises for each answered inform and falls for each that comes back
                // empty, and a negative value triggers a session restart before sending. Example:
                // a counter of 0 followed by one unanswered inform drops to -1, so the next
                // heartbeat restarts that session.
                if (snmpV3SessionUtil.getNumberOfResponses() <0 ) 
                    SnmpUtil.restartSnmpSession(snmpV3SessionUtil);
                    
                // Sending is skipped when the counter is still negative after the restart or the
                // session is null, so that target misses this heartbeat.
                if ((snmpV3SessionUtil.getNumberOfResponses() >= 0) && (snmpV3SessionUtil.getSnmpSession()!=null) )
                    {
                        // Captured per target so the listener can log how many milliseconds passed
                        // before the reply arrived.
                        final long startTime = System.currentTimeMillis();
                        ResponseListener listener = 
                            new ResponseListener() 
                                {
                                public void onResponse(ResponseEvent event) 
                                    {
                                    // The request is cancelled so the session stops holding it
                                    // and this listener.
                                    ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                                    // A null response means the inform got no answer, and that is
                                    // counted against the session.
                                    PDU response = event.getResponse();
                                    
                                    if ( response == null ) 
                                        {
                                        // The listener runs on the SNMP response thread, not the
                                        // heartbeat thread, and updates the counter through the
                                        // shared session object.
                                        int responseCount = snmpV3SessionUtil.getNumberOfResponses() - 1;
                                        snmpV3SessionUtil.setNumberOfResponses(responseCount);
                                        }
                                        else 
                                            {
                                            if ( LOGGER.isDebug1On() )
                                                LOGGER.debug1(getClass() + ": Response received from target: " + event.getSource() + " after:" + (System.currentTimeMillis() - startTime));    
                                            
                                            int responseCount = snmpV3SessionUtil.getNumberOfResponses() + 1;
                                            snmpV3SessionUtil.setNumberOfResponses(responseCount);  
                                            // Only answered informs are passed on to SnmpUtil for
                                            // processing.
                                            SnmpUtil.processResponse(event.getResponse());
                                            }
                                    }
                                };
                                
                    // The send is asynchronous: it returns at once and the listener runs later, on
                    // reply or timeout. Counter changes caused by this heartbeat may therefore
                    // only take effect on a later one.
                    snmpV3SessionUtil.getSnmpSession().send(pdu, snmpV3SessionUtil.getv3UserTarget(), null, listener);
                    }
                    } 
                    catch (IOException e) 
                        {
                if (LOGGER.isDebug1On()) 
                    LOGGER.debug1(getClass()+ " :Failed to send snmp v3 Inform trap to target " + snmpV3SessionUtil.getv3UserTarget());
                        }
                }
            }
        }
    
    /**
     * Creates the list of VariableBinding objects to be placed in the heartbeat trap.
     * 
     * @return a List of VariableBinding objects.
     */
    private List<VariableBinding> makeHeartbeatTrap() 
        {
        // Bindings come in a fixed order: frequency, timestamp, customer, host name, location and
        // time zone, then five bindings for each process.
        List<VariableBinding> vbs = new ArrayList<VariableBinding>();       
        vbs.add(vbFrequency);
        // The timestamp is whole seconds since the epoch, sent as text; for example, 1234567 ms
        // becomes "1234".
        vbs.add(new VariableBinding(TIMESTAMP_OID, new OctetString(Long.toString(System.currentTimeMillis()/1000))));
        vbs.add(vbCustomer);
        vbs.add(vbHostName);
        vbs.add(vbHostLocation);
        vbs.add(vbTimeZone);
        
        try 
            {
            Status[] status = pmgtSession.getStatus();
            // Sorting uses the natural ordering of Status, so rows follow that ordering rather
            // than the order in which they were returned.
            Arrays.sort(status);
            String row;
            for (int i = 0; i < status.length; i++) 
                {
                // Rows are numbered from 1: the third sorted status gets the suffix ".3" on each
                // column OID and the index value 3.
                row = '.' + Integer.toString(i+1);
                vbs.add(new VariableBinding(new OID(SAProcessOids.SA_PROCESS_INDEX +row), new Integer32(i+1)));
                vbs.add(new VariableBinding(new OID(SAProcessOids.SA_PROCESS_NAME +row), new OctetString(status[i].getName())));
                // The state ordinal is shifted by one, so the first state is reported as 1 rather
                // than 0.
                vbs.add(new VariableBinding(new OID(SAProcessOids.SA_PROCESS_STATE+row), new Integer32(status[i].getState().getOrdinal()+1)));
                vbs.add(new VariableBinding(new OID(SAProcessOids.SA_PROCESS_HOST+row), new OctetString(status[i].getProcessConfiguration().getHost())));
                // Uptime is divided by 1000 with truncation and sent as text; for example, 90500
                // becomes "90".
                vbs.add(new VariableBinding(new OID(SAProcessOids.SA_PROCESS_UPTIME+row), new OctetString(Long.toString(status[i].getUpTime()/1000))));
                }
            } 
            catch (ProcessManagementException e) 
                {
            // If the status query fails, the error is logged and the trap is still sent with the
            // bindings added so far.
            if (LOGGER.isDebug1On())
                LOGGER.debug1(getClass() + ": Failed to query process management");
                LOGGER.error(e);
                }
        return vbs;
        }
    
    /**
     * Shuts down the HeartbeatPublisher.
     */
    public void shutdown() 
        {
        // Only a started, still-running thread is stopped, so calling shutdown before start, or
        // calling it twice, does nothing.
        if (this.heartbeatThread.isAlive()) 
            {
            if ( LOGGER.isDebug1On() )
                LOGGER.debug1(getClass()+ ": HeartbeatPublisher: shutdown");
                
            // The interrupt ends the sleep; the run loop then sends one last heartbeat before it
            // checks isRunning and exits.
            this.heartbeatThread.interrupt();
            
            try 
                {
                // Waits at most 5 seconds; if the thread is still busy sending after that,
                // shutdown returns anyway.
                this.heartbeatThread.join(5000);
                } 
                catch (InterruptedException e) 
                    {
                if (LOGGER.isDebug1On()) 
                    LOGGER.debug1(getClass()+ ": HeartbeatPublisher: Problem with shutting down thread");
                    LOGGER.error(e);
                }
                
            if (LOGGER.isDebug1On())
                LOGGER.debug1(getClass()+ ": HeartbeatPublisher: shutdown complete");
            }
        }
    
    /**
     * Starts the HeartbeatPublisher.
     * 
     * @throws AgentException
     * @throws ConfigurationException
     * @throws CTException
     */
    public void start() 
        throws AgentException, ConfigurationException, CTException 
        {
        // When heartbeats are disabled, neither the immediate heartbeat nor the thread is started.
        if (!this.isHeartbeatEnabled) 
            {
            if (LOGGER.isDebug1On()) 
                LOGGER.debug1(getClass()+ ": HeartbeatPublisher: heartbeat traps disabled: exiting");
                return;
            }
        
        if (LOGGER.isDebug1On())
            LOGGER.debug1(getClass()+ ": HeartbeatPublisher: start");
        
        try 
            {
            // The first heartbeat goes out at once rather than after one sleep period. Process
            // management and IO failures are only logged here. AgentException,
            // ConfigurationException and CTException pass out of start and leave the thread
            // unstarted.
            sendHeartbeat();    
            } 
                catch (ProcessManagementException pme) 
                    {
                    if ( LOGGER.isDebug1On() )
                        LOGGER.debug1(getClass() + ": Process Management Exception: " + pme.toString());
                    
                    LOGGER.error(pme);
                    }
                catch (IOException Ioe) 
                    {
                    if ( LOGGER.isDebug1On() )
                        LOGGER.debug1(getClass() + ": SNMP4J IO Exception " + Ioe.toString());
                    
                    LOGGER.error(Ioe);
                    }
          
        // A Thread can be started only once, so start must not be called twice on the same
        // publisher.
        this.heartbeatThread.start();
        }
    
    /**
     * Sends a heartbeat after each sleep period until interrupted.
     */
    private class HeartbeatThread implements Runnable
        {
        
        /** Is the thread running? */
        private volatile boolean isRunning = true;
        
        /** The sleep time between sending heartbeat traps. */
        private final long sleep;
        
        /**
        * Constructor class for the HeartbeatThread.
        * 
        * @param sleep the sleep time between sending heartbeat traps.
        */
        public HeartbeatThread(long sleep) 
            {
            this.sleep = sleep;
            }
        
        /**
         * The thread's logic loop.
         */
        public void run() 
            {
            
            // If an interrupt arrives while a heartbeat is being sent, the interrupt flag stays
            // set. The next sleep then throws at once, and the loop ends after one more send.
            while(this.isRunning) 
                {
                try 
                    {
                    Thread.sleep(this.sleep);
                    } 
                    catch (InterruptedException e) 
                        {
                        this.isRunning = false;
                    }
            
            try 
                {
                // Every checked failure of a send is printed and the loop continues, so one failed
                // heartbeat does not stop later ones.
                HeartbeatPublisher.this.sendHeartbeat();
                } catch (ProcessManagementException e) 
                    {

                    e.printStackTrace();
                    } catch (AgentException e) 
                        {
                        e.printStackTrace();
                        } catch (IOException e) 
                            {
                            e.printStackTrace();
                            } catch (ConfigurationException e) 
                                {
                                e.printStackTrace();
                                } catch (CTException e) 
                                    {
                                    e.printStackTrace();
                                    }
                }
                
            if (LOGGER.isDebug1On())
                LOGGER.debug1(getClass()+ ": Exiting heartbeat thread.");
            }
        }
    
    /**
     * Test harness for the HeartbeatPublisher class.
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) 
        throws Exception 
        {
        // The SNMP4J logger and the v1 and v3 target sessions are set up before the publisher is
        // built, because sendHeartbeat reads those sessions from SnmpUtil.
        LogFactory.setLogFactory(new Snmp4jLogFactory());
        SnmpUtil.createSnmpv1TargetsSessions();
        SnmpUtil.createSnmpv3TargetsSessions();
        HeartbeatPublisher publisher = new HeartbeatPublisher();
        publisher.start();
        // The harness runs for 30 seconds, so a short configured frequency yields several
        // heartbeats before shutdown.
        Thread.sleep(30000);
        publisher.shutdown(); 
        }

    /**
     * The remaining Publisher methods are empty: this publisher ignores published messages and
     * does nothing on pause, resume or restart.
     */
    public void reStart() 
        {
        }
        
    public void publish(SEN message)
        {
        }
    
    public void pause() 
        {
        }

    /**
     * Returns 0 for any argument, so every object compares equal to this publisher.
     */
    public int compareTo(Object obj) 
        {
        return 0;
        }
    
    public void resume() 
        {
        }
    }
