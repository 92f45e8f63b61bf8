/*
 * Tests how resource mappings are loaded and how CSV files resolve keys to resource names. The
 * first test builds a configuration root in a temporary folder, writes one mapping's properties
 * file and a mapping bundle on the class path, then initialises the controller and queries it. The
 * other two drive SimpleResourceCsvMap directly from Properties, calling reload to drop entries of
 * a deleted file and to recover after a load that failed. The static helpers are used in the order
 * config, mapping, initialise.
 */
package com.caldazo.sm.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.sm.rm.mapping.ResourceMappingController;
import com.caldazo.sm.rm.mapping.csv.SimpleResourceCsvMap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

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
        // Each line is a key followed by a name; resolving the second line's key gives r2.
        File csv = folder.newFile("routers.csv");
        Files.write(csv.toPath(), "10.0.0.1,r1\n10.0.0.2,r2\n".getBytes(StandardCharsets.UTF_8));
        File config = config(folder);
        // Binds the routers mapping to the snmp data source and the Router type, with the
        // AUTOCREATE discovery policy that isResourceTypeDiscoverable checks below.
        mapping(config, "routers", "com.caldazo.resource.manager.datasource=snmp\n"
            + "com.caldazo.resource.manager.resourcetype=Router\n"
            + "com.caldazo.resource.manager.discovery.policy=AUTOCREATE\n"
            + "com.caldazo.mapping.csv.file=" + csv.getAbsolutePath() + "\n");

        // The bundle lists routers, which the controller finds through the properties file that
        // mapping wrote.
        ResourceMappingController controller = initialise(config, "com.caldazo.resource.managers=routers\n");
        // Only routers is listed in the bundle, so exactly one mapping is active.
        assertEquals(1, controller.getNbActiveMappings());
        assertEquals("r2", controller.getResourceMapping("Router", "10.0.0.2", "snmp", 0));
        // A key absent from the CSV resolves to null rather than throwing.
        assertNull(controller.getResourceMapping("Router", "10.0.0.9", "snmp", 0));
        assertTrue(controller.isResourceTypeDiscoverable("Router"));
    }

    @Test
    public void aFileDeletedFromTheCsvDirectoryNoLongerResolves() throws Exception {
        File dir = folder.newFolder("csv");
        Files.write(new File(dir, "a.csv").toPath(), "10.0.0.1,r1\n".getBytes(StandardCharsets.UTF_8));
        File b = new File(dir, "b.csv");
        Files.write(b.toPath(), "10.0.0.2,r2\n".getBytes(StandardCharsets.UTF_8));
        Properties config = new Properties();
        config.setProperty("com.caldazo.mapping.csv.dir", dir.getAbsolutePath());
        // A directory is configured instead of a single file, so reload reads each CSV in it; the
        // third argument is null here.
        SimpleResourceCsvMap map = new SimpleResourceCsvMap("routers", config, null);
        map.reload();
        assertEquals("r2", map.resolveSingle("10.0.0.2", 0));

        // After b.csv is deleted, reload must drop its entries instead of keeping them from the
        // earlier load, while the entries of a.csv stay.
        assertTrue(b.delete());
        map.reload();
        assertNull(map.resolveSingle("10.0.0.2", 0));
        assertEquals("r1", map.resolveSingle("10.0.0.1", 0));
    }

    @Test
    public void aFileIsLoadedAgainAfterAFailedLoad() throws Exception {
        File csv = folder.newFile("routers.csv");
        Files.write(csv.toPath(), "10.0.0.1,r1\n".getBytes(StandardCharsets.UTF_8));
        Properties config = new Properties();
        config.setProperty("com.caldazo.mapping.csv.file", csv.getAbsolutePath());
        // An unknown charset name makes the first reload throw a RuntimeException.
        config.setProperty("com.caldazo.mapping.csv.encoding", "no-such-charset");
        SimpleResourceCsvMap map = new SimpleResourceCsvMap("routers", config, null);
        try {
            map.reload();
            fail("an unknown encoding is refused");
        } catch (RuntimeException expected) {
        }
        // the encoding falls back to UTF8 and the unchanged file is read
        assertTrue(map.reload());
        // The CSV entry is available once the second reload has read the file.
        assertEquals("r1", map.resolveSingle("10.0.0.1", 0));
    }

    /** A configuration root with the logging settings of this repository. */
    static File config(TemporaryFolder folder) throws IOException {
        // TemporaryFolder.newFolder throws if config already exists, so this helper can run only
        // once per folder.
        File config = folder.newFolder("config");
        new File(config, "service/resourcemgmt").mkdirs();
        new File(config, "logging").mkdirs();
        // The logging defaults are copied from a path relative to the working directory, so the
        // tests must run from the project root.
        Files.copy(new File("config/logging/default.properties").toPath(), new File(config, "logging/default.properties").toPath());
        return config;
    }

    /** The settings of a CSV mapping (service/resourcemgmt/name). */
    static void mapping(File config, String name, String settings) throws IOException {
        // The class and mapname keys come first; settings is appended unchanged, so each of its
        // lines must end with a newline.
        Files.write(new File(config, "service/resourcemgmt/" + name + ".properties").toPath(), (
            "com.caldazo.resource.manager.class=com.caldazo.sm.rm.mapping.csv.SimpleResourceCsvMap\n"
            + "com.caldazo.resource.manager.mapname=" + name + "\n" + settings).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the process's mapping bundle, first on the class path (the test classes), and
     * initialises the controller with the configuration root config.
     */
    static ResourceMappingController initialise(File config, String bundleText) throws Exception {
        // The code source of the test classes is a directory here, and the bundle is written
        // inside it so the class path finds it.
        File classes = new File(ResourceMappingTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File bundle = new File(classes, "resources/sm/rm/mappings/Resources.properties");
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), bundleText.getBytes(StandardCharsets.UTF_8));

        // The previous root is kept and put back in finally, whether initialisation succeeds or
        // throws.
        String root = System.getProperty("com.caldazo.config.root");
        System.setProperty("com.caldazo.config.root", config.getAbsolutePath());
        System.setProperty("application.name", "rm-test");
        try {
            // The controller reads the bundle and the configuration root while the property still
            // points at config.
            ResourceMappingController controller = ResourceMappingController.getInstance();
            controller.initialise();
            return controller;
        } finally {
            if (root == null) {
                System.clearProperty("com.caldazo.config.root");
            } else {
                System.setProperty("com.caldazo.config.root", root);
            }
        }
    }
}
