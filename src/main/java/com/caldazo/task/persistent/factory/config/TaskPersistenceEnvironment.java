package com.caldazo.task.persistent.factory.config;

/**
 * <p>
 * This interface describes the resources needed to persist a Task.
 * </p>
 */
public interface TaskPersistenceEnvironment
{

    //
    // Public variables(s)
    //
    /** the session that will enable the task table */

    public static final String TASK_DB_SESSION_FILE = "resources/session/task/session.xml";

    /** the tablespace name, to be read from a properties file */

    public static final String TASK_DB_TABLE_SPACE  = "task.database.tablespace";

}
