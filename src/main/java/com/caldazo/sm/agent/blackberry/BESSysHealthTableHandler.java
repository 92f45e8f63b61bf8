package com.caldazo.sm.agent.blackberry;

import com.caldazo.sm.agent.blackberry.file.FilePushHandler;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.util.PropertiesHelper;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Handle SystemHealthTable polled from each BES
 *
 *
 */
public class BESSysHealthTableHandler extends BESTableHandler {

    /**
     * Filter passed in by the agent; it is stored here but not used by this class.
     */
    Filter flt;

	// 0. for use with srpLastErrorTimeDate, srpLastConnectDate

	int srpLastConnectDateIdx = 0;
	/**
	 * The two Delta indexes are never set in getIndexes, so they stay 0 and rearrange reads column
	 * 0 for both deltas.
	 */
	int srpLastConnectDateDeltaIdx = 0;
	int srpLastErrorTimeIdx = 0;
	int srpLastErrorTimeDeltaIdx = 0;
    int samplePeriodIdx = 0;

    private final Integer samplePeriodSeconds; // agent collection period - to append to table data row.

    /**
     * Default constructor for the table handler
     * @param props
     * @param pushHandler
     * @param filter
     * @param tableName
     * @param tableHeader
     * @param samplePeriodMillis
     */
    public BESSysHealthTableHandler(PropertiesHelper props, FilePushHandler pushHandler, 
                                        Filter filter, String tableName, 
                                        ArrayList tableHeader, long samplePeriodMillis) {
        super(props, pushHandler, tableName, tableHeader);
        flt = filter;
        // The cast applies to the long before the division, so the millisecond value must fit in
        // an int. For example, 300000 ms gives 300.
        samplePeriodSeconds = new Integer((int)samplePeriodMillis/1000);
    }

	/**
	 * Called from setMap; a missing column makes getIndex throw IllegalStateException.
	 */
	public void getIndexes() {
		srpLastConnectDateIdx = getIndex("besSysHealthSrpLastConnectDate");
		srpLastErrorTimeIdx = getIndex("besSysHealthSrpLastErrorTime");
        samplePeriodIdx = getIndex("SamplePeriod");
    }

    /**
     * rearrange method to convert TZ for System Health table
     */
    public void rearrange(Object[] row) {

        // besSrpLastErrorTime

        Integer lastErrorTimeDelta = (Integer)row[srpLastErrorTimeDeltaIdx];
        // A null delta falls through to the conversion branch. A delta of zero or less clears the
        // error time.
        if(lastErrorTimeDelta != null && lastErrorTimeDelta.intValue() <= 0) { //no high priority error
            row[srpLastErrorTimeIdx] = null;
        } else {
            String lastErrorTimeStr = (String)row[srpLastErrorTimeIdx];
            if(lastErrorTimeStr != null && lastErrorTimeStr.length() > 0) {
                try {
                    // A parse failure leaves the original MIB string in the row and only logs the
                    // error.
                    row[srpLastErrorTimeIdx] = convertToAdapterFormat(parseDate(lastErrorTimeStr));
                } catch (ParseException ex) {
                    BESLogger.error("Failed to convert srpLastErrorTime to adapter timezone.");
                }
            }
        }

        // besSrpLastConnectDate

        Integer lastConnectDateDelta = (Integer)row[srpLastConnectDateDeltaIdx];
        // Unlike the error-time branch, a null delta here throws NullPointerException, which
        // process catches, and the row is then dropped.
        if(lastConnectDateDelta.intValue() > 0) { //connected to srp recently
            String lastConnectDateStr = (String)row[srpLastConnectDateIdx];
            if(lastConnectDateStr != null && lastConnectDateStr.length() > 0) {
                try {
                        row[srpLastConnectDateIdx] = convertToAdapterFormat(parseDate(lastConnectDateStr));
                } catch (ParseException ex) {
                    BESLogger.error("Failed to convert srpLastConnectDate to adapter timezone.");
                }
            }
        } else {
            row[srpLastConnectDateIdx] = null;
        }

        // append sample period to row        
        row[samplePeriodIdx] = samplePeriodSeconds;
    }
}
