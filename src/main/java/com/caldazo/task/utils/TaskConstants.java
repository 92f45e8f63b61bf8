package com.caldazo.task.utils;

/**
 * This interface defines all the parameters and physical definitions related to the
 * object class of the Task (Its attribute list, additional information, etc.)
 */
public interface TaskConstants {

/**
* The Default Task Manager Name
*/
  public static final String DEFAULT_TASK_MGR_NAME = "Task Manager";

/****************** TASK ATTRIBUTES SECTION ********************************/

/**
 * This is the string name for the Task ID attribute.
 */
 public static final String TASK_ID_ATTR =  "TASKID";

/**
 * This is the integer representing the Task ID attribute.
 */
 public static final int TASK_ID_ATTR_ID = 1;


/**
 * This is the string name for the Server ID attribute .
 */
 public static final String TASK_SERVER_ID_ATTR =  "SERVERID";

/**
 * This is the int representing the Server ID attribute.
 */
 public static final int TASK_SERVER_ID_ATTR_ID = 2;


/**
 * This is the string name for the Parent ID attribute .
 */
 public static final String TASK_PARENT_ID_ATTR =  "PARENTTASKID";

/**
 * This is the int representing the parent ID attribute.
 */
 public static final int TASK_PARENT_ID_ATTR_ID = 3;


/**
 * This is the string name for the Producer ID attribute .
 */
 public static final String TASK_PRODUCER_ID_ATTR =  "PRODUCERID";

/**
 * This is the int representing the Producer ID attribute.
 */
 public static final int TASK_PRODUCER_ID_ATTR_ID = 4;


/**
 * This is the string name for the Task Period Start Time attribute.
 */
 public static final String TASK_PERIOD_START_ATTR =  "PERIODSTARTTIME";

/**
 * This is the integer representing the Task Period Start Time attribute.
 */
 public static final int TASK_PERIOD_START_ATTR_ID = 5;


/**
 * This is the string name for the Task Period End Time attribute.
 */
 public static final String TASK_PERIOD_END_ATTR =  "PERIODENDTIME";

/**
 * This is the integer representing the Task Period End Time attribute.
 */
 public static final int TASK_PERIOD_END_ATTR_ID = 6;


/**
 * This is the string name for the Data Location attribute.
 */
 public static final String TASK_DATA_LOCATION_ATTR =  "DATALOCATION";

/**
 * This is the int representing the Data Location attribute.
 */
 public static final int TASK_DATA_LOCATION_ATTR_ID = 7;


/**
 * This is the string name for the Creation Time attribute.
 */
 public static final String TASK_CREATION_TIME_ATTR =  "CREATIONTIME";

/**
 * This is the int representing the Creation Time attribute.
 */
 public static final int TASK_CREATION_TIME_ATTR_ID = 8;


/**
 * This is the string name for the Additional Info attribute.
 */
 public static final String TASK_ADD_INFO_ATTR =  "ADDINFO";

/**
 * This is the int representing the Additional Info attribute.
 */
 public static final int TASK_ADD_INFO_ATTR_ID = 9;


/**
 * This is the string name for the Status attribute.
 */
 public static final String TASK_STATUS_ATTR =  "STATUS";

/**
 * This is the int representing the Task Status attribute.
 */
 public static final int TASK_STATUS_ATTR_ID = 10;


/**
 * This is the string name for the Task Sequence ID attribute.
 */
 public static final String TASK_SEQUENCE_ID_ATTR =  "SEQUENCEID";

/**
 * This is the int representing the Sequence ID attribute.
 */
 public static final int TASK_SEQUENCE_ID_ATTR_ID = 11;

/**
 * This is the string name for the Task Processing Start Time attribute.
 */
 public static final String TASK_PROCESS_START_ATTR =
 "PROCESSSTARTTIME";

/**
 * This is the int representing the TASK_PROCESS_START_ATTR attribute.
 */
 public static final int TASK_PROCESS_START_ATTR_ID = 12;


/**
 * This is the string name for the Task Processing End Time attribute.
 */
 public static final String TASK_PROCESS_END_ATTR =
 "PROCESSENDTIME";

/**
 * This is the int representing the TASK_PROCESS_END_ATTR attribute.
 */
 public static final int TASK_PROCESS_END_ATTR_ID = 13;

/******************** END OF TASK ATTRIBUTES ********************************/

/**
 * This is the string name for the Task Relation.
 */
 public static final String TASK_RELATION_NAME = "ADP_TASKS";

/**
 * This is the string name of the Task Persistent
 * space to be used for task persistence.
 */
 public static final String TASK_PERSISTENT_NAME = "ADP_TASKSTABLE";

/**
 * This is the string name for the Task Container.
 */
 public static final String TASK_CONTAINER_NAME = "TASKSCONTAINER";

/**
 * This  string name for the Task Server reference in the proxy.
 */
 public static final String TASK_SERVER_UID_PROXY =
                                      "TaskManagerServer";

/**
 * This constant defined the Task Persistent Space size.
 */
 public static final int TASK_PERSISTENT_POOL_SIZE = 100;

/**
 * This is used to separate the Task ID parts.
 */
 public static final String TASK_ID_SEPARATOR_STR = "$";
}
