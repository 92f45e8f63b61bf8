package com.caldazo.sm.shared.interfaces.resource;

import com.caldazo.service.timezone.spi.TimeZone;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.shared.interfaces.NamedObject;
import com.caldazo.sm.shared.interfaces.tag.Taggable;

import java.util.Set;

/**
 * A named, tagged resource; a group resource holds its members in getContents.
 */
public interface Resource extends NamedObject, Taggable {
   /**
    * Resource type.
    *
    * @return Resource type.
    */
   ResourceType getResourceType();

   /**
    * Resource is anonymous.
    *
    * @return Resource is anonymous.
    */
   boolean      isAnonymous();

   /**
    * Resource is transient.
    *
    * @return Resource is transient.
    */
   boolean      isTransient();

   /**
    * Resource is group.
    *
    * @return Resource is group.
    */
   boolean      isGroup();

   /**
    * Set contents.
    *
    * @return Set contents.
    */
   Set          getContents();

   /**
    * Resource OM key.
    *
    * @return Resource OM key.
    */
   ResourceKey  getResourceOMKey();

   /**
    * GI.
    *
    * @return GI.
    */
   String       getGI();

   /**
    * GI id.
    *
    * @return GI id.
    */
   Long         getGIId();

   /**
    * Timezone.
    *
    * @return Timezone.
    */
   TimeZone getTimezone();

   /**
    * Effective timezone.
    *
    * @return Effective timezone.
    */
   TimeZone getEffectiveTimezone(long date);
}
