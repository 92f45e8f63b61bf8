package com.caldazo.sm.shared.interfaces.tag;

/**
 * Anything that carries a set of tags.
 */
public interface Taggable {
   /**
    * Tags.
    *
    * @return Tags.
    */
   Tags getTags();
}
