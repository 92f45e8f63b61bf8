package com.caldazo.sm.shared.interfaces.table;

/**
 * A snapshot table identified by its name and extension.
 */
public interface SnapshotTable {
   /**
    * Name.
    *
    * @return Name.
    */
   String getName();

   /**
    * Extension.
    *
    * @return Extension.
    */
   String getExtension();
}
