/*
 * Builds an Oracle Thin connection URL in descriptor form, driverURL:@(description=...), from the
 * data source's host, protocol, port and SID. The optional sdu, tdu and buffer size settings come
 * from JVM system properties read once at construction, so later changes to them need a new
 * formatter.
 */
package com.caldazo.oracle.connection;

import com.caldazo.jdbc.connection.url.FormatURLException;
import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/*
 * The Oracle Thin implementation of the URLFormatter interface.
 */
public class ThinURLFormatter implements URLFormatter
{
	protected CTLogger category = null;

	private static final String ORACLE_SDU_SIZE_PARAM = "oracle.sdu.size";
	private static final String ORACLE_TDU_SIZE_PARAM = "oracle.tdu.size";
	private static final String ORACLE_SEND_BUF_SIZE_PARAM = "oracle.send_buf_size";
	private static final String ORACLE_RECV_BUF_SIZE_PARAM = "oracle.recv_buf_size";

	/**
	 * Each holds the raw system property text, or null when unset; the values are neither
	 * validated nor parsed as numbers.
	 */
	private final String oracleSduSize;
	private final String oracleTduSize;
	private final String oracleSendBufSize;
	private final String oracleRecvBufSize;

	
	public ThinURLFormatter()
	{
		category = LoggingManager.getLogger(getClass());
		oracleSduSize = System.getProperty(ORACLE_SDU_SIZE_PARAM);
		oracleTduSize = System.getProperty(ORACLE_TDU_SIZE_PARAM);
		oracleSendBufSize = System.getProperty(ORACLE_SEND_BUF_SIZE_PARAM);
		oracleRecvBufSize = System.getProperty(ORACLE_RECV_BUF_SIZE_PARAM);
	}
	
	/*
	 * Returns the connection URL for Oracle Thin drivers.
	 */
	public String getConnectionURL(URLDataSource ds)
		throws FormatURLException
	{	
		if(ds == null)
		{
			category.error(1);
			throw new FormatURLException("The URL datasource is null.");
		}
		
		StringBuffer connect = new StringBuffer(); 
		connect.append(ds.getDriverURL()); 
		connect.append(":@(description=");
		
		// Each size that is set adds one clause before the address, in the fixed order sdu, tdu,
		// send, receive; setting only oracle.sdu.size=8192 gives
		// (description=(sdu=8192)(address=....
		if (oracleSduSize != null) {
			connect.append("(sdu=");
    		connect.append(oracleSduSize);
			connect.append(")");
    	}
    	if (oracleTduSize != null) {
    		connect.append("(tdu=");
    		connect.append(oracleTduSize);
			connect.append(")");
    	}
    	if (oracleSendBufSize != null) {
    		connect.append("(send_buf_size=");
    		connect.append(oracleSendBufSize);
			connect.append(")");
    	}
    	if (oracleRecvBufSize != null) {
    		connect.append("(recv_buf_size=");
    		connect.append(oracleRecvBufSize);
			connect.append(")");
    	}

		// Host, protocol, port and SID are appended without null checks, so a missing value
		// appears as the text null; host db1, protocol tcp, port 1521 and sid orcl yield
		// (address=(host=db1)(protocol=tcp)(port=1521))(connect_data=(sid=orcl))).
		connect.append("(address=(host=");
		connect.append(ds.getHost());
		connect.append(")(protocol=");
		connect.append(ds.getNetworkProtocol());
		connect.append(")(port=");
		connect.append(ds.getPort());
		connect.append("))(connect_data=(sid=");
		connect.append(ds.getDatabaseId());
		connect.append(")))");		
        return connect.toString().trim();
	}
}
