package com.caldazo.sm.shared.interfaces.tag;

import java.util.List;

/**
 * Builds a Tags set from a tag string or from a list of tags.
 */
public interface TagsCreator {
   /**
    * Creates tag list.
    *
    * @param tagString String of tags.
    *
    * @return Tag set.
    */
   Tags createTags(String tagString);

   /**
    * Creates tag list.
    *
    * @param tags List of tags.
    *
    * @return Tag set.
    */
   Tags createTags(List tags);
}
