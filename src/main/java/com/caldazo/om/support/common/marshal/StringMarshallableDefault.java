/*
 * Turns this object into a String by Java serialization, with the bytes in Base64, and unmarshal
 * turns such a String back into an object. unmarshal returns a new object read from the data and
 * leaves this one unchanged.
 */
package com.caldazo.om.support.common.marshal;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * A StringMarshallable whose String form is its serialized form in Base64; subclasses with a
 * readable form override marshal() and unmarshal().
 */
public abstract class StringMarshallableDefault implements StringMarshallable
{
  private static final long serialVersionUID = 1L;

  public String marshal() throws OMIllegalStateException
  {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(this);
      // Closing flushes the object stream's buffered bytes, so toByteArray holds the whole
      // serialized form.
      out.close();
      return Base64.getEncoder().encodeToString(bytes.toByteArray());
    } catch (IOException e) {
      throw new OMIllegalStateException("Cannot marshal " + getClass().getName() + ": " + e.getMessage(), e);
    }
  }

  /**
   * @return the object the String form was made from
   */
  public Object unmarshal(String data) throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((data == null) || (data.length() == 0))
      throw new OMIllegalArgumentException("Nothing to unmarshal");
    try {
      // Base64 decoding throws IllegalArgumentException on text that is not Base64, which is
      // reported below as a bad argument.
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
      try {
        return in.readObject();
      } finally {
        // The stream is closed whether readObject returns or throws.
        in.close();
      }
    } catch (IllegalArgumentException e) {
      throw new OMIllegalArgumentException("Not a marshalled object: " + e.getMessage(), e);
    } catch (IOException e) {
      // Bytes that are not a valid serialized stream end up here as a state error, not an argument
      // error.
      throw new OMIllegalStateException("Cannot unmarshal: " + e.getMessage(), e);
    } catch (ClassNotFoundException e) {
      // The serialized class must be loadable in this process.
      throw new OMIllegalStateException("Cannot unmarshal: " + e.getMessage(), e);
    }
  }
}
