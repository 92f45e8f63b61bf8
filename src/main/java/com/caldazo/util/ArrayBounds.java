package com.caldazo.util;

/**
 * ArrayBounds.java
 * <p>
 *
 * The ArrayBounds class is used to verify the validity of array indices.
 */

public class ArrayBounds {

  /**
   * This method is used to verifiy the validity of an array 
   * index against an arbitrary range.
   *
   * @param index The index to verify.
   * @param first The minimum index value of the range. 
   * @param last  The total range size i.e. the number of elements in the range.
   * @throws IndexOutOfBoundsException if the <code>check</code> failed.
   */
  public static void check(int index, int first, int last) {
    // last is a count, not an end index. For first=5, last=3 the valid indices are 5, 6 and 7.
    // With last=0 every index is rejected. first+last can overflow for values near
    // Integer.MAX_VALUE.
    if (index < first || index > (first + last - 1)) {
      throw new IndexOutOfBoundsException();
    }
  }

}
