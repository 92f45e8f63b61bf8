/*
 * Map-backed tag record that checks each field before storing it under the column-name keys, so
 * the persistence layer and the helper's SQL read the same entries. A new content starts as a
 * not-deleted tag of unknown type. Setters reject null or oversized values with an
 * IllegalArgumentException whose message comes from the logger. Equality looks only at the names:
 * exact in equals, ignoring case in equalsName.
 */
package com.caldazo.sm.rm.dom.resource.tags;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.util.PersistentContent;

/**
 *
 * Implementation of Content of a Tag for a resource.
 *
 **/

public class TagContent extends PersistentContent {

  private static final long serialVersionUID = -96630620956372329L;
  
  public TagContent() {
    super();
    // These defaults make sure TYPE and DELETED are set even when callers supply only the name and
    // the IDs, as the helper does.
    this.setType(ResourceTagType.UNKNOWN_TAG);
    super.put(PersistentTagConstants.DELETED, PersistentTagConstants.NOT_DELETED_INT);
  }

  public String getName() {
    return (String) super.get(PersistentTagConstants.NAME);
  }

  public void setName(final String name) {
    // Blank names such as three spaces are rejected, but a name with spaces around it is stored
    // untrimmed.
    if ((name == null) || (name.trim().length() == 0)) {
      final CTLogger category = this.getTraceAccess();
      throw new IllegalArgumentException(category.error(518));
    }
    final int maxSize = PersistentTagConstants.MAX_NAME_SIZE;
    // The length counts the untrimmed text, so a nine-character name fails against the limit of 8.
    if (name.length() > maxSize) {
      final CTLogger category = this.getTraceAccess();
      final Object parameters[] = { name, Integer.toString(maxSize) };
      throw new IllegalArgumentException(category.error(448, parameters));
    }
    super.put(PersistentTagConstants.NAME, name);
  }

  public ResourceTagType getType() {
    // TYPE holds the Short written by setType, and a missing entry reads as the unknown type.
    final Short value = (Short) super.get(PersistentTagConstants.TYPE);
    if (value == null) {
      return ResourceTagType.UNKNOWN_TAG;
    }
    // Out-of-range ordinals, such as 5, also map to the unknown type.
    return ResourceTagType.getResourceTagType(value.intValue());
  }

  public void setType(final ResourceTagType type) {
    if (type == null) {
      final CTLogger category = this.getTraceAccess();
      throw new IllegalArgumentException(category.error(519));
    }
    // The ordinal is narrowed to short, and both defined ordinals, 0 and 1, fit.
    short value = (short) type.getOrdinal();
    super.put(PersistentTagConstants.TYPE, new Short(value));
  }

  public Integer getResourceID() {
    return (Integer) super.get(PersistentTagConstants.RESOURCEID);
  }

  public void setResourceID(final Integer resourceID) {
    if (resourceID == null) {
      final CTLogger category = this.getTraceAccess();
      throw new IllegalArgumentException(category.error(520));
    }
    super.put(PersistentTagConstants.RESOURCEID, resourceID);
  }

  public String getResourceTypeID() {
    return (String) super.get(PersistentTagConstants.RESOURCETYPEID);
  }

  public void setResourceTypeID(final String resourceTypeID) {
    // Unlike the name, only an empty string is rejected here, so whitespace is accepted.
    if ((resourceTypeID == null) || (resourceTypeID.length() == 0)) {
      final CTLogger category = this.getTraceAccess();
      throw new IllegalArgumentException(category.error(522));
    }
    final int maxSize = PersistentTagConstants.MAX_RESOURCE_TYPE_ID_SIZE;
    if (resourceTypeID.length() > maxSize) {
      final CTLogger category = this.getTraceAccess();
      final Object parameters[] = { resourceTypeID, Integer.toString(maxSize) };
      throw new IllegalArgumentException(category.error(523, parameters));
    }
    super.put(PersistentTagConstants.RESOURCETYPEID, resourceTypeID);
  }
  
  /**
   * Matches names regardless of case, so "Cpu" and "CPU" match, and two contents without names
   * match too.
   */
  public boolean equalsName(final Object object) {
	    if (object == null || !(object instanceof TagContent)) {
	      return false;
	    }
	    final TagContent content = (TagContent) object;
	    if (content == this) {
	      return true;
	    }
	    String name = content.getName();
	    if (name == null) {
	      return name == null && this.getName() == null;
	    } 
	    return name.equalsIgnoreCase(this.getName());
	  }

  /**
   * Compares the name of a tag content with the name of this object.
   * 
   * @param object
   *          Tag content to compare.
   * @return {@code true} if names are equal.
   */
  @Override
  public boolean equals(final Object object) {
    if (object == null || !(object instanceof TagContent)) {
      return false;
    }
    final TagContent content = (TagContent) object;
    if (content == this) {
      return true;
    }
    String name = content.getName();
    // When the other name is null, the contents are equal only if this name is null as well.
    if (name == null) {
      return name == null && this.getName() == null;
    } 
    return name.equals(this.getName());
  }

  /**
   * Creates a new logger for persistent manager.
   * 
   * @return A new logger type.
   */
  private CTLogger getTraceAccess() {
    // The logger is looked up only when a setter rejects a value.
    return LoggingManager.getLogger(getClass());
  }
}
