package com.caldazo.slm.oss.service.loader;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.oss.service.common.Agent;
import com.caldazo.slm.oss.service.config.AgentConfiguration;
import com.caldazo.slm.oss.service.config.AgentConfigurationAccess;
import com.caldazo.slm.oss.service.config.AgentConfigurations;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.feeder.Feeder;
import com.caldazo.slm.oss.service.publisher.Publisher;
import com.caldazo.slm.oss.service.publisher.snmppublisher.SnmpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads dynamically specified feeders and publishers and keeps the created
 * instances.
 */
public class AgentManagerImpl {
    //
    // Class Variables
    //

    /** The log category for this class */
    private static final CTLogger category = LoggingManager.getLogger(AgentManagerImpl.class);

    //
    // Instance Variables
    //

    /** The feeder Agents */
    private final List inputAgents = new ArrayList();

    /** The publisher Agents */
    private List outputAgents = new ArrayList();

    /** The configuration access */
    private AgentConfigurationAccess agentCfgAccess;

    /** If this booleen is true the output agents are shared */
    private boolean sharedPublishers = true;

    static {
        // Built eagerly at class load, so any configuration or agent failure surfaces as an
        // ExceptionInInitializerError on first use of the class and the class can no longer be
        // used.
        AgentManagerImpl agentManagerTmp = null;
        try {
            agentManagerTmp = new AgentManagerImpl();
        } catch (ConfigurationException e) {
            category.error(e);
            throw new RuntimeException(e.toString());
        } catch (AgentException e) {
            category.error(e);
            throw new RuntimeException(e.toString());
        } catch (CTException e) {
            category.error(e);
            throw new RuntimeException(e.toString());
        }
        // The assignment sits below the static block, which is legal because it is an assignment,
        // not a read; the field stays null until this runs.
        instance = agentManagerTmp;
    }

    /** The instance for the singleton */
    private static final AgentManagerImpl instance;

    //
    // Constructors
    //

    /**
     * Creates the Singleton
     * 
     * @throws AgentException Occurs if the Agent cannot be created, initialised,
     *         or register.
     * @throws ConfigurationException Occurs if the config files cannot be read.
     * @throws CTException
     */
    private AgentManagerImpl() throws AgentException, ConfigurationException, CTException {
        // get the Agent Configurations
        this.agentCfgAccess = AgentConfigurationAccess.getConfigurationAccess();
        AgentConfigurations agentCfgs = this.agentCfgAccess.getAgentConfigurations();
        if (category.isDebug4On()) {
            category.debug4(agentCfgs);
        }
        // Must be read before registerAgents, which decides per configuration whether an existing
        // publisher is reused.
        this.sharedPublishers = this.agentCfgAccess.isSharedAccess();
        registerAgents(agentCfgs);
    }

    //
    // Static methods
    //
    /**
     * Return the instance to the singleton.
     * 
     * @return the instance to the AgentManager
     */
    public static AgentManagerImpl getInstance() {
        // Never null once the class has loaded, because a failed construction aborts class
        // initialisation.
        return instance;
    }

    //
    // Methods
    //

    /**
     * Create an Agent instance.
     * 
     * @param classname the Agent class name
     * @return the Agent
     * @throws AgentException
     */
    protected Agent createAgent(String classname) throws AgentException {
        try {
            // create the Agent
            Class clazz = Class.forName(classname);
            // Requires a public no-argument constructor and a class that implements Agent; any
            // failure, including ClassCastException, is rethrown as AgentException.
            return (Agent) clazz.newInstance();
        } catch (Exception e) {
            category.error(e);
            throw new AgentException("Failed to instantiate the Agent: " + classname, e);
        }
    }

    /**
     * Remove this Agent from the list of active Agents.
     * 
     * @param agent the Agent to forget
     */
    protected void deregister(Agent agent) {
        if (category.isDebug4On()) {
            category.debug4("AgentManager: deregister: " + agent);
        }
        // The debug line above still logs a null agent before this early return.
        if (agent == null)
            return;
        List agents = null;
        if (agent instanceof Publisher)
            agents = this.outputAgents;
        else if (agent instanceof Feeder)
            agents = this.inputAgents;
        else {
            category.error(new AgentException("Invalid agent: " + agent));
            return;
        }
        // Locks on the list itself, while register locks on the agent, so the two do not exclude
        // each other.
        synchronized (agents) {
            agents.remove(agent);
        }
        // Only clears the local parameter; the caller's reference is unaffected.
        agent = null;
    }

    public synchronized List getOutputAgents() {
        if (this.outputAgents.size() == 0 && category.isDebug1On()) {
            category.debug1("AgentManager: no output agents are registered");
        }
        // Returns a copy so callers can iterate while agents are registered or removed.
        return new ArrayList(this.outputAgents);
    }

    /**
     * Add an Agent to the list being watched.
     * 
     * @param agent the Agent to watch
     * @throws AgentException occurs if the agent cannot be registered
     */
    protected void register(Agent agent) throws AgentException {
        if (category.isDebug4On()) {
            category.debug4("AgentManager: register: " + agent);
        }
        if (agent == null) {
            throw new AgentException("The Agent is null.");
        }
        List agents = null;
        if (agent instanceof Publisher) {
            agents = this.outputAgents;
        } else if (agent instanceof Feeder) {
            agents = this.inputAgents;
        } else {
            throw new AgentException("Invalid agent: " + agent);
        }
        // Lock is on the agent, not on the target list, so concurrent adds to the same list are
        // not serialised by it.
        synchronized (agent) {
            agents.add(agent);
        }
    }

    /**
     * Registers Agents from the configuration.
     * 
     * @param agentCfgs the configurations
     * @throws AgentException occurs if a Agent cannot be registered.
     */
    public void registerAgents(AgentConfigurations agentCfgs) throws AgentException {
        // A configuration without a feeder still creates and registers its publisher.
        int index = 0;
        Iterator iter = agentCfgs.iterator();
        while (iter.hasNext()) {
            AgentConfiguration agentCfg = (AgentConfiguration) iter.next();
            String strFeeder = agentCfg.getFeeder();
            Agent feeder = null;
            if (strFeeder != null) {
                feeder = createAgent(strFeeder);
                register(feeder);
            }

            // A new publisher is always instantiated, even when it is then discarded in favour of
            // a shared one.
            Agent publisher = createAgent(agentCfg.getPublisher());
            if (this.sharedPublishers) {
                // Sharing depends on Agent.equals: indexOf finds an existing publisher only if it
                // is equal to the fresh instance.
                index = this.outputAgents.indexOf(publisher);
                if (index == -1) {
                    register(publisher);
                } else {
                    // The feeder is wired to the already registered instance, not the new one.
                    publisher = (Agent) this.outputAgents.get(index);
                }
            } else {
                register(publisher);
            }
            // Assumes a Publisher class was configured; register would have rejected any other
            // Agent type.
            if (feeder != null) {
                ((Feeder) feeder).addPublisher((Publisher) publisher);
            }
        }
    }

    /**
     * Shuts down all of the Agents being watched.
     */
    public void shutdown() {
        try {
            // Sessions are closed first; if that throws, neither agent list is shut down.
            SnmpUtil.closeAllSnmpSessions();
            shutdownAgents(this.inputAgents);
            shutdownAgents(this.outputAgents);
        } catch (IOException e) {
            // The IOException is logged only at debug level 4, so it is easy to miss.
            category.debug4("AgentManager: shutdown of SNMP Sessions error");
        }

    }

    /**
     * If an agent's shutdown throws, agents after it stay in the list and are not shut down.
     */
    private synchronized void shutdownAgents(List agents) throws IOException {
        Iterator iter = agents.iterator();
        Agent agent = null;
        while (iter.hasNext()) {
            agent = (Agent) iter.next();
            if (category.isDebug2On()) {
                category.debug2("AgentManager: shutting down " + agent);
            }
            agent.shutdown();
            // Removed after shutdown so a repeated shutdown does not stop the same agent twice.
            iter.remove();
        }
    }

    /**
     * Starts all of the Agents being watched. All Publisher Agents are started
     * first, then all of the Feeder Agents.
     * 
     * @throws AgentException
     * @throws ConfigurationException
     * @throws CTException
     */
    public void start() throws AgentException, ConfigurationException, CTException {
        // Both lists must be non-empty, otherwise nothing is started and no SNMP session is
        // created.
        if (this.outputAgents.size() == 0) {
            throw new AgentException("No output agents are registered");
        }
        if (this.inputAgents.size() == 0) {
            throw new AgentException("No input agents are registered");
        }
        // Sessions are created before any agent starts, so publishers can send as soon as they
        // run.
        SnmpUtil.createSnmpv1TargetsSessions();
        SnmpUtil.createSnmpv3TargetsSessions();
        // Publishers come first in the combined list so they are running before feeders hand them
        // data.
        List agents = new ArrayList(this.outputAgents);
        agents.addAll(this.inputAgents);
        Iterator iter = agents.iterator();
        while (iter.hasNext()) {
            Agent agent = (Agent) iter.next();
            agent.start();
        }
    }
}
