package com.caldazo.connector;

import com.caldazo.connector.spi.ConnectionRequest;
import com.caldazo.jaas.spi.PasswordCredential;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * A minimal implementation for classes implementing the
 * <code>ConnectionRequest</code> interface.<br>
 * This class does not check for ConnectionException as it will depend once
 * again on the callback method.
 * 
 * @see com.caldazo.connector.spi.ConnectionRequest
 */
public class GenericConnectionRequest implements ConnectionRequest {
  /**
   * Serialization id.
   */
  private static final long serialVersionUID = -7001334729341589650L;

  /**
   * The <code>PasswordCredential</code> for this request.
   */
  protected PasswordCredential credential = null;

  /**
   * The instance field for the safely stored <code>CTLogger</code>.
   */
  protected CTLogger category = null;

  /**
   * Constructor with no arguments. It only obtains the logger; the
   * credential stays unset.
   */
  public GenericConnectionRequest() {
    // The credential stays null after this constructor.
    super();
    // The logger is needed by setPasswordCredential's null check.
    this.category = LoggingManager.getLogger(this.getClass());
  } // end constructor

  /**
   * The design helping constructor that requires a
   * <code>PasswordCredential</code> before it can instantiate a request. Uses
   * <code>GenericConnectionRequest()</code>.
   * 
   * @param thePasswordCredential The <code>PasswordCredential</code> for this
   *            request.
   * @exception CTIllegalArgumentException if the credential is a null reference.
   * @see #setPasswordCredential(PasswordCredential)
   * @see #GenericConnectionRequest()
   */
  public GenericConnectionRequest(PasswordCredential thePasswordCredential) throws CTIllegalArgumentException {
    // Chained first so the logger exists before the credential setter uses it.
    this();
    // A null credential makes this constructor throw.
    this.setPasswordCredential(thePasswordCredential);
  } // end constructor

  /**
   * Gets the <code>PasswordCredential</code> for this connection request.
   * 
   * @return PasswordCredential The associated credentials.
   * @see com.caldazo.connector.spi.ConnectionRequest#getPasswordCredential()
   * @see #setPasswordCredential(PasswordCredential)
   */
  public PasswordCredential getPasswordCredential() {
    // Returns null if the request was built with the no-argument constructor and no credential has
    // been set.
    return this.credential;
  } // end getPasswordCredential

  /**
   * Sets the <code>PasswordCredential</code> for this connection.
   * The credential is described by a
   * <code>PasswordCredential</code>.
   * 
   * @param theCredential The <code>PasswordCredential</code> for this
   *            request.
   * @exception CTIllegalArgumentException if the specified credential is a null reference.
   * @see com.caldazo.connector.spi.ConnectionRequest#setPasswordCredential
   *      (PasswordCredential)
   * @see #getPasswordCredential()
   */
  public void setPasswordCredential(PasswordCredential theCredential) throws CTIllegalArgumentException {
    // Null is rejected; once set, a credential can be replaced but never cleared.
    if (theCredential == null) throw new CTIllegalArgumentException(this.category.error(16));
    this.credential = theCredential;
  } // end setPasswordCredential
} // end GenericConnectionRequest
