package com.caldazo.sm.report.om;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.sm.report.om.reflection.ReportDescriptor;

/**
 * Makes ReportContent instances that all share one ReportDescriptor built in the constructor.
 */
public class ReportFactory implements ContentFactory,EntityValueFactory
{
  /**
  * The entity descriptor for the entity
  */
protected EntityDescriptor entityDescriptor = null;
  
  
	/** Constructor.
   * Creates the entity descriptor instance once so all objects of this entity
   * type created by this factory can share this same descriptor.
   */
  public ReportFactory()
  {
    // setup this new object
    try{
      // save this instance variable to our descriptor factory so we don't have to create it
      // for each user object we make
      entityDescriptor = new ReportDescriptor();
    }catch(Exception exception){
      // problem creating entity descriptor
    }
  }
  
  //
  //  PUBLIC METHODS
  //
  
  /**
   * Creates a new ReportContent instance
   */
  public Content makeContent()
  {
    // Returns null if the ReportContent constructor rejects the descriptor, so callers must handle
    // null.
    return(makeReportContent());
  }//end makeContent()
  
  /**
   * Creates a new ReportContent instance
   */
  public EntityValue makeEntityValue(){
    return makeReportContent();
  }//end makeEntityValue()
  
  //
  // PROTECTED METHODS
  //
  
  /**
  * Creates a new ReportContent instance
  */
  protected ReportContent makeReportContent()
  {
    ReportContent content = null;
    try{
      // If ReportDescriptor creation failed in the constructor, entityDescriptor is still null and
      // is passed as it is.
      content = new ReportContent(entityDescriptor);
    }catch(OMIllegalArgumentException iae){}
    return(content);
  }
  
  /**
   * Returns the entity descriptor
   * @return the entity descriptor
   */
  public EntityDescriptor getEntityDescriptor(){
    // Can be null when the descriptor could not be created; the exception from that attempt is
    // dropped.
    return entityDescriptor;
  }//end getEntityDescriptor()
}
