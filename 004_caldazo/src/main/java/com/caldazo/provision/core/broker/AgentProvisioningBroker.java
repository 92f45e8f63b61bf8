package com.caldazo.provision.core.broker;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.agent.spi.session.ProvisioningAgentLocal;
import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.spi.ProvisioningResponse;
import com.caldazo.service.registrar.SessionRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Broker handing each request to the session that stands for its agent. The agent is the one the
 * request names (<code>setAgentName</code>), else the <code>agent</code> attribute of the
 * request's root element. Where an agent's session is registered is looked up under
 * <code>com.caldazo.provision.agent.&lt;agent&gt;</code>, first as a system property, then in the
 * classpath resource <code>com/caldazo/provision/core/broker/agents.properties</code>:
 * <ul>
 * <li><code>om:&lt;entity type&gt;/&lt;session type&gt;[/&lt;server DN&gt;]</code>: a session of
 * the object model's session registry;</li>
 * <li><code>service:&lt;session URN&gt;[/&lt;server DN&gt;]</code>: a session of the service
 * registrar.</li>
 * </ul>
 * The session found must list the agent among its provisioning agents.
 */
public class AgentProvisioningBroker implements ProvisioningBroker
{
    /** Prefix of the properties giving where an agent's session is registered. */
    public static final String AGENT_PROPERTY = "com.caldazo.provision.agent.";

    /** Attribute of the root element of a request naming its agent. */
    public static final String AGENT_ATTRIBUTE = "agent";

    private static final String AGENTS_RESOURCE = "agents.properties";

    private static final CTLogger LOGGER = LoggingManager.getLogger(AgentProvisioningBroker.class);

    private final Properties agents = new Properties();

    public AgentProvisioningBroker()
    {
        InputStream in = AgentProvisioningBroker.class.getResourceAsStream(AGENTS_RESOURCE);
        if (in == null)
        {
            return;
        }
        try
        {
            try
            {
                agents.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            LOGGER.error(e);
        }
    }

    public ProvisioningResponse provision(ProvisioningRequest request) throws ProvisionException
    {
        if (request == null)
        {
            throw new ProvisionException("No provisioning request");
        }
        if (request.getResponseFile() == null)
        {
            throw new ProvisionException("The " + request + " has no response file");
        }
        if (!request.getRequestFile().isFile())
        {
            throw new ProvisionException("Request file " + request.getRequestFile() + " not found");
        }
        if (request.getAgentName() == null)
        {
            request.setAgentName(readAgentName(request));
        }
        ProvisioningAgentLocal agent = lookupAgent(request.getAgentName());
        LOGGER.debug2("Provisioning " + request);
        ProvisioningStatus status = agent.provision(request);
        return new ProvisioningResponse(status, request.getResponseFile());
    }

    /** The agent attribute of the request's root element. */
    private String readAgentName(ProvisioningRequest request) throws ProvisionException
    {
        final String[] agent = new String[1];
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(request.getRequestFile(),
                new DefaultHandler()
                {
                    public void startElement(String uri, String localName, String qName,
                        Attributes attributes) throws SAXException
                    {
                        agent[0] = attributes.getValue(AGENT_ATTRIBUTE);
                        throw new SAXException(RootRead.MESSAGE);
                    }
                });
        }
        catch (SAXException e)
        {
            if (!RootRead.MESSAGE.equals(e.getMessage()))
            {
                throw new ProvisionException("Cannot read " + request.getRequestFile(), e);
            }
        }
        catch (Exception e)
        {
            throw new ProvisionException("Cannot read " + request.getRequestFile(), e);
        }
        if (agent[0] == null || agent[0].trim().length() == 0)
        {
            throw new ProvisionException("Request " + request.getRequestFile()
                + " names no agent: its root element has no " + AGENT_ATTRIBUTE + " attribute");
        }
        return agent[0].trim();
    }

    /**
     * The session standing for an agent.
     */
    private ProvisioningAgentLocal lookupAgent(String agentName) throws ProvisionException
    {
        String location = System.getProperty(AGENT_PROPERTY + agentName);
        if (location == null)
        {
            location = agents.getProperty(AGENT_PROPERTY + agentName);
        }
        if (location == null)
        {
            throw new ProvisionException("Unknown provisioning agent " + agentName + ": "
                + AGENT_PROPERTY + agentName + " is not set");
        }
        Object session;
        try
        {
            if (location.startsWith("om:"))
            {
                String[] parts = location.substring(3).split("/");
                if (parts.length < 2)
                {
                    throw new ProvisionException("Bad location of agent " + agentName + ": " + location);
                }
                session = SessionLocatorImpl.getSessionLocator().lookupSession(parts[0], parts[1],
                    (parts.length > 2) ? parts[2] : ServerDN.DEFAULT);
            }
            else if (location.startsWith("service:"))
            {
                String[] parts = location.substring(8).split("/");
                session = SessionRegistrar.getSessionRegistrar().lookupSession(parts[0],
                    (parts.length > 1) ? parts[1] : "default");
            }
            else
            {
                throw new ProvisionException("Bad location of agent " + agentName + ": " + location);
            }
        }
        catch (ProvisionException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ProvisionException("Provisioning agent " + agentName + " not found at "
                + location, e);
        }
        if (!(session instanceof ProvisioningAgentLocal))
        {
            throw new ProvisionException("The session at " + location + " is no provisioning agent");
        }
        ProvisioningAgentLocal agent = (ProvisioningAgentLocal)session;
        String[] names = agent.getProvisioningAgents();
        for (int i = 0; names != null && i < names.length; i++)
        {
            if (agentName.equals(names[i]))
            {
                return agent;
            }
        }
        throw new ProvisionException("The session at " + location + " is not agent " + agentName);
    }

    /** Marks the end of reading the root element. */
    private static final class RootRead
    {
        static final String MESSAGE = "root element read";
    }
}
