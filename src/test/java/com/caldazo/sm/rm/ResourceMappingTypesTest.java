/*
 * Two mappings both declare Cell: cells over snmp with one value per address, and routers over
 * netflow with Router then Cell and a qualifier for each. The test checks that both load as active
 * and that Cell resolves through each mapping, from that mapping's own CSV and datasource. It also
 * checks that Router resolves through the later mapping.
 */
package com.caldazo.sm.rm;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.rm.mapping.ResourceMappingController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two mappings of the process's mapping bundle share a resource type: the later one lists it
 * second, after a type of its own; the earlier mapping still resolves that shared type.
 */
public class ResourceMappingTypesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTypeSharedWithALaterMappingStillResolvesThroughTheEarlierOne() throws Exception {
        // The cells file holds one value per address and the routers file two, one for each type
        // the routers mapping declares, in the same order.
        File cells = folder.newFile("cells.csv");
        Files.write(cells.toPath(), "10.0.0.2,c2\n".getBytes(StandardCharsets.UTF_8));
        File routers = folder.newFile("routers.csv");
        Files.write(routers.toPath(), "10.0.0.3,r3,s3\n".getBytes(StandardCharsets.UTF_8));
        File config = ResourceMappingTest.config(folder);
        ResourceMappingTest.mapping(config, "cells", "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Cell\n"
            + "com.caldazo.mapping.csv.file=" + cells.getAbsolutePath() + "\n");
        // The qualifier list gives one qualifier per resource type, in the same order, so router
        // goes with Router and cell with Cell.
        ResourceMappingTest.mapping(config, "routers", "com.caldazo.resource.manager.datasource=netflow\n"
            + "com.caldazo.resource.manager.resourcetype=Router,Cell\n"
            + "com.caldazo.resource.manager.qualifier=router,cell\n"
            + "com.caldazo.mapping.csv.file=" + routers.getAbsolutePath() + "\n");

        ResourceMappingController controller = ResourceMappingTest.initialise(config, "com.caldazo.resource.managers=cells routers\n");
        assertEquals(2, controller.getNbActiveMappings());
        assertEquals("c2", controller.getResourceMapping("Cell", "10.0.0.2", "snmp", 0));
        // For the netflow mapping, index 1 selects the third field, s3, which is Cell's position
        // after Router. The snmp lookup above, at index 0, returned c2 from the other file.
        assertEquals("s3", controller.getResourceMapping("Cell", "10.0.0.3", "netflow", 1));
        assertEquals("r3", controller.getResourceMapping("Router", "10.0.0.3", "netflow", 0));
    }
}
