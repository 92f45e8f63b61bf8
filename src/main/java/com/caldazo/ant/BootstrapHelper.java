/*
 * Ant task that makes sure the system properties application.name and com.caldazo.config.root are
 * set, then registers the shared AntLogger with the project. A system property already set always
 * wins; otherwise the task attribute is used, with the owning target's name or the project
 * property as fallback.
 */
package com.caldazo.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;

/**
 * Ant task that sets the application.name and com.caldazo.config.root system properties and
 * attaches the shared AntLogger to the project.
 */
public class BootstrapHelper extends Task
{
	private static final String SYSTEM_PROPERTIES = "system properties";
	private static final String ANT_PROJECT = "ant project";
	private String configRoot = null;
	private String tool = null;

  public BootstrapHelper()
  {
  }

  public void setConfigRoot(String configRoot)
  {
  	if (configRoot == null)
  	  throw new IllegalArgumentException("configRoot is null");

		this.configRoot = configRoot;
  }

	public void setTool(String tool)
  {
  	if (tool == null)
  	  throw new IllegalArgumentException("tool is null");

  	this.tool = tool;
  }

  public void execute() {
  	setupApplicationName();
		setupConfigRoot();

  	AntLogger.instance.register(getProject());
  }

  private void setupConfigRoot() {
  	Project p = getProject();
		String configRoot = System.getProperty("com.caldazo.config.root");

		String env = SYSTEM_PROPERTIES;
		// With no system property, the attribute is used, else the project property; the chosen
		// value is then stored as a system property for later code in this JVM.
		if (configRoot == null) {
			if (this.configRoot == null) {
			  this.configRoot = p.getProperty("com.caldazo.config.root");

			  if (this.configRoot == null)
					throw new BuildException("Neither system variable nor project property \"com.caldazo.config.root\" nor configRoot attribute are set");
			}

			System.setProperty("com.caldazo.config.root", this.configRoot);
			configRoot = this.configRoot;
			env = ANT_PROJECT;
		}

		log("Value of configuration root from " + env + " = " + configRoot, Project.MSG_DEBUG);
  }

  private void setupApplicationName() {
  	String applicationName = System.getProperty("application.name");

		String env = SYSTEM_PROPERTIES;
		if (applicationName == null) {
			// With no tool attribute the target name is used, so a task inside target build gives
			// application.name=build.
			if (this.tool == null) {
				Target target = getOwningTarget();
				this.tool = target.getName();
			}

			System.setProperty("application.name", this.tool);

			applicationName = this.tool;
			env = ANT_PROJECT;
		}

		log("Value of application name from " + env + " = " + applicationName, Project.MSG_DEBUG);
  }

  /**
   * Runs the task outside Ant with a target named target; the first argument, if given, becomes
   * the configuration root project property.
   */
  public static void main(String[] args) {
  	Project p = new Project();
  	if (args.length > 0)
  	  p.setProperty("com.caldazo.config.root", args[0]);

  	Target t = new Target();
  	t.setProject(p);
  	t.setName("target");

  	BootstrapHelper bootstrapHelper = new BootstrapHelper();
  	bootstrapHelper.setProject(p);
  	bootstrapHelper.setOwningTarget(t);
  	bootstrapHelper.execute();
  }

}
