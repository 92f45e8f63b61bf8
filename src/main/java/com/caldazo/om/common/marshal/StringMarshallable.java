package com.caldazo.om.common.marshal;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * An object that can be written to a String and rebuilt from it.
 */
public interface StringMarshallable extends Marshallable
{
  /**
   * @return the String form of this object.
   */
  String marshal() throws OMIllegalStateException;

  /**
   * Sets this object from its String form.
   *
   * @return this object
   */
  Object unmarshal(String data) throws OMIllegalStateException, OMIllegalArgumentException;
}
