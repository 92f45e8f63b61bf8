package com.caldazo.sm.slm.service.connection;

import com.caldazo.sm.slm.ui.command.UICommand;

import java.util.List;

/**
 * The interface methods that must be implemented for service connections
 * that can be used in the application.
 */
public interface ServiceConnection 
{
	/**
	 * Closes all open connections and interfaces.
	 */
	public void close();
    
	/**
	 * Checks to see if the session is active.
	 * 
	 * @return   <i>True</i> if active, otherwise <i>false</i>.
	 */
	public boolean isSessionActive();
    
	/**
	 * Creates an entity using the entity value given in the specified 
	 * UI command.
	 * 
	 * @param   command  The entity value command.
	 * @return  <i>True</i> if successfully fired, otherwise <i>false</i>.
	 */
	public boolean create(UICommand command);

  /**
   * Deletes the entity specified in the entity value given in the 
   * specified UI command.
   * 
   * @param   command  The entity value command.
   * @return  <i>True</i> if successfully fired, otherwise <i>false</i>.
   */
  public boolean delete(UICommand command);
    
	/**
	 * Updates an entity using the entity value given in the specified 
	 * UI command.
	 * 
	 * @param   command  The entity value command.
	 * @return  <i>True</i> if successfully fired, otherwise <i>false</i>.
	 */
	public boolean update(UICommand command);
    
	/**
	 * Executes the specified query command for this entity type and sends
   * the resulting entity value iterator to the handler specified by the 
   * command.
	 * 
	 * @param   command  The entity query command.
	 */
	public void query(UICommand command);
	
	 /**
	   * Gets the tag list for the resource type held by the specified
	   * tags command.
	   */
	  public List getTagByResourceType(UICommand command);
    
  /**
   * Starts the connection monitor if enabled.
   */
  public void monitor();
  
  /**
   * Determines if the session should be monitored
   * on a regular interval.
   * 
   * @return  <i>True</i> if monitored, otherwise <i>false</i>
   */
  public boolean isMonitored();
}
