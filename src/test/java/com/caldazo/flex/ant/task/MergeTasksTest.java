/*
 * Loads the build file into an in-memory Ant project, points its output at a temporary folder
 * through the work.dir user property, runs its merge target and then checks the three merged files
 * with XPath. Each assertion reads a single string value, so lists are checked by joining indexed
 * results.
 */
package com.caldazo.flex.ant.task;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The build file ant/merge.xml merges add-on elements into web.xml, remoting-config.xml and
 * services-config.xml with the three merge tasks.
 */
public class MergeTasksTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Parses the file without fetching an external DTD, so a DOCTYPE in a deployment descriptor
   * needs no network, and returns the XPath result as a string; count() of two nodes comes back as
   * "2".
   */
  private static String eval(File file, String expression) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document doc = factory.newDocumentBuilder().parse(file);
    XPath xpath = XPathFactory.newInstance().newXPath();
    return xpath.evaluate(expression, doc);
  }

  @Test
  public void buildFileMergesConfigurations() throws Exception
  {
    System.setProperty("com.caldazo.config.root", "src/test/resources/config");
    Project project = new Project();
    project.init();
    File buildFile = new File("src/test/resources/ant/merge.xml").getAbsoluteFile();
    // As user properties, these values take precedence over any property of the same name that the
    // build file defines.
    project.setUserProperty("ant.file", buildFile.getPath());
    project.setUserProperty("work.dir", folder.getRoot().getAbsolutePath());
    ProjectHelper.configureProject(project, buildFile);
    project.executeTarget("merge");

    File web = new File(folder.getRoot(), "web.xml");
    // Joining the names checks both which servlets are present and their order.
    assertEquals("ConfigServlet,ReportServlet", eval(web, "/web-app/servlet[1]/servlet-name") + "," + eval(web, "/web-app/servlet[2]/servlet-name"));
    assertEquals("2", eval(web, "count(/web-app/servlet-mapping)"));
    assertEquals("slamonitor", eval(web, "/web-app/security-role/role-name"));

    File remoting = new File(folder.getRoot(), "remoting-config.xml");
    assertEquals("com.ibm.sa.preference.Preference", eval(remoting, "/service/destination[@id='preference']/properties/source"));
    // Both constraint references must end up on the report destination, in this order.
    assertEquals("trusted,monitor", eval(remoting, "/service/destination[@id='report']/security/security-constraint[1]/@ref")
        + "," + eval(remoting, "/service/destination[@id='report']/security/security-constraint[2]/@ref"));

    File services = new File(folder.getRoot(), "services-config.xml");
    assertEquals("2", eval(services, "count(//security-constraint[@id='trusted']/roles/role)"));
    assertEquals("slamonitor", eval(services, "//security-constraint[@id='monitor']/roles/role"));
  }
}
