/*
 * Stand-in for the report server of the web tier (038): the server of the session "svc.report"/"default"
 * and the BIRT engine that runs its reports are not in the tree. (The BIRT runtime that Maven Central
 * serves, 4.4.2, brings some ninety bundles of its own, xerces 2.9 among them, onto every program's
 * class path, and no report design ships here.) Its reports are the files of a folder (config
 * report/default, com.ibm.sa.report.designs): <folder>/<context type>/<context name>/<role>/<name>.rptdesign;
 * a context and roles list the reports under them. Running a report writes a one-page PDF
 * <prefix><name>.pdf (the report's name, its design and the arguments) into the folder that
 * ReportServlet serves (com.ibm.flex.ui.service.report.generated_report_path).
 */
package com.ibm.sa.report.service.server;

import com.caldazo.bootstrap.DefaultProcessController;
import com.caldazo.bootstrap.spi.ProcessController;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.Configuration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.service.OMException;
import com.caldazo.service.OMIllegalArgumentException;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.schedule.service.spi.transfer.GlobalScheduleIterator;
import com.caldazo.service.server.GenericOMServer;
import com.caldazo.service.session.GenericSessionLocal;
import com.caldazo.service.session.GenericSessionRemote;
import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.ibm.sa.report.ReportException;
import com.ibm.sa.report.service.spi.session.ReportServiceLocal;
import com.ibm.sa.report.service.spi.transfer.Report;
import com.ibm.sa.report.service.spi.transfer.ReportContext;
import com.ibm.sa.report.service.spi.transfer.ReportRole;
import com.ibm.sa.report.service.spi.transfer.ReportType;
import com.ibm.sa.report.service.transfer.ReportValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReportServer extends GenericOMServer {

    private static final String DESIGN = ".rptdesign";

    private ReportSession session;

    public ReportServer() {
        super.logger = LoggingManager.getLogger(getClass());
    }

    public void init(ProcessController pc, String[] sa) throws Exception {
        super.init(pc, sa);
        session = new ReportSession();
    }

    public void start() throws Exception {
        SessionRegistrar.getSessionRegistrar().registerSession(session);
        super.start();
    }

    public void shutdown() {
        try {
            SessionRegistrar.getSessionRegistrar().unregisterSession(session);
            session.release();
        } catch (Exception e) {
            super.logger.error(e);
        }
        super.shutdown();
    }

    public static void main(String[] args) {
        try {
            DefaultProcessController.main(new ReportServer(), args);
        } catch (Exception exception) {
            exception.printStackTrace();
            System.exit(1);
        }
    }

    /** The session as its server serves it. */
    public interface ReportServiceRemote extends SessionRemote {

        EntityValueIterator searchForReportsByContextAndRole(ReportContext context, ReportRole[] roles)
            throws OMException, ReportException, RemoteException;

        Report searchForReport(String reportName, ReportType type) throws OMException, ReportException, RemoteException;

        String executeReport(Report report, Map arguments, String prefix) throws OMException, ReportException, RemoteException;
    }

    /** The session "svc.report"/"default" over the designs folder. */
    public static class ReportSession extends GenericSessionRemote implements ReportServiceRemote {

        private static final long serialVersionUID = 1L;

        private final File designs;

        private final File output;

        public ReportSession() throws RemoteException, CTException {
            super("svc.report", "default");
            Configuration config = ConfigurationManagerFactory.getInstance().lookup("report", "default");
            designs = new File(config.getProperty("com.ibm.sa.report.designs", "designs"));
            output = new File(config.getProperty("com.ibm.flex.ui.service.report.generated_report_path", "reports"));
        }

        public Session makeProxy() throws RemoteException {
            try {
                return new ReportSessionLocal(this);
            } catch (OMIllegalArgumentException e) {
                getLogger(this).error(e);
                return null;
            }
        }

        public EntityValueIterator searchForReportsByContextAndRole(ReportContext context, ReportRole[] roles)
            throws RemoteException {
            Map<String, ReportValue> found = new TreeMap<String, ReportValue>();
            File dir = new File(new File(designs, String.valueOf(context.getType().getType())), context.getName());
            for (int i = 0; i < roles.length; i++) {
                File[] files = new File(dir, roles[i].getRole()).listFiles();
                for (int j = 0; files != null && j < files.length; j++) {
                    String name = files[j].getName();
                    if (name.endsWith(DESIGN) && !found.containsKey(name)) {
                        found.put(name, report(files[j]));
                    }
                }
            }
            return new GlobalScheduleIterator(new ArrayList<ReportValue>(found.values()));
        }

        public Report searchForReport(String reportName, ReportType type) throws ReportException {
            if (!ReportType.BIRT.equals(type)) {
                throw new ReportException("No " + type + " reports here");
            }
            File design = find(designs, reportName + DESIGN);
            if (design == null) {
                throw new ReportException("No report " + reportName + " in " + designs);
            }
            return report(design);
        }

        public String executeReport(Report report, Map arguments, String prefix) throws ReportException {
            File design = new File(designs, report.getReportURI());
            if (!design.isFile()) {
                throw new ReportException("No design " + design);
            }
            String file = prefix + report.getReportName() + ".pdf";
            List<String> lines = new ArrayList<String>();
            lines.add(report.getReportName());
            lines.add("Design: " + report.getReportURI());
            for (Object entry : new TreeMap(arguments).entrySet()) {
                lines.add(((Map.Entry) entry).getKey() + " = " + ((Map.Entry) entry).getValue());
            }
            try {
                output.mkdirs();
                Files.write(new File(output, file).toPath(), pdf(lines));
            } catch (IOException e) {
                throw new ReportException("Report " + report.getReportName() + " not written", e);
            }
            return file;
        }

        private ReportValue report(File design) {
            ReportValue value = new ReportValue();
            String name = design.getName();
            value.setReportName(name.substring(0, name.length() - DESIGN.length()));
            value.setReportURI(designs.toPath().relativize(design.toPath()).toString().replace(File.separatorChar, '/'));
            return value;
        }

        private static File find(File dir, String name) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                File found = files[i].isDirectory() ? find(files[i], name) : (files[i].getName().equals(name) ? files[i] : null);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** A one-page PDF holding the lines in Helvetica. */
        private static byte[] pdf(List<String> lines) throws IOException {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
            for (String line : lines) {
                text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            text.append("ET");
            String content = new String(text.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
            String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                xref.append(String.format("%010d 00000 n \n", out.size()));
                out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            int start = out.size();
            out.write((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
                .getBytes(StandardCharsets.ISO_8859_1));
            return out.toByteArray();
        }
    }

    /** The client side of the session. */
    public static class ReportSessionLocal extends GenericSessionLocal implements ReportServiceLocal {

        private static final long serialVersionUID = 1L;

        ReportSessionLocal(ReportServiceRemote session) throws OMIllegalArgumentException {
            super("svc.report", session);
        }

        private ReportServiceRemote remote() {
            return (ReportServiceRemote) session;
        }

        public EntityValueIterator searchForReportsByContextAndRole(ReportContext context, ReportRole[] roles)
            throws OMException, ReportException {
            try {
                return remote().searchForReportsByContextAndRole(context, roles);
            } catch (RemoteException e) {
                throw new OMException("svc.report not reached", e);
            }
        }

        public Report searchForReport(String reportName, ReportType type) throws OMException, ReportException {
            try {
                return remote().searchForReport(reportName, type);
            } catch (RemoteException e) {
                throw new OMException("svc.report not reached", e);
            }
        }

        public String executeReport(Report report, Map arguments, String prefix) throws OMException, ReportException {
            try {
                return remote().executeReport(report, arguments, prefix);
            } catch (RemoteException e) {
                throw new OMException("svc.report not reached", e);
            }
        }
    }
}
