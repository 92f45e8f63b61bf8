/*
 * Orders RTAttribute objects by level ascending. Within a level, attributes without a reftype come
 * first and are ordered by name. Attributes with a reftype are ordered by reftype, then by
 * reflevel.
 */
package com.caldazo.sm.rm.dom.type;

import java.util.Comparator;

public class RTAttributeComparator implements Comparator<RTAttribute> {

    public RTAttributeComparator() {
        super();
    }

    @Override
    public int compare(RTAttribute attribute1, RTAttribute attribute2) {
        int comparison;

        // Subtraction is negative when attribute1 has the lower level, so levels 2 and 5 give -3
        // and attribute1 sorts first.
        comparison = attribute1.getLevel() - attribute2.getLevel();
        if (comparison == 0) {
            if (attribute1.getReftype() == null) {
                if (attribute2.getReftype() == null) {
                    comparison = attribute1.getName().compareTo(attribute2.getName());
                }
                else {
                    comparison = -1;
                }
            }
            else {
                if (attribute2.getReftype() == null) {
                    comparison = 1;
                }
                else {
                    comparison = attribute1.getReftype().compareTo(attribute2.getReftype());
                    // Names are not compared on this branch. Two attributes with equal level,
                    // reftype and reflevel compare as 0 even if their names differ.
                    if (comparison == 0) {
                        comparison = attribute1.getReflevel() - attribute2.getReflevel();
                    }
                }
            }
        }
        return comparison;
    }

}
