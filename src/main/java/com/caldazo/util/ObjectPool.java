package com.caldazo.util;

import java.util.HashMap;

/**
 * ObjectPool.java
 * <p>
 *
 * Base class for pools of reusable objects.
 */
public abstract class ObjectPool {

  /**
   * Only stored in expirationDelay. Any expiry is up to the subclass's validate and expire
   * methods.
   */
  public static final int NO_EXPIRATION_DELAY = -1;

  public static final int DEFAULT_INITIAL_CAPACITY = 1000;

  /**
   * The number of milliseconds an idle object will wait before it is expired.
   */
  protected long expirationDelay = NO_EXPIRATION_DELAY;

  /**
   * Only the keys are used; each checked-out object maps to null. Objects are matched by equals
   * and hashCode, so pooled types with value equality can collide.
   */
  private HashMap locked = null;

  private java.util.LinkedList unlocked = null;

  /**
   * Constructs a new object pool that will use an initial capacity of
   * <code>DEFAULT_INITIAL_CAPACITY</code> and will not expire its objects.
   *  
   */
  protected ObjectPool() {
    this(DEFAULT_INITIAL_CAPACITY, NO_EXPIRATION_DELAY);
  }

  /**
   * Constructs a new object pool that will use the specified initial capacity
   * and expiration timeout.
   * 
   * @param initialCapacity
   *          The initial capacity this pool will use.
   * @param timeout
   *          The number of milliseconds an idle object will wait before it is
   *          expired.
   * 
   * @see #NO_EXPIRATION_DELAY
   */
  protected ObjectPool(int initialCapacity, long timeout) {
    locked = new HashMap(initialCapacity);
    unlocked = new java.util.LinkedList();
    this.expirationDelay = timeout;
  }

  /**
   * Gets an object from the pool.
   * 
   * @return The object to be used.
   */
  public synchronized Object checkOut() {
    Object obj = null;

    // Find an idle object
    // and check it's expiration
    while (unlocked.size() > 0) {
      // Taking from the front pairs with addFirst in checkIn, so the most recently returned object
      // is reused first.
      obj = unlocked.removeFirst();
      if (validate(obj)) {
        locked.put(obj, null);
        return obj;
      } else {
        expire(obj);

        // Nullify, and loop again.
        obj = null;
      }
    }

    // No instance found. Construct a new one.
    obj = create();
    locked.put(obj, null);

    return obj;
  }

  /**
   * Frees an object so it may be reused.
   * 
   * @param obj
   *          The object to be freed.
   */
  public synchronized void checkIn(Object obj) {
    // Check-in does not test whether obj was checked out, so a repeated or foreign check-in puts
    // duplicates into the idle list.
    locked.remove(obj);
    unlocked.addFirst(obj);
  }

  /**
   * Creates a new instance of the object in question. Each subclass must
   * implement this method unique to the object to be used in the pool.
   * 
   * @return The new instance of the object.
   */
  protected abstract Object create();

  /**
   * Ensures that the instance is safe to be used.
   * 
   * @param o
   *          The object to check.
   * @return <code>true</code> if the object is valid, <code>false</code> if
   *         it should not be used.
   */
  protected abstract boolean validate(Object o);

  /**
   * Expire the object (if necessary). Cleanup may already have occurred at the
   * time, but the client may want to do some last-minute checks before the
   * object is discarded.
   * 
   * @param o
   *          The object to expire.
   */
  protected abstract void expire(Object o);
}
