/*
 * Runs BrokerTask as an Ant task over request files written into a per-test temporary folder.
 * Before the class runs, a free port is given to the session registry. System properties map the
 * agent names to om: entity/session addresses and the createItem and createNote services to those
 * agents. Two ItemSessionServer instances, one for items and one for notes, are registered as
 * default sessions. Each test empties their stores, and the servers are unregistered after the
 * class. The task helper builds the project, target and task and writes the schema, while parse,
 * count and text read the response back with XPath.
 */
package com.caldazo.sm.provisioning.broker.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.broker.AgentProvisioningBroker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Property;
import org.apache.tools.ant.taskdefs.Sequential;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * BrokerTask validates a request against its schema and sends it through the broker to the
 * item agent, registered as an OM session, which writes the response.
 */
public class BrokerTaskTest
{
    /**
     * Under requests the schema allows any sequence of createItem, createNote, searchForAllItems
     * and searchDeleteItems, with an optional agent attribute; the invalid request breaks the
     * required name attribute of the item type.
     */
    private static final String SCHEMA =
        "<?xml version=\"1.0\"?>\n"
        + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <xs:complexType name=\"item\">\n"
        + "    <xs:attribute name=\"name\" type=\"xs:string\" use=\"required\"/>\n"
        + "    <xs:attribute name=\"size\" type=\"xs:string\"/>\n"
        + "  </xs:complexType>\n"
        + "  <xs:complexType name=\"search\">\n"
        + "    <xs:attribute name=\"name\" type=\"xs:string\"/>\n"
        + "  </xs:complexType>\n"
        + "  <xs:element name=\"requests\">\n"
        + "    <xs:complexType>\n"
        + "      <xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n"
        + "        <xs:element name=\"createItem\" type=\"item\"/>\n"
        + "        <xs:element name=\"createNote\" type=\"item\"/>\n"
        + "        <xs:element name=\"searchForAllItems\" type=\"search\"/>\n"
        + "        <xs:element name=\"searchDeleteItems\">\n"
        + "          <xs:complexType><xs:sequence>\n"
        + "            <xs:element name=\"searchForItemByName\" type=\"search\"/>\n"
        + "          </xs:sequence></xs:complexType>\n"
        + "        </xs:element>\n"
        + "      </xs:choice>\n"
        + "      <xs:attribute name=\"agent\" type=\"xs:string\"/>\n"
        + "    </xs:complexType>\n"
        + "  </xs:element>\n"
        + "</xs:schema>\n";

    /**
     * Static because they are registered once for the whole class; the tests read their store maps
     * directly.
     */
    private static ItemAgent.ItemSessionServer session;
    private static ItemAgent.ItemSessionServer notes;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void registerAgent() throws Exception
    {
        // Opening and closing a socket on port 0 yields a free port number for the registry.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        System.setProperty(SessionRegistryImpl.REGISTRY_PORT, String.valueOf(port));
        // Each agent property key is AGENT_PROPERTY plus the agent name; its value is om: followed
        // by the entity and the session.
        System.setProperty(AgentProvisioningBroker.AGENT_PROPERTY + ItemAgent.AGENT,
            "om:" + ItemAgent.ENTITY + "/" + ItemAgent.SESSION);
        System.setProperty(AgentProvisioningBroker.AGENT_PROPERTY + ItemAgent.NOTE_AGENT,
            "om:" + ItemAgent.NOTE_ENTITY + "/" + ItemAgent.SESSION);
        // Service properties send createItem to the item agent and createNote to the note agent;
        // requestNamingNoAgentIsSplitByItsServices relies on them.
        System.setProperty(AgentProvisioningBroker.SERVICE_PROPERTY + "createItem", ItemAgent.AGENT);
        System.setProperty(AgentProvisioningBroker.SERVICE_PROPERTY + "createNote",
            ItemAgent.NOTE_AGENT);
        // The item server offers ItemAgent.CREATE, and the note server a CreateService for
        // createNote.
        session = new ItemAgent.ItemSessionServer(ItemAgent.ENTITY, ItemAgent.AGENT, ItemAgent.CREATE);
        notes = new ItemAgent.ItemSessionServer(ItemAgent.NOTE_ENTITY, ItemAgent.NOTE_AGENT,
            new CreateService("createNote"));
        SessionRegistryImpl.getSessionRegistry().registerDefaultSession(session);
        SessionRegistryImpl.getSessionRegistry().registerDefaultSession(notes);
    }

    @Before
    public void emptyStores()
    {
        // The servers outlive each test, so without this, items from one test would show up in the
        // next.
        session.store.clear();
        notes.store.clear();
    }

    @AfterClass
    public static void unregisterAgent() throws Exception
    {
        SessionRegistryImpl.getSessionRegistry().unregisterDefaultSession(session);
        SessionRegistryImpl.getSessionRegistry().unregisterDefaultSession(notes);
    }

    @Test
    public void validatedRequestIsProvisionedAndAnswered() throws Exception
    {
        // Creates alpha and beta, deletes alpha through a name search, then lists what is left.
        File request = write("create.xml",
            "<requests agent=\"itemAgent\">\n"
            + "  <createItem name=\"alpha\" size=\"3\"/>\n"
            + "  <createItem name=\"beta\" size=\"5\"/>\n"
            + "  <searchDeleteItems><searchForItemByName name=\"alpha\"/></searchDeleteItems>\n"
            + "  <searchForAllItems/>\n"
            + "</requests>\n");
        // The out directory does not exist beforehand; the final check lists it, so the task has
        // to create it.
        File response = new File(folder.getRoot(), "out/create-response.xml");
        Project project = project();
        BrokerTask task = task(project, request, response);
        task.execute();

        Document document = parse(response);
        assertEquals(2.0, count(document, "/responses/createItem[@status='success']/item"), 0);
        // The nested searchForItemByName is answered by its own element directly under responses.
        assertEquals("alpha", text(document,
            "/responses/searchForItemByName[@status='success']/item/key/@name"));
        assertEquals("alpha", text(document,
            "/responses/searchDeleteItems[@status='success']/deleted/item/key/@name"));
        // After the delete only beta is listed, and its size of 5 is kept.
        assertEquals(1.0, count(document, "/responses/searchForAllItems/item"), 0);
        assertEquals("beta", text(document, "/responses/searchForAllItems/item/key/@name"));
        assertEquals("5", text(document, "/responses/searchForAllItems/item/@size"));
        assertTrue(session.store.containsKey("beta"));
        assertTrue(!session.store.containsKey("alpha"));
        // No file ending in .search is left in the folder root or in out; listFiles returns null
        // for a missing directory, so out must exist here.
        assertEquals(0, folder.getRoot().listFiles((dir, name) -> name.endsWith(".search")).length
            + new File(folder.getRoot(), "out").listFiles((dir, name) -> name.endsWith(".search")).length);
    }

    @Test
    public void requestNotMatchingItsSchemaIsRefused() throws Exception
    {
        // createItem has no name, which the schema requires.
        File request = write("invalid.xml",
            "<requests agent=\"itemAgent\"><createItem size=\"3\"/></requests>\n");
        File response = new File(folder.getRoot(), "invalid-response.xml");
        try
        {
            task(project(), request, response).execute();
            fail("the request has no item name");
        }
        catch (BuildException expected)
        {
            // The request is refused before any response is written.
            assertTrue(!response.exists());
        }
    }

    @Test
    public void failedServiceGivesErrorResponseAndRunsErrors() throws Exception
    {
        // gamma's size "big" is not a number, so its creation fails with NumberFormatException,
        // while delta's 7 succeeds.
        File request = write("errors.xml",
            "<requests agent=\"itemAgent\">\n"
            + "  <createItem name=\"gamma\" size=\"big\"/>\n"
            + "  <createItem name=\"delta\" size=\"7\"/>\n"
            + "</requests>\n");
        File response = new File(folder.getRoot(), "errors-response.xml");
        Project project = project();
        BrokerTask task = task(project, request, response);
        // The errors element is a Sequential holding a Property task that sets provisioning.failed
        // to yes; each task needs its project set because no build file creates them.
        Sequential errors = new Sequential();
        errors.setProject(project);
        Property property = new Property();
        property.setProject(project);
        property.setName("provisioning.failed");
        property.setValue("yes");
        errors.addTask(property);
        task.addErrors(errors);
        task.execute();

        // The property can only be yes if the errors tasks ran.
        assertEquals("yes", project.getProperty("provisioning.failed"));
        Document document = parse(response);
        assertEquals("Object Instantiation Error",
            text(document, "/responses/createItem[@status='failure']/error/@failure"));
        assertEquals("java.lang.NumberFormatException",
            text(document, "/responses/createItem[@status='failure']/error/@exception"));
        // with <errors> the broker resumes after the failure
        assertEquals("delta", text(document, "/responses/createItem[@status='success']/item/key/@name"));
        assertTrue(session.store.containsKey("delta"));
        assertTrue(!session.store.containsKey("gamma"));
    }

    @Test
    public void failedServiceWithoutErrorsFailsTheBuild() throws Exception
    {
        // epsilon's size fails to parse, and no errors element is attached.
        File request = write("stop.xml",
            "<requests agent=\"itemAgent\">\n"
            + "  <createItem name=\"epsilon\" size=\"none\"/>\n"
            + "  <createItem name=\"zeta\" size=\"1\"/>\n"
            + "</requests>\n");
        File response = new File(folder.getRoot(), "stop-response.xml");
        try
        {
            task(project(), request, response).execute();
            fail("a failed service without <errors> fails the build");
        }
        catch (BuildException expected)
        {
            // the request stopped at the failure: zeta was not created
            Document document = parse(response);
            // The response is still written although the build fails, and it holds no success
            // element.
            assertEquals(0.0, count(document, "/responses/createItem[@status='success']"), 0);
            assertNull(session.store.get("zeta"));
        }
    }

    @Test
    public void requestNamingNoAgentIsSplitByItsServices() throws Exception
    {
        // No agent attribute, with item and note requests interleaved.
        File request = write("mixed.xml",
            "<requests>\n"
            + "  <createItem name=\"eta\" size=\"2\"/>\n"
            + "  <createNote name=\"first\"/>\n"
            + "  <createNote name=\"second\"/>\n"
            + "  <createItem name=\"theta\" size=\"4\"/>\n"
            + "</requests>\n");
        File response = new File(folder.getRoot(), "mixed-response.xml");
        task(project(), request, response).execute();

        Document document = parse(response);
        // The positional steps *[1] to *[4] show that the answers keep the request order, although
        // the requests went to two agents.
        assertEquals("eta first second theta", text(document, "/responses/*[1]/item/key/@name") + " "
            + text(document, "/responses/*[2]/item/key/@name") + " "
            + text(document, "/responses/*[3]/item/key/@name") + " "
            + text(document, "/responses/*[4]/item/key/@name"));
        assertEquals(4.0, count(document, "/responses/*[@status='success']"), 0);
        assertTrue(session.store.containsKey("eta") && session.store.containsKey("theta"));
        assertTrue(notes.store.containsKey("first") && notes.store.containsKey("second"));
        // The notes went to the note server only.
        assertTrue(!session.store.containsKey("first"));
        // Three files: mixed.xml, the requests.xsd written by the task helper, and
        // mixed-response.xml; nothing else is left behind.
        assertEquals(3, folder.getRoot().list().length);
    }

    @Test
    public void requestNamingADtdIsReadWithoutIt() throws Exception
    {
        // The DOCTYPE names requests.dtd, which is not in the folder.
        File request = write("dtd.xml",
            "<!DOCTYPE requests SYSTEM \"requests.dtd\">\n"
            + "<requests agent=\"itemAgent\"><createItem name=\"iota\" size=\"1\"/></requests>\n");
        File response = new File(folder.getRoot(), "dtd-response.xml");
        BrokerTask task = task(project(), request, response);
        // Validation is turned off for this request.
        task.setValidate(false);
        task.execute();

        assertEquals("iota", text(parse(response), "/responses/createItem[@status='success']/item/key/@name"));
        assertTrue(session.store.containsKey("iota"));
    }

    @Test
    public void requestInAnIncludedDirectoryIsAnswered() throws Exception
    {
        // write does not create parent directories, so the nested folder is made first.
        folder.newFolder("requests", "sub");
        write("requests/sub/nested.xml",
            "<requests agent=\"itemAgent\"><createItem name=\"kappa\" size=\"6\"/></requests>\n");
        // No single request or response is set; the task works from basedir, destdir and includes.
        BrokerTask task = task(project(), null, null);
        task.setBasedir(new File(folder.getRoot(), "requests"));
        task.setDestdir(new File(folder.getRoot(), "out"));
        task.setIncludes("sub");
        task.execute();

        // The response keeps the request's path relative to basedir, placed under destdir.
        Document document = parse(new File(folder.getRoot(), "out/sub/nested.xml"));
        assertEquals("kappa", text(document, "/responses/createItem[@status='success']/item/key/@name"));
        assertTrue(session.store.containsKey("kappa"));
    }

    private Project project()
    {
        Project project = new Project();
        project.init();
        return project;
    }

    /**
     * The target and owning target are set and init is called before the attribute setters, in the
     * order Ant follows when it builds a task from a build file.
     */
    private BrokerTask task(Project project, File request, File response) throws Exception
    {
        Target target = new Target();
        target.setProject(project);
        target.setName("provision");
        BrokerTask task = new BrokerTask();
        task.setProject(project);
        task.setOwningTarget(target);
        task.setTaskName("provision");
        task.init();
        // Each call rewrites requests.xsd in the folder root.
        task.setSchema(write("requests.xsd", SCHEMA));
        task.setRequest(request);
        task.setResponse(response);
        return task;
    }

    private File write(String name, String content) throws Exception
    {
        File file = new File(folder.getRoot(), name);
        // UTF-8 is used regardless of the platform encoding.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        writer.write(content);
        writer.close();
        return file;
    }

    private static Document parse(File file) throws Exception
    {
        // The default factory is not namespace aware, and the response paths use unprefixed names.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /**
     * The path is wrapped in count(), which gives a double; hence the expectations such as 2.0
     * with a delta of 0.
     */
    private static double count(Document document, String path) throws Exception
    {
        XPath xpath = XPathFactory.newInstance().newXPath();
        return ((Double)xpath.evaluate("count(" + path + ")", document, XPathConstants.NUMBER))
            .doubleValue();
    }

    /**
     * Returns the string value of the first matching node, or an empty string when nothing
     * matches.
     */
    private static String text(Document document, String path) throws Exception
    {
        return XPathFactory.newInstance().newXPath().evaluate(path, document);
    }
}
