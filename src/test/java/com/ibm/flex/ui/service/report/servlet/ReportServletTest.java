/*
 * Drives the report servlet over real HTTP. A first request without a cookie gets a plain-text
 * answer and a session cookie. The test then writes a PDF under the name the servlet is expected
 * to look for: the MD5 hex of the session id, cut at any '.', followed by the report name. It
 * fetches that file with the cookie and checks the bytes, waits for the file to be deleted, and
 * expects a third request to get the error text.
 */
package com.ibm.flex.ui.service.report.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.web.WebTier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ReportServlet streams the report generated for the caller's session, then deletes it.
 */
public class ReportServletTest {

    private static final WebTier web = new WebTier();
    private static File reports;

    @BeforeClass
    public static void start() throws Exception {
        // With null content, config only resolves the path under the config root, creating the
        // root and its defaults on first use; report/default.properties names this same folder as
        // generated_report_path, which is where the servlet reads what the test writes.
        reports = new File(WebTier.config("reports", null), "");
        reports.mkdirs();
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Test
    public void streamsTheSessionsReportOnce() throws Exception {
        // the first request opens the session; its report is not there yet
        HttpURLConnection c = (HttpURLConnection) new URL(web.url("/report?reportName=sla.pdf")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/plain"));
        String cookie = c.getHeaderField("Set-Cookie");
        assertNotNull(cookie);
        // Keeps only the name=value part of Set-Cookie, dropping attributes such as Path, so it
        // can be sent back as a Cookie request header.
        cookie = cookie.substring(0, cookie.indexOf(';'));
        c.disconnect();

        // the report generated for that session: <md5 of the session id><report name>
        String id = cookie.substring(cookie.indexOf('=') + 1);
        // A session id can carry a suffix after a '.', such as "abc.node0"; only "abc" is hashed.
        if (id.indexOf('.') != -1) {
            id = id.substring(0, id.indexOf('.'));
        }
        byte[] pdf = "%PDF-1.4\n% a report\n%%EOF\n".getBytes("ISO-8859-1");
        File report = new File(reports, md5(id) + "sla.pdf");
        FileOutputStream out = new FileOutputStream(report);
        out.write(pdf);
        out.close();

        c = (HttpURLConnection) new URL(web.url("/report?reportName=sla.pdf")).openConnection();
        c.setRequestProperty("Cookie", cookie);
        assertEquals(200, c.getResponseCode());
        assertEquals("application/pdf", c.getContentType());
        InputStream in = c.getInputStream();
        assertArrayEquals(pdf, in.readAllBytes());
        in.close();
        // the servlet deletes the file once the response has gone out
        for (int i = 0; i < 50 && report.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse("served report deleted", report.exists());

        // served once only
        String[] again = web.get("/report?reportName=sla.pdf", cookie);
        // web.get returns a body only for status 200, so this check also requires the servlet to
        // answer 200 with its error text.
        assertTrue(again[1].startsWith("Error reading report: sla.pdf"));
    }

    /**
     * Each byte becomes one or two lowercase hex digits with no padding: 0x0A gives "a" and 0xFF
     * gives "ff", so the result can be shorter than 32 characters.
     */
    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            hex.append(Integer.toHexString(0xFF & digest[i]));
        }
        return hex.toString();
    }
}
