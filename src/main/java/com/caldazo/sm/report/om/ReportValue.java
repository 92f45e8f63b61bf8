package com.caldazo.sm.report.om;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Value view of a report entity. Getters throw OMIllegalStateException when the attribute has not
 * been set, setters throw OMIllegalArgumentException on a rejected value. The documented codes for
 * distribution and time period are plain Integers, so nothing here holds callers to the listed
 * ranges.
 */
public interface ReportValue extends EntityValue, ReportConstants {

	/**
	 * Get Primary Key UID.
	 * 
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 */
	public String getPkUid() throws OMIllegalStateException;

	/**
	 * Get Identifier.
	 * 
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public String getIdentifier() throws OMIllegalStateException;

	/**
	 * Set Identifier.
	 * 
	 * @param identifier
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setIdentifier(String identifier) throws OMIllegalArgumentException;

	/**
	 * Get ExtName.
	 * 
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public String getExtName() throws OMIllegalStateException;
	
	/**
	 * Set extName.
	 * 
	 * @param extName
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setExtName(String extName) throws OMIllegalArgumentException;
	
	/**
	 * Get mSureName.
	 * 
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public String getmSureName() throws OMIllegalStateException;
	
	
	/**
	 * Set mSureName.
	 * 
	 * @param mSureName
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setmSureName(String mSureName) throws OMIllegalArgumentException;
	/**
	 * Get Description. Optional description
	 * 
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public String getDescription() throws OMIllegalStateException;

	/**
	 * Set Description.
	 * 
	 * @param description
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setDescription(String description) throws OMIllegalArgumentException;
	
	/**
	 * Get Category. Nullable
	 * 
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public String getCategory() throws OMIllegalStateException;
	/**
	 * Set Category.
	 * 
	 * @param category
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setCategory(String category) throws OMIllegalArgumentException;

	/**
	 * Get RepTool. Defines the jasper report.
	 * 
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public String getRepTool() throws OMIllegalStateException;

	/**
	 * Set RepTool.
	 * 
	 * @param repTool 
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setRepTool(String repTool) throws OMIllegalArgumentException;
	
	/**
	 * Get Distribution.
	 * 
	 * @return Integer
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW. 0 : Nothing (local exec), 1 : Oss share, 2 : email
	 */
	public Integer getDistribution() throws OMIllegalStateException;

	/**
	 * Set Distribution.
	 * 
	 * @param distribution 
	 * @throws OMIllegalArgumentException
	 * 
	 * RW. 0 : Nothing (local exec), 1 : Oss share, 2 : email
	 */
	public void setDistribution(Integer distribution) throws OMIllegalArgumentException;
	
	
	/**
	 * Get TimePeriod. 0: Immediate default
	 * 1 : HOUR
	 * 2: DAY
	 * 3 : WEEK
	 * 4: MONTH   
	 * @throws OMIllegalStateException
	 * RW
	 */
	public Integer getTimePeriod() throws OMIllegalStateException;

	/**
	 * Set TimePeriod.  0: Immediate default
	 * 1 : HOUR
	 * 2: DAY
	 * 3 : WEEK
	 * 4: MONTH  
	 * 
	 * @param period
	 * @throws OMIllegalArgumentException
	 * 
	 */
	public void setTimePeriod(Integer period) throws OMIllegalArgumentException ;
	
	
	/**
	 * Get isScheduled.  Immediate or scheduled
	 * 
	 * @return true if Scheduled
	 * @throws OMIllegalStateException
	 * RW
	 */
	public Boolean isScheduled() throws OMIllegalStateException;
	
	/**
	 * Set isScheduled. Yes or no
	 * @param scheduled
	 * @throws OMIllegalArgumentException
	 * RW
	 */
	public void setScheduled(Boolean scheduled) throws OMIllegalArgumentException;

	
	/**
	 * Get Scheduling. Defines scheduling if report is scheduled
	 * @return String
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public String getScheduling() throws OMIllegalStateException;

	/**
	 * Set Scheduling.
	 * 
	 * @param scheduling 
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setScheduling(String scheduling) throws OMIllegalArgumentException;
	
	
	/**
	 * Get displayed.  Displayed in OSS GUI or not
	 * 
	 * @return true if displayed
	 * @throws OMIllegalStateException
	 * RW
	 */
	public Boolean isDisplayed() throws OMIllegalStateException;
	
	/**
	 * Set Displayed. false: Report not displayed in GUI,
	 * true: Displayed in OSS & GUI
	 * 
	 * @param displayed
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setDisplayed(Boolean displayed) throws OMIllegalArgumentException;
	
	/**
	 * Get ReportParamsList. Report parameter list, nullable 
	 * @return ReportParamsList
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public ReportParamsList getReportParamsList() throws OMIllegalStateException;

	/**
	 * Set ReportParamsList.
	 * 
	 * @param reportParamsList 
	 * @throws OMIllegalStateException
	 * @throws OMIllegalArgumentException
	 * 
	 * RW
	 */
	public void setReportParamsList(ReportParamsList reportParamsList) throws OMIllegalStateException, OMIllegalArgumentException;
	
	
	/**
	 * Get Sibling. Optional relation to sibling report (previous)
	 * RW
	 * @return ReportKey
	 * @throws OMIllegalStateException
	 */
	public ReportKey getSibling() throws OMIllegalStateException;
	/**
	 * Set Sibling 
	 * @param sibling
	 * @throws OMIllegalArgumentException, OMIllegalStateException
	 * RW
	 */
	public void setSibling(ReportKey sibling) throws OMIllegalArgumentException, OMIllegalStateException; 

	/**
	 * Get Association.  Optional relation to another entity, including 
	 * location
	 * RW
	 * @return EntityKey
	 * @throws OMIllegalStateException
	 */
	public EntityKey getAssociation() throws OMIllegalStateException;
	/**
	 * Set Association 
	 * @param association
	 * @throws OMIllegalArgumentException, OMIllegalStateException
	 * RW
	 */
	public void setAssociation(EntityKey association) throws OMIllegalArgumentException, OMIllegalStateException; 
	
	/**
	 * Get DefaultAssociation. Relation to default Associated entity if the 
	 * association is not set,  nullable
	 * @return EntityKey
	 * @throws OMIllegalStateException
	 *             if the attribute value has not been set.
	 * 
	 * RW
	 */
	public EntityKey getDefaultAssociation() throws OMIllegalStateException;

	/**
	 * Set DefaultAssociation.
	 * 
	 * @param defaultAssociation
	 * @throws OMIllegalArgumentException
	 * @throws OMIllegalStateException
	 * 
	 * RW
	 */
	public void setDefaultAssociation(EntityKey defaultAssociation) throws OMIllegalArgumentException, OMIllegalStateException;
	


}
