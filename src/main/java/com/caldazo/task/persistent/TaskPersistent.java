package com.caldazo.task.persistent;

import com.caldazo.log.NullLogger;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.BasePersistent;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.lock.Lock;
import com.caldazo.persist.lock.LockNotGrantedException;
import com.caldazo.task.client.TaskDetails;
import com.caldazo.task.utils.TaskProcessingStatus;

import java.sql.Timestamp;

/**
 * This class is the implementation of the {@link com.caldazo.task.client.TaskDetails TaskDetails}
 * Interface. It also is a concrete implementation of the
 * {@link com.caldazo.persist.Persistent Persistent}  and
 * {@link com.caldazo.persist.BasePersistent BasePersistent}  class. It is actually the Persistent Java
 * repreesntation of the database that hold Root Data descriptors.
 */
public final class TaskPersistent
    extends BasePersistent
    implements TaskDetails
{
    /**
     * Starts as a NullLogger so the field is never null, then the constructor replaces it with the
     * class logger.
     */
    private CTLogger category = new NullLogger();

    /**
     Default empty Constructor.
     */
    public TaskPersistent()
    {
        category = LoggingManager.getLogger(this.getClass());
    }

    /**
     * Returns The task identifier. For example, ARR-FIPS;QMDSMSCDR;20000122140500;3600;1234567
     * @return TaskId
     */
    public String getTaskId()
    {
        return (String)super.get("TASKID");
    }

    /**
     * Returns the parent task identifier of the Task on which this method is called.
     * @return Parent Task Id
     */
    public String getParentTaskId()
    {
        return (String)super.get("PARENTTASKID");
    }

    /**
     * Returns the Time in Milliseconds indicating what view this Task is
     * processing.
     * @return StartTime
     */
    public Long getTaskStartTime()
    {
        Timestamp theTime = getStartTime();

        if (null != theTime)
        {
            // The column is stored as a java.sql.Timestamp; it is converted to epoch milliseconds
            // here.
            return new Long(theTime.getTime());
        }
        else
        {
            // A missing period start is reported as 0 rather than null, so callers cannot tell
            // unset from the epoch itself.
            return new Long(0);
        }
    }

    /**
     * Returns the Time in Milliseconds indicating the end of what view this Task is
     * processing.
     * @return EndTime
     */
    public Long getTaskEndTime()
    {
        Timestamp theTime = getEndTime();

        if (null != theTime)
        {
            return new Long(theTime.getTime());
        }
        else
        {
            // Unset end time maps to 0, same as an actual epoch value.
            return new Long(0);
        }
    }

    /**
     * Returns the Time in Milliseconds indicating the time this Task
     * Started processing.
     * @return ProcessStartTime
     */
    public Long getTaskProcessStartTime()
    {
        Timestamp theTime = getProcessStartTime();

        if (null != theTime)
        {
            return new Long(theTime.getTime());
        }
        else
        {
            // Unset process start maps to 0 rather than null.
            return new Long(0);
        }
    }

    /**
     * Returns the Time in Milliseconds when the Task
     * finished processing its Task.
     * @return ProcessEndTime
     */
    public Long getTaskProcessEndTime()
    {
        Timestamp theTime = getProcessEndTime();

        if (null != theTime)
        {
            return new Long(theTime.getTime());
        }
        else
        {
            // Unset process end maps to 0 rather than null.
            return new Long(0);
        }
    }

    /**
     * Returns the Time in Milliseconds when data arrived
     * @return CreationTime
     */
    public Long getTaskCreationTime()
    {
        Timestamp creationTime = getCreationTime();

        if (null != creationTime)
        {
            return new Long(creationTime.getTime());
        }
        else
        {
            // Unset creation time maps to 0 rather than null.
            return new Long(0);
        }
    }

    /**
     * Returns the producer Id that generated the task.
     * @return ProducerId
     */
    public String getProducerId()
    {
        return (String)super.get("PRODUCERID");
    }

    /**
     * Returns the Location Id that is responsible for this task.
     * @return DataLocationId
     */
    public String getDataLocation()
    {
        return (String)super.get("DATALOCATION");
    }

    /**
     * Returns optional additional information
     * @return AdditionalInformation?
     */
    public String getAdditionalInformation()
    {
        return (String)super.get("ADDINFO");
    }

    /**
     * Returns server Id
     * @return ServerId
     */
    public String getServerId()
    {
        return (String)super.get("SERVERID");
    }

    /**
     * Returns sequence Id
     * @return SequenceId
     */
    public Integer getSequenceId()
    {
        return (Integer)super.get("SEQUENCEID");
    }

    /**
     * Return the TaskProcessingStatus for this TaskPersistent.
     * <br>
     * <br>Never Null.
     * @return TaskProcessingStatus
     */
    public TaskProcessingStatus getTaskStatus()
    {
        Integer status = (Integer)super.get("STATUS");

        if (null != status)
        {
            // The stored integer is mapped back through TaskProcessingStatus, the inverse of
            // toIntValue() used in setTaskStatus.
            return TaskProcessingStatus.toProcessingStatus(status);
        }
        else
        {
            // A missing STATUS column yields NOT_SET, so this getter never returns null.
            return TaskProcessingStatus.NOT_SET;
        }
    }

    /**
     * Sets the Task Id for this TaskPersistent.
     * @param holder The Lock for this TaskPersistent
     * @param value This Tasks TaskId
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setTaskId(Lock holder,
                          String value)
                   throws PersistenceException,
                          LockNotGrantedException
    {
        // The level check avoids building the debug string when debug4 is off.
        if (category.isDebug4On())
        {
            category.debug4("Setting TaskId to " + value);
        }

        // Every write goes through BasePersistent.set with the caller's Lock, which may throw
        // LockNotGrantedException if the lock does not permit it.
        super.set(holder,
                  "TASKID",
                  value);
    }

    /**
     * Sets the parent Task Id for this TaskPersistent
     * @param holder The Lock for this TaskPersistent
     * @param value The value that indicates the Parent
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setParentTaskId(Lock holder,
                                String value)
                         throws PersistenceException,
                                LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting ParentTaskId to " + value);
        }

        super.set(holder,
                  "PARENTTASKID",
                  value);
    }

    /**
     * Sets the StartTime in Milliseconds for what view this Task
     * will be processing.
     * @param holder The Lock for this TaskPersistent
     * @param value The Time in MilliSeconds that this Task is supposed to be working on
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setTaskStartTime(Lock holder,
                                 Long value)
                          throws PersistenceException,
                                 LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting TaskStartTime to " + value + " for Task:" + getTaskId());
        }

        // value must not be null; unboxing a null Long throws NullPointerException before anything
        // is written.
        java.sql.Timestamp theTime = new java.sql.Timestamp(value.longValue());

        setStartTime(holder,
                     theTime);
    }

    /**
     * Sets the EndTime in Milliseconds for what view this Task
     * will be processing.
     * @param holder The Lock for this TaskPersistent
     * @param value The Time in MilliSeconds that this Task is supposed to be working on
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setTaskEndTime(Lock holder,
                               Long value)
                        throws PersistenceException,
                               LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting TaskEndTime to " + value + " for Task:" + getTaskId());
        }

        // A null value throws NullPointerException here, before the lock is used.
        java.sql.Timestamp theTime = new java.sql.Timestamp(value.longValue());

        setEndTime(holder,
                   theTime);
    }

    /**
     * Sets the Time in Milliseconds of when Process
     * Processing of the TaskStarts.
     * @param holder The Lock for this TaskPersistent
     * @param value The Time in MilliSeconds that the Task started working on
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setTaskProcessStartTime(Lock holder,
                                        Long value)
                                 throws PersistenceException,
                                        LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting ProcessStartTime to " + value + " for Task:" + getTaskId());
        }

        // A null value throws NullPointerException here; there is no way to clear the column
        // through this setter.
        java.sql.Timestamp theTime = new java.sql.Timestamp(value.longValue());

        setProcessStartTime(holder,
                            theTime);
    }

    /**
     * Sets the Time in Milliseconds of when Process
     * finished working on the processing of the Task.
     * @param holder The Lock for this TaskPersistent
     * @param value The Time in MilliSeconds that the Task stopped working on
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setTaskProcessEndTime(Lock holder,
                                      Long value)
                               throws PersistenceException,
                                      LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting ProcessEndTime to " + value + " for Task:" + getTaskId());
        }

        // A null value throws NullPointerException here, before the write.
        java.sql.Timestamp theTime = new java.sql.Timestamp(value.longValue());

        setProcessEndTime(holder,
                          theTime);
    }

    /**
     * Sets the Time in Milliseconds in which data arrived
     * @param holder The Lock for this TaskPersistent
     * @param value The Time in MilliSeconds that the Task will work on
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setTaskCreationTime(Lock holder,
                                    Long value)
                             throws PersistenceException,
                                    LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting CreationTime to " + value + " for Task:" + getTaskId());
        }

        // A null value throws NullPointerException; CREATIONTIME is also part of the business key
        // built by TaskPersistentKey.
        java.sql.Timestamp creationTime = new java.sql.Timestamp(value.longValue());

        setCreationTime(holder,
                        creationTime);
    }

    /**
     * Sets the Producer Id that created the Task.
     * @param holder The Lock for this TaskPersistent
     * @param value
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setProducerId(Lock holder,
                              String value)
                       throws PersistenceException,
                              LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting ProducerId to " + value + " for Task:" + getTaskId());
        }

        // PRODUCERID is the first part of the business key built by TaskPersistentKey.
        super.set(holder,
                  "PRODUCERID",
                  value);
    }

    /**
     * Sets the Data Location Id that is responsible for the Task.
     * @param holder The Lock for this TaskPersistent
     * @param value
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setDataLocation(Lock holder,
                                String value)
                         throws PersistenceException,
                                LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting DataLocation to " + value + " for Task:" + getTaskId());
        }

        super.set(holder,
                  "DATALOCATION",
                  value);
    }

    /**
     * Sets the additional information for the Task.
     * @param holder The Lock for this TaskPersistent
     * @param value
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setAdditionalInformation(Lock holder,
                                         String value)
                                  throws PersistenceException,
                                         LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting AddInfo to " + value + " for Task:" + getTaskId());
        }

        super.set(holder,
                  "ADDINFO",
                  value);
    }

    /**
     * Sets the Sequence Id for the Task.
     * @param holder The Lock for this TaskPersistent
     * @param value
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setSequenceId(Lock holder,
                              Integer value)
                       throws PersistenceException,
                              LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            category.debug4("Setting SequenceId to " + value + " for Task:" + getTaskId());
        }

        super.set(holder,
                  "SEQUENCEID",
                  value);
    }

    /**
     * Sets the TaskProcessingStatus for this TaskPersistent.
     * <br>
     * <br>Never Null.
     * @param holder The Lock for this TaskPersistent
     * @param procStatus
     * @throws PersistenceException
     * @throws LockNotGrantedException
     */
    public void setTaskStatus(Lock holder,
                              TaskProcessingStatus procStatus)
                       throws PersistenceException,
                              LockNotGrantedException
    {
        if (category.isDebug4On())
        {
            // procStatus must not be null; toString() here and toIntValue() below both dereference
            // it.
            category.debug4("Setting Status to " + procStatus.toString() + " for Task:" + getTaskId());
        }

        // The status is persisted as its integer value; getTaskStatus converts it back with
        // toProcessingStatus.
        super.set(holder,
                  "STATUS",
                  new Integer(procStatus.toIntValue()));
    }

    /**
     * This method is called whenever there is a need for the
     * object which the Persistent Object represents to be obtained in
     * human readable form.
     * @return The class label followed by the task identifier.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("TaskPersistent:");
        // Prints "null" when TASKID has not been set.
        buffer.append(getTaskId());

        return (buffer.toString());
    }

    private void setCreationTime(Lock holder,
                                 java.sql.Timestamp value)
                          throws PersistenceException,
                                 LockNotGrantedException
    {
        super.set(holder,
                  "CREATIONTIME",
                  value);
    }

    private final void setStartTime(Lock holder,
                                    java.sql.Timestamp value)
                             throws PersistenceException,
                                    LockNotGrantedException
    {
        super.set(holder,
                  "PERIODSTARTTIME",
                  value);
    }

    private final void setEndTime(Lock holder,
                                  java.sql.Timestamp value)
                           throws PersistenceException,
                                  LockNotGrantedException
    {
        super.set(holder,
                  "PERIODENDTIME",
                  value);
    }

    private final void setProcessStartTime(Lock holder,
                                           java.sql.Timestamp value)
                                    throws PersistenceException,
                                           LockNotGrantedException
    {
        super.set(holder,
                  "PROCESSSTARTTIME",
                  value);
    }

    private final void setProcessEndTime(Lock holder,
                                         java.sql.Timestamp value)
                                  throws PersistenceException,
                                         LockNotGrantedException
    {
        super.set(holder,
                  "PROCESSENDTIME",
                  value);
    }

    private final java.sql.Timestamp getCreationTime()
    {
        return (java.sql.Timestamp)super.get("CREATIONTIME");
    }

    private final java.sql.Timestamp getStartTime()
    {
        // "Start time" in the public API maps to the PERIODSTARTTIME column.
        return (java.sql.Timestamp)super.get("PERIODSTARTTIME");
    }

    private final java.sql.Timestamp getEndTime()
    {
        // "End time" in the public API maps to the PERIODENDTIME column.
        return (java.sql.Timestamp)super.get("PERIODENDTIME");
    }

    private final java.sql.Timestamp getProcessStartTime()
    {
        return (java.sql.Timestamp)super.get("PROCESSSTARTTIME");
    }

    private final java.sql.Timestamp getProcessEndTime()
    {
        return (java.sql.Timestamp)super.get("PROCESSENDTIME");
    }
}
