/*
 * Reads and writes an entity's attributes by name, either one at a time or as a name-to-value Map.
 * It also tracks which attributes are populated, and the unpopulate calls clear that mark for one
 * attribute or for all of them.
 */
package com.caldazo.om.common;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.UnsupportedAttributeException;

import java.util.Map;

/**
 * Access to the attributes of an entity by name; an attribute may be populated or not.
 */
public interface AttributeAccess
{
  /**
   * An unknown name raises UnsupportedAttributeException, which is a subclass of
   * OMIllegalArgumentException, so catching the latter also covers it.
   */
  Map getAttributeValues(String[] attributeNames)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException;

  void setAttributeValues(Map attributes)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException;

  Map getAllPopulatedAttributes();

  Object getAttributeValue(String attributeName)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException;

  void setAttributeValue(String attributeName, Object value)
    throws OMIllegalArgumentException, OMIllegalStateException, UnsupportedAttributeException;

  String[] getPopulatedAttributeNames() throws OMIllegalStateException;

  boolean isPopulated(String attributeName) throws OMIllegalArgumentException;

  boolean isFullyPopulated();

  void unpopulateAllAttributes();

  void unpopulateAttribute(String attributeName) throws OMIllegalArgumentException;
}
