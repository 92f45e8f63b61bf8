/*
 * Starts the resource manager in-process, provisions a cell type and one cell, and loads the
 * ResourceManagerFacade singleton. It then provisions creates, tag updates and deletes, polling
 * the facade through until until each change shows. The first load reads cell1 directly, so it is
 * checked at once. The later changes are expected to arrive by events, so each of those checks
 * waits.
 */
package com.caldazo.sm.sqm.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caldazo.om.support.events.EventFlowTest;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;
import com.caldazo.sm.rm.RMTestServer;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.util.TagReference;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.naming.Context;

import org.junit.Test;

/**
 * The adapter's resource mirror (ResourceManagerFacade) beside the resource manager in the test's
 * process, the RM's events on an ActiveMQ broker in the process: resources and groups provisioned,
 * updated and deleted in the RM after the mirror is loaded are added, updated and removed in the
 * mirror.
 */
public class ResourceMirrorEventsTest {

    @Test
    public void mirrorFollowsResourceAndGroupEvents() throws Exception {
        // These system properties are set before the servers and the facade start; the JNDI
        // factory property makes InitialContext lookups in this JVM use the in-process
        // BrokerDirectory.
        System.setProperty("com.caldazo.config.root", KqiModelTestServer.configTree().toString());
        System.setProperty("application.name", "mirror");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EventFlowTest.BrokerDirectory.class.getName());
        RMTestServer.start();
        // The Cell type and cell1 exist before the mirror's first load, which is why cell1 is
        // checked without polling.
        KqiModelTestServer.provision("<requests><createTechnology name=\"Radio\"/><createResourceType name=\"Cell\""
            + " technologyCategory=\"Radio\" namingSyntax=\"CELL\" totalLabel=\"AllCells\" tags=\"true\"/>"
            + "<createResource name=\"cell1\" resourceType=\"Cell\"/></requests>");
        final ResourceManagerFacade facade = ResourceManagerFacade.getInstance();
        facade.doPhaseTwoInitialisation();
        facade.reloadResourceAndGroups();
        final ResourceType cell = facade.getResourceType("Cell");
        assertNotNull("cell1 loaded", facade.getResource(cell, "cell1"));

        KqiModelTestServer.provision("<requests><createResource name=\"cell2\" resourceType=\"Cell\"/>"
            + "<createResourceGroup name=\"north\" resourceType=\"Cell\"/></requests>");
        Resource cell2 = until(() -> facade.getResource(cell, "cell2"));
        assertNotNull("cell2 created", cell2);
        assertNotNull("north created", until(() -> facade.getResourceGroup(cell, "north")));

        String gold = "<computationTags><computationTag name=\"gold\"/></computationTags>";
        KqiModelTestServer.provision("<requests><updateResource name=\"cell2\" resourceType=\"Cell\">" + gold
            + "</updateResource><updateResourceGroup name=\"north\" resourceType=\"Cell\">" + gold
            + "</updateResourceGroup></requests>");
        // Tags for the gold computation tag, built with the default TagReference, filter the
        // resources and groups below.
        final Tags tags = TagReference.getDefault().createTags(Arrays.asList("gold"));
        // Waits until some resource carries gold, then expects that set to be exactly cell2, which
        // also shows that cell1 stayed untagged.
        assertEquals("cell2 updated", Collections.singleton(cell2), until(() -> facade.getResources(cell, tags).isEmpty() ? null
            : facade.getResources(cell, tags)));
        // cell serves only as a non-null marker meaning exactly one group carries gold.
        assertNotNull("north updated", until(() -> facade.getGroups(cell, tags).size() == 1 ? cell : null));

        KqiModelTestServer.provision("<requests><deleteResource name=\"cell2\" resourceType=\"Cell\"/>"
            + "<deleteResourceGroup name=\"north\" resourceType=\"Cell\"/></requests>");
        // A null lookup is turned into the non-null marker cell, so until waits for the item to be
        // absent.
        assertNotNull("cell2 deleted", until(() -> facade.getResource(cell, "cell2") == null ? cell : null));
        assertNotNull("north deleted", until(() -> facade.getResourceGroup(cell, "north") == null ? cell : null));
        // Deleting cell2 and north leaves cell1 in place; it never changed, so no polling is
        // needed.
        assertNotNull("cell1 kept", facade.getResource(cell, "cell1"));
    }

    /** The first non-null answer within 20 seconds, or null. */
    private static <T> T until(Callable<T> answer) throws Exception {
        // Up to 100 calls with a 200 ms sleep after each, about 20 seconds in all; an exception
        // from the answer ends the wait and propagates.
        for (int i = 0; i < 100; i++) {
            T value = answer.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(200);
        }
        // After the last try the caller gets null, which its assertNotNull or assertEquals then
        // fails with the given message.
        return null;
    }
}
