package com.caldazo.sm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.rm.mapping.ResourceMappingController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The resource mapping controller loads the mapping listed in the process's mapping bundle from
 * its configuration (service/resourcemgmt/routers) and resolves aliases through its CSV file.
 */
public class ResourceMappingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aliasesResolveThroughTheCsvMapping() throws Exception {
        File csv = folder.newFile("routers.csv");
        Files.write(csv.toPath(), "10.0.0.1,r1\n10.0.0.2,r2\n".getBytes(StandardCharsets.UTF_8));
        File config = folder.newFolder("config");
        new File(config, "service/resourcemgmt").mkdirs();
        new File(config, "logging").mkdirs();
        Files.copy(new File("config/logging/default.properties").toPath(), new File(config, "logging/default.properties").toPath());
        Files.write(new File(config, "service/resourcemgmt/routers.properties").toPath(), (
            "com.caldazo.resource.manager.class=com.caldazo.sm.rm.mapping.csv.SimpleResourceCsvMap\n"
            + "com.caldazo.resource.manager.mapname=routers\n"
            + "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Router\n"
            + "com.caldazo.resource.manager.discovery.policy=AUTOCREATE\n"
            + "com.caldazo.mapping.csv.file=" + csv.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        // the process's mapping bundle, first on the class path (the test classes)
        File classes = new File(ResourceMappingTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File bundle = new File(classes, "resources/sm/rm/mappings/Resources.properties");
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), "com.caldazo.resource.managers=routers\n".getBytes(StandardCharsets.UTF_8));

        String root = System.getProperty("com.caldazo.config.root");
        System.setProperty("com.caldazo.config.root", config.getAbsolutePath());
        System.setProperty("application.name", "rm-test");
        try {
            ResourceMappingController controller = ResourceMappingController.getInstance();
            controller.initialise();
            assertEquals(1, controller.getNbActiveMappings());
            assertEquals("r2", controller.getResourceMapping("Router", "10.0.0.2", "snmp", 0));
            assertNull(controller.getResourceMapping("Router", "10.0.0.9", "snmp", 0));
            assertTrue(controller.isResourceTypeDiscoverable("Router"));
        } finally {
            if (root == null) {
                System.clearProperty("com.caldazo.config.root");
            } else {
                System.setProperty("com.caldazo.config.root", root);
            }
        }
    }
}
