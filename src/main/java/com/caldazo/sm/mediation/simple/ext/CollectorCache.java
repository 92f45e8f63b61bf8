/*
 * Keeps files that were already collected from being processed again by storing, per collector,
 * the seen files in adp_fileentry and forwarding only items whose id is not yet known. start
 * resolves or registers the collector row, then loads the stored files into currentMap. newData
 * records every file seen in the current poll in newMap. noMoreData lets the rest of the chain
 * finish, syncs the table with newMap and makes it the next currentMap. All database work uses the
 * BatchCreator's shared connection, so updateModuleReferences must supply the BatchCreator before
 * start.
 */
package com.caldazo.sm.mediation.simple.ext;

import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.simple.raw.LabelRawData;
import com.caldazo.sm.mediation.simple.spi.CollectorModule;
import com.caldazo.sm.mediation.simple.spi.FatalException;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.sqm.util.UidGenerator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * This collector module ensures that an already collected file is not processed again
 * and is discarded before further processing
 */
public class CollectorCache extends CollectorModule {

	/**
	 * Together with the data source type, this selects the collector's row in adp_collector.
	 */
	private String collectorName = "DEFAULT";
	private String dataSourceName;
	private String collectorId;
	/**
	 * Files known from the previous poll, or from the table at start, keyed by file name as
	 * newData looks it up with getId().
	 */
	private HashMap<String, Entry> currentMap = new HashMap<String, Entry>();
	/**
	 * Files seen in the current poll; swapped into currentMap at the end of each poll.
	 */
	private HashMap<String, Entry> newMap = new HashMap<String, Entry>();
		
	private static final CTLogger trace = LoggingManager.getLogger(CollectorCache.class);
	private BatchCreator batchCreator;
	
	
	@Override
	public void setDataSourceConfig(ConfigurationItem cfg) {
		dataSourceName = cfg.getString("type");
	}
	


	@Override
	public boolean newData(LabelRawData rawData) {
		String filename = rawData.getId();
		
		Entry entry = currentMap.get(filename);
		
		// An unknown file is forwarded first and recorded only if the next module accepts it, so a
		// rejected file counts as new again in the next poll.
		if(entry == null) {
			if(trace.isDebug4On()) {
				trace.debug4("A new file has to be collected: "+rawData.getURL().toString());
			}
			
			if(!next.newData(rawData)) {
				return false;
			}
			
			entry = new Entry();
			entry.file = filename;
			entry.url = rawData.getURL().toString();
			
			entry.downloadtimestamp = System.currentTimeMillis();
			entry.filetimestamp = rawData.getLastModificationTime().getTime();
			entry.raw = rawData;
			
			newMap.put(entry.file, entry);
			return true;
		}
		
		// A known file is put into newMap so persistMap keeps its row, and returning false keeps
		// it from being processed again.
		newMap.put(entry.file, entry);
		
		// A changed modification time only causes a warning and an in-memory update; the stored
		// row keeps the old value because entries with a pkuid are never inserted again.
		if(rawData.getLastModificationTime().getTime() != entry.filetimestamp) {
			trace.warn(69, new Object[]{rawData.getURL().toString()});
			entry.filetimestamp = rawData.getLastModificationTime().getTime();
		}
		
		return false;
	}
	
	@Override
	public void start() {
		if(batchCreator == null) {
			throw new RuntimeException("No reference to BatchCreator");
		}
		
		if(collectorName == null) {
			throw new RuntimeException("No collector name");
		}
		
		if(dataSourceName == null) {
			throw new RuntimeException("No data source name");
		}
		
		// The collector id must be set before loadCache, which selects entries by it.
		getCollectorId();
		
		loadCache();
		
		super.start();
	}
	
	@Override
	public void reset() {
		// Drops only what this poll recorded; currentMap is unchanged, so files from the failed
		// poll count as new next time.
		newMap.clear();
		super.reset();
	}
	
	@Override
	public boolean noMoreData() {
		
		// The rest of the chain runs first so downstream modules can mark data discarded before
		// persistMap checks isDiscarded.
		boolean rc = next.noMoreData();
		
		persistMap();
		
		currentMap = newMap;
		newMap = new HashMap<String, Entry>();
			
		return rc;
	}
	
	@Override
	public void updateModuleReferences(CollectorModule module) {
		if(module instanceof BatchCreator)
			batchCreator = (BatchCreator)module;
	}


	
	/**
	 * Looks up the collector row by data source and collector name; if there is none, inserts one
	 * with a generated key and commits at once so later starts find the same id.
	 */
	private void getCollectorId() {
		
		GenericPoolConnection connection = null; 
		
		try {
			connection = batchCreator.getSharedConnection();

			PreparedStatement st = null;
			ResultSet rs = null;
			boolean found = false;
			
			
			try {

				String sql = "SELECT pkuid FROM adp_collector WHERE datasourcename = ? AND collectorname = ?";
				st = connection.getPreparedStatement(sql);

				st.setString(1, dataSourceName);
				st.setString(2, collectorName);

				rs = st.executeQuery();

				if(rs.next()) {
					collectorId = rs.getString(1);
					found = true;
				}

			} catch (Exception ex) {
				trace.error(ex);
				throw new RuntimeException(ex);
			} finally {
				close(rs);
				rs = null;
				close(st);
				st = null;
			}

			if(found)
				return;

			//Collector is not registered yet
			try {

				String sql = "INSERT INTO adp_collector (pkuid, datasourcename, collectorname) VALUES (?,?,?)";
				st = connection.getPreparedStatement(sql);
				
				collectorId = UidGenerator.getInstance().generateKey().toString();

				st.setString(1, collectorId);
				st.setString(2, dataSourceName);
				st.setString(3, collectorName);

				st.execute();
				
				connection.commit();

			} catch (Exception ex) {
				trace.error(ex);
				throw new RuntimeException(ex);
			} finally {
				close(st);
				st = null;
			}
		} catch (Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}

	}



	/**
	 * Equality and map keys use the file name only; pkuid stays null until the row is inserted,
	 * and raw is set only for files collected in this run.
	 */
	private static class Entry {
		String file;
		String url;
		String pkuid;
		long filetimestamp;
		long downloadtimestamp;
		LabelRawData raw;

		public boolean equals(Object o) {
			Entry e = (Entry)o;
			return e.file.equals(file);
		}

		public int hashCode() {
			return file.hashCode();
		}
	}

	private void loadCache() {
		
		GenericPoolConnection connection = null; 
		

		try {
			connection = batchCreator.getSharedConnection();

			PreparedStatement st = null;
			ResultSet rs = null;

			try {

				String sql = "SELECT pkuid, filename, filetimestamp, downloadtimestamp FROM adp_fileentry WHERE collectorid = ?";
				st = connection.getPreparedStatement(sql);

				st.setString(1, collectorId);

				rs = st.executeQuery();

				while(rs.next()) {
					Entry entry = new Entry();
					entry.pkuid = rs.getString(1);
					entry.url = rs.getString(2);
					Date date = rs.getTimestamp(3);
					if(date != null) {
						entry.filetimestamp = date.getTime();
					}
					date = rs.getTimestamp(4);
					if(date != null) {
						entry.downloadtimestamp = date.getTime();
					}

					// The key is the part of the stored URL after the last slash, e.g. a URL
					// ending in /dir/a.csv gives a.csv.
					int ndx = entry.url.lastIndexOf("/");
					entry.file = entry.url.substring(ndx+1);
					
					// Two stored URLs with the same last segment would share one key, so loading
					// fails instead.
					if(currentMap.put(entry.file, entry) != null) {
						throw new RuntimeException(trace.error(68, new Object[]{entry.url}));
					}
				}
			} catch (Exception ex) {
				trace.error(ex);
				throw new RuntimeException(ex);
			} finally {
				close(rs);
				close(st);
			}

		}catch(Exception ex) {
			trace.error(ex);
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Brings adp_fileentry in line with newMap: first deletes rows for files seen last poll but
	 * missing now, then inserts rows for new files that were not discarded downstream; any failure
	 * is thrown as FatalException.
	 */
	private void persistMap() {
		
		GenericPoolConnection connection = null; 
		

		try {
			connection = batchCreator.getSharedConnection();

			PreparedStatement st = null;

			ArrayList<Entry> files = new ArrayList<Entry>();

			// A file absent from this poll is taken as gone from the source, so its row is
			// deleted.
			for(Entry entry : currentMap.values()) {
				if(newMap.containsKey(entry.file))
					continue;

				files.add(entry);

				if(trace.isDebug4On()) {
					trace.debug4("Removing from filelist: "+entry.url);
				}
			}

			if(files.size()>0) {
				try {

					st = connection.getPreparedStatement("DELETE FROM adp_fileentry WHERE pkuid = ?");

					for(int i=0;i<files.size();i++) {
						st.setString(1, files.get(i).pkuid);
						st.addBatch();
					}

					st.executeBatch();
				} catch (Exception ex) {
					trace.error(ex);
					throw new FatalException(ex.getMessage());
				} finally {
					close(st);
					st = null;
				}
			}


			ArrayList<String> updatedMap = new ArrayList<String>();
			files = new ArrayList<Entry>();

			for(Entry entry : newMap.values()) {
				// Discarded files are removed from newMap so they are not stored and look new next
				// poll; ComposerModule, for example, discards data of windows that are not yet
				// finished.
				if((entry.raw != null) && entry.raw.isDiscarded()) {				
					updatedMap.add(entry.file);
					continue;
				}

				// Rows already stored keep their pkuid and need no insert.
				if(entry.pkuid != null)
					continue;

				files.add(entry);

				if(trace.isDebug4On()) {
					trace.debug4("Adding to filelist: "+entry.url);
				}
			}

			for(int i=0;i<updatedMap.size();i++) {
				newMap.remove(updatedMap.get(i));
			}

			if(files.size()>0) {
				try {

					st = connection.getPreparedStatement("INSERT INTO adp_fileentry (pkuid, filename, filetimestamp, downloadtimestamp, collectorid) VALUES (?,?,?,?,?)");

					Timestamp t = new Timestamp(0);

					for(Entry entry : files) {
						// The key stays on the entry so a later deletion can find the row.
						entry.pkuid = UidGenerator.getInstance().generateKey().toString();

						st.setString(1, entry.pkuid);
						st.setString(2, entry.url);
						t.setTime(entry.filetimestamp);
						st.setTimestamp(3, t);
						t.setTime(entry.downloadtimestamp);
						st.setTimestamp(4, t);
						st.setString(5, collectorId);

						st.addBatch();
					}

					st.executeBatch();
				} catch (Exception ex) {
					trace.error(ex);
					throw new FatalException(ex.getMessage());
				} finally {
					close(st);
					st = null;
				}
			}

		}catch(Exception ex) {
			trace.error(ex);
			throw new FatalException(ex.getMessage());
		}
		
	}

	/**
	 * Close errors are logged and swallowed so they do not replace the outcome of the statement
	 * itself.
	 */
	private void close(ResultSet rs) {
		if(rs == null)
			return;

		try {
			rs.close();
		}catch(Exception ex) {
			trace.error(ex);
		}
	}
	
	private void close(PreparedStatement st) {
		if(st == null)
			return;

		try {
			st.close();
		}catch(Exception ex) {
			trace.error(ex);
		}
	}
	


}
