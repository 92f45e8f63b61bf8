package com.caldazo.om.support.common;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A remote iterator over an array of entity keys.
 */
public class EntityKeyIteratorImpl extends UnicastRemoteObject implements EntityKeyIterator
{
  private static final long serialVersionUID = 1L;

  static {
    // The rmic stubs in the tree carry method hashes of other class names than these: exported
    // objects use the JDK's dynamic proxies, whose hashes come from the classes themselves.
    if (System.getProperty("java.rmi.server.ignoreStubClasses") == null)
      System.setProperty("java.rmi.server.ignoreStubClasses", "true");
  }

  private EntityKey[] values;

  private int position = 0;

  public EntityKeyIteratorImpl(EntityKey[] values) throws RemoteException
  {
    super();
    // A null array iterates as empty. Any other array is kept as given, not copied, so changing it
    // changes what is handed out.
    this.values = (values == null) ? new EntityKey[0] : values;
  }

  public synchronized EntityKey[] getNext(int count) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (count < 0)
      throw new OMIllegalArgumentException("A count is not negative: " + count);
    if (values == null)
      throw new OMIllegalStateException("The iterator is released");
    // Past the end n is 0, so an empty array marks the end. The position never passes
    // values.length.
    int n = Math.min(count, values.length - position);
    EntityKey[] next = new EntityKey[n];
    System.arraycopy(values, position, next, 0, n);
    position += n;
    return next;
  }

  public synchronized void release()
  {
    values = null;
    try {
      // Forced, so calls in progress are cut off. A second release finds nothing exported and
      // returns quietly.
      unexportObject(this, true);
    } catch (NoSuchObjectException e) {
      // not exported
    }
  }
}
