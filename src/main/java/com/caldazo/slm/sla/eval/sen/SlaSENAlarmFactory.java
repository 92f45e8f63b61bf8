package com.caldazo.slm.sla.eval.sen;

import com.caldazo.sen.SENException;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.TriggerData;

import java.io.IOException;

/**
 * Singleton factory for SLA alarm SENs, built from trigger data, from explicit fields, or from
 * serialized bytes.
 */
public class SlaSENAlarmFactory implements SENFactory {

	private static final SlaSENAlarmFactory instance = new SlaSENAlarmFactory();
	
	public static SlaSENAlarmFactory getSlaSENAlarmFactory() {
		return instance;
	}

	public SEN makeSENAlarm(TriggerData triggerData) throws SENException {
	  return new SlaSENAlarmImpl(triggerData);
  }

	/**
	 * Creates an alarm SEN.
	 *
	 * @param slaName Name of SLA to which this transition belongs.
	 * @param slaVersionId ID of the version of the SLA.
	 * @param slaState state of the SLA.
	 * @param customerName Name of the customer for whose contract this transition was detected.
	 * @param clauseName Name of clause to which this transition belongs.
	 * @param clauseElmId ID of the ClauseElement.
	 * @param newClauseLvl Level of the new clause. 
	 * @param kqiName Name of the KQI to which this transition belongs.
	 * @param kqiValue value yielded by KQI during this period.
	 * @param startTime start of period of KQI computation.
	 * @param endTime end of period of KQI computation.
	 * @param resources Array of resources this transition applies to.
	 * @param level Rollup level  of the resource.
	 * @param gi Grouping Indicator associated with instances available for computation.
	 * @param accuracy Accuracy of this KQI instance.
	 * @param rsWeight Resource # components weight.
	 * @param kqiExtendedRulesEx KQI/Clause Rule Expression.
	 * @param kqiExtendedRuleScheduleQualifier name of the pattern in the schedule.
	 * @param serviceName Name of the service.
	 * @param serviceElmName Name of the service element.
	 * @param evalTimestamp Time of the trigger evaluation.
	 * @param sysId SLM system identifier.
	 * @param cependNodeId subsystem identifier.
	 * @param timezone specifies the clause timezone
	 * @param slaId ID of the SLA.
	 * @param customerID ID of the customer.
	 */
	public SEN makeSENAlarm(String slaName, long slaVersionId, int slaState, 
			String customerName, String clauseName, long clauseElmId, Integer newClauseLvl, String kqiName, 
			double kqiValue, long startTime, long endTime, String[] resources, int level, String gi,
			Float accuracy, Double rsWeight, String kqiExtendedRulesEx,
			String kqiExtendedRuleScheduleQualifier, String serviceName, String serviceElmName,
			long evalTimestamp, String sysId, String cependNodeId, Integer timezone, long slaId, 
			long customerID) throws SENException {
		
		// The arguments go to the constructor in exactly the declared order, so adjacent long and
		// String parameters must not be swapped. Boxed values such as newClauseLvl, rsWeight and
		// timezone may be null; a null accuracy is refused with SENException.
		SlaSENAlarmImpl slaAlarm = new SlaSENAlarmImpl( slaName,  slaVersionId,  slaState,  
				customerName,  clauseName,  clauseElmId,  newClauseLvl,  kqiName,  
				kqiValue,  startTime,  endTime,  resources,  level,  gi,  
				accuracy,  rsWeight,  kqiExtendedRulesEx, 
				 kqiExtendedRuleScheduleQualifier, serviceName, serviceElmName, 
				 evalTimestamp, sysId, cependNodeId, timezone, slaId,  
				 customerID);
		
		return slaAlarm;
		
	}

	@Override
	public SEN makeSEN(byte[] bytes) throws SENException {
		SlaSENAlarmImpl slaAlarm = null;
		try {
			slaAlarm = new SlaSENAlarmImpl(bytes);
		} catch (ClassNotFoundException e) {
			throw new SENException(e); 
		} catch (IOException e) {
			throw new SENException(e);
		}
		
		return slaAlarm;
	}

	public SEN makeSEN() {
		// Returns an empty alarm whose fields still have to be filled in before use.
		return new SlaSENAlarmImpl();
	}

}
