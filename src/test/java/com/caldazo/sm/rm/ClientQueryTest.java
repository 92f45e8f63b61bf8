/*
 * Checks three client paths against the shared test server. The first two provision rows and then
 * query them through a management session from the session locator: a technology category by name,
 * then every resource type. Provisioning writes an XML request into a temporary file and passes it
 * to the provisioning broker, so the rows exist before the session is looked up. Each remote
 * iterator is read once, for a page of up to ten values, and released in a finally block. The
 * third test round-trips a result iterator and a resource pattern through serialisation.
 */
package com.caldazo.sm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.provision.core.broker.ProvisioningBrokerFactory;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryValue;
import com.caldazo.sm.rm.dom.technology.query.QueryForTechnologyByName;
import com.caldazo.sm.rm.dom.type.ResourceTypeResultIterator;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.query.QueryForAllTypes;
import com.caldazo.sm.rm.dom.util.ResourceStringWrap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A client finds the technology category session through the session locator and queries a
 * provisioned category by name through the remote iterator, and the provisioned resource types
 * through RESOURCETYPE's iterator (the resource types load with Oracle's ORDER BY ... NULLS FIRST,
 * which the Oracle dialect stand-in hands on to MariaDB); an empty type result and a resource
 * pattern are read back whole.
 */
public class ClientQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before any test in the class, so both query tests share one server and whatever
     * either of them provisioned.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RMTestServer.start();
    }

    @Test
    public void clientQueriesACategoryByName() throws Exception {
        provision("<requests><createTechnology name=\"Transport\" description=\"optical\"/></requests>\n");

        ManagementSession session = (ManagementSession) SessionLocatorImpl.getSessionLocator()
            .lookupSession("TECHNOLOGYCATEGORY", "Management", "default");
        QueryForTechnologyByName query = new QueryForTechnologyByName();
        query.setCategoryName("Transport");
        // The second argument is passed as null; the iterator returned holds its values on the
        // server until it is released.
        EntityValueIterator iterator = session.queryEntityValues(query, null);
        try {
            // One page of at most ten values is read; exactly one is expected, so any other
            // category matching the name would change the length.
            EntityValue[] values = iterator.getNext(10);
            assertEquals(1, values.length);
            TechnologyCategoryValue category = (TechnologyCategoryValue) values[0];
            assertEquals("Transport", category.getCategoryName());
            assertEquals("optical", category.getDescription());
        } finally {
            // Released even when an assertion fails, so the server-side iterator is not left open.
            iterator.release();
        }
    }

    @Test
    public void clientQueriesResourceTypes() throws Exception {
        provision("<requests><createTechnology name=\"Radio\"/><createResourceType name=\"Cell\""
            + " technologyCategory=\"Radio\" namingSyntax=\"CELL\" totalLabel=\"AllCells\"/></requests>\n");

        ManagementSession session = (ManagementSession) SessionLocatorImpl.getSessionLocator()
            .lookupSession("RESOURCETYPE", "Management", "default");
        // QueryForAllTypes carries no filter, so the count of one below requires Cell to be the
        // only resource type stored at this point.
        EntityValueIterator iterator = session.queryEntityValues(new QueryForAllTypes(), null);
        try {
            EntityValue[] values = iterator.getNext(10);
            assertEquals(1, values.length);
            ResourceTypeValue type = (ResourceTypeValue) values[0];
            assertEquals("Cell", type.getUserLabel());
            // The type was provisioned without a hierarchy element and is expected back as
            // REGULAR.
            assertEquals(ResourceTypeValue.Type.REGULAR, type.getType());
            assertEquals("AllCells", type.getTotalResourceName());
        } finally {
            iterator.release();
        }
    }

    /** An empty type result and a pattern ending in wildcards are read back whole. */
    @Test
    public void valuesReadBackWhole() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // An iterator over an empty array is written with Java serialisation and read back from
        // the same bytes.
        out.writeObject(new ResourceTypeResultIterator(new ResourceTypeValue[0]));
        out.close();
        ResourceTypeResultIterator types = (ResourceTypeResultIterator)
            new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Asking the read-back iterator for ten values must give an empty array rather than null
        // or an exception.
        assertEquals(0, types.next(10).length);

        // The two trailing nulls are the open positions; the concrete three-part value below
        // matches the unmarshalled pattern only if those positions still accept anything after the
        // round trip.
        ResourceStringWrap pattern = new ResourceStringWrap(new String[] {"cell-1", null, null});
        ResourceStringWrap read = (ResourceStringWrap) new ResourceStringWrap().unmarshal(pattern.marshal());
        assertTrue(new ResourceStringWrap(new String[] {"cell-1", "a", "b"}).match(read));
    }

    /**
     * Writes the request as UTF-8 into a new temporary file and names a response file after it
     * with a -response.xml suffix; provision runs the request before the caller queries, and the
     * response is not read here.
     */
    private void provision(String xml) throws Exception {
        File request = folder.newFile();
        Files.write(request.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        ProvisioningRequest provisioning = new ProvisioningRequest("test", request);
        provisioning.setResponseFile(new File(request.getPath() + "-response.xml"));
        ProvisioningBrokerFactory.getProvisioningBrokerFactory().getProvisioningBroker().provision(provisioning);
    }
}
