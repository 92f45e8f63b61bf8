/*
 * Command-line tool that takes one adapter name and collects that adapter's table names through
 * ConfigAccess. It then renames each table's partitions whose names end in "_S", dropping that
 * suffix. The constructor builds a JDBC session from a session XML resource. rename borrows one
 * write connection and reuses a single prepared dictionary query for every table. main runs the
 * config parse, the session setup and rename in that order, then exits 0; each failure path exits
 * 1.
 */
package com.ibm.sa.atk.partmnt;

import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class Persistence {
	private Session session = null;
	
	private final static String resource = "resources/session/task/session.xml";

	private static final CTLogger trace = LoggingManager.getLogger(Persistence.class);
	
	public Persistence() {
        try {
            final InputStream inputStream = XMLReader.open(resource);
            final SessionXMLReader sessionXMLReader = new SessionXMLReader();
            sessionXMLReader.parse(inputStream);
            this.session = sessionXMLReader.getSessionXMLBroker().getSession();
        }
        catch (FileNotFoundException ex) {
        	System.out.println(trace.fatal(10, new Object[] { resource }));
            System.exit(1);
        }
        catch (ParsingException ex) {
        	System.out.println(trace.fatal(11, new Object[] { resource, ex.getMessage() }, ex));
            System.exit(1);
        }
	}
	
	public void rename(ArrayList<String> tables) {
		Connection c = null;
		PreparedStatement st = null;
		// Set true only after every table is done; the finally block closes the statement and
		// connection before this flag decides the exit status.
		boolean completed = false;
		
		// Any failure leaves this block early; the connection is closed and the process exits with an error
		work:
		try {
			try {
			    c = session.getConnection(PoolType.write).getConnection();
			    // In LIKE, "_" is a one-character wildcard, so "%_S" matches any name of two or
			    // more characters ending in S, such as "P1S"; the endsWith check below filters
			    // these to a real "_S" suffix.
			    st = c.prepareStatement("SELECT partition_name FROM user_tab_partitions WHERE partition_name LIKE '%_S' AND table_name = ?");
			}
			catch (Exception ex) {
				System.out.println(trace.fatal(12, new Object[] { ex.getMessage() }, ex));
				break work;
			}		
			
			tabloop:
			for (String tableName : tables) {
				// Oracle's dictionary stores unquoted table names in upper case, so "orders" must
				// become "ORDERS" to match.
				tableName = tableName.toUpperCase();
				System.out.println(trace.trace(13, new Object[] { tableName }));
				ResultSet rs = null;
				ArrayList<String> partitions = new ArrayList<String>();
				try {
					st.setString(1, tableName);
					rs = st.executeQuery();
					while (rs.next()) {
						partitions.add(rs.getString(1));
					}
					rs.close();
					rs = null;
					
					if (partitions.size() == 0) {
						System.out.println(trace.trace(15, new Object[] { tableName }));
						// A table with no matching partitions is only logged, and the next table
						// is processed.
						continue tabloop;
					}
					else {					
						partloop:
						for (String partitionName : partitions) {
							if (! partitionName.endsWith("_S")) {
								continue partloop;
							}
							
							// Example: "PART1_S" has length 7, so substring(0, 5) gives "PART1".
							String newPartitionName = partitionName.substring(0, partitionName.length() - 2);
							// Identifiers cannot be bind parameters, so the table and partition
							// names are joined into the DDL text.
							final String sql = "ALTER TABLE " + tableName + " RENAME PARTITION " + partitionName + " TO " + newPartitionName;
							Statement pst = null;
							try {
								pst = c.createStatement();
								pst.execute(sql);
								pst.close();
								pst = null;
								// Each rename is committed on its own, so renames already done
								// stay in place if a later one fails.
								c.commit();
								System.out.println(trace.trace(16, new Object[] { tableName, partitionName }));
							}
							catch (Exception ex) {
								System.out.println(trace.error(17, new Object[] { tableName, partitionName, ex.getMessage() }, ex));
								// The first failed rename stops all remaining tables and, after
								// cleanup, makes the process exit 1.
								break work;
							}
							finally {
								if (pst != null) {
									try { pst.close(); } catch (Exception ex) { }
								}
							}
						}					
					}
				}
				catch (Exception ex) {
					// A failed partition query likewise abandons every remaining table.
					System.out.println(trace.error(14, new Object[] { tableName, ex.getMessage() }, ex));
					break work;
				}
				finally {
					if (rs != null) {
						try { rs.close(); } catch (Exception ex) { }
					}
				}
			}
			
			completed = true;
		}
		finally {
			if (st != null) {
				try { st.close(); } catch (Exception ex) { }
			}
			
			if (c != null) {
				try { c.close(); } catch (Exception ex) { }
			}
		}
		
		if (! completed) {
			System.exit(1);
		}
	}
	
	public static void main(String[] args) {
		// Exactly one argument is required: the adapter name.
		if ((args == null) || (args.length != 1)) {
			System.out.println(trace.fatal(18));
			System.exit(1);
		}

		System.out.println(trace.trace(19, new Object[] { args[0] }));
		
		ConfigAccess cfg = new ConfigAccess(args[0]);
		ArrayList<String> tables = cfg.parse();

		Persistence persistence = new Persistence();
		persistence.rename(tables);
		
		System.out.println(trace.trace(20, new Object[] { args[0] }));

		System.exit(0);
	}

}
