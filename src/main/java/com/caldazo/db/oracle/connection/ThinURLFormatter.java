/*
 * Builds an Oracle thin JDBC URL whose target is a nested (description=...) connect descriptor.
 * The descriptor holds optional buffer-size clauses, an address made of host, protocol and port,
 * and a connect_data section with the sid. The buffer sizes come from JVM system properties and
 * are read once, when the instance is constructed.
 */
package com.caldazo.db.oracle.connection;

import com.caldazo.jdbc.connection.url.URLDataSource;
import com.caldazo.jdbc.connection.url.URLFormatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class ThinURLFormatter implements URLFormatter 
{
    protected CTLogger category = null;

    /**
     * These are the names of the system properties that may supply the sdu, tdu, send and receive
     * buffer values.
     */
    private static final String ORACLE_SDU_SIZE_PARAM = "oracle.sdu.size";
    private static final String ORACLE_TDU_SIZE_PARAM = "oracle.tdu.size";
    private static final String ORACLE_SEND_BUF_SIZE_PARAM = "oracle.send_buf_size";
    private static final String ORACLE_RECV_BUF_SIZE_PARAM = "oracle.recv_buf_size";

    private final String oracleSduSize;
    private final String oracleTduSize;
    private final String oracleSendBufSize;
    private final String oracleRecvBufSize;
    
    /**
     * Construct default URL formatter.
     */
    public ThinURLFormatter()
    {
        super(); 
        
        category = LoggingManager.getLogger(getClass());

        // The properties are captured here, so a property set after construction has no effect on
        // this instance. Any property left unset stays null, and its clause is then left out.
        oracleSduSize = System.getProperty(ORACLE_SDU_SIZE_PARAM);
        oracleTduSize = System.getProperty(ORACLE_TDU_SIZE_PARAM);
        oracleSendBufSize = System.getProperty(ORACLE_SEND_BUF_SIZE_PARAM);
        oracleRecvBufSize = System.getProperty(ORACLE_RECV_BUF_SIZE_PARAM);
    }
    
    /**
     * @see com.caldazo.jdbc.connection.url.URLFormatter#getConnectionURL(URLDataSource);    
     */
    public String getConnectionURL(URLDataSource dataSource)    
    {        
        if (dataSource == null)
        {
            throw new IllegalArgumentException();
        }       
        
        StringBuffer connect = new StringBuffer();   
        
        // add the protocol name
        connect.append(dataSource.getDriverURL());       
        // The "(description=" opened here is closed by the last of the three parentheses appended
        // at the end.
        connect.append(":@(description=");
        
        // add the buffer sizes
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
        
        // add the host
        connect.append("(address=(host=");
        connect.append(dataSource.getHost());       
        connect.append(")");

        // add the protocol
        connect.append("(protocol=");
        connect.append(dataSource.getNetworkProtocol());   
        connect.append(")");
        
        // add the port
        connect.append("(port=");
        connect.append(dataSource.getPort());
        // The second parenthesis closes the (address= group that was opened with the host.
        connect.append("))");
        
        // add the database id sid
        connect.append("(connect_data=(sid=");
        connect.append(dataSource.getDatabaseId());        
        // For example, driver jdbc:x:thin, host db1, protocol tcp, port 1521, sid ORCL and no
        // properties give
        // jdbc:x:thin:@(description=(address=(host=db1)(protocol=tcp)(port=1521))(connect_data=(sid=ORCL))).
        connect.append(")))");        

        return (connect.toString().trim());
    }
}
