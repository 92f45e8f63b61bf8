package com.caldazo.connector;

import com.caldazo.connector.spi.ConnectionDescriptor;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * It is basic implementation of a connection descriptor. All connection
 * descritors implementations should extend from this class. It just
 * encapsulates protocol's name, user name, service and it's description.<br>
 * It is required that one sets all of the instance fields. If not, some
 * operations involving it may fail.
 * 
 * @see com.caldazo.connector.spi.ConnectionDescriptor
 */
public class GenericConnectionDescriptor implements ConnectionDescriptor {
  /**
   * The handled protocol name.
   */
  protected String protocolName = null;

  /**
   * The user name used to authenticate at server.
   */
  protected String userName = null;

  /**
   * The name of the service represented by the <code>Connection</code>.
   * <b>Warning: </b> Don't use spaces in the service's name.
   */
  protected String serviceName = null;

  /**
   * The description of the service associated to the
   * <code>ConnectionDescriptor</code>. Be brief...
   */
  protected String serviceDescription = null;

  /**
   * The <code>CTLogger</code> for this instance of the class.
   */
  protected CTLogger category = null;

  /**
   * The default constructor obtains the <code>CTLogger</code> needed
   * by the class to handle logging messages. Everything else
   * is kept to its default values. The developer <b>must </b> call at least
   * the required methods if one of the instance variables (logger aside)
   * is used.<br>
   */
  public GenericConnectionDescriptor() {
    // Only the logger is set up; all four string fields stay null until their setters run.
    super();
    // The logger must exist before any setter runs, because each null check uses it for its error
    // message.
    this.category = LoggingManager.getLogger(this.getClass());
  } // end constructor

  /**
   * The protocol name accessor.
   * 
   * @return String The protocol's name.
   * @see #setProtocolName(String)
   * @see com.caldazo.connector.spi.ConnectionDescriptor#getProtocolName()
   */
  public String getProtocolName() {
    // Returns null until setProtocolName has been called.
    return this.protocolName;
  } // end getProtocolName

  /**
   * The protocol name mutator.
   * 
   * @param thePN The new protocol's name.
   * @exception CTIllegalArgumentException is the specified protocol name is a null reference.
   * @see #getProtocolName()
   */
  public void setProtocolName(String thePN) throws CTIllegalArgumentException {
    // Null is rejected, but an empty string is accepted as it is.
    if (thePN == null) throw new CTIllegalArgumentException(this.category.error(8));
    this.protocolName = thePN;
  } // end setProtocolName

  /**
   * The user name accessor method.
   * 
   * @return String The user name for the service represented by our
   *         <code>ConnectionDescriptor</code>.
   * @see #setUserName(String)
   * @see com.caldazo.connector.spi.ConnectionDescriptor#getUserName()
   */
  public String getUserName() {
    // Returns null until setUserName has been called.
    return this.userName;
  } // end getUserName

  /**
   * The user name's mutator. This method is responsible of setting the user
   * name associated to this <code>ConnectionDescriptor</code> instance.
   * 
   * @param theUN The user name for this descriptor.
   * @exception CTIllegalArgumentException is the specified user name is a null reference.
   * @see #getUserName()
   */
  public void setUserName(String theUN) throws CTIllegalArgumentException {
    // Null is rejected; any other string, empty included, is stored.
    if (theUN == null) throw new CTIllegalArgumentException(this.category.error(9));
    this.userName = theUN;
  } // end setUserName

  /**
   * The name accessor method.
   * 
   * @return String The name of the service represented by our
   *         <code>ConnectionDescriptor</code>.
   * @see #setServiceName(String)
   * @see com.caldazo.connector.spi.ConnectionDescriptor#getServiceName()
   */
  public String getServiceName() {
    // Returns null until setServiceName has been called.
    return this.serviceName;
  } // end getServiceName

  /**
   * The name's mutator. This method is responsible of setting a name to the
   * service.
   * 
   * @param theName The name of the service.
   * @exception CTIllegalArgumentException is the specified service name is a null reference.
   * @see #getServiceName()
   */
  public void setServiceName(String theName) throws CTIllegalArgumentException {
    // Only null is rejected here; spaces in the name are not checked.
    if (theName == null) throw new CTIllegalArgumentException(this.category.error(10));
    this.serviceName = theName;
  } // end setServiceName

  /**
   * The service description accessor method.
   * 
   * @return String The description of our <code>ConnectionDescriptor</code>
   * @see #setServiceDescription(String)
   * @see com.caldazo.connector.spi.ConnectionDescriptor#getServiceDescription()
   */
  public String getServiceDescription() {
    // Returns null until setServiceDescription has been called.
    return this.serviceDescription;
  } // end getServiceDescription

  /**
   * The service description's mutator. This method is responsible of setting
   * the service description.
   * 
   * @param theDescription The service description.
   * @exception CTIllegalArgumentException is the specified service description is a null reference.
   * @see #getServiceDescription()
   */
  public void setServiceDescription(String theDescription) throws CTIllegalArgumentException {
    // Null is rejected; length and content are not checked.
    if (theDescription == null) throw new CTIllegalArgumentException(this.category.error(11));
    this.serviceDescription = theDescription;
  } // end setServiceDescription
} // end GenericConnectionDescriptor
