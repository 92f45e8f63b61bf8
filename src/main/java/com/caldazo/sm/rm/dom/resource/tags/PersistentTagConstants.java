/*
 * Column names, soft-delete flag values and length limits for tag rows. The helper builds its SQL
 * from the column names, and the tag content checks name and resource type ID lengths against
 * these limits.
 */
package com.caldazo.sm.rm.dom.resource.tags;

/**
 * <P>
 * Tag's constants.
 * 
 */

public interface PersistentTagConstants {

  static final Integer         NOT_DELETED_INT         = new Integer(0);

  /**
   * The helper's delete methods write this value into DELETED, so a removed tag stays as a flagged
   * row.
   */
  static final Integer         DELETED_INT             = new Integer(1);

  static final int             MAX_NAME_SIZE           = 8;

  static final int             MAX_RESOURCE_ID_SIZE    = 26;

  static final int             MAX_RESOURCE_TYPE_ID_SIZE = 26;

  static final String          NAME                    = "NAME";

  static final String          TYPE                    = "TYPE";

  static final String          ROLE                    = "ROLE";

  static final String          RESOURCEID              = "RESOURCEID";

  static final String          RESOURCETYPEID          = "RESOURCETYPEID";

  static final String          DELETED                 = "DELETED";

}
