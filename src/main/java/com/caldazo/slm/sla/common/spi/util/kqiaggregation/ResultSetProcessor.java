/*
 * Callback for consuming a JDBC result set together with a caller-supplied object.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetProcessor {
	
	public void process(ResultSet rs, Object o) throws SQLException;

}
