/*
 * Serves a clock-driven view of a test MIB over SNMP, so the BES agent can be polled without a
 * real server. Every request rebuilds the value map through values(): uptime, dates and the
 * message counter move with time, while the table shapes stay fixed. processPdu answers GET by
 * exact lookup, and GETNEXT and GETBULK by walking that sorted map. The constructor wires v2c and
 * a USM for v3 into one dispatcher and starts listening at once, and close releases it. startFtp
 * does not depend on the SNMP side.
 */
package com.caldazo.sm.agent.blackberry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Test SNMP agent on loopback serving sysUpTime and the BES-TEST-MIB health tables (one server,
 * three users), over v2c (requests with another community are dropped, as agents do) and v3
 * (user besuser, SHA/AES128). Also starts the loopback FTP server of the tests.
 * main(snmpPort, community, ftpPort, ftpHome) runs both until killed.
 */
public class BESResponder implements CommandResponder {

    /**
     * Column prefixes of the two tables. A full OID is prefix, column number, "." and row index,
     * as in SYS + "3.1" for the server name in row 1.
     */
    static final String SYS = "1.3.6.1.3.4711.1.1.1.";
    static final String USER = "1.3.6.1.3.4711.1.2.1.";

    private final String community;
    /**
     * Reference time for sysUpTime, for the message counter, and for the fixed last-error date one
     * hour before construction.
     */
    private final long start = System.currentTimeMillis();
    /**
     * SimpleDateFormat is not thread safe, so it is used only through the synchronized date
     * method.
     */
    private final SimpleDateFormat mibDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Snmp snmp;
    /**
     * Counts requests dropped for a wrong community; package-private, so it can be read from this
     * package.
     */
    int badCommunity = 0;

    public BESResponder(int port, String community) throws IOException {
        this.community = community;
        mibDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Binds the UDP transport to loopback only, on the given port.
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port));
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv2c());
        // The same engine id goes to the USM and to MPv3, so v3 requests are checked against the
        // user registered here.
        byte[] engineId = MPv3.createLocalEngineID(new OctetString("besresponder"));
        // Registers the default protocols, SHA and AES128 among them, with the shared
        // SecurityProtocols instance that both the USM and MPv3 receive.
        SecurityProtocols.getInstance().addDefaultProtocols();
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(engineId), 0);
        usm.addUser(new OctetString("besuser"), new UsmUser(new OctetString("besuser"), AuthSHA.ID,
                new OctetString("besauthpass"), PrivAES128.ID, new OctetString("besprivpass")));
        SecurityModels models = new SecurityModels();
        models.addSecurityModel(usm);
        dispatcher.addMessageProcessingModel(new MPv3(engineId, null, SecurityProtocols.getInstance(), models,
                CounterSupport.getInstance()));
        snmp = new Snmp(dispatcher, transport);
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    public void close() throws IOException {
        snmp.close();
    }

    /** The agent's values now. */
    private TreeMap<OID, Variable> values() {
        long now = System.currentTimeMillis();
        TreeMap<OID, Variable> v = new TreeMap<OID, Variable>();
        // TimeTicks count hundredths of a second, so 12 s after start gives 1200.
        v.put(new OID("1.3.6.1.2.1.1.3.0"), new TimeTicks((now - start) / 10));
        v.put(new OID(SYS + "2.1"), new Integer32(1));
        v.put(new OID(SYS + "3.1"), new OctetString("bes01.example.org"));
        v.put(new OID(SYS + "4.1"), new OctetString(date(now - 5000)));
        v.put(new OID(SYS + "5.1"), new OctetString(date(start - 3600000)));
        // Grows by 7 for each whole second since start, from 1000. After 3 s it reads 1021, so
        // successive polls see a positive delta.
        v.put(new OID(SYS + "6.1"), new Counter32(1000 + 7 * ((now - start) / 1000)));
        // Last interactions are 150 s, 1230 s and 2430 s ago, i.e. 2.5, 20.5 and 40.5 minutes.
        // Only bob has a last error, 10 minutes ago; the other two have an empty string.
        user(v, 1, "alice.sales", date(now - 150000), 2, 15, 4, "");
        user(v, 2, "bob.eng", date(now - 1230000), 1, 3, 9, date(now - 600000));
        user(v, 3, "carol", date(now - 2430000), 0, 0, 0, "");
        return v;
    }

    /**
     * Fills columns 2 to 7 of user row i. The TreeMap orders OIDs so that a walk covers one column
     * across all rows before the next: USER + "2.1", "2.2", "2.3", then "3.1".
     */
    private void user(Map<OID, Variable> v, int i, String name, String lastInteraction, int pending,
            int toHandheld, int latency, String lastError) {
        v.put(new OID(USER + "2." + i), new OctetString(name));
        v.put(new OID(USER + "3." + i), new OctetString(lastInteraction));
        v.put(new OID(USER + "4." + i), new Integer32(pending));
        v.put(new OID(USER + "5." + i), new Integer32(toHandheld));
        v.put(new OID(USER + "6." + i), new Integer32(latency));
        v.put(new OID(USER + "7." + i), new OctetString(lastError));
    }

    /**
     * synchronized because mibDate is shared by every request's call to values().
     */
    private synchronized String date(long time) {
        return mibDate.format(new Date(time));
    }

    public void processPdu(CommandResponderEvent e) {
        // Requests under the USM model pass on to processing. Any other request must carry the
        // configured community as its security name. Without it the request gets no reply at all,
        // so the caller only sees a timeout.
        if (e.getSecurityModel() != SecurityModel.SECURITY_MODEL_USM
                && !community.equals(new String(e.getSecurityName()))) {
            badCommunity++;
            System.err.println("BESResponder: request with community " + new String(e.getSecurityName()) + " dropped");
            return;
        }
        PDU request = e.getPDU();
        TreeMap<OID, Variable> values = values();
        // The response is built from a clone of the request, so it has the same PDU class. clear
        // then drops the request's bindings before the answers are added.
        PDU response = (PDU)request.clone();
        response.clear();
        response.setRequestID(request.getRequestID());
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(PDU.noError);
        response.setErrorIndex(0);
        for (int i = 0; i < request.size(); i++) {
            OID oid = request.get(i).getOid();
            // A GET answers each OID exactly, with noSuchObject for any OID not in the map.
            if (request.getType() == PDU.GET) {
                Variable value = values.get(oid);
                response.add(new VariableBinding(oid, value != null ? value : Null.noSuchObject));
            } else {
                // For GETBULK the first nonRepeaters OIDs get one successor each, and the rest get
                // up to maxRepetitions. GETNEXT gets one each. For example, two OIDs with
                // nonRepeaters 1 and maxRepetitions 5 give 1 + 5 bindings.
                int repetitions = request.getType() == PDU.GETBULK && i >= request.getNonRepeaters()
                        ? request.getMaxRepetitions() : 1;
                for (int r = 0; r < repetitions; r++) {
                    // higherEntry returns the first OID strictly after the current one in OID
                    // order, which is the successor a walk needs.
                    Map.Entry<OID, Variable> next = values.higherEntry(oid);
                    if (next == null) {
                        // Past the last OID the walk answers endOfMibView for the current OID and
                        // stops repeating for that binding.
                        response.add(new VariableBinding(oid, Null.endOfMibView));
                        break;
                    }
                    response.add(new VariableBinding(next.getKey(), next.getValue()));
                    oid = next.getKey();
                }
            }
        }
        try {
            e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
                    e.getSecurityName(), e.getSecurityLevel(), response, e.getMaxSizeResponsePDU(),
                    e.getStateReference(), new StatusInformation());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Marks the event as handled once the response has been sent or has failed.
        e.setProcessed(true);
    }

    /** Loopback FTP server with user bes/bespass whose home is the directory given. */
    static FtpServer startFtp(int port, File home) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("bes");
        user.setPassword("bespass");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets the agent upload into the home directory.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        users.save(user);
        serverFactory.setUserManager(users);
        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        new BESResponder(Integer.parseInt(args[0]), args[1]);
        System.out.println("SNMP agent on udp 127.0.0.1:" + args[0] + ", community " + args[1] + ", v3 user besuser");
        // FTP starts only when a port and a home are both given, and the incoming directory under
        // the home is created first.
        if (args.length > 3) {
            new File(args[3], "incoming").mkdirs();
            startFtp(Integer.parseInt(args[2]), new File(args[3]));
            System.out.println("FTP server on 127.0.0.1:" + args[2] + ", user bes/bespass, home " + args[3]);
        }
        // Blocks main so the process stays up until it is killed.
        Thread.sleep(Long.MAX_VALUE);
    }
}
