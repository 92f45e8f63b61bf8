package com.caldazo.sm.rm.dom.resource.tags;

import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;

/**
 *
 * Implementation of Content Factory of an Tag of a resource.
 *
 **/

public class TagContentFactory implements ContentFactory {

  public TagContentFactory() {
    super();
  }

  /**
   * Every content the persistence layer builds for tags is a TagContent with its defaults set.
   */
  public Content makeContent() {
    return new TagContent();
  }
  
}
