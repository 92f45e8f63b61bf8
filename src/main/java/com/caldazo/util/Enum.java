package com.caldazo.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Enum.java
 *
 * Utility abstract class for generating enumeration values.
 */

public abstract class Enum implements Serializable {

  protected final int ordinal;
  /**
   * The description is transient, so a deserialized copy has a null description until readResolve
   * swaps in the static instance.
   */
  private final transient String description;

  /**
   * Reserved constructor. The ordinal value <i>must</i>
   * be set in all subclasses.
   */
  private Enum() {
    this.ordinal = -1;
    this.description = null;
  }

  /**
   * Constructs a new enum instance of the specified order and description.
   * @param ordinal The position or order of this item in the sequence. May be used as an index value.
   * @param description The description of this item, may be <code>null</code>.
   */
  protected Enum(int ordinal, String description) {
    this.ordinal = ordinal;
    this.description = description;
  }

  /**
   * Constructs a new localised enum instance of the specified order .
   * If the resource is found and can be loaded then the <code>description</code>
   * will hold the locale sensitive string representation of the attribute
   * identified by the specified <code>key</code> parameter otherwise it will be the <code>key</code> itself.
   *
   * @param ordinal The position or order of this item in the sequence. May be used as an index value.
   * @param key The name of the resource that is to be loaded.
   * @param resource The implementation of the class to use to load the language attribute.
   */
  protected Enum(int ordinal, String key, LocalResource resource) {
    // loadString is called twice: once to test for null and once for the value. A missing key
    // falls back to the key itself.
    this(ordinal, resource.loadString(key) != null ? resource.loadString(key) : key);
  }

  /**
   * Overrides <code>java.lang.Object.equals</code>
   * Determines if the calling object is the same as the
   * given <code>Object</code>
   *
   * @param object The <code>Object</code> to be checked for equality.
   * @return <code>true</code> if the two objects are the same, false otherwise.
   * @see java.lang.Object#equals(Object)
   */
  public final boolean equals(Object object) {
    if (this == object) return true;

    if ((object == null) || (getClass() != object.getClass())) return false;

    return (this.getOrdinal() == ((Enum) object).getOrdinal());
  }

  /**
   * Overrides <code>java.lang.Object.hashCode</code>
   * Returns the ordinal of this instance.
   *
   * @return The ordinal of this item.
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // Consistent with equals: equal instances share an ordinal. Instances of different subclasses
    // with the same ordinal only collide in hash buckets.
    return this.ordinal;
  }

  /**
   * Overrides <code>java.lang.Object.toString</code>.
   * If the <code>description</code> property is set
   * to <code>null</code> then this method will print
   * the order number for this object, otherwise it
   * will print out the <code>description</code>.
   *
   * @return A <code>String</code> representation of this object.
   * @see java.lang.Object#toString()
   */
  public String toString() {
    if (this.description == null)
      return "Ordinal : " + this.ordinal;
    else
      return this.description;
  }

  /**
   * Returns the numerical representation of this item.
   *
   * @return The numerical representation of this instance.
   */
  public final int getOrdinal() {
    return this.ordinal;
  }

  /**
   * Returns an enumeration object for a given integer value.
   * This method will always return <code>null</code>
   * and <i>must</i> be implemented by all subclasses.
   *
   * @param enumValue The id of the <code>Enum</code> instance
   * to retrieve.
   * @return <code>null</code>. Always.
   */
  public static Enum getEnumeration(int enumValue) {
    return null;
  }

  /**
   * Returns the specified enumeration object for a given id.
   * To determine if the operation was successful, the calling code can then compare
   * the return value to <code>null</code>
   * <p>
   *
   * <b>Example</b>
   * <blockquote><pre>
   * MyEnum e = (MyEnum) Enum.getEnumeration(2, values);
   * if (e == null) // failed
   * </pre></blockquote>
   *
   * @param enumValue The <code>Enum</code> instance to retrieve
   * @param values The range of enumeration items to search.
   * @return The <code>Enum</code> for the enumeration value, null if the operation failed.
   */
  protected static Enum getEnumeration(int enumValue, Enum[] values) {
    // Assumes values[i] has ordinal i. Negative or out-of-range values give null, and a null array
    // throws.
    if (enumValue >= 0 && enumValue < values.length)
      return values[enumValue];
    else
      return null;
  }


  /**
   * Constructs a <code>Iterator</code> object to
   * iterate over the elements of this enumeration.
   *
   * @return An <code>Iterator</code> for the elements
   * of this enumerator.
   */
  public abstract Iterator iterator();

  /**
   * Automatically called by the object stream interfaces (such as ObjectInputStream).
   * Subclasses must implement this method to override the default object instance
   * and return the unique instance for their own classes. This method is used to guarantee that
   * deserializing an enumeration will return the appropriate static instance.
   *
   * @return The enumeration instance to use when deserializing an instance of this subclass from the Java serialization stream.
   * @exception java.io.ObjectStreamException Might be thrown if this object cannot be deserialised
   */
  protected abstract Object readResolve() throws ObjectStreamException;

  /**
   * Utility class to iterate through the
   * the elements within an enumeration.
   *
   */
  protected class EnumIterator implements Iterator {

    /**
     * The cursor is an index into values. It starts at the first element's ordinal, which relies
     * on ordinals matching array positions.
     */
    private int cursor = 0;

    private final Enum[] values;

    /**
     * Constructs an enumeration iterator that will iterate over the specified element range.
     *
     * @param first The position of the element in the list of Enum items from where the iterator will start.
     * @param values The list of items over which the iterator will iterate.
     */
    public EnumIterator(Enum first, Enum[] values) {
      this.cursor = first.getOrdinal();
      this.values = values;
    }

    /**
     * Constructs an enumeration iterator over the values of an enumeration.
     *
     * @param enm The enumeration instance asking for the iterator.
     * @param first The position of the element in the list of Enum items from where the iterator will start.
     * @param values The list of items over which the iterator will iterate.
     */
    public EnumIterator(Enum enm, Enum first, Enum[] values) {
      this(first, values);
    }

    /**
     * Determines if the end of the range has been reached.
     *
     * @return <code>true</code> if the end of the range has not been reached, <code>false</code> otherwise.
     */
    public boolean hasNext() {
      return cursor < values.length;
    }

    /**
     * Returns the next element in the iteration.
     *
     * @return The next element in the iteration
     * @exception NoSuchElementException There are no more elements in this enumeration.
     */
    public Object next() {
      // Running past the end surfaces as NoSuchElementException, as the Iterator contract
      // requires, instead of an index exception.
      try {
        Enum enm = values[cursor];
        ++cursor;
        return enm;
      } catch (IndexOutOfBoundsException e) {
        throw new NoSuchElementException();
      }
    }

    /**
     * Is not supported, and will throw an exception
     * if called.
     *
     * @exception UnsupportedOperationException The iterator does not support removal of objects.
     */
    public void remove() {
      throw new UnsupportedOperationException();
    }

  } // EnumIterator
  
} // Enum
