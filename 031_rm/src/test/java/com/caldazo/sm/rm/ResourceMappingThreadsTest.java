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
        File config = folder.newFolder("config");
        new File(config, "service/resourcemgmt").mkdirs();
        new File(config, "logging").mkdirs();
        Files.copy(new File("config/logging/default.properties").toPath(), new File(config, "logging/default.properties").toPath());
        Files.write(new File(config, "service/resourcemgmt/routers.properties").toPath(), (
            "com.caldazo.resource.manager.class=com.caldazo.sm.rm.mapping.csv.SimpleResourceCsvMap\n"
            + "com.caldazo.resource.manager.mapname=routers\n"
            + "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Router\n"
            + "com.caldazo.mapping.csv.file=" + csv.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        // two resource types without qualifiers
        Files.write(new File(config, "service/resourcemgmt/links.properties").toPath(), (
            "com.caldazo.resource.manager.class=com.caldazo.sm.rm.mapping.csv.SimpleResourceCsvMap\n"
            + "com.caldazo.resource.manager.mapname=links\n"
            + "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Link,Port\n"
            + "com.caldazo.mapping.csv.file=" + csv.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        // the process's mapping bundle, first on the class path (the test classes)
        File classes = new File(ResourceMappingThreadsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File bundle = new File(classes, "resources/sm/rm/mappings/Resources.properties");
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), ("com.caldazo.resource.managers=routers links\n"
            + "com.caldazo.resource.managers.action.threads=2\n").getBytes(StandardCharsets.UTF_8));

        String root = System.getProperty("com.caldazo.config.root");
        System.setProperty("com.caldazo.config.root", config.getAbsolutePath());
        System.setProperty("application.name", "rm-test");
        try {
            ResourceMappingController controller = ResourceMappingController.getInstance();
            controller.initialise();
            assertEquals(1, controller.getNbActiveMappings());
            assertEquals(1, controller.getNbInactiveMappings());
            assertEquals("r1", controller.getResourceMapping("Router", "10.0.0.1", "snmp", 0));
        } finally {
            if (root == null) {
                System.clearProperty("com.caldazo.config.root");
            } else {
                System.setProperty("com.caldazo.config.root", root);
            }
        }
    }
}
