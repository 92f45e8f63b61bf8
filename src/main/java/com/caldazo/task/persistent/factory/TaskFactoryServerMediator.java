package com.caldazo.task.persistent.factory;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.component.GenericSessionBuilder;
import com.caldazo.persist.component.HighLowDataMediator;
import com.caldazo.persist.filter.FilterException;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.lock.UnsyncLockFactory;
import com.caldazo.persist.relational.PersistentMapping;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.persist.session.Session;
import com.caldazo.persist.uid.KeyGeneratorFactoryRegistry;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.persist.util.PersistentContents;
import com.caldazo.task.client.TaskDetails;
import com.caldazo.task.exceptions.TaskException;
import com.caldazo.task.exceptions.TaskUnknownException;
import com.caldazo.task.persistent.TaskPersistent;
import com.caldazo.task.persistent.metadata.TaskPersistentMetaData;
import com.caldazo.task.utils.TaskProcessingStatus;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

/**
 * <p>Description: Manager for TaskPersistent Lookups</p>
 *
 */
public final class TaskFactoryServerMediator
{
    /** Logger */
    private CTLogger category = new NullLogger();
    /** ID of the server this mediator is managing tasks for */
    private String serverId = "";
    /** The persistence session */
    private Session persistentSession = null;
    /** The Relation containing task information */
    private Relation relation = null;
    /** The lock factory */
    private UnsyncLockFactory lockFactory = null;
    /** The persistent mapping */
    private PersistentMapping locator = null;
    /** Generic session builder */
    private GenericSessionBuilder sessionBuilder = null;
    /** Generic High Low Mediator for Key Generation */
    private TaskHighLowGeneratorFactory factory = null;
    /** Keygenerator Registry */
    private KeyGeneratorFactoryRegistry registry = null;
    /** The server Id used for testing */
    private static final String TEST_MEDIATOR_SERVER_ID =
        "TEST MEDIATOR SERVER";
    /** The 'Epoch' value as a string for the data */
    private static final String EPOCH = "1970-01-01 00:00:00.0";
    /** The timestamp descriptor used to handle this type of data */
    private final TimeStampDescriptor td = new TimeStampDescriptor();

    /**
     * Public constructor for the TaskFactoryServerMediator.
     *  @param mediatorServerId the serverid this manager is created for.
     */
    public TaskFactoryServerMediator(final String mediatorServerId) throws TaskException
    {
        super();
        category = LoggingManager.getLogger(getClass());
        serverId = mediatorServerId;
        // A construction failure is logged and thrown, so no mediator is handed out without its
        // session and relation.
        try
        {
            initialise();
            if (category.isDebug1On())
            {
                category.debug1(
                    new StringBuffer("TaskFactoryServerMediator for '")
                    .append(serverId)
                    .append(" 'sucessfully initialised").toString());
            }
        }
        catch (Exception ex)
        {
            category.error(ex);
            throw new TaskException(ex);
        }
    }

    /**
     * Initialises the persistent session.
     */
    private void initialise() throws Exception
    {
        if (category.isDebug3On())
        {
            category.debug3(
                "Parsing Task XML session file: resources/session/task/session.xml");
        }
        HighLowDataMediator highLowDataMediator = new HighLowDataMediator();
        factory = new TaskHighLowGeneratorFactory(highLowDataMediator);
        // The generator factory is registered with the shared registry before the session is built
        // from the XML file.
        registry = KeyGeneratorFactoryRegistry.getKeyGeneratorFactoryRegistry();
        registry.register(factory);

        sessionBuilder =
            new GenericSessionBuilder("resources/session/task/session.xml");
        // Register your meta data here
        sessionBuilder.register(new TaskPersistentMetaData());

        // The unsynchronized lock factory relies on the public methods being synchronized on this
        // mediator.
        lockFactory = new UnsyncLockFactory();

        persistentSession = sessionBuilder.getPersistenceSession(lockFactory);
        locator = sessionBuilder.getPersistentMapping();
        // Filters built by the methods below use this relation; it stays null if the lookup fails.
        relation = locator.lookupRelation("ADP_TASKSTABLE");
    }

    /**
     * Registers a new task with the persistent layer and returns the
     * task persistent representation.
     * @param taskId
     *            The non-null task id for this task.
     * @param taskParentId
     *            The parent id.
     * @param taskDetails
     *            The detailed information about the task.
     * @param taskSequenceId
     *            The sequence number of this task in the parents list of children.
     * @return the TaskPersistent the unique task persistent object.
     * @throws PersistenceException
     *             if there was an error writing the task to the persistent data
     *             store.
     * @throws TaskException
     *             if the parameters were <code>null</code> or zero length.
     */
    public synchronized TaskPersistent create(final String taskId,
                                              final String taskParentId,
                                              final TaskDetails taskDetails,
                                              final int taskSequenceId)
        throws PersistenceException, TaskException
    {
        // An empty parent id is accepted, only a null one is refused; the harness below uses an
        // empty parent id for every task.
        if ( (null == taskId) || (taskId.length() == 0) || (null == taskParentId) ||
            (null == taskDetails))
        {
            throw new TaskException(
                "Cannot create new Task: null parameter.");
        }

        PersistentContent content = new PersistentContent();
        content.put("TASKID", taskId);
        content.put("PARENTTASKID", taskParentId);
        content.put("SEQUENCEID",
                    new Integer(taskSequenceId));
        content.put("PRODUCERID",
                    taskDetails.getProducerId());
        // Start and end times are unboxed here, so a TaskDetails without them fails with a
        // NullPointerException rather than a TaskException.
        content.put("PERIODSTARTTIME",
                    new Timestamp(taskDetails.getTaskStartTime().longValue()));
        content.put("PERIODENDTIME",
                    new Timestamp(taskDetails.getTaskEndTime().longValue()));
        content.put("DATALOCATION",
                    taskDetails.getDataLocation());
        long lgCreationTime = System.currentTimeMillis();
        Long creationTime = null;
        // A creation time that is null, zero or negative falls back to the current clock time.
        if (((creationTime = taskDetails.getTaskCreationTime())
            != null)
            && creationTime.longValue() > 0)
        {
            lgCreationTime = creationTime.longValue();
        }
        content.put("CREATIONTIME",
                    new java.sql.Timestamp(lgCreationTime));
        content.put("ADDINFO",
                    taskDetails.getAdditionalInformation());
        content.put("STATUS",
                    new Integer(TaskProcessingStatus.CREATED.toIntValue()));
        // 0 in time means time hasn't been set yet.
        content.put("PROCESSSTARTTIME",
                    new Timestamp(0));
        content.put("PROCESSENDTIME",
                    new Timestamp(0));
        // Server Id this record is being generated for.
        content.put("SERVERID", serverId);

        // The row is added to the session first and written by the save below; a failed save is
        // logged and passed on to the caller, except a TransactionException, which is only logged.
        TaskPersistent theTask = (TaskPersistent)
            this.persistentSession.create("ADP_TASKSTABLE", content);

        try
        {
            this.persistentSession.save();
        }
        catch (Exception e)
        {
            category.error(e);
            if (e instanceof PersistenceException)
            {
                throw (PersistenceException) e;
            }
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }
        }
        finally
        {
            // The session is released whether or not the save worked, so every call leaves it free
            // for the next synchronized caller.
            this.persistentSession.release();
        }
        return theTask;
    }

    /**
     * Sets a new Attribute on the task.
     * @param taskPers
     *            Task persistent.
     * @param taskAttributeId
     *            The Attribute id.
     * @param taskAttributeValue
     *            The Attribute value.  The value type must correspond to that
     *            of the attribute being set.
     * @throws PersistenceException
     *             if there was an error writing the modifications to the data
     *             store.
     * @throws TaskException
     *             if the parameters were <code>null</code> or the attribute
     *             cannot be changed.
     */
    public synchronized void setAttribute(final TaskPersistent taskPers,
                                          final int taskAttributeId,
                                          final Object taskAttributeValue)
        throws PersistenceException, TaskException
    {
        // Every attribute id, including those rejected below, needs a non-null task and value.
        if ( (null == taskPers) || (null == taskAttributeValue))
        {
            throw new TaskException(new StringBuffer("Cannot set attribute ")
                .append(taskAttributeId).append(" on Task: null parameter.")
                .toString());
        }

        // Only the status and the process times may be changed.
        switch (taskAttributeId)
        {
            case 10:
                // The value must be a TaskProcessingStatus for id 10 and a Long for ids 12 and 13,
                // otherwise a ClassCastException escapes.
                taskPers.setTaskStatus(persistentSession.getLock(),
                                       (TaskProcessingStatus)
                                       taskAttributeValue);
                break;
            case 12:
                taskPers.setTaskProcessStartTime(persistentSession.getLock(),
                    (Long) taskAttributeValue);
                break;
            case 13:
                taskPers.setTaskProcessEndTime(persistentSession.getLock(),
                                               (Long) taskAttributeValue);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                throw new TaskException(new StringBuffer("Cannot change attribute ")
                    .append(taskAttributeId).append(" on task ")
                    .append(taskPers.getTaskId()).toString());
            default:
                break;
        }

        try
        {
            // Save failures are logged and passed on to the caller, except a TransactionException,
            // which is only logged.
            this.persistentSession.save();
        }
        catch (Exception ex)
        {
            category.error(ex);
            if (ex instanceof PersistenceException)
            {
                throw (PersistenceException) ex;
            }
            if (ex instanceof RuntimeException)
            {
                throw (RuntimeException) ex;
            }
        }
        finally
        {
            this.persistentSession.release();
        }
    }

    /**
     * Gets a task using the task id.
     * @param taskId
     *            ID of the task to return.
     * @return TaskPersistent the unique task persistent object.
     * @throws TaskUnknownException
     *             if the task could not be located or the task data could
     *             not be fetched.
     */
    public synchronized TaskPersistent getTask(final String taskId)
        throws TaskUnknownException
    {
        // An empty id is refused as well as a null one.
        if ( (null == taskId) || (0 == taskId.length()))
        {
            throw new TaskUnknownException("Null identifier supplied to Task locator");
        }

        try
        {
            FilterSQLBuilder sqlBuilder = new FilterSQLBuilder(relation);
            FilterExpression fullFilter = sqlBuilder.filter()
                .field("TASKID").equal(taskId).end();
            Collection list = persistentSession.find(
                "ADP_TASKSTABLE", fullFilter);
            // Exactly one matching row is required; none or several both end in
            // TaskUnknownException.
            if (list.isEmpty())
            {
                throw new TaskUnknownException(
                    new StringBuffer("Cannot locate Task:")
                    .append(taskId).toString());
            }
            else if (list.size() == 1)
            {
                return (TaskPersistent) list.iterator().next();
            }
            else
            {
                throw new TaskUnknownException(
                    new StringBuffer("Multiple Task instances located for:")
                    .append(taskId).toString());
            }
        }
        catch (PersistenceException ex)
        {
            // Database and filter errors are logged and fall through to the generic exception
            // below instead of being rethrown as they are.
            category.error(ex);
        }
        catch (FilterException ex)
        {
            category.error(ex);
        }
        throw new TaskUnknownException("Cannot locate Task: Database access problem");
    }

    /**
     * Gets a the latest task using the producer id.
     * @param taskProducer
     *            ID of the producer of the task to return.
     * @return the latest TaskPersistent using the producer id.
     * @throws TaskUnknownException
     *             if the task could not be located or the task data could
     *             not be fetched.
     */
    public synchronized TaskPersistent getLatestTask(final String taskProducer)
        throws TaskUnknownException
    {
        try
        {
            // A null producer is not rejected here; the filter then compares PRODUCERID against
            // the text null.
            LatestTaskFilter taskFilter = new LatestTaskFilter(taskProducer);
            Collection list = persistentSession.find(
                "ADP_TASKSTABLE", taskFilter);
            if (list.isEmpty())
            {
                throw new TaskUnknownException(
                    new StringBuffer("Cannot locate latest Task for task producer ")
                    .append(taskProducer).toString());
            }
            // When several rows share the latest end time, whichever the collection returns first
            // is used.
            return (TaskPersistent) list.iterator().next();
        }
        catch (PersistenceException ex)
        {
            category.error(ex);
            throw new TaskUnknownException("Cannot locate Task: Database access problem");
        }
    }

    /**
     * Refreshes the Tasks used by this server from the database.  Indicates
     * that all TaskPersistent objects managed by this mediator will be detached
     * from the server and database state.
     * @return the collection of all Tasks reloaded frm the database, or
     *         <code>null</code> if the list could not be reloaded from the
     *         database.
     */
    public synchronized Collection reload()
    {
        try
        {
            FilterSQLBuilder sqlBuilder = new FilterSQLBuilder(relation);
            FilterExpression fullFilter = sqlBuilder.filter()
                .field("SERVERID").equal(serverId)
                .end();
            // Only tasks stamped with this mediator's server id are loaded.
            Collection list = persistentSession.find("ADP_TASKSTABLE",
                fullFilter);
            if (category.isDebug4On())
            {
                // Guarded by the debug4 check but logged at debug3, so the message appears only
                // when debug4 is on.
                category.debug3(new StringBuffer("Reloaded ")
                    .append(list.size()).append(" Tasks from the database...")
                    .toString());
            }
            return list;
        }
        catch (PersistenceException ex)
        {
            category.error(ex);
        }
        catch (FilterException ex)
        {
            category.error(ex);
        }
        // Null, not an empty collection, signals a failed reload; an empty result is returned as
        // an empty collection.
        return null;
    }

    /**
     * Deletes all the tasks whose period end time is before the given
     * time.  Deletes rows from the database so should be called with
     * caution.
     * @param finishTime the end time of the tasks to be deleted.  Any
     * tasks with an end time less then this time will be deleted.
     * @exception TaskException if the given date is <code>null</code>.
     */
    public synchronized void deleteTasks(final Date finishTime)
        throws TaskException
    {
        if (null == finishTime)
        {
            throw new TaskException("Null date supplied to task cleanup");
        }
        try
        {
            // Date of the descriptor's type, set to the given time.
            Date d = (Date) td.getTypedValue(EPOCH);
            d.setTime(finishTime.getTime());

            FilterSQLBuilder sb = new FilterSQLBuilder(relation);

            // The comparison is strictly less than, so tasks ending exactly at finishTime are
            // kept.
            FilterExpression fe = sb.filter()
                    .field("PERIODENDTIME")
                    .lessThan(d)
                    .end();

            // Execute the delete component.
            persistentSession.delete(
                "ADP_TASKSTABLE", fe);
            // Any failure, including in the delete itself, is only logged; the caller cannot tell
            // whether rows were removed.
            persistentSession.save();
        }
        catch (Exception ex)
        {
            category.error(ex);
        }
        finally
        {
            // Release runs even after a failure, so a partly done delete does not keep the session
            // held.
            persistentSession.release();
        }
    }

    /**
     * Test harness.
     */
    private void testCreate()
    {
        // Builds fifteen sample tasks for the test server and times their creation and one save.
        try
        {
            long start = 0;
            long end = 0;
            PersistentContents contents = new PersistentContents();
            PersistentContent content = null;

            // Construct a few task contents.
            for (int i = 1; i <= 15; ++i)
            {
                content = new PersistentContent();
                // Set up the persistent objects.
                content.put("TASKID",
                            new StringBuffer("TaskPersistent:").append(i).toString());
                content.put("PARENTTASKID", "");
                content.put("PRODUCERID",
                            new StringBuffer("DummyProducer").append(i).toString());
                content.put("PERIODSTARTTIME",
                            new Timestamp(System.currentTimeMillis() - 500000));
                content.put("PERIODENDTIME",
                            new Timestamp(System.currentTimeMillis() - 400000));
                content.put("DATALOCATION",
                            new StringBuffer("Some URL @ location=").append(i).toString());
                content.put("CREATIONTIME",
                            new Timestamp(System.currentTimeMillis()));
                content.put("ADDINFO",
                            new StringBuffer("Some additional information :").append(i).toString());
                content.put("STATUS",
                            new Integer(TaskProcessingStatus.CREATED.toIntValue()));
                // 0 in time means time hasn't been set yet.
                content.put("PROCESSSTARTTIME",
                            new Timestamp(0));
                content.put("PROCESSENDTIME",
                            new Timestamp(0));
                content.put("SERVERID",
                            TEST_MEDIATOR_SERVER_ID);
                contents.add(content);
            }
            // The first create runs before the clock starts, so the reported time covers the
            // remaining fourteen creates, the save and the release.
            persistentSession.create("ADP_TASKSTABLE", contents.get(0));
            start = System.currentTimeMillis();
            for (int i = 1; i < 15; ++i)
            {
                persistentSession.create("ADP_TASKSTABLE", contents.get(i));
            }
            try
            {
                category.debug4("Saving....");
                persistentSession.save();
            }
            finally
            {
                category.debug4("Releasing...");
                persistentSession.release();
            }
            end = System.currentTimeMillis();
            if (category.isDebug4On())
            {
                category.debug4(new StringBuffer("Time : ")
				    .append(end - start).toString());
            }
        }
        catch (Exception ex)
        {
            category.error(ex);
        }
    }

    /**
     * Test harness.
     * @param arg a String[].
     */
    public static void main(final String[] arg)
    {
        try
        {
            CTLogger logger = LoggingManager.getLogger(TaskFactoryServerMediator.class);

            TaskFactoryServerMediator generator = new TaskFactoryServerMediator(
                TEST_MEDIATOR_SERVER_ID);

            // The reload result is ignored here; this only exercises the query.
            generator.reload();

            // Test mediator capabilities.
            generator.testCreate();

            logger.debug4("Sleeping 10s...");
            // The pause keeps the process alive ten seconds after the test finishes.
            Thread.sleep(10 * 1000);

            logger.debug4("Finished.");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
