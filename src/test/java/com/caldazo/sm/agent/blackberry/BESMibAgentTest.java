package com.caldazo.sm.agent.blackberry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.sm.agent.blackberry.generic.BESConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BES MIB agent, given the properties, poll definition and MIB of src/test/resources/bes,
 * walks the health tables of a loopback v2c agent and pushes one CSV file per file interval and
 * table, named from the MIB, to a loopback FTP server.
 */
public class BESMibAgentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BESResponder responder;
    private FtpServer ftp;

    @After
    public void stopServers() throws Exception {
        // the agent itself ends only with its process (BESMibAgent.shutdown exits)
        if (responder != null) {
            responder.close();
        }
        if (ftp != null) {
            ftp.stop();
        }
    }

    @Test
    public void pollsTablesAndPushesCsvOverFtp() throws Exception {
        int snmpPort;
        // A free UDP port from a socket that is closed before the responder binds it.
        try (DatagramSocket s = new DatagramSocket()) {
            snmpPort = s.getLocalPort();
        }
        int ftpPort;
        try (ServerSocket s = new ServerSocket(0)) {
            ftpPort = s.getLocalPort();
        }
        responder = new BESResponder(snmpPort, "public");
        File incoming = tmp.newFolder("ftp", "incoming");
        // The FTP home is the parent of incoming, where the pushed files are looked for.
        ftp = BESResponder.startFtp(ftpPort, incoming.getParentFile());

        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream("src/test/resources/bes/besmibagent.properties")) {
            props.load(in);
        }
        props.setProperty("snmpPort", String.valueOf(snmpPort));
        props.setProperty("ftpPort", String.valueOf(ftpPort));
        props.setProperty("localDir", tmp.newFolder("out").getPath());
        // one file per poll: file names have minutes only, a file of the same minute is reopened
        // (appended to) by the next poll, so each must stay closed longer than the push takes
        props.setProperty("pollInterval", "3s");
        props.setProperty("fileInterval", "3s");
        File propsFile = tmp.newFile("besmibagent.properties");
        try (FileOutputStream out = new FileOutputStream(propsFile)) {
            props.store(out, null);
        }

        final BESMibAgent agent = new BESMibAgent();
        agent.init(new BESConfiguration(propsFile.getPath()));
        // The agent's start does not return, so it runs on a daemon thread that does not keep the
        // JVM alive.
        Thread run = new Thread(agent::start, "agent");
        run.setDaemon(true);
        run.start();

        // Waits for both tables, 20 s at most each.
        File sys = waitFor(incoming, "besSysHealthTable");
        File user = waitFor(incoming, "besUserHealthTable");
        Thread.sleep(500); // for the transfers to end
        // Name: 'A', start and end as date.time, the enterprise BES01, then the table.
        assertTrue(sys.getName().matches("A\\d{8}\\.\\d{4}-\\d{8}\\.\\d{4}_BES01_besSysHealthTable\\.csv"));

        List<String> sysLines = Files.readAllLines(sys.toPath());
        assertEquals("besSysHealthSrpConnectState,besSysHealthServerName,besSysHealthSrpLastConnectDate,"
                + "besSysHealthSrpLastErrorTime,MsgProcessed,SamplePeriod,TZ,Enterprise", sysLines.get(0));
        // the server row: dates in the adapter's format, the processed-message delta, sample period 3 s
        assertTrue(sysLines.get(1), sysLines.get(1).matches("1,bes01\\.example\\.org,.+UTC.+,.+UTC.+,\\d+,3,UTC,BES01"));

        List<String> userLines = Files.readAllLines(user.toPath());
        assertEquals("besUserHealthUserName,besUserHealthLastInteractionWithDevice,besUserHealthMsgPending,"
                + "besUserHealthMsgToHandheld,besUserHealthAvgLatencyInSecLast10Msg,lastErrorTime,lastErrorTimeDelta,"
                + "UserGroup,ActiveUser,MSAvailable,MSAVailableAllUsers,TotalMsgLatency,MsgLatencyDenom,TZ,Enterprise",
                userLines.get(0));
        // alice: active 2 min ago, 2 pending; bob: 20 min ago, between the thresholds, with a recent
        // error; carol: 40 min ago, past both
        assertTrue(userLines.toString(), userLines.contains("alice.sales,2,2,15,4,,0,Sales,1,3.0,3.0,40,10,UTC,BES01"));
        // TotalMsgLatency is the MIB latency × 10 over the denominator 10: bob 9 gives 90, alice 4
        // gives 40.
        assertTrue(userLines.toString(), userLines.stream().anyMatch(
                l -> l.matches("bob\\.eng,20,1,3,9,.+UTC.+,\\d+,Engineering,0,1\\.4\\d*,1\\.4\\d*,90,10,UTC,BES01")));
        assertTrue(userLines.contains("carol,40,0,0,0,,0,Others,0,,0.0,,10,UTC,BES01"));
    }

    /** The first file of the table pushed to the directory, within 20 s. */
    private File waitFor(File dir, String table) throws InterruptedException {
        // 200 tries × 100 ms = 20 s.
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles((d, name) -> name.endsWith("_" + table + ".csv"));
            if (files != null && files.length > 0) {
                return files[0];
            }
            Thread.sleep(100);
        }
        // assertNotNull(null) always fails with the message. The return only satisfies the
        // compiler.
        assertNotNull("no " + table + " file pushed", null);
        return null;
    }
}
