/*
 * Names the audit entity, the attribute names of its fields and the integer event codes that the
 * audit accessors compare against and map to strings.
 */
package com.caldazo.sm.slm.audit.manager.dom;

/**
 * Constants for SMAuditRecord
 */


public interface SMAuditConstants {
  public static final String ENTITY_NAME = "SMAUDIT";
  public static final String ENTRY_LOG_DATE="LOGDATE";
  public static final String ENTRY_TYPE="ENTRYTYPE";
  public static final String ENTRY_USER_NAME="USERNAME";
  public static final String ENTRY_ENTITY_KEY="KEYOFENTITY";
  /**
   * Holds the same string as ENTRY_ENTITY_KEY, so both name one attribute.
   */
  public static final String ENTRY_ENTITY_KEY_V2="KEYOFENTITY";
  public static final String ENTRY_ENTITY_TYPE="TYPEOFENTITY";
  public static final String ENTRY_ENTITY_NAME="NAMEOFENTITY";
  public static final String ENTRY_ADDINFO="ADDINFO";

  /**
   * Event codes run 0 to 3; the accessors list only 0, 1 and 2 as audited.
   */
  public static final int CREATE_EVENT=0;
  public static final int UPDATE_EVENT=1;
  public static final int DELETE_EVENT=2;
  public static final int UNKNOWN_EVENT=3;

}
