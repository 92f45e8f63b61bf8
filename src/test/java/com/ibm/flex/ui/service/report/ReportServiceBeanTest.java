package com.ibm.flex.ui.service.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.ibm.flex.ui.service.context.ContextInput;
import com.ibm.sa.report.service.server.ReportServer;
import com.ibm.web.WebTier;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ClientStatusException;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * The report bean reaches its session ("svc.report", found through the SessionRegistrar over RMI),
 * served here by the report server stand-in (stubs: ReportServer) over a folder of designs: the
 * reports of a context for the caller's roles are listed, and a report run writes its PDF where
 * ReportServlet serves it to the caller's HTTP session; with the server stopped, the list is a fault.
 */
public class ReportServiceBeanTest {

    private static final WebTier web = new WebTier();
    private static ReportServer server;

    /** The AMF client, its HTTP session cookie at hand. */
    static class Client extends AMFConnection {
        String cookie() {
            return "JSESSIONID=" + cookies.get("JSESSIONID");
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        WebTier.config("designs/2/Gold/admin/availability.rptdesign", "<report/>\n");
        WebTier.config("designs/2/Gold/viewer/downtime.rptdesign", "<report/>\n");
        ServerSocket socket = new ServerSocket(0);
        System.setProperty(SessionRegistryImpl.REGISTRY_PORT, String.valueOf(socket.getLocalPort()));
        socket.close();
        server = new ReportServer();
        server.init(null, new String[0]);
        server.start();
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
        server.shutdown();
    }

    @Test
    public void reportsListedRunAndServed() throws Exception {
        SerializationContext context = SerializationContext.getSerializationContext();
        ClassDeserializationValidator validator = new ClassDeserializationValidator();
        validator.addAllowClassPattern("com\\.ibm\\.flex\\..*");
        context.setDeserializationValidator(validator);
        Client amf = new Client();
        amf.connect(web.url("/messagebroker/amf"), context);
        try {
            Map criteria = new HashMap();
            criteria.put("contextName", "Gold");
            criteria.put("contextType", "2");
            criteria.put("role", new Object[] {"admin", "viewer"});
            Object[] list = (Object[]) amf.call("ReportService.getAvailableReports", criteria);
            assertEquals(2, list.length);
            ReportValue first = (ReportValue) list[0];
            assertEquals("availability", first.name);
            assertEquals("http://127.0.0.1:8080/reporting/frameset?__report=designs/2/Gold/admin/availability.rptdesign", first.url);
            assertEquals("downtime", ((ReportValue) list[1]).name);

            // the report runs in the client's locale (its "application" context)
            ContextInput locale = new ContextInput();
            locale.setIdentifier("application");
            Map content = new HashMap();
            content.put("Locale_Language", "fr");
            content.put("Locale_Country", "FR");
            locale.setContent(content);
            amf.call("ContextService.setSessionContext", locale);
            Map parameters = new HashMap();
            parameters.put("SLA", "Gold");
            parameters.put("PERIOD", "month");
            String url = (String) amf.call("ReportService.executeReport", "availability", parameters);
            assertEquals("/web/report?reportName=availability.pdf", url);

            String[] pdf = web.get(url.substring(WebTier.CONTEXT.length()), amf.cookie());
            assertEquals("200", pdf[0]);
            assertEquals("application/pdf", pdf[2]);
            assertTrue(pdf[1].contains("SLA = Gold"));
            assertTrue(pdf[1].contains("locale = fr_FR"));

            // with the report server stopped the list is a fault, not an empty list
            server.shutdown();
            try {
                amf.call("ReportService.getAvailableReports", criteria);
                fail("listed the reports of a stopped server");
            } catch (ClientStatusException expected) {
                // the fault came: its Java cause is no class that this client builds
            }
        } finally {
            amf.close();
        }
    }
}
