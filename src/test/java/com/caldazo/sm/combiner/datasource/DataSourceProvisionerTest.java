/*
 * Copies the config directory to a temporary root and replaces its adapter/datasource files with
 * two written here. It points the config root system property at the copy and starts the resource
 * manager. Only type snmp is inserted into SA_DS_TYPE. provisionAll is then expected to register
 * "probes" with its type, its lag of 15 and a time slicing schedule, plus
 * DataSourceProvisioner.DATA_SOURCE. It is expected to leave out "feed", whose type is none and
 * which sets noCombinerFeed.
 */
package com.caldazo.sm.combiner.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.caldazo.sm.rm.RMTestServer;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;

import org.junit.Test;

/**
 * The combiner's first step at start: its data sources are read from the config tree's
 * adapter/datasource files (a copy of config/ holding two of them here) and their types are checked
 * against the resource manager's "ds.type" session (SA_DS_TYPE, MariaDB: see RMTestServer).
 */
public class DataSourceProvisionerTest {

    @Test
    public void dataSourcesOfTheConfigTreeAreProvisioned() throws Exception {
        final Path source = Paths.get("config");
        final Path root = Files.createTempDirectory("combiner-config");
        // Files.walk visits each directory before its contents, so Files.copy creates each
        // directory (empty) before copying files into it. REPLACE_EXISTING covers the root, which
        // resolves to the already existing temporary directory.
        Files.walk(source).forEach(path -> {
            try {
                Files.copy(path, root.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Path sources = root.resolve("adapter/datasource");
        // Deletes only the regular files and keeps the directory, so only the two files written
        // below are read.
        Files.walk(sources).filter(Files::isRegularFile).forEach(path -> path.toFile().delete());
        String prefix = "com.caldazo.sm.adapter.datasource.";
        Files.write(sources.resolve("probes.properties"), (prefix + "type=snmp\n" + prefix + "name=probes\n"
            + prefix + "lagTime=15\n").getBytes(StandardCharsets.UTF_8));
        Files.write(sources.resolve("feed.properties"), (prefix + "type=none\n" + prefix + "name=feed\n"
            + prefix + "lagTime=0\n" + prefix + "noCombinerFeed=true\n").getBytes(StandardCharsets.UTF_8));
        // Set before the resource manager starts and the provisioner runs.
        System.setProperty("com.caldazo.config.root", root.toString());
        RMTestServer.start();
        Connection db = RMTestServer.database();
        try {
            // snmp is the only type added here, so "probes" has a registered type.
            db.createStatement().executeUpdate("INSERT INTO SA_DS_TYPE (NAME) VALUES ('snmp')");
        } finally {
            db.close();
        }

        DataSourceManager manager = new DataSourceManager();
        new DataSourceProvisioner(manager).provisionAll();

        assertNotNull(manager.getDataSource(DataSourceProvisioner.DATA_SOURCE));
        DataSource probes = manager.getDataSource("probes");
        assertEquals("snmp", probes.getDataSourceType().getName());
        assertEquals(15, probes.getLag());
        assertNotNull(probes.getDataSourceType().getTimeSlicingSchedule());
        // Exactly one data source, "probes", is registered under type snmp.
        assertEquals(1, manager.getDataSources(manager.getDataSourceType("snmp")).size());
        assertNull(manager.getDataSource("feed"));
    }
}
