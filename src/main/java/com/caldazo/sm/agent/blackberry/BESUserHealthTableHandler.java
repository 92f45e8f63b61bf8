package com.caldazo.sm.agent.blackberry;

import com.caldazo.sm.agent.blackberry.file.FilePushHandler;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.util.PropertiesHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BESUserHealthTableHandler extends BESTableHandler {

	/**
	 * class for grouping users.
	 */
	Filter flt;

	/**
	 * indexes for getting data from query result rows
	 */

	int lastInteractionIdx
	    ,msgPendingIdx            // used to check whether messages are pending for the user
	    ,msAvailIdx
	    ,msgLatencyIdx
	    ,totalMsgLatencyIdx
	    ,emailsToMsIdx
	    ,userNameIdx
	    ,userGrpIdx
	    ,activeUserIdx
	    ,msAvailAllUsersIdx
	    ,lastErrorTimeIdx
	    ,lastErrorTimeDeltaIdx;

	long inactivityThreshold1,
	     inactivityThreshold2;

	int msgLatencyThreshold,
	msgLatencyMultiplier,
	msgLatencyDenomIdx;


	Map userActivity = null;
	Map userGrpActivity = null; // group name -> {active users, active users with pending messages}

	private static final Integer ACTIVE_USER = new Integer(1);
	private static final Integer INACTIVE_USER = new Integer(0);
	
	
	public BESUserHealthTableHandler(PropertiesHelper props,
			                         FilePushHandler pushHandler, Filter filter,
			                         String tableName, ArrayList tableHeader) {
		super(props,pushHandler,tableName,tableHeader);
		flt = filter;
		userActivity = new HashMap();
		userGrpActivity = new HashMap();
        inactivityThreshold1 = props.getTimeOffset("lastInteractionThreshold1");
        inactivityThreshold2 = props.getTimeOffset("lastInteractionThreshold2");
        msgLatencyThreshold = props.getInt("msgLatencyThreshold");
        msgLatencyMultiplier = props.getInt("msgLatencyMultiplier");
	}

	public void getIndexes() {
		lastInteractionIdx=getIndex("besUserHealthLastInteractionWithDevice");
        msgPendingIdx=getIndex("besUserHealthMsgPending");
	    msAvailIdx=getIndex("MSAvailable");
	    msgLatencyIdx = getIndex("besUserHealthAvgLatencyInSecLast10Msg");
	    totalMsgLatencyIdx = getIndex("TotalMsgLatency");
	    msgLatencyDenomIdx = getIndex("MsgLatencyDenom");
	    emailsToMsIdx = getIndex("besUserHealthMsgToHandheld");
	    userGrpIdx = getIndex("UserGroup");
	    userNameIdx = getIndex("besUserHealthUserName");
	    activeUserIdx = getIndex("ActiveUser");
	    msAvailAllUsersIdx = getIndex("MSAVailableAllUsers");
	    lastErrorTimeIdx = getIndex("lastErrorTime");
	    lastErrorTimeDeltaIdx = getIndex("lastErrorTimeDelta");
	}


	public void rearrange(Object[] row) {

		String lastErrorTimeStr =  null;
		Integer lastErrorTimeDelta = null;
		
		String uname = (String)row[userNameIdx];
		// Group resolution needs a username; an empty or null one aborts the whole row.
		if (uname == null || uname.length() == 0)
			throw new IllegalStateException ("Empty username encountered");
		String grp = flt.filter(uname);
		row[userGrpIdx] = new String(grp);
		BESLogger.debug("Resolved user <"+uname + "> to group <"+grp+">");

        long lastInteractionDiff = 0;  // milliseconds since the last interaction with the device
		String lastInteractionTimeStr = (String)row[lastInteractionIdx];
		if (lastInteractionTimeStr != null)
		{
			try {
				BESLogger.debug("Read last interaction from mib: "+lastInteractionTimeStr);
				Date lastDate = mibDateFormat.parse(lastInteractionTimeStr);
				BESLogger.debug("Value of last interaction after parse: "+lastDate.toString());
				lastInteractionDiff = endDate.getTime() - lastDate.getTime();
                // A last interaction later than endDate is clamped to 0 so the user counts as
                // active and fully available instead of getting a negative age.
                if (lastInteractionDiff < 0){
                    lastInteractionDiff = 0; 
                    BESLogger.error("Last Interaction time for user : " + uname + " reported in the future :"
                                +lastDate.toString() + ", interval endtime is "+endDate.toString()); 
                    BESLogger.error("Possible causes: \n\tWindows Time set incorrectly - current time is :"+ new Date().toString() +
                    		"\n\tAgent MIB Timezone set incorrectly - current setting is : "+ agentTz +
                    		"\n\tAgent MIB Date Format set incorrectly - current setting is : "+mibDateFormat + 
                    		"\n\tWindows time and BES MIB Time not synchronized - please verify Time synchronization " +
                    		"\n\tData error in the BES MIB - verify manually.");
                    BESLogger.error("Using default value of 0 for lastInteractionDiff for user : " + uname);
                }
				// Overwrites the string column with a Long of whole minutes, so later readers of
				// this column must expect a number, not the original text.
				row[lastInteractionIdx] = new Long(lastInteractionDiff / (60 * 1000));  // set as minutes
				// Only users past inactivityThreshold1 count as inactive; activeUserIdx holds 1 or
				// 0 so it can be summed per group below.
				if (lastInteractionDiff > inactivityThreshold1)
					row[activeUserIdx] = INACTIVE_USER;
				else
					row[activeUserIdx] = ACTIVE_USER;
				
				// add activity info
				String userGrp = (String)row[userGrpIdx];
				// Per-group counters are created on first use and keep accumulating across every
				// row passed in.
				int [] grpActivityInfo = (int [])userGrpActivity.get(userGrp);
				if (grpActivityInfo == null) {
					grpActivityInfo = new int[2] ;
					grpActivityInfo[0] = 0;
					grpActivityInfo[1] = 0;
					userGrpActivity.put(userGrp,grpActivityInfo);
				}
				// index 0 is active users, index 1 is active users with pending messages
				grpActivityInfo[0] += ((Integer)row[activeUserIdx ]).intValue() ;
				
				// messages pending for device?  then add to grpActivityInfo[1]
				
				Integer msgPend = (Integer) row[msgPendingIdx];
				
				if ( (msgPend!=null) && (msgPend.intValue()>0)) {
					// Adds the 0/1 active flag, so only active users with pending messages are
					// counted.
					grpActivityInfo[1] += ((Integer)row[activeUserIdx ]).intValue();
				}
				
			} catch (ParseException ex) {
				BESLogger.error("Inconsistent lastInteractionTime <"+ lastInteractionTimeStr + "> expected format is <"
						 + mibDateFormat.toPattern() + "> " + ex.toString());
			}
		}
		
		// calculate MS AVAIL parameter
		// this is between 0 (MS is always unavailable) and 1 (MS is always available to the user),
		// scaled by the long poll interval in seconds
	
		if ( (lastInteractionDiff > inactivityThreshold1 ) && ( lastInteractionDiff < inactivityThreshold2)) {
           
			// Between the two thresholds availability falls linearly from 1 to 0; e.g. thresholds
			// of 10 and 30 minutes with 20 minutes since the last interaction give ratio 0.5 and y
			// 0.5.
			double ratio = ((double)(lastInteractionDiff - inactivityThreshold1)) / (inactivityThreshold2 - inactivityThreshold1);
			double y = 1.0 - ( inactivityThreshold2 > 0 ?  ratio : 0);
        	// The 0..1 factor is scaled by the long poll interval in whole seconds; integer
        	// division drops any sub-second part of longPollInterval.
        	row[msAvailAllUsersIdx] = new Double(y *  (longPollInterval / 1000L));
        	
        } else if (lastInteractionDiff > inactivityThreshold2) {
        	row[msAvailAllUsersIdx] = new Double(0);
        } else {
        	// Also reached when the last interaction time is missing or fails to parse, because
        	// lastInteractionDiff then stays 0.
        	row[msAvailAllUsersIdx] = new Double(1L  *  (longPollInterval / 1000L));
        }
		
		// MS availability is only reported for users with pending messages
		
		Integer msgPending = (Integer) row[msgPendingIdx];
		
		if (msgPending != null ) {
			if (msgPending.longValue() > 0 ) {
				// messages pending
				row[msAvailIdx] = row[msAvailAllUsersIdx];
		    	
			} else {
				row[msAvailIdx] = null;
			}
		} else {
			row[msAvailIdx] = null;
		}

		// adjust message latency
		// here we exclude users who were not used to send messages or whose emails to MS is below a threshold
		// (this will set the total msg latency field for those users to null)
		Integer emailsToMs = (Integer)row[emailsToMsIdx];
		// Rows below the email threshold or with no average latency get a null total, leaving them
		// out of the aggregate; e.g. an average of 4 with multiplier 10 gives a total of 40.
		if (emailsToMs == null || emailsToMs.longValue() < msgLatencyThreshold || row[msgLatencyIdx] == null) {
			row[totalMsgLatencyIdx] = null;
		} else
			row[totalMsgLatencyIdx] = new Integer (((Integer)row[msgLatencyIdx]).intValue() * msgLatencyMultiplier);
		// The denominator is always written, even when the total is null.
		row[msgLatencyDenomIdx] = new Integer(msgLatencyMultiplier);
		
		//Here we try and read the lastErrorTime (if any) and convert that according to the adapter time zone. 
		//Check the "lastErrorTimeDelta" to see if  a value was ever set. If not, overwrite with a null.
		lastErrorTimeDelta = (Integer) row[lastErrorTimeDeltaIdx];
		// A missing or non-positive delta means no error time was ever set, so any stale time text
		// is cleared.
		if (lastErrorTimeDelta == null || lastErrorTimeDelta.intValue() <= 0)	
		{
			row[lastErrorTimeIdx] = null;
		} else {
			// formatting time to adapter.
			lastErrorTimeStr = (String) row[lastErrorTimeIdx];
			if(lastErrorTimeStr != null && lastErrorTimeStr.length() > 0){
				try{
					row[lastErrorTimeIdx] = convertToAdapterFormat(parseDate(lastErrorTimeStr));
				} catch (ParseException e) {
					BESLogger.error("Failed to convert lastErrorTime  to adapter timezone.");
				} 
			}
		}
	}		
}
