package com.caldazo.task.config;

import com.caldazo.task.policy.TaskProcessingPolicy;
import com.caldazo.task.utils.TaskPolicyType;

import java.util.HashMap;

/**
 * Class.<BR>
 * Overall responsibility of this class is to act as single repository of
 * task producer configuration data and to provide the relavent services
 * for obtaining task producer configuration data. 
 */
public final class TaskProducerConfiguration
{

	/** This parameter defines the unique identifier for this task producer */
	private final String taskProducerId;
	
	/** This parameter define the naming prefix for tasks owned by this producer */
	private String taskNamingPrefix = null;
	

	/** 
	 * This parameter defines the max period in seconds that can elapse
	 * between consecutive tasks without raising a warning 
	 */
	private int taskMaxPeriod = 0;
	
	/** 
	 * This parameter defines the elapsed time in seconds after wich an
	 * active task is deemed to be obsolete (ie. no processed since).
	 */
	private int taskObsoletePeriod = 0;
	/**
	 * collection of processing policies defined for the task producer.
	 * The collection is in the form of a HashMap where the key is the
	 * policy type as defined by the task processing policy
	 */
	private HashMap processingPolicies = new HashMap(2);

	
	/**
	 * Constructor.
	 * This constructor accepts an id to assign to this task producer.
	 */
	public TaskProducerConfiguration(String id)
	{
		super();
		taskProducerId = id;
	}



	/** 
	 * Return the identifier assigned for this task producer configuration 
	 */
	public final String getTaskProducerId()
	{
		return taskProducerId;
	}


	/**
	 * Return the naming prefix defined for the tasks owned by this 
	 * task producer.
	 */
	public final String getTaskPrefix()
	{
		return taskNamingPrefix;
	}

	/**
	 * Return the maximum period in seconds that can elapse between
	 * consecutive tasks owned by this task producer without raising
	 * a warning.
	 */
	public final int getTaskMaxPeriod()
	{
		return taskMaxPeriod;
	}


	/**
	 * Return the elapsed time in seconds after which any tasks owned by this
	 * task producer are marked as obsolete.
	 */
	public final int getTaskObsoletePeriod()
	{
		return taskObsoletePeriod;
	}




	/**
	 * Retrieve the processing policy defined for this task producer 
	 * for the supplied task policy type
	 */
	public final TaskProcessingPolicy getProcessingPolicy(TaskPolicyType policyType)
	{
		// Returns null when no policy of the given type was configured.
		return (TaskProcessingPolicy)processingPolicies.get(policyType);
	}

	/**
	 * Setter method for the task naming prefix
	 */
	public final void setTaskPrefix(String prefix)
	{
		// A null prefix is accepted here; the XML broker never passes null.
		taskNamingPrefix = prefix;
	}

	/**
	 * Setter method for the task maximum period in seconds
	 */
	public final void setTaskMaxPeriod(int period)
	{
		taskMaxPeriod = period;
	}

	/**
	 * Setter method for the task obsolete period in seconds
	 */
	public final void setTaskObsoletePeriod(int period)
	{
		taskObsoletePeriod = period;
	}

	/**
	 * Add the supplied processing policy to the collection of polies 
	 * under this task producer, unless a policy of the same type is
	 * already present.
	 */
	public final void addProcessingPolicy(TaskProcessingPolicy policy)
	{
		// The first policy of a given type wins; null and later duplicates are dropped silently.
		if(null != policy && false == processingPolicies.containsKey(policy.getPolicyType())) {
			processingPolicies.put(policy.getPolicyType(), policy);
		}
	}




}
