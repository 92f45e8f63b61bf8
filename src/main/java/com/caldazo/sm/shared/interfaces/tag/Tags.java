package com.caldazo.sm.shared.interfaces.tag;

import java.util.Iterator;

/**
 * A set of tag strings that can be tested for compatibility with another set or for one tag.
 */
public interface Tags {
   /**
    * Tags compatible.
    *
    * @param tags
    *
    * @return Tags compatible.
    */
   boolean  compatible(Tags tags);

   /**
    * Tag is included.
    *
    * @param tag Tag.
    *
    * @return Tag is included.
    */
   boolean  includesTag(String tag);

   /**
    * Is empty.
    *
    * @return Is empty.
    */
   boolean  isEmpty();

   /**
    * Tags elements.
    *
    * @return Tags elements.
    */
   Iterator iterator();
}
