package com.caldazo.sm.shared.interfaces.table;

import java.util.Set;

/**
 * Finds snapshot tables by name, or lists all of them as a raw Set.
 */
public interface SnapshotTableLookup {
   /**
    * Gets table by name.
    *
    * @param snapshotTableName Snapshot table name.
    *
    * @return Snapshot table.
    */
   SnapshotTable getTable(String snapshotTableName);

   /**
    * Gets tables.
    *
    * @return Snapshot tables.
    */
   Set getTables();
}
