/*
 * Acts as the single server-side entry point through which task initiators, commit actors, status
 * listeners and task processors reach a set of task producer managers. Construction reloads
 * persisted tasks and reads the producer configurations, builds one TaskProducerManager per
 * configuration, re-dispatches the reloaded tasks and switches every registered producer to the
 * runtime policy. Most calls look a producer up by identifier in the shared TaskProducerCollection
 * and delegate to it, while commit-actor and listener registrations go to helper servants built
 * over that same collection. New tasks are stored in the persistent factory, announced to status
 * listeners and then dispatched. Processors register against a producer and deregister by task id,
 * and the last one to leave closes the task; instances are normally obtained through the static
 * getTaskManager methods, which share one lazily created instance.
 */
package com.caldazo.task.servant;

import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.task.client.TaskDetails;
import com.caldazo.task.client.TaskDetailsHolder;
import com.caldazo.task.config.TaskManagerConfig;
import com.caldazo.task.config.TaskProdConfigBrokerFactory;
import com.caldazo.task.config.TaskProducerConfigMgmt;
import com.caldazo.task.config.TaskProducerConfiguration;
import com.caldazo.task.exceptions.ComponentNotRegisteredException;
import com.caldazo.task.exceptions.ComponentRegistrationException;
import com.caldazo.task.exceptions.DuplicateRegistrationException;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.exceptions.TaskInvalidStatusException;
import com.caldazo.task.exceptions.TaskUnknownException;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.persistent.factory.TaskFactoryServerMediator;
import com.caldazo.task.producer.TaskProducerCollection;
import com.caldazo.task.producer.TaskProducerManager;
import com.caldazo.task.services.TaskCommitActor;
import com.caldazo.task.services.TaskCommitService;
import com.caldazo.task.services.TaskInitiator;
import com.caldazo.task.services.TaskInitiatorService;
import com.caldazo.task.services.TaskListener;
import com.caldazo.task.services.TaskListenerService;
import com.caldazo.task.services.TaskManagementService;
import com.caldazo.task.services.TaskParticipantsMgmt;
import com.caldazo.task.utils.TaskPolicyType;
import com.caldazo.task.utils.TaskProcessingStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This is the actual servant of the Task Manager component:
 * it implements all interfaces it publishes functionalities through.
 * Server-side Task Manager implementation.
 *
 * Handles registrations and task requests from/to multiple task initiators,
 * multiple task producers and all associated listeners.
 */
public final class TaskManagerServant
  implements TaskInitiatorService,
			 TaskManagementService,
			 TaskListenerService,
			 TaskCommitService,
			 TaskParticipantsMgmt {
  // logger
  private CTLogger category = new NullLogger();
  /**
   * Replaced by the configured producer identifier in the constructor before initialise runs;
   * initialise then passes it to the task factory mediator, and it appears in log messages.
   */
  private String name = "Task Manager";

  // task producers configuration management:
  private Class taskProducerConfigClass = null;
  /**
   * Keyed by producer identifier and filled during initialise; it is shared with the commit and
   * listener servants, and every producer lookup in this class goes through it.
   */
  private TaskProducerCollection taskProducers = null;

  // commit process management:
  private TaskCommitServant commitMgmtServant = null;

  // status    listeners management:
  private TaskListenersServant listenerMgmtServant = null;

  // manages interactions with persistent storage of tasks and handles lives of tasks:
  private TaskFactoryServerMediator taskFactoryServer = null;

  // instance for Singleton pattern
  private static TaskManagerServant taskPersistentManager = null;

  /**
   *
   * @param taskManagerConfig TaskManagerConfig config of task manager
   */
  public TaskManagerServant(TaskManagerConfig taskManagerConfig) throws TaskException {
    super();
    // Both fields must be set before initialise, because initialise hands the name to the factory
    // mediator and resolves the configuration broker from the class.
    this.name = taskManagerConfig.getProducerIdentifier();
    this.taskProducerConfigClass = taskManagerConfig.getProducerConfigClass();
    this.initialise();
  }

  /**
   * Returns producerIdentifiert
   *
   * @return String component identifier
   */
  public final String getName() {
    return this.name;
  }

  /**
   * returns instance of Task Manager
   *
   * @return TaskManagerServant instance of Task Manager
   */
  public final static synchronized TaskManagerServant getTaskManager() {
		// Lazy creation is synchronized, so concurrent first calls build only one
		// instance. A construction failure reaches the caller with its cause, and the next call
		// tries again.
		if (null == taskPersistentManager) {
		  try {
				taskPersistentManager =
				  new TaskManagerServant(new TaskManagerConfig("AdapterTaskManager",
					  "com.caldazo.sm.sqm.batch.config.AdapterBatchProdConfig"));
		  }
		  catch (Exception e) {
			// Any exception from the constructor, checked or not, is wrapped in an unchecked one,
			// so this no-argument accessor declares no exceptions.
			throw new IllegalStateException(e);
		  }
		}
	 return taskPersistentManager;
  }

  /**
   * returns instance of named Task Manager
   *
   * @param producerIdentifier String name of TaskManager
   * @return TaskManagerServant instance of Task Manager
   */
  public final static synchronized TaskManagerServant getTaskManager(String producerIdentifier) throws
      TaskException {
    // Once an instance exists the identifier is ignored and the existing instance is returned,
    // whatever name it was built with.
    if (null == taskPersistentManager) {
      try {
        taskPersistentManager =
            new TaskManagerServant(new TaskManagerConfig(producerIdentifier,
                "com.caldazo.sm.sqm.batch.config.AdapterBatchProdConfig"));
      }
      catch (IllegalArgumentException ia) {
        // Only an IllegalArgumentException is converted here; a TaskException thrown by the
        // constructor propagates unchanged.
        throw new TaskException(ia);
      }
    }
    return taskPersistentManager;
  }

  /**
   * Shares the same single instance as the other two accessors; the supplied config is used only
   * when no instance has been created yet, and constructor failures propagate as TaskException.
   */
  public final static synchronized TaskManagerServant getTaskManager(TaskManagerConfig config) throws
      TaskException {
    if (null == taskPersistentManager) {
      taskPersistentManager = new TaskManagerServant(config);
    }
    return taskPersistentManager;
  }
  /**
   * Registers new task initiator to specified task producer
   *
   * @param taskInitiatorId String
   * @param taskProducerId String
   * @param initiator TaskInitiator
   * @throws DuplicateRegistrationException
   * @throws ComponentNotRegisteredException
   */
  public final void registerTaskInitiator(String taskInitiatorId,
                                          String taskProducerId,
                                          TaskInitiator initiator) throws
      DuplicateRegistrationException,
      ComponentNotRegisteredException {
    // The initiator id and object are rejected with an unchecked exception; the producer id is not
    // checked here and is left to the lookup, which turns an unknown producer into
    // ComponentNotRegisteredException.
    if ( (null == taskInitiatorId) || (0 == taskInitiatorId.length()) ||
        null == initiator) {
      throw new IllegalArgumentException(
          "TaskManagerServant::registerTaskInitiator");
    }
    TaskProducerManager producer = this.taskProducers.
                                   getTaskProducerManager(taskProducerId);
    if (null == producer) {
      throw new ComponentNotRegisteredException("Task Producer " +
          taskProducerId +
          " is not registered.");
    }
    producer.registerTaskInitiator(taskInitiatorId, initiator);
    if (this.category.isDebug3On()) {
      this.category.debug3(taskInitiatorId +
                           " task initiator successfully registered for " +
                           taskProducerId);
    }
  }


  /**
   * Deregisters task initiator from specified task producer
   *
   * @param taskInitiatorId String
   * @param taskProducerId String
   * @throws ComponentNotRegisteredException
   * @throws ComponentRegistrationException
   */
  public final void deregisterTaskInitiator(String taskInitiatorId,
                                            String taskProducerId) throws
      ComponentNotRegisteredException,
      ComponentRegistrationException {
    // Unlike registration, a null or empty initiator id is reported as the checked
    // ComponentRegistrationException rather than IllegalArgumentException.
    if ( (null == taskInitiatorId) || (0 == taskInitiatorId.length())) {
      throw new ComponentRegistrationException(
          "Initiator deregistration: null parameter supplied");
    }
    TaskProducerManager producer = this.taskProducers.
                                   getTaskProducerManager(taskProducerId);
    if (null == producer) {
      throw new ComponentNotRegisteredException("Task Producer " +
          taskProducerId +
          " is not registered.");
    }
    producer.deregisterTaskInitiator(taskInitiatorId);
    if (this.category.isDebug3On()) {
      this.category.debug3(taskInitiatorId +
                           " task initiator successfully deregistered for " +
                           taskProducerId);
    }
  }

  public final void deregisterCommitActor(String taskProdId,
                                          String commitActorId) throws
      ComponentNotRegisteredException,
      ComponentRegistrationException {
    // Validation and producer lookup are left to the commit servant; the debug line is written
    // only when that call returns without throwing.
    this.commitMgmtServant.deregisterCommitActor(taskProdId, commitActorId);
    if (this.category.isDebug3On()) {
      this.
          category.debug3(commitActorId +
                          " task commit actor successfully deregistered for " +
                          taskProdId);
    }
  }

  /**
   *
   * @param taskProdId String
   * @param commitActorId String
   * @param commitActor TaskCommitActor
   * @throws DuplicateRegistrationException
   * @throws ComponentRegistrationException
   */
  public final void registerCommitActor(String taskProdId,
                                        String commitActorId,
                                        TaskCommitActor commitActor) throws
      DuplicateRegistrationException,
      ComponentRegistrationException {
    // The debug line follows the delegated call, so it is written only after the commit servant
    // has accepted the actor.
    this.commitMgmtServant.registerCommitActor(taskProdId, commitActorId,
                                               commitActor);
    if (this.category.isDebug3On()) {
      this.
          category.debug3(commitActorId +
                          " task commit actor successfully registered for " +
                          taskProdId);
    }
  }

  /**
   *
   * @param listenerName String
   * @param listener TaskListener
   * @param taskProducerId String
   * @throws DuplicateRegistrationException
   * @throws ComponentRegistrationException
   */
  public final void registerTaskListener(String listenerName,
                                         TaskListener listener,
                                         String taskProducerId) throws
      DuplicateRegistrationException,
      ComponentRegistrationException {
    // All checks, including duplicate and producer lookup, happen in the listener servant; nothing
    // is logged if it throws.
    this.listenerMgmtServant.registerTaskListener(listenerName,
                                                  listener, taskProducerId);
    if (this.category.isDebug3On()) {
      this.category.debug3(listenerName +
                           " task status listener successfully registered for "
                           + taskProducerId);
    }
  }

  /**
   * Deregisters task status listener
   *
   * @param listenerName String
   * @param taskProdId String
   * @throws ComponentNotRegisteredException
   * @throws ComponentRegistrationException
   */
  public final void deregisterTaskListener(String listenerName,
                                           String taskProdId) throws
      ComponentNotRegisteredException,
      ComponentRegistrationException {
    // Like registration, this only delegates and logs; this class keeps no listener state of its
    // own.
    this.listenerMgmtServant.deregisterTaskListener(listenerName, taskProdId);
    if (this.category.isDebug3On()) {
      this.
          category.debug3(listenerName +
                          " task status listener successfully deregistered for " +
                          taskProdId);
    }
  }

  /**
   * Removes task participant from specified task producer
   *
   * @param taskId String
   * @param completionStatus TaskProcessingStatus
   * @throws TaskException
   * @return int
   */
  public final int decrementTaskParticipant(String taskId,
                                            TaskProcessingStatus
                                            completionStatus) throws
      TaskException {
    if (this.category.isDebug2On()) {
      this.category.debug2("Deregistering Task participant for Task " + taskId +
                           ", completion status=" + completionStatus);
    }
    // A missing task id is a checked TaskException here, and it is checked only after the debug
    // line has already logged the request.
    if ( (taskId == null) || (taskId.length() == 0)) {
      throw new TaskException("Null Task identifier supplied from Task Processor");
    }

	   // The task is matched only against each producer's current task, so a task that is merely
	   // scheduled, or one already closed, is never found by this search.
	   List producerList = this.taskProducers.getComponentsList();
    Iterator prodIterator = producerList.iterator();
    String producerId = null;
    TaskProducerManager producer = null;
    while (prodIterator.hasNext()) {
      producerId = (String) prodIterator.next();
      try {
        producer = this.taskProducers.getTaskProducerManager(producerId);
        if (null == producer) {
          continue;
        }
        TaskPersistent theTask =
            producer.
            getCurrentTask();
        // A producer with no current task, or with a different one, is skipped and the search
        // moves to the next producer.
        if (theTask == null ||
            taskId.compareTo(theTask.getTaskId()) != 0) {
          // not current task for the producer...
          continue;
        }
        // update status...
        int procNb = producer.decrementCurrentProcessorsNumber(
            completionStatus);
        // Zero means this was the last registered processor: a producer with three processors
        // returns 2, then 1, and only the third call, returning 0, stores the final status and end
        // time and clears the task.
        if (procNb == 0) {
          // processing is finished:
          try {
            long endTime = System.currentTimeMillis(); //Processing = Done
            // attribute 10: task status
            setAttribute(theTask, 10,
                         producer.getFinalCompletionStatus());
            // notify processing end time (attribute 13)...
            setAttribute(theTask, 13, new Long(endTime));
          }
          catch (TaskException e) {
            // A failure to store the status or end time is only logged, so the producer still
            // drops its current task and checks outstanding activities.
            this.category.error(e);
          }
          // remove current task from producer...
          producer.setCurrentTask(null);
          // check eventual notifications waiting for Task life cycle completion
          producer.checkForOutstandingActivities();
        }
        // Returns on the first matching producer with the count left after the decrement, whether
        // or not the task was closed.
        return procNb;
      }
      catch (ComponentNotRegisteredException e) {
        // A producer that cannot be looked up is logged and skipped, and the search goes on with
        // the next one.
        this.category.error(e);
      }
    }
    if (this.category.isDebug2On()) {
      this.category.debug2("Task participant deregistration request ignored...");
    }
    // Reached only when no registered producer has this task as its current task.
    throw new TaskUnknownException("Cannot deregister task participant for " +
                                   taskId);
  }

  /**
   * Adds new task participant to specified task producer
   *
   * @param taskProducerId String
   * @throws ComponentNotRegisteredException
   * @return int
   */
  public final int registerTaskParticipant(String taskProducerId) throws
      ComponentNotRegisteredException {
    if (this.category.isDebug2On()) {
      this.category.
      debug2("Registering new Task participant for " + taskProducerId);
    }
    List producerList = null;
    // A named producer yields a one-element list; a null id means every registered producer gets
    // one more processor.
    if (taskProducerId != null) {
      producerList = new ArrayList(1);
      producerList.add(taskProducerId);
    }
    else {
      producerList = this.taskProducers.getComponentsList();
    }
    Iterator prodIterator = producerList.iterator();
    String producerId = null;
    TaskProducerManager producer = null;
    while (prodIterator.hasNext()) {
      producerId = (String) prodIterator.next();
      try {
        producer = this.taskProducers.getTaskProducerManager(producerId);
        if (null == producer) {
          throw new ComponentNotRegisteredException("Task Producer " +
              producerId +
              " is not correctly registered.");
        }
        producer.incrementProcessorsNumber();
        // With a null id the loop increments all producers and then falls through to return 0;
        // with an id it returns that producer's count right after the increment, for example 2
        // when it had 1.
        if (taskProducerId == null) {
          continue;
        }
        else {
          return producer.getNbTaskProcessors();
        }
      }
      catch (ComponentRegistrationException e) {
        // A ComponentRegistrationException raised in the try block is rethrown wrapped in
        // ComponentNotRegisteredException, the only checked exception this method declares.
        throw new ComponentNotRegisteredException(e);
      }
    }
    // Reached only when no producer id was given, since a named producer always returns or throws
    // inside the loop.
    return 0;
  }
  /**
   * Gets list of scheduled tasks in specified task producer
   *
   * @param taskProducerId String
   * @throws ComponentNotRegisteredException
   * @return List
   */
  public final List getTasksList(String taskProducerId) throws
      ComponentNotRegisteredException {
    try {
      TaskProducerManager producer = this.taskProducers.
                                     getTaskProducerManager(taskProducerId);
      if (null == producer) {
        throw new ComponentNotRegisteredException("Task Producer " +
            taskProducerId +
            " is not registered.");
      }
      if (this.category.isDebug3On()) {
        this.category.
        debug3("Server returns list of scheduled tasks for " +
               taskProducerId);
      }
      return producer.getScheduledTasks();
    }
    catch (ComponentRegistrationException e) {
      // A null lookup result and a failing lookup both reach the caller as
      // ComponentNotRegisteredException.
      throw new ComponentNotRegisteredException(e);
    }
  }
  public final TaskDetails getLatestTaskDetails(String taskProducer) throws
      TaskUnknownException {
    // The latest task is read from the persistent factory by producer id, without consulting the
    // registered producer managers.
    TaskPersistent theTask = this.taskFactoryServer.getLatestTask(taskProducer);
    if (null != theTask) {
      // Start, end and creation times are unboxed with longValue, so each must be set on the
      // stored task when this runs.
      TaskDetailsHolder details = new TaskDetailsHolder(theTask.
          getTaskId(),
          theTask.
          getTaskStartTime().
          longValue(),
          theTask.
          getTaskEndTime().
          longValue(),
          theTask.
          getTaskCreationTime().
          longValue(),
          theTask.
          getProducerId(),
          theTask.
          getDataLocation(),
          theTask.
          getAdditionalInformation());
      return details;
    }
    // No task for the producer gives an empty holder rather than an exception.
    return new TaskDetailsHolder();
  }
  /**
   * suspendTasksProcessing
   *
   * @param taskProducerId String
   * @throws ComponentNotRegisteredException
   */
  public final void suspendTasksProcessing(String taskProducerId) throws
      ComponentNotRegisteredException {
    try {
      TaskProducerManager producer = this.taskProducers.
                                     getTaskProducerManager(taskProducerId);
      if (null == producer) {
        throw new ComponentNotRegisteredException("Task Producer " +
            taskProducerId +
            " is not registered.");
      }
      if (this.category.isDebug3On()) {
        this.category.debug3("Server suspends processing of scheduled tasks for " +
                             taskProducerId);
      }
      // Suspension is applied per producer; the public dispatch method resumes every registered
      // producer at once.
      producer.suspendProcessing();
    }
    catch (ComponentRegistrationException e) {
      throw new ComponentNotRegisteredException(e);
    }
  }
  /**
   * Resumes task processing on component
   *
   * @param taskProducerId String
   * @throws ComponentNotRegisteredException
   */
  public final void resumeTasksProcessing(String taskProducerId) throws
      ComponentNotRegisteredException {
    try {
      TaskProducerManager producer = this.taskProducers.
                                     getTaskProducerManager(taskProducerId);
      if (null == producer) {
        throw new ComponentNotRegisteredException("Task Producer " +
            taskProducerId +
            " is not registered.");
      }
      if (this.category.isDebug3On()) {
        this.category.debug3("Server resumes processing of scheduled tasks for "
                             +
                             taskProducerId);
      }
      producer.resumeProcessing();
    }
    catch (ComponentRegistrationException e) {
      throw new ComponentNotRegisteredException(e);
    }
  }

  public final void demoteTask(String taskId) throws TaskUnknownException,
      TaskInvalidStatusException {
    throw new TaskInvalidStatusException();
  }
  public final void promoteTask(String taskId) throws TaskUnknownException,
      TaskInvalidStatusException {
    throw new TaskInvalidStatusException();
  }
  /**
   * Gets task details
   *
   * @param taskId String
   * @throws TaskUnknownException
   * @return TaskDetails
   */
  public final TaskDetails getTaskDetails(String taskId) throws
      TaskUnknownException {
    // theTask is null when there is no factory mediator or when the factory returns none; either
    // way an empty holder is returned below.
    TaskPersistent theTask = getTaskPersistent(taskId);
    if (null != theTask) {
      // As in getLatestTaskDetails, the three times are unboxed, so each must be set on the stored
      // task.
      TaskDetailsHolder details = new TaskDetailsHolder(theTask.
          getTaskId(),
          theTask.
          getTaskStartTime().
          longValue(),
          theTask.
          getTaskEndTime().
          longValue(),
          theTask.
          getTaskCreationTime().
          longValue(),
          theTask.
          getProducerId(),
          theTask.
          getDataLocation(),
          theTask.
          getAdditionalInformation());
      return details;
    }
    return new TaskDetailsHolder();
  }
  /**
   * Gets task status
   *
   * @param taskId String
   * @throws TaskUnknownException
   * @return TaskProcessingStatus
   */
  public final TaskProcessingStatus getTaskStatus(String taskId) throws
      TaskUnknownException {
    TaskPersistent theTask = getTaskPersistent(taskId);
    if (null != theTask) {
      return theTask.getTaskStatus();
    }
    // NOT_SET also covers a missing task, so this value alone does not tell a missing task from
    // one whose status was never set.
    return TaskProcessingStatus.NOT_SET;
  }

  /**
   * Creates new task for the specified producer
   *
   * @param parentTaskId String
   * @param taskProducerId String
   * @param taskDataInformation TaskDetails
   * @throws ComponentNotRegisteredException
   * @throws TaskUnknownException
   * @throws TaskException
   * @return String
   */
  synchronized public final String createTask(String parentTaskId,
      String taskProducerId, TaskDetails taskDataInformation) throws
      ComponentNotRegisteredException,
      TaskUnknownException, TaskException {
    // Null or empty producer id and null details are rejected before any lookup, with an unchecked
    // exception.
    if (null == taskProducerId || taskProducerId.length() == 0 ||
        null == taskDataInformation) {
      throw new IllegalArgumentException(
          "Invalid parameter supplied to create Task");
    }
    TaskProducerManager producer = this.taskProducers.
                                   getTaskProducerManager(taskProducerId);
    if (null == producer) {
      throw new ComponentNotRegisteredException("Task Producer " +
          taskProducerId +
          " is not registered.");
    }
    try {
      // The method is synchronized and pauses at least about 5 ms before reading the clock for the
      // id, so successive creations on this instance are spread apart in time; an interrupt just
      // cuts the pause short.
      Thread.sleep(5);
    }
    catch (InterruptedException e) {
    }
    // The id is the producer id, a dollar sign and the current time in milliseconds, so producer
    // P1 at time 1234567 gives P1$1234567.
    String taskId = (new StringBuffer(taskProducerId)).append("$").append(System.
        currentTimeMillis()).
        toString();
    TaskPersistent newTask = null;
    if (null != taskFactoryServer) {
      // create the new task into the factory....
      try {
        // A null parent is stored as an empty string, and the producer supplies the next sequence
        // id for the new task.
        newTask = taskFactoryServer.create(taskId,
                                           (parentTaskId == null ? "" :
                                            parentTaskId),
                                           taskDataInformation,
                                           producer.getNextSequenceId());
        if (this.category.isDebug3On()) {
          this.category.debug3("Server created new task: " + taskId);
        }
        // notify creation to listeners (attribute 10: task status)
        notifyAttributeChanged(newTask, 10);
        if (this.category.isDebug3On()) {
          this.category.debug3("Listeners are notified for new task: " + taskId);
        }
        // dispatch takes a collection, the same entry point initialise uses for reloaded tasks, so
        // the single new task is wrapped in a one-element list.
        ArrayList tmpTaskList = new ArrayList(1);
        tmpTaskList.add(newTask);
        // now dispatch new task:
        this.taskProducers.dispatch(tmpTaskList);
        if (this.category.isDebug3On()) {
          this.category.debug3("Following new task successfully dispatched: " +
                               taskId);
        }
        return taskId;
      }
      catch (Exception e) {
        // Any failure after the producer check, from the factory, a listener or dispatch, is
        // rethrown as TaskException and logged only when debug1 is on; this method does not remove
        // a task the factory already stored.
        if (this.category.isDebug1On()) {
          this.category.error(e);
        }
        throw new TaskException(e);
      }
    }
    else {
      // Without a factory mediator no task can be stored, so creation fails before an id is used.
      throw new TaskException("Task service not available");
    }
  }
  /**
   * Sets task attribute value and notifies registered listeners
   *
   * @param taskPersistent TaskPersistent
   * @param attributeId int
   * @param attributeValue Object
   * @throws TaskException
   */
  public final void setAttribute(TaskPersistent taskPersistent, int attributeId,
                                 Object attributeValue) throws TaskException {
    try {
      // The value is stored first and listeners are notified only if that succeeded; a failure in
      // either step comes back as TaskException.
      this.taskFactoryServer.setAttribute(taskPersistent, attributeId,
                                     attributeValue);
      // notify change to listeners
      notifyAttributeChanged(taskPersistent, attributeId);
    }
    catch (Exception e) {
      throw new TaskException(e);
    }
  }

  /**
   * Cancels task
   *
   * @param taskId String
   * @throws TaskUnknownException
   * @throws TaskInvalidStatusException
   */
  public final void cancelTask(String taskId) throws TaskUnknownException,
      TaskInvalidStatusException {
    throw new Error("cancelTasks not implemented");
  }
  /**
   * Initialisations. Sets up Task Manager for use. Task producers configuration is loaded and stored in memory...
   *
   * @throws TaskException
   */
  private void initialise() throws TaskException {
    // logger
	   this.category = LoggingManager.getLogger(getClass());
    // create the collection of task producer managers & initialise them:
    this.taskProducers = new TaskProducerCollection(this);
    // create factory manager;
    this.taskFactoryServer = new TaskFactoryServerMediator(this.name);
    // Persisted tasks are read before any producer exists and are held until the producers are
    // registered, then dispatched below.
    Collection listOfTasks = this.taskFactoryServer.reload();
    // load & store Task Producer configuration info:
    TaskProducerConfigMgmt taskProducerCfgBroker = null;
    try {
      // Only an IllegalArgumentException from the broker factory is converted here; the broker it
      // returns supplies the list of producer configurations.
      taskProducerCfgBroker = TaskProdConfigBrokerFactory.
                                         getProducerConfigBroker(this.
          taskProducerConfigClass);
    }
    catch (IllegalArgumentException e) {
      throw new TaskException(e);
    }
    ArrayList listOfProdCfg = taskProducerCfgBroker.
                              getProducerConfigurations();
    // Iteration holds the list's monitor, which guards it against changes by other code that
    // synchronizes on the same list.
    synchronized (listOfProdCfg) {
      if (this.category.isDebug1On()) {
        this.category.debug1("Loaded Task producer configurations: found " +
                             listOfProdCfg.
                             size() + " Task Producers");
      }
      Iterator iterator = listOfProdCfg.iterator();
      while (iterator.hasNext()) {
        TaskProducerConfiguration cfg = (TaskProducerConfiguration) iterator.
                                        next();
        // this throws an exception if there is wrong data in config:
        try {
          // A configuration that fails to build a producer manager is logged and skipped, so the
          // Task Manager starts with the remaining producers only.
          this.taskProducers.add(cfg.getTaskProducerId(),
                                 new TaskProducerManager(cfg));
          if (this.category.isDebug1On()) {
            this.category.debug1("Task Producer " + cfg.getTaskProducerId() +
                                 " successfully initialised.");
          }
        }
        catch (Exception e) {
          this.category.error(e);
        }
      }
    }

    // now create commit manager:
    this.commitMgmtServant = new TaskCommitServant(this.taskProducers);
    // now create status listeners manager:
    this.listenerMgmtServant = new TaskListenersServant(this.taskProducers);

    // load back current tasks processed...
    this.taskProducers.dispatch(listOfTasks);

	   // Every producer that was registered above is switched to the runtime policy; a lookup
	   // failure is logged and does not stop the others.
	   List producerList = this.taskProducers.getComponentsList();
    Iterator prodIterator = producerList.iterator();
    String producerId = null;
    TaskProducerManager producer = null;
    while (prodIterator.hasNext()) {
      producerId = (String) prodIterator.next();
      try {
        producer = this.taskProducers.getTaskProducerManager(producerId);
        if (null != producer) {
          // for Run Time mode data:
          producer.setCurrentProcessingPolicy(TaskPolicyType.RUNTIME);
        }
      }
      catch (ComponentNotRegisteredException e) {
        this.category.error(e);
      }
    }
  }

  /**
   * kick off task dispatching...
   */
  public final void dispatch() {
    // Resumes every registered producer in turn; a failed lookup is logged for that producer and
    // the loop continues.
    if (this.category.isDebug1On()) {
      this.category.debug1("Kicking-off processing for Task Manager:" +
                           this.name);
    }
    List producerList = this.taskProducers.getComponentsList();
    Iterator prodIterator = producerList.iterator();
    String producerId = null;
    TaskProducerManager producer = null;
    while (prodIterator.hasNext()) {
      producerId = (String) prodIterator.next();
      try {
        producer = this.taskProducers.getTaskProducerManager(producerId);
        if (null != producer) {
          producer.resumeProcessing();
        }
      }
      catch (ComponentNotRegisteredException e) {
        this.category.error(e);
      }
    }

  }
  /**
   * notify changed task attributes to all registered task listeners...
   *
   * @param task TaskPersistent
   * @param attributeId int
   */
  private final void notifyAttributeChanged(TaskPersistent task,
                                            int attributeId) {
    // A null task is ignored without error or logging.
    if (null == task) {
      return;
    }
    String taskId = task.getTaskId();
    if (this.category.isDebug1On()) {
      this.category.debug1(this.
                           name + " Task Manager is notifying a changed attribute (" +
                           attributeId + ") for task <" + taskId + ">");
    }
    // Only attribute 10 reaches the listener servant; any other id, such as 13, is at most logged.
    switch (attributeId) {
      // task status
      case 10:
        this.listenerMgmtServant.notifyStatusChanged(task);
        break;
      default:
        break;
    }
  }
  /**
   * Locates persistent task & checks it exists
   *
   * @param taskId String
   * @throws TaskUnknownException
   * @return TaskPersistent
   */
  private final TaskPersistent getTaskPersistent(String taskId) throws
      TaskUnknownException {
    // With no factory mediator this yields null, which the callers turn into an empty holder or
    // NOT_SET rather than an exception.
    if (this.taskFactoryServer != null) {
      return this.taskFactoryServer.getTask(taskId);
    }
    return null;
  }

  public final void deleteTasks(Date limit){
    try {
      // Deletion failures are logged and not rethrown, so callers get no signal when tasks were
      // not removed.
      this.taskFactoryServer.deleteTasks(limit);
    }
    catch (Exception ex) {
      this.category.error(ex);
    }
  }
}
