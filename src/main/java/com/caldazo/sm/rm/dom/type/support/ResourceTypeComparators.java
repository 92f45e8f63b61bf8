/*
 * Orders resource types so that, in ascending order, a type sorts after the types it depends on.
 * The ascending comparator checks in turn whether one type is a composite built from the other,
 * whether one has an attribute referring to the other's primary key, and finally whether one is a
 * leaf. A leaf is neither composite nor holds a reference attribute with a positive level. The
 * descending comparator negates that result.
 */
package com.caldazo.sm.rm.dom.type.support;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.util.Comparator;

public class ResourceTypeComparators {


  public static final Comparator<ResourceTypeValue> ASCENDING = new AscendingComparator();
  public static final Comparator<ResourceTypeValue> DESCENDING = new DescendingComparator();

  private static class AscendingComparator implements Comparator<ResourceTypeValue> {

    public int compare(final ResourceTypeValue o1,final ResourceTypeValue o2) {
      try {
        // A composite sorts after its own base types, giving 1 when o1 is a composite over o2.
        int compare = compareComposes(o1, o2);
        if(compare == 0) {
          compare = compareRefers(o1, o2);
        }
        // With no direct relation, leaf types come first; two leaves or two non-leaves compare
        // equal.
        if(compare == 0) {
          boolean o1IsLeaf = true;
          boolean o2IsLeaf = true;
          if(o1.isComposite()) {
            o1IsLeaf = false;
          } else {
            RTAttribute[] attrs = o1.getAttributes();
            if(attrs != null && attrs.length > 0) {
              for(RTAttribute attr: attrs) {
                // An attribute counts as a reference only when it names a reference type and has a
                // reference level above zero.
                if(attr.getReftype() != null && attr.getReflevel() > 0) {
                  o1IsLeaf = false;
                  break;
                }
              }
            }
          }

          if(o2.isComposite()) {
            o2IsLeaf = false;
          } else {
            RTAttribute[] attrs = o2.getAttributes();
            if(attrs != null && attrs.length > 0) {
              for(RTAttribute attr: attrs) {
                if(attr.getReftype() != null && attr.getReflevel() > 0) {
                  o2IsLeaf = false;
                  break;
                }
              }
            }
          }

          if(!o1IsLeaf && o2IsLeaf) {
            compare = 1;
          }
          if(o1IsLeaf && !o2IsLeaf) {
            compare = -1;
          }
        }
        return compare;
      } catch (OMException e) {
        // compare cannot throw checked exceptions, so an OMException from the value accessors is
        // wrapped in an Error.
        throw new Error(e);
      }
    }

    /**
     * Returns 1 when o1 has an attribute whose reftype equals o2's primary key as a string, else
     * -1 for the mirror case, else 0; o1's attributes are checked first.
     */
    private int compareRefers(final ResourceTypeValue o1,final ResourceTypeValue o2) throws OMException {
      { // do not reuse variables for the sake of readability
        RTAttribute[] attrs = o1.getAttributes();
        if(attrs != null) {
          String pk = o2.getEntityKey().getPrimaryKey().toString() ;
          for(RTAttribute attr : attrs) {
            if(attr.getReftype() != null && attr.getReftype().equals(pk)) {
              return 1 ;
            }
          }
        }
      }
      { // do not reuse variables for the sake of readability
        RTAttribute[] attrs = o2.getAttributes();
        if(attrs != null) {
          String pk = o1.getEntityKey().getPrimaryKey().toString() ;
          for(RTAttribute attr: attrs) {
            if(attr.getReftype() != null && attr.getReftype().equals(pk)) {
              return -1;
            }
          }
        }
      }
      return 0;
    }

    /**
     * Two composites return 0 without their bases being read. Otherwise it returns 1 if o1 is
     * composite and lists o2's primary key among its base types, -1 for the mirror case, else 0. A
     * composite's base type array must be non-null.
     */
    private int compareComposes(final ResourceTypeValue o1,final  ResourceTypeValue o2) throws OMException {
      if(o1.isComposite() && o2.isComposite()) {
        return 0;
      }
      if(o1.isComposite()) {
        Object pKey = o2.getEntityKey().getPrimaryKey();
        EntityKey nKey;
        ResourceTypeKey[] arr = o1.extractBaseResourceTypes();
        for ( int i = 0, len = arr.length; i < len; i++) {
          nKey = arr[i];
          if(pKey.equals(nKey.getPrimaryKey())) {
            return 1;
          }
        }
      }
      if(o2.isComposite()) {
        Object pKey = o1.getEntityKey().getPrimaryKey();
        EntityKey nKey;
        ResourceTypeKey[] arr = o2.extractBaseResourceTypes();
        for(int i = 0, len = arr.length; i < len; i++) {
          nKey = arr[i];
          if(pKey.equals(nKey.getPrimaryKey())) {
            return -1;
          }
        }
      }
      return 0;
    }
  }



  private static class DescendingComparator implements Comparator<ResourceTypeValue> {

    private final AscendingComparator ascending = new AscendingComparator();

    public int compare(final ResourceTypeValue o1, final ResourceTypeValue o2) {
      final int i = ascending.compare(o1, o2);
      // Only -1, 0 or 1 come from the ascending comparator, so negating it just flips the order.
      return i == 0 ? 0 : -i;
    }

  }
}
