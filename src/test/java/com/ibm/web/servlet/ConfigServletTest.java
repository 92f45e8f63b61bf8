package com.ibm.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.web.WebTier;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ConfigServlet serves the .properties files of ${com.caldazo.config.root}/web under /data/.
 */
public class ConfigServletTest {

    private static final WebTier web = new WebTier();

    @BeforeClass
    public static void start() throws Exception {
        // Files under <root>/web are served under /data/.
        WebTier.config("web/client/a.properties", "x=1\ny=2\n");
        WebTier.config("web/client/b.properties", "z=shared\n");
        // The .user copy wins over b.properties when both exist.
        WebTier.config("web/client/b.properties.user", "z=user\n");
        WebTier.config("web/client/notes.txt", "not a configuration\n");
        web.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Test
    public void servesListsAndRefuses() throws Exception {
        String[] a = web.get("/data/client/a.properties", null);
        assertEquals("200", a[0]);
        assertEquals("x=1\ny=2\n", a[1]);
        assertTrue(a[2], a[2].startsWith("text/plain"));

        // the .user copy overrides the shared file
        assertEquals("z=user\n", web.get("/data/client/b.properties", null)[1]);

        // a folder lists its .properties files, without the extension
        String[] list = web.get("/data/client.dir!", null);
        assertEquals("200", list[0]);
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(Arrays.asList(list[1].split("\n"))));

        // a missing file, another extension, a path with "..": refused as a bad request
        assertEquals("400", web.get("/data/client/missing.properties", null)[0]);
        assertEquals("400", web.get("/data/client/notes.txt", null)[0]);
        assertEquals("400", web.get("/data/client/../a.properties", null)[0]);
    }
}
