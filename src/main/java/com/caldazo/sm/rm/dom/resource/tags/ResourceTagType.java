package com.caldazo.sm.rm.dom.resource.tags;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 *
 * Enumerator for scope of Tag for a resource.
 *
 **/

public final class ResourceTagType extends Enum {

  public static final short UNKNOWN_TAG_INT = 0;

  public static final short COMPUTATION_TAG_INT = 1;

  /**
   * Unknown scope of tag.
   */
  public static final ResourceTagType UNKNOWN_TAG = new ResourceTagType(
      UNKNOWN_TAG_INT, "UNKNOWN_TAG");

  /**
   * Computation scope of tag.
   */
  public static final ResourceTagType COMPUTATION_TAG = new ResourceTagType(
      COMPUTATION_TAG_INT, "COMPUTATION_TAG");

  /**
   * Static table of values.
   */
  private static final ResourceTagType[] values = { UNKNOWN_TAG, COMPUTATION_TAG };

  /**
   * Creates a new type object.
   * 
   * @param ordinal
   *          Enumeration value.
   * @param description
   *          Literal associated to that value.
   */
  private ResourceTagType(final int ordinal, final String description) {
    super(ordinal, description);
  }

  /**
   * Return an object from its integer value.
   * 
   * @param ordinal
   *          Enumeration value.
   * @return The object associated.
   */
  public static final ResourceTagType getResourceTagType(final int ordinal) {
    // Out-of-range ordinals map to UNKNOWN_TAG rather than throwing.
    if (ordinal < 0 || ordinal >= values.length)
      return UNKNOWN_TAG;
    else
      return values[ordinal];
  }

  /**
   * Reads an instance of that type on object stream.
   * 
   * @return An instance of that type.
   * @exception ObjectStreamException
   *              Is thrown when any error occurs.
   */
  public final Object readResolve() throws ObjectStreamException {
    // Keeps each value a single instance after deserialization so that == comparisons keep
    // working; this depends on ordinals matching the index in values.
    return values[ordinal];
  }

  /**
   * Returns iterator on object.
   * 
   * @return Iterator of the objects.
   */
  public final Iterator iterator() {
    return new EnumIterator(this, UNKNOWN_TAG, values);
  }
}
