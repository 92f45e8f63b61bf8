/*
 * Client-side RMI stub that lets callers use an indicator drilldown session held in another JVM
 * through the IndicatorDRLDSessionRemote interface. Each public method packs its arguments into an
 * Object array and passes them, with a pre-resolved java.lang.reflect.Method and a fixed long
 * constant, to the RemoteRef given at construction; it then casts or unboxes the Object that comes
 * back. Two static initializers run once, in source order: the first resolves interface and
 * parameter Class objects by name, the second looks up one Method per remote operation into static
 * fields shared by all instances. A missing class or method makes class initialization fail with
 * an Error, so no stub instance can then be created. Every call rethrows unchecked exceptions,
 * RemoteException and its own declared checked exceptions unchanged, and wraps any other checked
 * exception in UnexpectedException.
 */
package com.caldazo.sm.drilldown.dom.session;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.sessions.Session;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final stub that gets the protected RemoteRef field and Serializable support from RemoteObject
 * through RemoteStub, so equals and hashCode compare the underlying remote reference rather than
 * stub identity.
 */
public final class IndicatorDRLDSessionServer_Stub
    extends RemoteStub
    implements IndicatorDRLDSessionRemote, Remote
{
  //--------------------------------------------------------------------------
  // Private static fields
  //--------------------------------------------------------------------------
  private static final long serialVersionUID = 2L;

  /**
   * One Method per remote operation, set only by the second static block; the suffix counts 0 to
   * 18 in the same order as the lookups and the public methods, and each public method passes its
   * own field to ref.invoke.
   */
  private static Method $method_createEntitiesByValue_0;
  private static Method $method_createEntityByValue_1;
  private static Method $method_createEntityValue_2;
  private static Method $method_getEntityDescriptor_3;
  private static Method $method_getEntityType_4;
  private static Method $method_getEntityValueByKey_5;
  private static Method $method_getQueryTypes_6;
  private static Method $method_getServerDN_7;
  private static Method $method_getSessionType_8;
  /**
   * Resolved with the local Session type, not a remote interface, as its parameter type, so that
   * is the exact signature the interface must declare.
   */
  private static Method $method_isIdentical_9;
  private static Method $method_makeEntityValue_10;
  private static Method $method_makeProxy_11;
  private static Method $method_makeQueryValue_12;
  private static Method $method_ping_13;
  private static Method $method_queryEntityKeys_14;
  private static Method $method_queryEntityValues_15;
  private static Method $method_release_16;
  private static Method $method_removeEntityByKey_17;
  private static Method $method_setEntityByValue_18;

  //--------------------------------------------------------------------------
  // Ctor
  //--------------------------------------------------------------------------
  public IndicatorDRLDSessionServer_Stub(RemoteRef ref )
  {
    // Stores the reference in RemoteObject's ref field, the one object every public method below
    // calls invoke on.
    super( ref );
  }

  //------------------------------------------------------------------------
  // Classes used to look up the remote methods
  //------------------------------------------------------------------------
  static Class indicatorDRLDSessionRemoteClass;
  /**
   * EntityValue[] as a Class, used only as the parameter type of createEntitiesByValue.
   */
  static Class entityValueArrayClass;
  /**
   * Declaring type for ten of the nineteen lookups: createEntityByValue, getEntityDescriptor,
   * getEntityValueByKey, getQueryTypes, makeEntityValue, makeQueryValue, queryEntityKeys,
   * queryEntityValues, removeEntityByKey and setEntityByValue.
   */
  static Class managementSessionRemoteClass;
  /**
   * Single-parameter type shared by createEntityByValue, createEntityValue and setEntityByValue.
   */
  static Class entityValueClass;
  /**
   * Declaring type of one lookup only, createEntityValue.
   */
  static Class customManagementSessionRemoteClass;
  /**
   * Declaring type of seven lookups: getEntityType, getServerDN, getSessionType, isIdentical,
   * makeProxy, ping and release.
   */
  static Class sessionRemoteClass;
  /**
   * First parameter of getEntityValueByKey and sole parameter of removeEntityByKey.
   */
  static Class entityKeyClass;
  /**
   * String[] as a Class, the attribute-name parameter of getEntityValueByKey and
   * queryEntityValues.
   */
  static Class stringArrayClass;
  /**
   * Parameter type of isIdentical only.
   */
  static Class sessionClass;
  /**
   * Parameter type of makeQueryValue only.
   */
  static Class stringClass;
  /**
   * Parameter type of queryEntityKeys and of the first argument of queryEntityValues.
   */
  static Class queryValueClass;

  //------------------------------------------------------------------------
  // Loading of the lookup classes (must run before the method lookup)
  //------------------------------------------------------------------------
  static
  {
    // Static initializers run in source order, so this block fills the Class fields before the
    // next one reads them; placing the lookup block first would call getMethod on null fields and
    // fail class initialization with a NullPointerException.
    if( indicatorDRLDSessionRemoteClass == null )
      indicatorDRLDSessionRemoteClass =
        loadClass( "com.caldazo.sm.drilldown.dom.session.IndicatorDRLDSessionRemote" );
    // The name "[Lcom.caldazo.om.common.EntityValue;" is the JVM binary name of EntityValue[],
    // the parameter type of createEntitiesByValue.
    if( entityValueArrayClass == null )
      entityValueArrayClass =
        loadClass( "[Lcom.caldazo.om.common.EntityValue;" );
    if( managementSessionRemoteClass == null )
      managementSessionRemoteClass =
        loadClass( "com.caldazo.om.sessions.ManagementSessionRemote" );
    if( entityValueClass == null )
      entityValueClass =
        loadClass( "com.caldazo.om.common.EntityValue" );
    if( customManagementSessionRemoteClass == null )
      customManagementSessionRemoteClass =
        loadClass( "com.caldazo.sm.drilldown.om.sessions.CustomManagementSessionRemote" );
    if( sessionRemoteClass == null )
      sessionRemoteClass =
        loadClass( "com.caldazo.om.sessions.SessionRemote" );
    if( entityKeyClass == null )
      entityKeyClass =
        loadClass( "com.caldazo.om.common.EntityKey" );
    // Class.forName does not accept source syntax such as String[], so the array type is named by
    // its binary form, as with EntityValue[] above.
    if( stringArrayClass == null )
      stringArrayClass =
        loadClass( "[Ljava.lang.String;" );
    if( sessionClass == null )
      sessionClass =
        loadClass( "com.caldazo.om.sessions.Session" );
    if( stringClass == null )
      stringClass =
        loadClass( "java.lang.String" );
    if( queryValueClass == null )
      queryValueClass =
        loadClass( "com.caldazo.om.common.QueryValue" );
  }

  //------------------------------------------------------------------------
  // Lookup of the remote methods
  //------------------------------------------------------------------------
  static 
  {
    // Each getMethod finds a public method, declared or inherited, on the named interface whose
    // parameter types match the listed ones exactly and in order; renaming a method or changing
    // its parameter list in any of these interfaces makes the lookup throw NoSuchMethodException.
    try
    {
      // The only operation resolved against IndicatorDRLDSessionRemote itself; all others come
      // from the other three interface classes.
      $method_createEntitiesByValue_0 =
        indicatorDRLDSessionRemoteClass.getMethod(
          "createEntitiesByValue",
          entityValueArrayClass );
      $method_createEntityByValue_1 =
        managementSessionRemoteClass.getMethod(
          "createEntityByValue",
          entityValueClass );
      $method_createEntityValue_2 =
        customManagementSessionRemoteClass.getMethod(
          "createEntityValue",
          entityValueClass );
      $method_getEntityDescriptor_3 =
        managementSessionRemoteClass.getMethod(
          "getEntityDescriptor" );
      $method_getEntityType_4 =
        sessionRemoteClass.getMethod(
          "getEntityType" );
      // getMethod matches types by position, so this resolves (EntityKey, String[]) and
      // getEntityValueByKey must put key before attributes in its args array.
      $method_getEntityValueByKey_5 =
        managementSessionRemoteClass.getMethod(
          "getEntityValueByKey",
          entityKeyClass,stringArrayClass );
      $method_getQueryTypes_6 =
        managementSessionRemoteClass.getMethod(
          "getQueryTypes" );
      $method_getServerDN_7 =
        sessionRemoteClass.getMethod(
          "getServerDN" );
      $method_getSessionType_8 =
        sessionRemoteClass.getMethod(
          "getSessionType" );
      $method_isIdentical_9 =
        sessionRemoteClass.getMethod(
          "isIdentical",
          sessionClass );
      $method_makeEntityValue_10 =
        managementSessionRemoteClass.getMethod(
          "makeEntityValue" );
      $method_makeProxy_11 =
        sessionRemoteClass.getMethod(
          "makeProxy" );
      $method_makeQueryValue_12 =
        managementSessionRemoteClass.getMethod(
          "makeQueryValue",
          stringClass );
      $method_ping_13 =
        sessionRemoteClass.getMethod(
          "ping" );
      $method_queryEntityKeys_14 =
        managementSessionRemoteClass.getMethod(
          "queryEntityKeys",
          queryValueClass );
      // Two-parameter lookup (QueryValue, String[]); queryEntityValues builds its args array in
      // the same order.
      $method_queryEntityValues_15 =
        managementSessionRemoteClass.getMethod(
          "queryEntityValues",
          queryValueClass,stringArrayClass );
      $method_release_16 =
        sessionRemoteClass.getMethod(
          "release" );
      $method_removeEntityByKey_17 =
        managementSessionRemoteClass.getMethod(
          "removeEntityByKey",
          entityKeyClass );
      $method_setEntityByValue_18 =
        managementSessionRemoteClass.getMethod(
          "setEntityByValue",
          entityValueClass );
    }
    catch( NoSuchMethodException nsme )
    {
      // NoSuchMethodError is an Error, so class initialization rethrows it as is instead of
      // wrapping it in ExceptionInInitializerError; the class is then marked erroneous and each
      // later use of it fails with NoClassDefFoundError.
      throw new NoSuchMethodError(
          "stub class initialization failed" );
    }
  }

  //------------------------------------------------------------------------
  // Class loading helper
  //------------------------------------------------------------------------
  /**
   * Load the specified class.
   * @param name the name of the class
   * @return the loaded class
   */
  static Class loadClass( String name )
  {
    try
    {
      // The one-argument Class.forName loads through the class loader that defined this stub and
      // initializes the loaded class.
      return Class.forName( name );
    }
    catch( ClassNotFoundException cnf )
    {
      // Only the message of the ClassNotFoundException is kept; the Error leaves the calling
      // static block, so class initialization fails and the stub cannot be used.
      throw new NoClassDefFoundError( cnf.getMessage());
    }
  }

  //--------------------------------------------------------------------------
  // Public methods
  //--------------------------------------------------------------------------
  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.CreateException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @param entityValues    An array of entity values.
   **/
public void createEntitiesByValue( EntityValue[] entityValues )
  throws RemoteException,com.caldazo.om.exceptions.CreateException,com.caldazo.om.exceptions.OMIllegalArgumentException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // The args array is the params argument of ref.invoke and must match the looked-up parameter
      // list in length and order; the EntityValue array goes in as one element, so even a null
      // entityValues gives a one-element args array.
      Object[] args = new Object[] {
        entityValues,
      };

      // The long constant goes with the Method field as the operation number RemoteRef.invoke
      // takes; each public method passes its own constant. The call's return value is ignored
      // because the operation is void.
      ref.invoke(
        this,
        $method_createEntitiesByValue_0,
        args,
        4222648848981704387L );
      return;
    }
    catch( RuntimeException re )
    {
      // Caught first so unchecked exceptions, such as a ClassCastException from a result cast,
      // pass through unchanged instead of falling into the final catch(Exception) and being
      // wrapped.
      throw re;
    }
    catch( RemoteException rmi )
    {
      // Transport and remote failures keep their RemoteException type for the caller.
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.CreateException exception )
    {
      // A catch after catch(RuntimeException) and catch(RemoteException) compiles only if its type
      // subclasses neither, so CreateException and the other om exceptions caught this way are
      // checked and must be in the throws clause.
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      // UnexpectedException extends RemoteException, so any remaining checked exception is
      // reported within the declared throws clause, with the original kept as the cause.
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @return the key of the newly created entity
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.CreateException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @exception  com.caldazo.om.exceptions.UnsupportedOperationException
   * @param entityValue    The entity value.
   **/
public EntityKey createEntityByValue( EntityValue entityValue )
  throws RemoteException,com.caldazo.om.exceptions.CreateException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException,com.caldazo.om.exceptions.UnsupportedOperationException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      Object[] args = new Object[] {
        entityValue,
      };

      // The reply arrives as a plain Object and is expected to be the new entity's EntityKey.
      Object result = ref.invoke(
        this,
        $method_createEntityByValue_1,
        args,
        -6598858566513647692L );
      // A reply of another type throws ClassCastException here, which the RuntimeException catch
      // rethrows; a null reply is returned as null, since casting null succeeds.
      return (EntityKey) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.CreateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.UnsupportedOperationException exception )
    {
      // Without the qualifier this name would resolve to java.lang.UnsupportedOperationException,
      // a RuntimeException subclass, and a catch after catch(RuntimeException) would not compile;
      // the om type is a different, checked class.
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @param entityValue    The entity value.
   * @return               The new entity value.
   * @exception  com.caldazo.om.exceptions.CreateException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @exception  com.caldazo.om.exceptions.UnsupportedOperationException
   **/
public EntityValue createEntityValue( EntityValue entityValue )
  throws RemoteException,com.caldazo.om.exceptions.CreateException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException,com.caldazo.om.exceptions.UnsupportedOperationException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      Object[] args = new Object[] {
        entityValue,
      };

      // Same pattern as createEntityByValue, but the Method comes from
      // CustomManagementSessionRemote and the reply is an EntityValue rather than a key.
      Object result = ref.invoke(
        this,
        $method_createEntityValue_2,
        args,
        492452921940909969L );
      return (EntityValue) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.CreateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.UnsupportedOperationException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @return an entity descriptor
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   **/
public EntityDescriptor getEntityDescriptor()
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // Operations without parameters pass null as params instead of an empty array.
      Object result = ref.invoke(
        this,
        $method_getEntityDescriptor_3,
        null,
        4461465888739334700L );
      // The descriptor object is the deserialized reply, cast to EntityDescriptor.
      return (EntityDescriptor) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @return     A string representing the type of entity managed by this session.
   **/
public String getEntityType()
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // A null reply passes through the String cast and is returned as null.
      Object result = ref.invoke(
        this,
        $method_getEntityType_4,
        null,
        4916219207383726994L );
      return (String) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @exception  com.caldazo.om.exceptions.ObjectNotFoundException
   * @param key            The key of the entity value to retrieve.
   * @param attributes     An array of attribute names or null.
   * @return               The entity value.
   **/
public EntityValue getEntityValueByKey( EntityKey key,String[] attributes )
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException,com.caldazo.om.exceptions.ObjectNotFoundException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // Two slots in lookup order: key first, attributes second; a null attributes still fills the
      // second slot, so the array length is always two.
      Object[] args = new Object[] {
        key,
        attributes,
      };

      Object result = ref.invoke(
        this,
        $method_getEntityValueByKey_5,
        args,
        7407381578218706743L );
      // The fetched value, limited to the requested attributes when the server applies them,
      // arrives as Object and is cast to EntityValue.
      return (EntityValue) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.ObjectNotFoundException exception )
    {
      // Rethrown so a lookup by a key with no entity keeps its own exception type.
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @return an array of strings containing the query type strings
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   **/
public String[] getQueryTypes()
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      Object result = ref.invoke(
        this,
        $method_getQueryTypes_6,
        null,
        1004456980730417823L );
      // The array reply is cast to String[]; a reply of another array type throws
      // ClassCastException.
      return (String[]) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @return     The distinguished name of the server which contains this session.
   **/
public String getServerDN()
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // Same no-argument pattern as getEntityType, with its own Method field and constant.
      Object result = ref.invoke(
        this,
        $method_getServerDN_7,
        null,
        1912428691927575598L );
      return (String) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @return     A string representing the type of session.
   **/
public String getSessionType()
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // Same no-argument pattern as getEntityType and getServerDN.
      Object result = ref.invoke(
        this,
        $method_getSessionType_8,
        null,
        -4760857899007492174L );
      return (String) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @param session        The opposite session to compare with.
   * @return               True if the remote session object represents the same session, false otherwise.
   **/
public boolean isIdentical( Session session )
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // The Session argument is sent as a parameter of the call, so it must be a type the remote
      // reference can marshal.
      Object[] args = new Object[] {
        session,
      };

      Object result = ref.invoke(
        this,
        $method_isIdentical_9,
        args,
        -6872031704394867999L );
      // The boolean comes back boxed; booleanValue unboxes it, so a null reply would throw
      // NullPointerException, which the RuntimeException catch rethrows.
      return ((Boolean) result).booleanValue();
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @return     A new entity value.
   **/
public EntityValue makeEntityValue()
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // Returns a fresh entity value from the server, the usual starting point for
      // createEntityByValue or setEntityByValue.
      Object result = ref.invoke(
        this,
        $method_makeEntityValue_10,
        null,
        -1499795496517295880L );
      return (EntityValue) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @return a local proxy suitable for using this remote session.
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   **/
public Session makeProxy()
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      Object result = ref.invoke(
        this,
        $method_makeProxy_11,
        null,
        3572730763156631798L );
      // Only the Session interface is checked by the cast; the concrete class is whatever object
      // the server returns.
      return (Session) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @param queryType      The string representation of the query type to create.
   * @return               A query value of the queryType.
   **/
public QueryValue makeQueryValue( String queryType )
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      Object[] args = new Object[] {
        queryType,
      };

      // queryType picks the kind of query; getQueryTypes reports the strings the server offers.
      Object result = ref.invoke(
        this,
        $method_makeQueryValue_12,
        args,
        -1508428483308681509L );
      return (QueryValue) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   **/
public void ping()
  throws RemoteException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // ping declares only RemoteException, so it has no om-specific catches and any other checked
      // exception ends in UnexpectedException.
      ref.invoke(
        this,
        $method_ping_13,
        null,
        5866401369815527589L );
      return;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @exception  com.caldazo.om.exceptions.UnsupportedOperationException
   * @param query          The query value.
   * @return               The iterator through the entity keys.
   **/
public EntityKeyIterator queryEntityKeys( QueryValue query )
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException,com.caldazo.om.exceptions.UnsupportedOperationException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      Object[] args = new Object[] {
        query,
      };

      // The returned EntityKeyIterator is the object the server sent back; this stub does not
      // create or wrap it.
      Object result = ref.invoke(
        this,
        $method_queryEntityKeys_14,
        args,
        2026243326094009821L );
      return (EntityKeyIterator) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.UnsupportedOperationException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @param query          The query value.
   * @param attributes     The attribute names.
   * @return               The iterator through the entity values.
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   **/
public EntityValueIterator queryEntityValues( QueryValue query,String[] attributes )
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // query goes first and attributes second, the order of the (QueryValue, String[]) lookup.
      Object[] args = new Object[] {
        query,
        attributes,
      };

      Object result = ref.invoke(
        this,
        $method_queryEntityValues_15,
        args,
        2206143366727523421L );
      // Unlike queryEntityKeys, this operation does not declare the om
      // UnsupportedOperationException, so one from the server would be wrapped in
      // UnexpectedException.
      return (EntityValueIterator) result;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   **/
public void release()
  throws RemoteException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // Same shape as ping: no parameters, no result, only RemoteException declared.
      ref.invoke(
        this,
        $method_release_16,
        null,
        8576058822482212403L );
      return;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @exception  com.caldazo.om.exceptions.ObjectNotFoundException
   * @exception  com.caldazo.om.exceptions.UnsupportedOperationException
   * @param key            The key of the entity value to remove.
   **/
public void removeEntityByKey( EntityKey key )
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException,com.caldazo.om.exceptions.ObjectNotFoundException,com.caldazo.om.exceptions.UnsupportedOperationException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      // A single slot holding the key of the entity to delete.
      Object[] args = new Object[] {
        key,
      };

      // Void operation; success is only the absence of an exception.
      ref.invoke(
        this,
        $method_removeEntityByKey_17,
        args,
        -2964151541887574332L );
      return;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.ObjectNotFoundException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.UnsupportedOperationException exception )
    {
      // The om UnsupportedOperationException again, fully qualified for the same reason as in
      // createEntityByValue.
      throw exception;
    }
    catch( Exception e )
    {
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }

  /**
   *
   * @exception  RemoteException
   * @exception  com.caldazo.om.exceptions.OMIllegalArgumentException
   * @exception  com.caldazo.om.exceptions.OMIllegalStateException
   * @exception  com.caldazo.om.exceptions.ObjectNotFoundException
   * @exception  com.caldazo.om.exceptions.UnsupportedOperationException
   * @exception  com.caldazo.om.exceptions.UpdateException
   * @param entityValue    The value used to update the entity.
   **/
public void setEntityByValue( EntityValue entityValue )
  throws RemoteException,com.caldazo.om.exceptions.OMIllegalArgumentException,com.caldazo.om.exceptions.OMIllegalStateException,com.caldazo.om.exceptions.ObjectNotFoundException,com.caldazo.om.exceptions.UnsupportedOperationException,com.caldazo.om.exceptions.UpdateException
{
    //--------------------------------------------------------------------
    // Invoke remote method
    //--------------------------------------------------------------------
    try
    {
      Object[] args = new Object[] {
        entityValue,
      };

      // This operation declares five om exception types besides RemoteException, the most in this
      // class, and each gets its own rethrowing catch below.
      ref.invoke(
        this,
        $method_setEntityByValue_18,
        args,
        -5585108971019635869L );
      return;
    }
    catch( RuntimeException re )
    {
      throw re;
    }
    catch( RemoteException rmi )
    {
      throw rmi;
    }
    catch( com.caldazo.om.exceptions.OMIllegalArgumentException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.OMIllegalStateException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.ObjectNotFoundException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.UnsupportedOperationException exception )
    {
      throw exception;
    }
    catch( com.caldazo.om.exceptions.UpdateException exception )
    {
      // UpdateException is declared only by this operation, so this is its one catch.
      throw exception;
    }
    catch( Exception e )
    {
      // Any checked exception not listed above, including an om exception this operation does not
      // declare, is wrapped here.
      throw new UnexpectedException( 
          "undeclared checked exception",e );
    }
  }
}
