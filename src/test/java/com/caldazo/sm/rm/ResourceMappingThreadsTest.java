/*
 * Writes two mapping configurations over the same one-row CSV, initialises the controller over
 * both with two action threads, and checks the counts: the routers mapping, which declares one
 * resource type, is active; the links mapping, which declares two with no qualifiers, is inactive.
 * A Router lookup then still succeeds.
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
 * With two bulk action threads the mappings initialise in parallel; a mapping whose
 * configuration fails validation counts as inactive and the others still load.
 */
public class ResourceMappingThreadsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 60000)
    public void aMappingFailingValidationLeavesTheOthersLoaded() throws Exception {
        File csv = folder.newFile("routers.csv");
        Files.write(csv.toPath(), "10.0.0.1,r1\n".getBytes(StandardCharsets.UTF_8));
        File config = ResourceMappingTest.config(folder);
        ResourceMappingTest.mapping(config, "routers", "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Router\n"
            + "com.caldazo.mapping.csv.file=" + csv.getAbsolutePath() + "\n");
        // two resource types without qualifiers
        ResourceMappingTest.mapping(config, "links", "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Link,Port\n"
            + "com.caldazo.mapping.csv.file=" + csv.getAbsolutePath() + "\n");

        // The managers list names both mappings by the names passed to mapping(), separated by a
        // space.
        ResourceMappingController controller = ResourceMappingTest.initialise(config, "com.caldazo.resource.managers=routers links\n"
            + "com.caldazo.resource.managers.action.threads=2\n");
        assertEquals(1, controller.getNbActiveMappings());
        assertEquals(1, controller.getNbInactiveMappings());
        // The last argument picks the field after the address: 0 gives the second CSV field, here
        // r1.
        assertEquals("r1", controller.getResourceMapping("Router", "10.0.0.1", "snmp", 0));
    }
}
