/*
 * Client-side proxy that forwards each call on the service-management and session remote
 * interfaces over Java RMI to a server object. Each public method passes four things to the
 * RemoteRef given at construction: its arguments, the matching reflected Method and a fixed method
 * hash. It then casts the returned object to the declared return type. The reflected Methods are
 * resolved once in the static initializer through loadClass, which caches each Class in a static
 * field, so no call can run before those lookups have succeeded. Exceptions follow one rule
 * throughout: runtime, remote and declared exceptions pass through unchanged, and any other
 * checked exception is wrapped.
 */
package com.valvalia.sqm.svc.service;

import com.caldazo.service.spi.session.Session;
import com.caldazo.service.spi.session.SessionRemote;
import com.valvalia.sqm.svc.service.spi.Service;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

public final class ServiceManagerRemote_Stub extends RemoteStub
  implements ServiceManagementRemote, SessionRemote, Remote
{
  /**
   * RemoteStub is serializable and the stub itself is sent to clients, so this value must match on
   * both ends or deserialization rejects the stub.
   */
  private static final long serialVersionUID = 2L;
  /**
   * There is one reflected Method per remote operation, and only the static initializer assigns
   * them. Each is passed to RemoteRef.invoke so the reference knows which operation the call is
   * for.
   */
  private static Method $method_getServerDN_0;
  private static Method $method_getServiceByName_1;
  private static Method $method_getServiceByNames_2;
  private static Method $method_getServiceStatusByElementName_3;
  private static Method $method_getServiceStatusByModelName_4;
  private static Method $method_getServiceStatusByName_5;
  private static Method $method_getServiceStatusByTemplateName_6;
  private static Method $method_getServices_7;
  private static Method $method_getServicesByModelName_8;
  private static Method $method_getServicesByTemplateName_9;
  private static Method $method_getSessionURN_10;
  private static Method $method_makeProxy_11;
  private static Method $method_ping_12;
  private static Method $method_release_13;
  /**
   * These are lazily filled Class caches. Each lookup below reuses the field when it is set and
   * otherwise loads the class and stores it, so a class named many times is loaded once.
   */
  static Class class$com$caldazo$service$spi$session$SessionRemote;
  static Class class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote;
  static Class class$java$lang$String;
  static Class class$java$util$List;

  // Resolves the remote interface methods once, when the stub class is loaded.
  static
  {
    try
    {
      // The session operations (server DN, session URN, makeProxy, ping, release) are looked up on
      // SessionRemote, and the service queries on ServiceManagementRemote. An empty Class array
      // selects the no-argument form.
      $method_getServerDN_0 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getServerDN", new Class[0]);
      // Parameter types must match the interface declaration exactly. Here a single String selects
      // getServiceByName(String); any other array would throw NoSuchMethodException.
      $method_getServiceByName_1 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServiceByName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")) });
      // The lookup uses the declared raw List type, not the runtime class of any list a caller
      // later passes.
      $method_getServiceByNames_2 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServiceByNames", new Class[] { class$java$util$List != null ? class$java$util$List : (class$java$util$List = loadClass("java.util.List")) });
      // Two String entries select the two-argument form, which takes an element name followed by a
      // qualifier.
      $method_getServiceStatusByElementName_3 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServiceStatusByElementName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")), class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")) });
      $method_getServiceStatusByModelName_4 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServiceStatusByModelName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")) });
      $method_getServiceStatusByName_5 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServiceStatusByName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")) });
      $method_getServiceStatusByTemplateName_6 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServiceStatusByTemplateName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")) });
      // getServices takes no arguments, so the empty Class array is required here as well.
      $method_getServices_7 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServices", new Class[0]);
      $method_getServicesByModelName_8 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServicesByModelName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")) });
      $method_getServicesByTemplateName_9 = (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote != null ? class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote : (class$com$valvalia$sqm$svc$service$spi$session$ServiceManagementRemote = loadClass("com.valvalia.sqm.svc.service.spi.session.ServiceManagementRemote"))).getMethod("getServicesByTemplateName", new Class[] { class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")) });
      $method_getSessionURN_10 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("getSessionURN", new Class[0]);
      $method_makeProxy_11 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("makeProxy", new Class[0]);
      $method_ping_12 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("ping", new Class[0]);
      $method_release_13 = (class$com$caldazo$service$spi$session$SessionRemote != null ? class$com$caldazo$service$spi$session$SessionRemote : (class$com$caldazo$service$spi$session$SessionRemote = loadClass("com.caldazo.service.spi.session.SessionRemote"))).getMethod("release", new Class[0]);
    }
    catch (NoSuchMethodException noSuchMethodException)
    {
      // A signature mismatch becomes an Error, so the class fails to initialize and no stub with
      // unresolved Method fields can be used. The checked NoSuchMethodException cannot escape a
      // static block as it is.
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }

  /**
   * The RemoteRef carries the server endpoint. RemoteStub keeps it in the ref field, which every
   * method below invokes through.
   */
  public ServiceManagerRemote_Stub(RemoteRef remoteRef)
  {
    super(remoteRef);
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the static
   * initializer can call this without a handler of its own. That is why that initializer catches
   * only NoSuchMethodException.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException classNotFoundException)
    {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    }
  }

  public String getServerDN()
    throws RemoteException
  {
    // RemoteRef.invoke declares Exception, so the catch clauses narrow it. Unchecked and remote
    // exceptions are rethrown unchanged, and the Exception clause must stay last so it only sees
    // what the earlier clauses did not take.
    try
    {
      // A null argument array is passed for operations without parameters. The trailing long is
      // the method hash that RemoteRef.invoke sends to identify the operation, and it must agree
      // with the server's hash for the same signature.
      Object result = this.ref.invoke(this, $method_getServerDN_0, null, 1912428691927575598L);
      // The cast accepts a null result; a returned object of another type fails here with
      // ClassCastException.
      return ((String)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Exception exception)
    {
      // UnexpectedException is a RemoteException, so the wrapped cause still fits the throws
      // clause and callers see only declared types.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public Service getServiceByName(String name)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // The single argument goes into a one-element Object array in parameter order; a null name
      // is marshalled as a null element.
      Object result = this.ref.invoke(this, $method_getServiceByName_1, new Object[] { name }, -1988150800581029993L);
      return ((Service)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      // A ServiceManagementException from the server reaches the caller unwrapped because the
      // interface declares it. It must be caught before Exception or it would be wrapped.
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public List getServiceByNames(List names)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // The names list is marshalled with the call, so the list and its elements must be
      // serializable for the request to be sent.
      Object result = this.ref.invoke(this, $method_getServiceByNames_2, new Object[] { names }, 7951870529804807222L);
      // The raw List cast does not check element types; callers cast each element themselves.
      return ((List)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public ServiceStatus getServiceStatusByElementName(String elementName, String qualifier)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // Arguments are placed in declaration order, element name first and qualifier second.
      // Swapping them still matches the signature but asks the server a different question.
      Object result = this.ref.invoke(this, $method_getServiceStatusByElementName_3, new Object[] { elementName, qualifier }, 4905721750586289939L);
      return ((ServiceStatus)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public ServiceStatus getServiceStatusByModelName(String modelName)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // Same single-String pattern as getServiceByName, with its own Method and hash so the server
      // dispatches to the model-name query.
      Object result = this.ref.invoke(this, $method_getServiceStatusByModelName_4, new Object[] { modelName }, -8962003559586397133L);
      return ((ServiceStatus)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public ServiceStatus getServiceStatusByName(String name)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // Only the Method field and hash distinguish this call from the model-name and template-name
      // status queries, which have the same shape.
      Object result = this.ref.invoke(this, $method_getServiceStatusByName_5, new Object[] { name }, 3595092843516544815L);
      return ((ServiceStatus)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public ServiceStatus getServiceStatusByTemplateName(String templateName)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // A null result passes the cast, so callers must handle a null ServiceStatus if the server
      // returns one.
      Object result = this.ref.invoke(this, $method_getServiceStatusByTemplateName_6, new Object[] { templateName }, 2919609082678849464L);
      return ((ServiceStatus)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public List getServices()
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // Same no-argument pattern as getServerDN, except that this operation also declares
      // ServiceManagementException, so that exception has its own catch clause.
      Object result = this.ref.invoke(this, $method_getServices_7, null, 3148164771650284908L);
      return ((List)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public List getServicesByModelName(String modelName)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // Returns the raw List as sent by the server; an empty list and null both pass the cast
      // unchanged.
      Object result = this.ref.invoke(this, $method_getServicesByModelName_8, new Object[] { modelName }, -4939507347661598567L);
      return ((List)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public List getServicesByTemplateName(String templateName)
    throws ServiceManagementException, RemoteException
  {
    try
    {
      // The template name is sent as the only argument; everything else matches
      // getServicesByModelName.
      Object result = this.ref.invoke(this, $method_getServicesByTemplateName_9, new Object[] { templateName }, 4062845215347675661L);
      return ((List)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (ServiceManagementException serviceManagementException)
    {
      throw serviceManagementException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public String getSessionURN()
    throws RemoteException
  {
    try
    {
      // Session operations declare only RemoteException, so there is no ServiceManagementException
      // clause here.
      Object result = this.ref.invoke(this, $method_getSessionURN_10, null, -5234021533556527929L);
      return ((String)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public Session makeProxy()
    throws RemoteException
  {
    try
    {
      // The returned Session is whatever object the server sends back, and this cast is the only
      // type check applied to it.
      Object result = this.ref.invoke(this, $method_makeProxy_11, null, 6673914242406410070L);
      return ((Session)result);
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public void ping()
    throws RemoteException
  {
    try
    {
      // The result of invoke is ignored for void operations; only a thrown exception signals that
      // the call failed.
      this.ref.invoke(this, $method_ping_12, null, 5866401369815527589L);
      return;
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public void release()
    throws RemoteException
  {
    try
    {
      // Completes normally unless invoke throws; this stub keeps no local state for the call to
      // update.
      this.ref.invoke(this, $method_release_13, null, 8576058822482212403L);
      return;
    }
    catch (RuntimeException runtimeException)
    {
      throw runtimeException;
    }
    catch (RemoteException remoteException)
    {
      throw remoteException;
    }
    catch (Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
}
