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

import com.caldazo.provision.core.agent.processor.AbstractServiceProcessor;
import com.caldazo.provision.core.agent.spi.processor.ErrorPolicy;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.xml.FormattingConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
 * <p>
 * A request naming no agent is split by its service elements (the children of its root): the
 * agent of each is looked up under <code>com.caldazo.provision.service.&lt;element&gt;</code> in
 * the same places, each run of services of one agent is sent to that agent as a request of its
 * own, and their responses are joined into the response file, in the order of the request. With
 * the error policy TERMINATE_ON_ERROR, no run is sent after one that did not succeed.
 */
public class AgentProvisioningBroker implements ProvisioningBroker
{
    /** Prefix of the properties giving where an agent's session is registered. */
    public static final String AGENT_PROPERTY = "com.caldazo.provision.agent.";

    /** Prefix of the properties giving the agent of a service element. */
    public static final String SERVICE_PROPERTY = "com.caldazo.provision.service.";

    /** Attribute of the root element of a request naming its agent. */
    public static final String AGENT_ATTRIBUTE = "agent";

    private static final String AGENTS_RESOURCE = "agents.properties";

    private static final CTLogger LOGGER = LoggingManager.getLogger(AgentProvisioningBroker.class);

    private final Properties agents = new Properties();

    public AgentProvisioningBroker()
    {
        // A relative name, so the resource is looked up in this class's package.
        InputStream in = AgentProvisioningBroker.class.getResourceAsStream(AGENTS_RESOURCE);
        if (in == null)
        {
            // Without the resource, agents and services come only from system properties.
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
            // A read failure is logged, not thrown; the broker goes on with whatever was loaded.
            LOGGER.error(e);
        }
    }

    public ProvisioningResponse provision(ProvisioningRequest request) throws ProvisionException
    {
        // These checks come before any agent is looked up, so a bad request sends nothing.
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
        // A named agent takes the whole request unsplit; the root attribute is not read.
        if (request.getAgentName() != null)
        {
            return send(request);
        }
        RequestSplitter splitter = new RequestSplitter(this);
        splitter.read(request.getRequestFile());
        if (splitter.getAgentName() != null)
        {
            // The agent is set on the caller's request, which send then uses.
            request.setAgentName(splitter.getAgentName());
            return send(request);
        }
        List<RequestSplitter.Run> runs = splitter.getRuns();
        // A single run goes out as the request file itself, with no part files. An empty list of
        // runs goes to sendRuns and gives an empty responses element with SUCCESSFUL.
        if (runs.size() == 1)
        {
            request.setAgentName(runs.get(0).getAgentName());
            return send(request);
        }
        return sendRuns(request, runs);
    }

    /** Sends a request to its agent. */
    private ProvisioningResponse send(ProvisioningRequest request) throws ProvisionException
    {
        // Looked up on each send, so every run looks up its agent afresh.
        ProvisioningAgentLocal agent = lookupAgent(request.getAgentName());
        LOGGER.debug2("Provisioning " + request);
        ProvisioningStatus status = agent.provision(request);
        return new ProvisioningResponse(status, request.getResponseFile());
    }

    /**
     * Sends each run of services to its agent as a request of its own and joins the responses.
     */
    private ProvisioningResponse sendRuns(ProvisioningRequest request, List<RequestSplitter.Run> runs)
        throws ProvisionException
    {
        // Absolute, so getParentFile is not null for a bare file name.
        File responseFile = request.getResponseFile().getAbsoluteFile();
        ProvisioningStatus status = ProvisioningStatus.SUCCESSFUL;
        List<File> parts = new ArrayList<File>();
        try
        {
            for (int i = 0; i < runs.size(); i++)
            {
                RequestSplitter.Run run = runs.get(i);
                // Part files sit next to the response, numbered from 1: for out.xml, the first run
                // uses out.xml.1.request and out.xml.1.response.
                File partRequest = new File(responseFile.getParentFile(),
                    responseFile.getName() + "." + (i + 1) + ".request");
                File partResponse = new File(responseFile.getParentFile(),
                    responseFile.getName() + "." + (i + 1) + ".response");
                // Listed before they are written, so the finally removes them even when writing or
                // sending fails.
                parts.add(partRequest);
                parts.add(partResponse);
                run.write(partRequest);
                ProvisioningRequest part = new ProvisioningRequest(request.getUserName(), partRequest);
                part.setResponseFile(partResponse);
                part.setErrorPolicy(request.getErrorPolicy());
                // The agent is named, so send does not split the part again.
                part.setAgentName(run.getAgentName());
                ProvisioningStatus partStatus = send(part).getProvisioningStatus();
                // TERMINATED always wins; FAILED replaces only SUCCESSFUL. FAILED then SUCCESSFUL
                // under RESUME_ON_ERROR gives FAILED.
                if (partStatus == ProvisioningStatus.TERMINATED
                    || (partStatus == ProvisioningStatus.FAILED && status == ProvisioningStatus.SUCCESSFUL))
                {
                    status = partStatus;
                }
                // Any policy but RESUME_ON_ERROR, null included, stops here and marks the whole
                // request TERMINATED, even after a run that only FAILED.
                if (partStatus != ProvisioningStatus.SUCCESSFUL
                    && request.getErrorPolicy() != ErrorPolicy.RESUME_ON_ERROR)
                {
                    status = ProvisioningStatus.TERMINATED;
                    break;
                }
            }
            // Runs after a stop have no response file and are skipped in the join.
            joinResponses(request, parts, runs);
        }
        catch (IOException e)
        {
            // Only IO failures are wrapped; a ProvisionException from an agent passes up, and no
            // joined response is written.
            throw new ProvisionException("Cannot write " + responseFile, e);
        }
        finally
        {
            // Every listed part is removed, whether or not it was ever written.
            for (File part : parts)
            {
                part.delete();
            }
        }
        return new ProvisioningResponse(status, request.getResponseFile());
    }

    /** Writes the services answered in the responses of the runs as one response. */
    private void joinResponses(ProvisioningRequest request, List<File> parts,
        List<RequestSplitter.Run> runs) throws IOException
    {
        // Written as UTF-8, and each part is read back as UTF-8 below.
        Writer out = new OutputStreamWriter(new FileOutputStream(request.getResponseFile()), "UTF-8");
        try
        {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + FormattingConstants.LINE_SEPARATOR);
            // user is written only when the request has one, escaped.
            out.write("<" + AbstractServiceProcessor.RESPONSES_ELEMENT
                + (request.getUserName() == null ? ""
                    : " user=\"" + ProvisionableElement.escape(request.getUserName()) + "\"")
                + ">" + FormattingConstants.LINE_SEPARATOR);
            // parts alternate request and response, so odd indexes are responses and i / 2 is
            // their run: i = 3 is the second run.
            for (int i = 1; i < parts.size(); i += 2)
            {
                File part = parts.get(i);
                // A run that was not sent, or whose agent wrote no response.
                if (!part.exists())
                {
                    continue;
                }
                String response = new String(Files.readAllBytes(part.toPath()), "UTF-8");
                // From the first start tag to the last end tag, so the XML declaration and
                // anything around the root are dropped.
                int start = response.indexOf("<" + AbstractServiceProcessor.RESPONSES_ELEMENT);
                int end = response.lastIndexOf("</" + AbstractServiceProcessor.RESPONSES_ELEMENT + ">");
                // A part without a whole responses element, such as a self-closing one, adds
                // nothing.
                if (start < 0 || end < start)
                {
                    continue;
                }
                // Skips the root's start tag with its attributes, keeping only the services.
                start = response.indexOf('>', start) + 1;
                String services = response.substring(start, end).trim();
                // A run with no services adds neither its agent comment nor any text.
                if (services.length() > 0)
                {
                    out.write("    <!-- " + runs.get(i / 2).getAgentName() + " -->"
                        + FormattingConstants.LINE_SEPARATOR);
                    // Only the first line gets the indent; later lines keep the part's own.
                    out.write("    " + services + FormattingConstants.LINE_SEPARATOR);
                }
            }
            out.write("</" + AbstractServiceProcessor.RESPONSES_ELEMENT + ">"
                + FormattingConstants.LINE_SEPARATOR);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * The agent of a service element.
     *
     * @throws ProvisionException when no agent is known for it
     */
    String lookupServiceAgent(String element) throws ProvisionException
    {
        // A system property wins over the resource; the agent name is trimmed.
        String agent = System.getProperty(SERVICE_PROPERTY + element);
        if (agent == null)
        {
            agent = agents.getProperty(SERVICE_PROPERTY + element);
        }
        if (agent == null)
        {
            throw new ProvisionException("No provisioning agent carries out " + element
                + ": " + SERVICE_PROPERTY + element + " is not set");
        }
        return agent.trim();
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
                // "om:" is 3 characters; "om:A/B/C" looks up entity type A and session type B on
                // server C. Text after a further slash is dropped.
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
                // "service:" is 8 characters; without a server DN, "default" is used.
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
            // Rethrown as is, so a bad location is not reported as "not found".
            throw e;
        }
        catch (Exception e)
        {
            throw new ProvisionException("Provisioning agent " + agentName + " not found at "
                + location, e);
        }
        // A null session fails this test too.
        if (!(session instanceof ProvisioningAgentLocal))
        {
            throw new ProvisionException("The session at " + location + " is no provisioning agent");
        }
        ProvisioningAgentLocal agent = (ProvisioningAgentLocal)session;
        String[] names = agent.getProvisioningAgents();
        // A null list counts as empty; names must match exactly, case included.
        for (int i = 0; names != null && i < names.length; i++)
        {
            if (agentName.equals(names[i]))
            {
                return agent;
            }
        }
        throw new ProvisionException("The session at " + location + " is not agent " + agentName);
    }
}
