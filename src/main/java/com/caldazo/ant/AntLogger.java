package com.caldazo.ant;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashSet;
import java.util.Set;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

/**
 * Into ant scripts can be configured a listenet that will log the build event.
 */
public final class AntLogger implements BuildListener
{
	/**
   * Class instance in order to maintain simply one logger object
   *  shared by all projects where it was associated.
   */
	public final static AntLogger instance = new AntLogger();

	/**
	 * Identity set of projects this listener is already attached to; register() consults it so the
	 * same project never gets the listener twice.
	 */
	private Set projects = new HashSet();

	private final CTLogger logger;

	/**
	 * The shared instance uses the logger obtained for this class from LoggingManager.
	 */
	private AntLogger()
	{
		this(LoggingManager.getLogger(AntLogger.class));
	}

	public AntLogger(CTLogger logger)
	{
		this.logger = logger;
	}

	/**
   * Ignores logged messages; the method body is left empty.
   *
   * @param event The message to be processed.
   */
  public void messageLogged( BuildEvent event )
  {
  }

  /**
   * Signals the completion of the entire build processing.
   *
   * @param event The <code>BuildEvent</code> of this notification.
   */
  public void buildFinished( BuildEvent event ){
    Throwable error = event.getException();

    if (error == null)
      logger.trace(2);
    else
    	logger.error(3, error);
  }

	/**
   * Notify  the  beginning  of  the  entire  build  processing.
   *
   * @param event The <code>BuildEvent</code> of this notification.
   */
	public void buildStarted (BuildEvent event) {
		logger.trace(1);
  }

	/**
   * Signals the completion of processing of a target in this build.
   *
   * @param event The <code>BuildEvent</code> that informs the end of target processing and its associated target.
   */
	public void targetFinished( BuildEvent event ){
    // The target name is read before the exception check, so a finished event without a target
    // fails here even when an error is present.
    String name = event.getTarget().getName();
    Throwable error = event.getException();

    if (error == null)
      logger.trace(5, new String[]{name});
    else
      logger.error(6, error);
  }

	/**
   * Signals the start of processing of a target in this build.
   *
   * @param event The <code>BuildEvent</code> that informs the start of target processing and its associated target.
   */
	public void targetStarted(BuildEvent event){
    logger.trace(4, new String[]{event.getTarget().getName()});
  }

	/**
   * Signals the completion of a task in this build.
   *
   * @param event The <code>BuildEvent</code> that informs the end of task processing and its associated task.
   */
	public void taskFinished(BuildEvent event) {
    String name = event.getTask().getTaskName();
    Throwable error = event.getException();

    if (error == null)
      logger.trace(8,new String[]{name});
    else
      logger.error(9, error);
  }

	/**
   * Signals the start of a task in this build.
   *
   * @param event The <code>BuildEvent</code> that informs the start of task processing and its associated target.
   */
	public void taskStarted (BuildEvent event){
    // The task's target name is logged here, not the task name, unlike taskFinished.
    logger.trace(7, new String[]{event.getTarget().getName()});
  }


  /**
   * Maps Ant message levels to logger levels: DEBUG and any unknown level go to debug4, VERBOSE to
   * debug1, INFO/WARN/ERR to message ids 12/11/10 with the text as the only argument.
   */
  public void log(String message, int level) {
  	switch (level) {
  		case Project.MSG_DEBUG:
  			logger.debug4(message);
  			break;
  		case Project.MSG_VERBOSE:
  			logger.debug1(message);
  			break;
  		case Project.MSG_INFO:
  			logger.trace(12, new Object[]{message});
  			break;
  		case Project.MSG_WARN:
  			logger.warn(11, new Object[]{message});
  			break;
  		case Project.MSG_ERR:
  			logger.error(10, new Object[]{message});
  			break;
  		default:
  			logger.debug4(message);
  			break;
  	}
  }

	/**
	 * The installation of logger into the project is done calling this method
	 * instead the addBuildListener over the Project
	 *
	 * @param project the current project to which should be the logger associated.
	 */
	public void register(Project project)
	{
		String projectName = project.getName();

		// Guards against adding the listener twice, which would make every build event logged
		// twice.
		if (this.projects.contains(project))
		{
			log("Logger already registered to " + projectName + " project", Project.MSG_DEBUG);
			return;
		}

		// This event goes through messageLogged, which ignores messages, so the install notice
		// produces no output.
		BuildEvent buildEvent = new BuildEvent(project);
		buildEvent.setMessage("Installing logger to project " + projectName, Project.MSG_DEBUG);
		this.messageLogged(buildEvent);

		// The project is recorded only after addBuildListener returns, so a failing add leaves it
		// unregistered and a later call retries.
		project.addBuildListener(this);

		projects.add(project);
	}
}
