package com.caldazo.sm.sqm.persist;

import com.caldazo.component.ComponentManager;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.sqm.batch.BatchData;
import com.caldazo.sm.sqm.framework.AdapterFramework;
import com.caldazo.sm.sqm.util.TimeOffset;
import com.caldazo.util.FastTokenizer;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;
import com.ibm.icu.util.Calendar;

import java.io.FileNotFoundException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *
 * This class encapsulates the batch recreation mechanism for KPI tables.
 * Tables registered with a _TMP or _TMP1 suffix are filled through a stage table
 * that is swapped into the matching partition of the KPI table at batch end.
 * Other tables get the rows of the batch deleted on crash recovery or backfill.
 *
 */
public final class KPIPersistenceManager
{

  private static final CTLogger           trace = LoggingManager.getLogger(KPIPersistenceManager.class);
  /**
   * The persistence that provides the database connection.
   */
  private final Persistence               persistence;
  /**
   * The database connection obtained from the persistence.
   */
  private final Connection                connection;

  /**
   * Prepared statement for dropping a table,function is obj_admin_pkg.drop_table_cascade
   */
  private final CallableStatement         dropStageTable;

  /**
   * Prepare statement for creating a stage table,function is obj_admin_pkg.create_stg_table
   */
  private final CallableStatement         createStageTable;

  /**
   * Prepare statement for creating stage indexes,function is obj_admin_pkg.create_stg_indexes
   */
  private final CallableStatement         createStageIndexes;

  /**
   * Prepare statement for analyzing stage tables,function is obj_admin_pkg.analyze_table
   */
  private final CallableStatement         analyzeStageTable;

  /**
   * Prepare statement for analyzing Partitions,function is obj_admin_pkg.analyze_table_partition
   */
  private final CallableStatement         analyzePartition;

  /**
   * Statement for updating statstics, function is obj_admin_pkg.update_table_stats
   *
   */
  private final CallableStatement         updateStats;

  /**
   * Prepared statement for exchanging a table that swaps data in the original
   * table with the data in the secondary table. ,function is obj_admin_pkg.exchange_partition
   */
  private final CallableStatement         exchangePartitions;

  /**
   * Prepared statement that gets partitions for a certain table, matching a LIKE pattern.
   */
  private final PreparedStatement         partitionLookup;

  /**
   * This holds the current batch.
   */
  private BatchData                       batch;

  /**
   * A list of table descriptors representing the tables that should be renewed.
   */
  private final ArrayList<TableDescr>     tables        = new ArrayList<TableDescr>();

  protected static final SimpleDateFormat DATEFORMAT    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /** A date format that gives EXACTLY 12 chars */
  private static final SimpleDateFormat   PART_FORMAT   = new SimpleDateFormat("yyyyMMddHHmm");

  /** A date format that gives day start */
  private static final SimpleDateFormat   DAY_START_FORMAT = new SimpleDateFormat("yyyyMMdd");
  /**
   * Crash recovery indicator - then data of the batch is deleted.
   */
  private boolean                         crashRecovery;

  /**
   * Indicator of backfillmode
   */
  private final boolean                   backfillMode;

  private final Calendar                  calendar      = Calendar.getInstance();

  /**
   * Indicator of whether data is to be delivered
   */
  private final boolean                   publishKPI;

  /**
   * Indicator for if we shall update statistics for partition
   */
  private final boolean                   doUpdateStats;

  /**
   * Prefix of partition names
   */
  private final static String             PART_         = "PART_";

  /**
   * Tablespaces extracted from the pre/post batch XML scripts
   */
  private String                          xmlTableSpace;
  private String                          xmlIndexSpace;

  /**
   * Adapter key from the data source configuration.
   */
  private final String                    adapterKey;

  /**
   * A Table Descriptor internal structure holds table specific info
   * in a structured way.
   *
   */
  private static class TableDescr
  {
    /** The name of the execution table */
    String                tableName;

    /** The name of the temporary table */
    String                tempTableName;

    /** The name of the template table */
    String                templateTableName;

    /** The tablespace where the tables data should be allocated at */
    String                tableSpace;

    /** The tablespace where the tables indexes will be built */
    String                indexSpace;

    /** The statement used to delete information */
    PreparedStatement     deleteStatement;

    /** A list of indexes on this table */
    ArrayList<String>     indexes     = new ArrayList<String>();

    /**
     * Whether or not to delete by batch as well.
     */
    boolean               deleteByBatch = false;

  }; // EOF: TableDescr

  /**
   * Creates the manager, preparing its statements on the connection of the persistence
   * and reading its settings from the data source configuration.
   *
   */
  KPIPersistenceManager(Persistence persistence)
  {
    try
    {
      this.persistence = persistence;
      connection = this.persistence.getConnection().getConnection();

      dropStageTable = connection.prepareCall("begin obj_admin_pkg.drop_table_cascade(?); end;");
      createStageTable = connection.prepareCall("begin obj_admin_pkg.create_stg_table(?,?,?); end;");
      createStageIndexes = connection.prepareCall("begin obj_admin_pkg.create_stg_indexes(?,?,?); end;");
      analyzeStageTable = connection.prepareCall("begin obj_admin_pkg.analyze_table(?); end;");
      analyzePartition = connection.prepareCall("begin obj_admin_pkg.analyze_table_partition(?, ?); end;");
      exchangePartitions = connection.prepareCall("begin obj_admin_pkg.exchange_partition(?,?,?); end;");
      updateStats = connection.prepareCall("begin obj_admin_pkg.update_table_stats(?,?); end;");

      partitionLookup = connection
          .prepareStatement("SELECT partition_name, high_value FROM dba_tab_partitions \n" +
              "WHERE table_name = ? AND partition_name LIKE ?");
      
      ComponentManager cm = ComponentManager.getInstance();
      AdapterFramework af = (AdapterFramework) cm.getImplementation(AdapterFramework.class);
      ConfigurationItem configItem = af.getDataSourceConfig();
      backfillMode = configItem.getBoolean("backfill", false);
      publishKPI = configItem.getBoolean("publish.kpi", true);
      doUpdateStats = configItem.getBoolean("update.stats", true);
      adapterKey = configItem.getString("adapterkey", null);
    }
    catch (PoolException ex)
    {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
    catch (SQLException ex)
    {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * Registers a certain KPI table to handle KPI tables.
   * A <Relation> representing a KPI table should be passed here
   * so that the manager can handle the revitalization of the table data.
   *
   * @param relation the relation to register.
   */
  public void registerKPIRelation(Relation relation)
  {
    if (!publishKPI)
    {
      return;
    }
    try
    {
      TableDescr td = new TableDescr();
      // Names are compared and stored in upper case, matching the data dictionary views queried
      // later.
      td.tableName = relation.getRelationName().toUpperCase();
      // if the table is ending with '_TMP', then it is a sub relation
      // that should be acted upon.
      if (td.tableName.endsWith("_TMP"))
      {
        String t = td.tableName;
        // Strips the four character _TMP suffix to get the KPI table name; _TMP1 below strips
        // five.
        td.tableName = td.tableName.substring(0, td.tableName.length() - 4);
        // In backfill mode a separate _BF stage table is used instead of the registered one.
        td.tempTableName =  backfillMode ? td.tableName + "_BF" : t;
      }
      else if (td.tableName.endsWith("_TMP1"))
      {
        String t = td.tableName;
        td.tableName = td.tableName.substring(0, td.tableName.length() - 5);
        td.tempTableName =  backfillMode ? td.tableName + "_BF" : t;
      }
      if (td.tempTableName != null)
      {
        // Only stage-filled tables get a template, which is the marker endBatch uses to pick them.
        td.templateTableName = td.tableName + "_T";
        // Based on the name get the tablespaces.
        getTablespaces(td, "SELECT DATA_TABLESPACE, INDEX_TABLESPACE FROM PART_TABLES WHERE TABLE_NAME = ?");

        if (td.tableSpace == null || td.indexSpace == null)
        {
          // Tablespaces read from the XML scripts are loaded once and then reused for every later
          // table missing them in PART_TABLES.
          if (xmlTableSpace == null)
          {
            loadFromXML(td);
            if (td.tableSpace == null)
            {
              throw new RuntimeException(trace.fatal(95, new Object[] { td.tableName }));
            }
            if (td.indexSpace == null)
            {
              throw new RuntimeException(trace.fatal(95, new Object[] { td.tableName }));
            }
            xmlTableSpace = td.tableSpace;
            xmlIndexSpace = td.indexSpace;
          }
          else
          {
            td.tableSpace = xmlTableSpace;
            td.indexSpace = xmlIndexSpace;
          }
          // The tablespaces found are written back to PART_TABLES and committed, so later runs
          // find them there.
          updateTableSpaces(td);
        }

        PreparedStatement st = connection
            .prepareStatement("SELECT INDEX_NAME FROM USER_INDEXES WHERE TABLE_NAME = ?");
        st.setString(1, td.tableName);
        ResultSet rs = st.executeQuery();
        while (rs.next())
        {
          td.indexes.add(rs.getString(1));
        }
        close(rs, st);
      }
      else
      {
        // Tables without STARTTIME and ENDTIME cannot be cleared per batch and are left
        // unregistered.
        if (relation.getIndex("STARTTIME") < 0 || relation.getIndex("ENDTIME") < 0)
        {
          trace.trace(81, new Object[] { relation.getRelationName() });
          return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ");
        sb.append(td.tableName);
        sb.append(" WHERE STARTTIME = to_date(?, 'YYYY-MM-DD HH24:MI:SS') AND ENDTIME = to_date(?, 'YYYY-MM-DD HH24:MI:SS')");
        if (relation.getIndex("BATCH") >= 0)
        {
          sb.append(" AND BATCH = ?");
          td.deleteByBatch = true;
        }
        else if ( adapterKey != null )
        {
          throw new RuntimeException(trace.fatal(104, new Object[] {td.tableName}));
        }
        td.deleteStatement = connection.prepareStatement(sb.toString());
      }
      tables.add(td);
    }
    catch (Exception ex)
    {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * Retrieves Tablespace info for a certain table
   *
   * @param td the table descriptor, updated before returning with index and table spaces.
   * @param query the query used for fetching the information.
   *
   * @exception SQLException if problems occur with the database statement.
   */
  private void getTablespaces(TableDescr td, String query) throws SQLException
  {
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      st = connection.prepareStatement(query);
      st.setString(1, td.tableName);
      rs = st.executeQuery();
      // When PART_TABLES has no row for the table, both tablespaces stay null and the caller falls
      // back to the XML scripts.
      if (!rs.next())
      {
        return;
      }
      td.tableSpace = rs.getString(1);
      td.indexSpace = rs.getString(2);
    }
    finally
    {
      close(rs, st);
    }
  }

  /**
   * This performs update of the PART_TABLES table with values for table
   * and index spaces.
   * @param td the table descriptor.
   */
  private void updateTableSpaces(TableDescr td) throws SQLException
  {
    PreparedStatement st = null;
    {
      try
      {
        st = connection
            .prepareStatement("UPDATE part_tables SET data_tablespace = ?, index_tablespace = ? WHERE table_name = ?");
        st.setString(1, td.tableSpace);
        st.setString(2, td.indexSpace);
        st.setString(3, td.tableName);
        st.executeUpdate();
        connection.commit();
      }
      finally
      {
        close(null, st);
      }
    }

  }

  /** Utility class for measuring and printing time passage based on table
   *
   */
  private class Monitor
  {
    /**
     * Time of the last print or reset in milliseconds.
     */
    long   since;

    String table;

    /**
     * Creates a new Monitor
     * @param tableName
     */
    Monitor(String tableName)
    {
      since = System.currentTimeMillis();
      table = tableName;
    }

    /**
     * Prints the time passed since the last print when debug1 is on.
     * @param message
     */
    void print(String message)
    {
      if (trace.isDebug1On())
      {
        long now = System.currentTimeMillis();
        TimeOffset ts = new TimeOffset(now - since);
        trace.debug1(message + " of " + table + " takes " + ts.toString());
        since = now;
      }
    }
    
    /**
     * Restarts the measurement and returns the time passed before.
     */
    long reset()
    {
      // Returns the milliseconds since the last print or reset and starts a new measurement.
      long ret = since;
      since = System.currentTimeMillis();
      return since-ret;
    }
  }

  /** Splits a partition in two different partitions
   * 
   * @param sourcePartitionName, the name of the partition that will be split
   * @param td,
   * @param beforePartitionName,
   * @param afterPartitionName,
   * @param highValue, the value the partition is split at
   * @param indexPartitionName, the partition whose index partitions are rebuilt and analyzed
   * @param m
   * @throws SQLException
   */
  private void split(String sourcePartitionName, TableDescr td, String beforePartitionName, String afterPartitionName, Long highValue, String indexPartitionName, Monitor m)
      throws SQLException
  {
    // Builds ALTER TABLE t SPLIT PARTITION p AT (v) INTO (PARTITION before, PARTITION after); rows
    // below v go to before.
    StringBuilder s = new StringBuilder();
    s.append("ALTER TABLE ");
    s.append(td.tableName);
    s.append(" SPLIT PARTITION ");
    s.append(sourcePartitionName);
    s.append(" AT (");
    s.append(highValue);
    s.append(") INTO (PARTITION ");
    s.append(beforePartitionName);
    s.append(", PARTITION ");
    s.append(afterPartitionName);
    s.append(')');
    
    String sql = s.toString();
    if (trace.isDebug4On())
    {
      trace.debug4("Executing: " + sql);
    }
    Statement st = connection.createStatement();
    st.execute(sql);
    st.close();
    trace.trace(84, new Object[] {td.tableName, sourcePartitionName, new TimeOffset(m.reset())});
 
    // Splitting leaves the affected local index partitions unusable, so each known index of the
    // table is rebuilt for the given partition.
    for (String index : td.indexes)
    {
      StringBuilder sb = new StringBuilder();
      sb.append("ALTER INDEX ");
      sb.append(index);
      sb.append(" REBUILD PARTITION ");
      sb.append(indexPartitionName);
      sql = sb.toString();
      Statement indexStatement = connection.createStatement();
      if (trace.isDebug4On())
      {
        trace.debug4("Executing: " + sql);
      }
      indexStatement.execute(sql);
      indexStatement.close();
      trace.trace(94, new Object[] { td.tableName, indexPartitionName, index, new TimeOffset(m.reset()) });
    }
    
    // Analyze partition
    analyzePartition.setString(1, td.tableName);
    analyzePartition.setString(2, indexPartitionName);
    analyzePartition.execute();
    m.print("Analyze partition " + indexPartitionName);
    
    
  }
  /**
   * This method is called at the end of a batch.
   *
   * Here the stage table gets its indexes and is analyzed, the partition
   * covering the batch is looked up (split or created as needed) and
   * exchanged with the stage table.
   * 
   * Afterwards the table statistics are updated if configured.
   */
  public void endBatch()
  {
    // The LIKE pattern matches every partition whose name starts with the batch start day, e.g. a
    // start of 2:15 on the day gives PART_yyyyMMdd% and so also the _S partitions made by earlier
    // splits.
    String lookupName = PART_ + DAY_START_FORMAT.format(batch.getTimeInterval().getStart()) + '%';
    String partitionName = PART_ + PART_FORMAT.format(batch.getTimeInterval().getStart());
    String endTime = PART_FORMAT.format(batch.getTimeInterval().getEnd());
    // The high values of partitions are compared as yyyyMMddHHmm numbers; the 12 digit end time
    // fits a long without loss.
    long batchEnd = Long.valueOf(endTime);

    if (trace.isDebug4On())
    {
      trace.debug4("Looking for " + partitionName + " with high_value " + batchEnd);
    }
    
    calendar.setTime(batch.getTimeInterval().getStart());
    calendar.set(Calendar.MINUTE, 0);
    
    try
    {
      // For every table that has a template table descriptor (and thus
      // a corresponding stage table)...
      for (TableDescr td : tables)
      {
        if (td.templateTableName == null)
        {
          continue;
        }
        Monitor m = new Monitor(td.tableName);
        partitionName = PART_ + PART_FORMAT.format(batch.getTimeInterval().getStart());
        // Create indexes on the stage table
        createStageIndexes.setString(1, td.templateTableName);
        createStageIndexes.setString(2, td.tempTableName);
        createStageIndexes.setString(3, td.indexSpace);
        createStageIndexes.execute();
        m.print("Create stage table indexes");
        // Then analyze the stage table
        analyzeStageTable.setString(1, td.tempTableName);
        analyzeStageTable.execute();
        m.print("Analyze stage table");

        // Select the partition name that the data will be inserted into.
        partitionLookup.setString(1, td.tableName);
        partitionLookup.setString(2, lookupName);
        ResultSet rs = partitionLookup.executeQuery();
        String foundPartitionName = null;
        calendar.setTime(batch.getTimeInterval().getStart());
        boolean found = false;
        
        long partitionStart = 0;
        long partitionEnd = 0;
          
        // Take the first partition whose range covers the batch
        while (rs.next())
        {
          foundPartitionName = rs.getString(1);
          long highValue = rs.getLong(2);
          // This high_value is not in our interval, skip
          if (highValue < batchEnd)
          {
            continue;
          }
          
          // Name must be long enough to hold PART_YYYYMMDDHHMM
          if (foundPartitionName.length() < 17)
          {
            if (trace.isDebug1On())
            {
              trace.debug1("Skip partition " + foundPartitionName + ":" + highValue + " as file name doesnt follow format");
            }
            continue;
          }
          
          // PART_YYYYMMDDHHMM: HHMM is at index 13..16
          int hourMinutes;
          // A name that passed the length check has the hour and minute of the partition start at
          // indexes 13 to 16, right after PART_ and the eight date digits.
          String hourMinutesString = foundPartitionName.substring(13, 17);
          try
          {
            hourMinutes = Integer.parseInt(hourMinutesString);
          }
          catch (Exception ex)
          {
            if (trace.isDebug1On())
            {
              trace.debug1("Not a HHMM " + hourMinutesString + " extracted from " + foundPartitionName);
            }
            continue;
          }
          // Only hour and minute are replaced; the date stays the batch start day set before the
          // loop, so a partition starting on an earlier day gets the wrong start here.
          calendar.set(Calendar.HOUR_OF_DAY, hourMinutes / 100);
          calendar.set(Calendar.MINUTE, hourMinutes % 100);
          
          // Partitions that start after the batch start cannot hold it and are skipped; a start
          // equal to the batch start needs no front split.
          partitionStart = calendar.getTimeInMillis();
          // We need to verify that we are within start interval
          if ( partitionStart > batch.getTimeInterval().getStart().getTime() )
          {
            continue;
          }
          // high_value is YYYYMMDDHHMM
          calendar.set(Calendar.YEAR, (int) (highValue / 100000000));
          // Calendar months are zero based, hence the minus one.
          calendar.set(Calendar.MONTH, (int) ((highValue / 1000000) % 100) - 1);
          calendar.set(Calendar.DATE, (int) ((highValue / 10000) % 100));
          calendar.set(Calendar.HOUR_OF_DAY, (int)(highValue % 10000) / 100);
          calendar.set(Calendar.MINUTE, (int)(highValue % 100));
          partitionEnd = calendar.getTimeInMillis();
          found = true;
          if (trace.isDebug4On())
          {
            trace.debug4("Found partition " + foundPartitionName + " from " + new Date(partitionStart) + " until " + new Date(partitionEnd));
          }
          //  We have found a partition corresponding, to our starting time.
          break;
        }
        // Only the first partition that passes every check is used, in the order the lookup
        // returns rows.
        rs.close();

        m.print("Loading partition data");

      
        // Now that we have a partition that is valid for usage.
        if (found)
        {
          // We must now check if splitting is needed,
          // PART_YYYYMMDDHHMM_S  
          if( partitionStart < batch.getTimeInterval().getStart().getTime())
          {
            // Format of the partition name is always PART_YYYYMMDDHHMM_S           
            String beforePartitionName = PART_ + PART_FORMAT.format(new Date(partitionStart)) + "_S";
            // The front split cuts at the batch start, so the part before keeps the old rows and
            // the part after begins exactly at the batch start.
            Long beforeHighValue = Long.valueOf(PART_FORMAT.format(batch.getTimeInterval().getStart()));
            String afterPartitionName = PART_ + PART_FORMAT.format(batch.getTimeInterval().getStart() ) + "_S";
           
            // The index partitions and statistics of the part before the batch are rebuilt, since
            // the exchange later replaces only the part after.
            split(foundPartitionName, td, beforePartitionName, afterPartitionName, beforeHighValue, beforePartitionName, m);
            // The second split, if needed, must work on the part that now begins at the batch
            // start.
            foundPartitionName = afterPartitionName;
          }          
          
          // When the partition also reaches past the batch end, it is cut again at the end so that
          // the exchanged partition covers exactly the batch interval.
          if( partitionEnd > batch.getTimeInterval().getEnd().getTime())
          {
            String beforePartitionName = PART_ + PART_FORMAT.format(batch.getTimeInterval().getStart())+"_S"; 
            String afterPartitionName = PART_ + PART_FORMAT.format(batch.getTimeInterval().getEnd()) +"_S";
            Long beforeHighValue = Long.valueOf(PART_FORMAT.format(batch.getTimeInterval().getEnd()));
           
            // After the first split the before name equals the current partition name, so the
            // source partition and the first target share a name here; the part after the batch
            // end is the one rebuilt.
            split(foundPartitionName, td, beforePartitionName, afterPartitionName, beforeHighValue, afterPartitionName, m);
            foundPartitionName = beforePartitionName;
          }
        
          // The exchange below uses partitionName, so it must hold the name left after the splits.
          partitionName = foundPartitionName;
        }
        else
        {
          // If we are in backfill mode, we are not supposed to be able to create missing partitions automatically...
          if(backfillMode)
          {
            // Backfill refuses to create partitions; it stops the whole batch with a fatal error
            // instead.
            throw new RuntimeException(trace.fatal(87, new Object[] {td.tableName, batch.getTimeInterval().toString() }));
          }
          // Create a partition for the batch interval
          StringBuilder s = new StringBuilder();
          s.append("ALTER TABLE ");
          s.append(td.tableName);
          s.append(" ADD PARTITION ");
          // The new partition is named after the batch start and bounded by the batch end time, so
          // a later run of the same interval finds it by name prefix and high value.
          s.append(partitionName);
          s.append(" VALUES LESS THAN (");
          s.append(endTime);
          s.append(") TABLESPACE ");
          s.append(td.tableSpace);
          String sql = s.toString();
          Statement st = connection.createStatement();
          st.execute(sql);
          st.close();
          m.print("Creating dummy partition");
          foundPartitionName = partitionName;
        }

        // The exchange is tried up to three times with a minute of sleep between tries; the third
        // failure is logged and ends the batch with a RuntimeException.
        int attempt = 0;
        // Then exchange the partition and the stage table
        while (attempt < 3)
        {
          try
          {
            exchangePartitions.setString(1, td.tableName);
            exchangePartitions.setString(2, partitionName);
            exchangePartitions.setString(3, td.tempTableName);
            exchangePartitions.execute();
            m.print("Swapping partition");
            break;
          }
          catch (SQLException ex)
          {
            if (attempt < 2)
            {
              // The number logged is the count of retries still left, 2 then 1.
              trace.error(103, new Object[] { td.tableName, new Integer(2 - attempt), ex.getMessage() }, ex);
              try
              {
                Thread.sleep(60000);
              }
              catch (Exception e)
              {
              }
            }
            else
            {
              trace.fatal(ex);
              throw ex;
            }
          }
          attempt++;
        }
        
        // A failure to update the statistics is only logged and does not stop the remaining
        // tables.
        if (doUpdateStats)
        {
          try
          {
            updateStats.setString(1, td.tableName);
            // The second argument is the batch start as a yyyyMMddHHmm number, the same form as
            // the partition high values.
            updateStats.setLong(2, Long.valueOf(PART_FORMAT.format(batch.getTimeInterval().getStart())));
            updateStats.execute();
            m.print("Set table stats");
          }
          catch (SQLException ex)
          {
            trace.error(ex);
          }
        }
      }
    }
    catch (SQLException ex)
    {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * This is used for letting the Manager know that a new batch is supposed to be started.
   *
   * Here the existing stage tables are dropped, and the corresponding
   * templates are used to create new stage tables. Tables without a stage
   * table get the rows of the batch deleted on crash recovery or backfill.
   *
   */
  public void startBatch(BatchData batchData)
  {
    batch = batchData;
    // Status 1 marks a batch that is run again after a crash, so its old rows must be removed
    // first.
    crashRecovery = batch.getStatus() == 1;
    String starttime = DATEFORMAT.format(batch.getTimeInterval().getStart());
    String endtime = DATEFORMAT.format(batch.getTimeInterval().getEnd());
    try
    {
      // Then iterate across all tables 
      for (TableDescr td : tables)
      {
        Monitor m = new Monitor(td.tableName);
        if (td.deleteStatement != null)
        {
          // This is only dealt with if we are in recovery or backfill
          if (!crashRecovery && !backfillMode)
          {
            continue;
          }
          // The start and end strings are in the same layout as the to_date mask of the delete
          // statement.
          td.deleteStatement.setString(1, starttime);
          td.deleteStatement.setString(2, endtime);
          if (td.deleteByBatch)
          {
            // The third parameter is bound only when the statement was built with the BATCH
            // condition.
            td.deleteStatement.setString(3, batchData.getBatchId());
          }
          int nr = td.deleteStatement.executeUpdate();
          connection.commit();
          m.print(nr + " rows were deleted ");
          continue;
        }
        // For every table that has a template table descriptor...
        // Drop the stage table
        dropStageTable.setString(1, td.tempTableName);
        dropStageTable.execute();
        m.print("Dropping stage table");

        // And create a new one matching the template
        createStageTable.setString(1, td.templateTableName);
        createStageTable.setString(2, td.tempTableName);
        createStageTable.setString(3, td.tableSpace);
        createStageTable.execute();
        m.print("Creating stage table");
      }
      // One commit covers all stage tables after the loop; delete tables were committed one by
      // one.
      connection.commit();
    }
    catch (SQLException ex)
    {
      trace.fatal(ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * Closes result set and  statements
   *
   * @param rs, the result set
   * @param st, the statement
   *
   */
  private void close(ResultSet rs, Statement st)
  {
    if (rs != null)
    {
      try
      {
        rs.close();
      }
      catch (Exception ex)
      {
      }
    }
    if (st != null)
    {
      try
      {
        st.close();
      }
      catch (Exception ex)
      {
      }
    }
  }

  /**
   * A method responsible for loading tablespace values to be used in case they are missing.
   *
   * It loads from the pre and post batch XML files in "resources/sql".
   *
   * @param td A TableDescriptor that is updated by this method.
   *
   * @throws RuntimeException if SAX-parsing fails.
   */
  private void loadFromXML(TableDescr td)
  {
    try
    {
      // The post batch script is read only when the pre batch file exists, since a missing file
      // returns early; values found in the first file are kept.
      Broker broker = new Broker(td);
      XMLReader.parse("resources/sql/prebatchsql.xml", broker);
    }
    catch (FileNotFoundException fnfe)
    {
      // A missing file is ignored.
      return;
    }
    catch (Exception ex)
    {
      throw new RuntimeException(trace.fatal(97, new Object[] { td.tableName, "resources/sql/prebatchsql.xml",
          ex.getMessage() }, ex));
    }
    try
    {
      Broker broker = new Broker(td);
      XMLReader.parse("resources/sql/postbatchsql.xml", broker);
    }
    catch (FileNotFoundException fnfe)
    {
      // A missing file is ignored.
      return;
    }
    catch (Exception ex)
    {
      throw new RuntimeException(trace.fatal(97, new Object[] { td.tableName, "resources/sql/postbatchsql.xml",
          ex.getMessage() }, ex));
    }

  }

  /**
   * This class is a SAX broker used for parsing tablespace information.
   */
  class Broker extends GenericSAXBroker
  {

    TableDescr             td;

    private static final String tableFunc = "obj_admin_pkg.create_stg_table(";

    private static final String indexFunc = "obj_admin_pkg.create_stg_indexes(";

    /**
     * Creates a new broker for processing this ever so simple piece of XML.
     *
     * @param td the table descriptor of the table that description is performed for.
     *
     * @throws ParsingException if something goes wrong.
     */
    public Broker(TableDescr td) throws ParsingException
    {
      this.td = td;
      addGenericSAXElement(new Block());
    }

    /** This class handles a block element */
    class Block extends GenericSAXElement
    {

      /** Creates a new block handler */
      Block()
      {
        super("block");
      }

      /**
       * Interface to SAX parsing called at end handling.
       *
       * Takes the quoted third argument of a create_stg_table or
       * create_stg_indexes call as table or index space, unless already set.
       *
       * @param genBroker,the generic broker.
       * @param block,the text of the block.
       */
      public void handleEnd(GenericSAXBroker genBroker, String block)
      {

        if (block == null || block.length() == 0)
        {
          return;
        }

        int ndx;

        int type = 0;

        // Only a call after the start of the block counts, since an index of zero is treated as
        // not found.
        if ((ndx = block.indexOf(tableFunc)) > 0)
        {
          // The first value found wins; later blocks never overwrite a tablespace already set.
          if (td.tableSpace != null)
          {
            return;
          }
          type = 1;
          ndx += tableFunc.length();
        }
        else if ((ndx = block.indexOf(indexFunc)) > 0)
        {
          if (td.indexSpace != null)
          {
            return;
          }
          type = 2;
          ndx += indexFunc.length();
        }
        else
        {
          return;
        }
        // Keeps the text between the opening parenthesis of the call and the next closing one, the
        // argument list.
        block = block.substring(ndx);
        ndx = block.indexOf(")");
        if (ndx < 0)
        {
          return;
        }
        block = block.substring(0, ndx);
        // Split the argument list
        FastTokenizer ft = new FastTokenizer(",");
        ArrayList<String> args = ft.parse(block);
        // Only calls with exactly three arguments are used; the third is the tablespace.
        if (args.size() != 3)
        {
          return;
        }

        String ts = args.get(2).trim();
        ndx = ts.indexOf('\'');
        // The tablespace must be a single quoted literal, e.g. 'DATA_TS' gives DATA_TS; anything
        // else is ignored.
        if (ndx != 0)
        {
          return;
        }
        ts = ts.substring(1);
        ndx = ts.indexOf('\'');
        if (ndx != ts.length() - 1)
        {
          return;
        }
        ts = ts.substring(0, ts.length() - 1);
        switch (type)
        {
        case 1:
          td.tableSpace = ts;
          break;
        case 2:
          td.indexSpace = ts;
          break;
        }
      }
    }
  } // EOF: Broker
}
