package com.caldazo.sm.slm.audit.manager.dom;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.Date;

/**
 * An SMAuditRecord entity value
 */

public interface SMAuditRecord extends EntityValue {

  /**
   * Sets the info user name of the action.
   *
   * @param userName
   */
  void setUserName(String userName) throws OMIllegalArgumentException,
                OMIllegalStateException;

  /**
   * Gets the user name of the action.
   */
  String getUserName() throws OMIllegalStateException;

  /**
   * Sets the info type of the recorded event.
   *
   * @param type
   */
  void setEntryType(String type) throws OMIllegalArgumentException,
			    OMIllegalStateException;

  /**
   * Gets the entry type of the record.
   */
  String getEntryType() throws OMIllegalStateException;

  /**
   * Sets the info type of the resulting event.
   *
   * @param type
   */
  void setTypeOfEntity(String type) throws OMIllegalArgumentException,
			    OMIllegalStateException;

  /**
   * Gets the entry entity type of the record.
   */
  String getTypeOfEntity() throws OMIllegalStateException;


  /**
   * Sets the info name of the resulting event.
   *
   * @param type
   */
  void setNameOfEntity(String type) throws OMIllegalArgumentException,
			    OMIllegalStateException;

  /**
   * Gets the entry entity name of the record.
   */
  String getNameOfEntity() throws OMIllegalStateException;

 /**
   * Sets the info key of the resulting event.
   *
   * @param o
   */ 
  void setKeyOfEntity(Object o) throws OMIllegalArgumentException,
			     OMIllegalStateException;

  /**
    * Gets the entry entity key of the record.
    */
  Object getKeyOfEntity() throws OMIllegalStateException;


 /**
   * Sets the info date of log.
   *
   * @param date
   */
  void setLogDate(Date date) throws OMIllegalArgumentException,
                OMIllegalStateException;

  /**
   * Gets the date the action occured.
   */
  Date getLogDate() throws OMIllegalStateException;


  /**
   * Sets the additional info of log.
   *
   * @param logInfo
   */
  void setAddInfo(String logInfo) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Gets the additional info of an action.
   */
  String getAddInfo() throws OMIllegalStateException;

  
}
