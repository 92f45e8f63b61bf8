package com.ibm.flex.ui.service.report;

import static org.junit.Assert.assertEquals;

import com.caldazo.om.support.discovery.SessionRegistryImpl;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.flex.ui.service.context.ContextInput;
import com.ibm.sa.report.service.spi.session.ReportServiceLocal;
import com.ibm.sa.report.service.spi.transfer.Report;
import com.ibm.sa.report.service.spi.transfer.ReportContext;
import com.ibm.sa.report.service.spi.transfer.ReportRole;
import com.ibm.sa.report.service.spi.transfer.ReportType;
import com.ibm.web.WebTier;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * The report bean reaches its session ("svc.report", found through the SessionRegistrar over RMI).
 * No part of the tree serves it, so the test registers a small one: reports named after the
 * context and roles, whose run writes a PDF where ReportServlet serves it.
 */
public class ReportServiceBeanTest {

    private static final WebTier web = new WebTier();
    private static File reports;
    private static ReportSession session;

    public static class ReportSession extends GenericSessionRemote {
        private static final long serialVersionUID = 1L;

        ReportSession() throws RemoteException {
            super("svc.report", "default");
        }

        public Session makeProxy() throws RemoteException {
            try {
                return new Reports(this);
            } catch (OMIllegalArgumentException e) {
                return null;
            }
        }
    }

    static class Reports extends GenericSessionLocal implements ReportServiceLocal {
        private static final long serialVersionUID = 1L;

        Reports(SessionRemote remote) throws OMIllegalArgumentException {
            super("svc.report", remote);
        }

        public EntityValueIterator searchForReportsByContextAndRole(ReportContext context, ReportRole[] roles) {
            final EntityValue[] found = new EntityValue[roles.length];
            for (int i = 0; i < roles.length; i++) {
                found[i] = report(context.getName() + "-" + roles[i].getRole(), "type" + context.getType() + ".rptdesign");
            }
            return new EntityValueIterator() {
                private boolean given = false;

                public EntityValue[] getNext(int howMany) {
                    EntityValue[] next = given ? new EntityValue[0] : found;
                    given = true;
                    return next;
                }

                public void release() {
                }
            };
        }

        public Report searchForReport(String reportName, ReportType type) {
            return report(reportName, type + ".rptdesign");
        }

        public String executeReport(Report report, Map arguments, String prefix) {
            String file = prefix + report.getReportName() + ".pdf";
            try {
                FileOutputStream out = new FileOutputStream(new File(reports, file));
                out.write(("%PDF " + report.getReportName() + " " + arguments.get("locale") + " " + arguments.get("SLA")).getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return file;
        }

        private static com.ibm.sa.report.service.transfer.ReportValue report(String name, String uri) {
            com.ibm.sa.report.service.transfer.ReportValue value = new com.ibm.sa.report.service.transfer.ReportValue();
            value.setReportName(name);
            value.setReportURI(uri);
            value.setCategory("SLA");
            return value;
        }
    }

    /** The AMF client, its HTTP session cookie at hand. */
    static class Client extends AMFConnection {
        String cookie() {
            return "JSESSIONID=" + cookies.get("JSESSIONID");
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        reports = WebTier.config("reports", null);
        reports.mkdirs();
        ServerSocket socket = new ServerSocket(0);
        System.setProperty(SessionRegistryImpl.REGISTRY_PORT, String.valueOf(socket.getLocalPort()));
        socket.close();
        session = new ReportSession();
        SessionRegistrar.getSessionRegistrar().registerSession(session);
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
        SessionRegistrar.getSessionRegistrar().unregisterSession(session);
        session.release();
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
            assertEquals("Gold-admin", first.name);
            assertEquals("http://127.0.0.1:8080/reporting/frameset?__report=designs/type2.rptdesign", first.url);
            assertEquals("SLA", first.category);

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
            assertEquals("%PDF availability fr_FR Gold", pdf[1]);
        } finally {
            amf.close();
        }
    }
}
