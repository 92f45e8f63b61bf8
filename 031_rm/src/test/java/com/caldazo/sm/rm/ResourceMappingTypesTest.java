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
        File cells = folder.newFile("cells.csv");
        Files.write(cells.toPath(), "10.0.0.2,c2\n".getBytes(StandardCharsets.UTF_8));
        File routers = folder.newFile("routers.csv");
        Files.write(routers.toPath(), "10.0.0.3,r3,s3\n".getBytes(StandardCharsets.UTF_8));
        File config = folder.newFolder("config");
        new File(config, "service/resourcemgmt").mkdirs();
        new File(config, "logging").mkdirs();
        Files.copy(new File("config/logging/default.properties").toPath(), new File(config, "logging/default.properties").toPath());
        Files.write(new File(config, "service/resourcemgmt/cells.properties").toPath(), (
            "com.caldazo.resource.manager.class=com.caldazo.sm.rm.mapping.csv.SimpleResourceCsvMap\n"
            + "com.caldazo.resource.manager.mapname=cells\n"
            + "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Cell\n"
            + "com.caldazo.mapping.csv.file=" + cells.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(config, "service/resourcemgmt/routers.properties").toPath(), (
            "com.caldazo.resource.manager.class=com.caldazo.sm.rm.mapping.csv.SimpleResourceCsvMap\n"
            + "com.caldazo.resource.manager.mapname=routers\n"
            + "com.caldazo.resource.manager.datasource=netflow\n"
            + "com.caldazo.resource.manager.resourcetype=Router,Cell\n"
            + "com.caldazo.resource.manager.qualifier=router,cell\n"
            + "com.caldazo.mapping.csv.file=" + routers.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        // the process's mapping bundle, first on the class path (the test classes)
        File classes = new File(ResourceMappingTypesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File bundle = new File(classes, "resources/sm/rm/mappings/Resources.properties");
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), "com.caldazo.resource.managers=cells routers\n".getBytes(StandardCharsets.UTF_8));

        String root = System.getProperty("com.caldazo.config.root");
        System.setProperty("com.caldazo.config.root", config.getAbsolutePath());
        System.setProperty("application.name", "rm-test");
        try {
            ResourceMappingController controller = ResourceMappingController.getInstance();
            controller.initialise();
            assertEquals(2, controller.getNbActiveMappings());
            assertEquals("c2", controller.getResourceMapping("Cell", "10.0.0.2", "snmp", 0));
            assertEquals("s3", controller.getResourceMapping("Cell", "10.0.0.3", "netflow", 1));
            assertEquals("r3", controller.getResourceMapping("Router", "10.0.0.3", "netflow", 0));
        } finally {
            if (root == null) {
                System.clearProperty("com.caldazo.config.root");
            } else {
                System.setProperty("com.caldazo.config.root", root);
            }
        }
    }
}
