package com.caldazo.task.config.xml;

/**
 * interface.<BR>
 * This interface defines the environment for XML based configurations
 * use within the task processing framework. 
 */
interface  TaskXMLConfigEnvironment
{

	/**
	 * Parser feature identifier for validation.
	 */
	static final String  DOM_XERCES_VALIDATION="http://xml.org/sax/features/validation";

	/**
	 * Parser feature identifier for namespace support.
	 */
	static final String  DOM_XERCES_NAMESPACES="http://xml.org/sax/features/namespaces";

	/**
	 * Parser feature identifier for schema validation.
	 */
	static final String DOM_XERCES_SCHEMA_VALIDATION="http://apache.org/xml/features/validation/schema";


	/**
	 * Parser feature identifier for full schema checking.
	 */
	static final String DOM_XERCES_FULL_VALIDATION=
		"http://apache.org/xml/features/validation/schema-full-checking";


	/** constant string definitions for the configuration file XML tags */

	public static final String CONFIG_TASK_PRODUCER_CFG_TAG = "TaskProducerConfiguration";

	/**
	 * All tag names are matched case-insensitively by the broker.
	 */
	public static final String CONFIG_TASK_PRODUCER_TAG = "TaskProducer";

	/**
	 * This names an attribute of TaskProducer, not a child element.
	 */
	public static final String CONFIG_TASK_PRODUCER_ID_TAG = "Id";

	public static final String CONFIG_TASK_NAMING_PREFIX_TAG = "TaskNamingPrefix";

	/**
	 * The period and timeout values must be decimal integers; they are parsed with
	 * Integer.parseInt.
	 */
	public static final String CONFIG_TASK_MAX_PERIOD_TAG = "TaskMaxPeriod";

	public static final String CONFIG_TASK_OBS_PERIOD_TAG = "TaskObsoletePeriod";

	public static final String CONFIG_TASK_POLICY_TAG = "TaskProcessingPolicy";

	public static final String CONFIG_TASK_POLICY_TYPE_TAG = "PolicyType";

	public static final String CONFIG_TASK_ORDERTYPE_TAG = "TaskProcessingOrderType";

	public static final String CONFIG_TASK_TIMEOUT_TAG = "TaskTimeOut";
}
