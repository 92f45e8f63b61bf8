package com.caldazo.sm.combiner.util;

import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/*
 * Object to define the original order and rollup type of a set of indicators to be combined
 * 
 */
public class ResourceReorderer
{
  /**
   * Indicates the ordering of resources in the upstream indicators
   */
  final int[] upIndex;
  
  /**
   * Indicates the ordering of resources in the downstream buckets
   */
  final int[] downIndex;
  
  /**
   * Size of the original indicators
   */
  final int size;

  /**
   * Down stream rollup of the indicator
   */
  final RollupLevel dest;
  
  /**
   * Whether the result from a rollup will be in rrrrr format or is it just defined!
   */
  boolean rollup = false;
  
  /**
   * Whether the set is of rrrrr indicators
   */
  boolean isAny = false;
  
  /**
   * Create a new ResourceReorderer
   * 
   * @param upIndex array of rolled up index references for resources
   * @param downIndex array of down index references for resources
   * @param size Number of resources in each indicator
   * @param dest Down stream rollup level
   * @param isAny whether the incoming indicators are of rrrr format
   */
  public ResourceReorderer(int[] upIndex, int[] downIndex, int size, RollupLevel dest, boolean isAny){
    // The index arrays are kept by reference, not copied, so later changes to them by the caller
    // show here.
    this.upIndex = upIndex;
    this.downIndex = downIndex;
    this.size = size;
    this.dest = dest;
    this.isAny = isAny;
  }
  
  /**
   * Whether the set supports rryy notation
   * 
   * @param isRollup
   */
  public void setRollup(boolean isRollup)
  {
    // Only the rollup flag can change after construction; the other fields are fixed.
    rollup = isRollup;
  }

  /**
   * Return the old resource references
   * @return
   */
  public int[] getUpIndex()
  {
    return upIndex;
  }

  /**
   * Return the new resource indexes
   * @return
   */
  public int[] getDownIndex()
  {
    return downIndex;
  }

  /**
   * Return the size of the original indicators in this set
   * @return
   */
  public int getSize()
  {
    return size;
  }

  /**
   * Return the rollup level of the destination 
   * @return
   */
  public RollupLevel getRollup()
  {
    return dest;
  }
  
  /**
   * Return true if this set supports rr mapping
   */
  public boolean isRollup()
  {
    return rollup;
  }

  /**
   * Return whether the set holds rrrr
   * @return
   */
  public boolean isAny()
  {
    return isAny;
  }
}
