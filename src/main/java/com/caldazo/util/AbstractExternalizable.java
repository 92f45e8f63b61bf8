package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * AbstractExternalizable.java
 * Abstract base class for classes that want to implement <code>CTExternalizable</code>.
 */
public abstract class AbstractExternalizable implements CTExternalizable {
  /**
   * One logger is shared by every subclass, so close failures are logged under this class rather
   * than under the subclass.
   */
  private static final CTLogger LOGGER = LoggingManager.getLogger(AbstractExternalizable.class);

  /**
   * A default constructor.
   */
  public AbstractExternalizable() {}

  /**
   * Stores this object to a byte array.
   * 
   * @return The byte array
   */
  public byte[] toByteArray() throws IOException {
    ByteArrayOutputStream bOut = null;
    ObjectOutput oOut = null;

    try {
      bOut = new ByteArrayOutputStream();
      oOut = new ObjectOutputStream(bOut);
      writeExternal(oOut);
      // Flush before taking the bytes: ObjectOutputStream buffers its block data, and without the
      // flush the array can come out short.
      oOut.flush();

      // The array is copied out here, before the finally block closes the stream.
      return bOut.toByteArray();
    } finally {
      // A close failure is only logged, so it never hides the array already returned or an
      // exception already thrown.
      try {
        if (oOut != null) oOut.close();
      } catch (IOException e) {
        LOGGER.error(e);
      }
    }
  }

  /**
   * Reads this object from a byte array.
   * 
   * @param bytes The byte array
   */
  protected void fromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
    if (bytes == null)
      throw new IllegalArgumentException("The byte array is null");

    ByteArrayInputStream bIn = null;
    ObjectInput oIn = null;
    
    try {
      bIn = new ByteArrayInputStream(bytes);
      // The constructor reads and checks the stream header, so bytes not written by an
      // ObjectOutputStream fail here with an IOException.
      oIn = new ObjectInputStream(bIn);
      readExternal(oIn);
    } finally {
      try {
        if (oIn != null) oIn.close();
      } catch (IOException e) {
        LOGGER.error(e);
      }
    }
  }

  /**
   * Reads a flag in the input stream to determine 
   * if the next object in the stream is <code>null</code>.
   * 
   * @param in The input stream
   *
   * @return true if the next object in the stream is <code>null</code>, false otherwise
   */
  protected boolean isNull(ObjectInput in) throws IOException {
    return in.readBoolean();
  }

  /**
   * Reads an object from the input stream.
   *
   * @param in The input stream
   *
   * @return <code>null</code> if the next object in the stream was 
   *         previously set to <code>null</code> by the 
   *         <code>writeObject</code> method.
   *         Otherwise, the next object in the stream.
   */
  protected Object readObject(ObjectInput in) throws IOException {
    Object o = null;

    if (!isNull(in)) {
      try {
        o = in.readObject();
      } catch (ClassNotFoundException e) {
        LOGGER.error(e);
        throw new IOException(e.toString());
      }
    }
    
    return o;
  }

  /**
   * Reads a <code>String</code> from the input stream.
   *
   * @param in The input stream
   *
   * @return <code>null</code> if the next object in the stream was 
   *         previously set to <code>null</code> by the 
   *         <code>writeString</code> method.
   *         Otherwise, the next object in the stream.
   */
  protected String readString(ObjectInput in) throws IOException {
    String s = null;

    if (!isNull(in)) {
      s = in.readUTF();
    }

    return s;
  }

  /**
   * Reads a <code>String</code> array written by <code>writeStringArray</code>.
   */
  protected String[] readStringArray(ObjectInput in) throws IOException {
    String[] a = null;

    if (!isNull(in)) {
      a = new String[in.readInt()];
      for (int i = 0; i < a.length; i++) {
        a[i] = readString(in);
      }
    }

    return a;
  }

  /**
   * Writes a <code>String</code> array, which may be <code>null</code> or hold <code>null</code>s.
   */
  protected void writeStringArray(ObjectOutput out, String[] a) throws IOException {
    if (a == null) {
      writeIsNull(out);
    } else {
      writeIsNotNull(out);
      out.writeInt(a.length);
      for (int i = 0; i < a.length; i++) {
        writeString(out, a[i]);
      }
    }
  }

  /**
   * Writes an <code>Enum</code> value to the output stream.
   * The Enum instance will be <code>null</code>
   * if the original value written to the stream was <code>null</code>.
   *
   * @param out  The output stream
   * @param enm  The <code>Enum</code> value to write
   */
  protected void writeEnum(ObjectOutput out, Enum enm) throws IOException {
    if (enm == null) {
      writeIsNull(out);
    } else {
      writeIsNotNull(out);
      out.writeInt(enm.getOrdinal());
    }
  }

  /**
   * Writes an object to the output stream.
   * The object will be <code>null</code>
   * if the original object written to the
   * stream was <code>null</code>.
   *
   * @param out The output stream
   * @param o   The <code>Object</code> to write
   */
  protected void writeObject(ObjectOutput out, Object o) throws IOException {
    if (o == null) {
      writeIsNull(out);
    } else {
      writeIsNotNull(out);
      out.writeObject(o);
    }
  }

  /**
   * Writes a <code>String</code> to the output stream.
   * The <code>String</code> will be set to <code>null</code>
   * if the original <code>String</code> written to the
   * stream was <code>null</code>.
   *
   * @param out The output stream
   * @param s   The <code>String</code> to write
   */
  protected void writeString(ObjectOutput out, String s) throws IOException {
    if (s == null) {
      writeIsNull(out);
    } else {
      writeIsNotNull(out);
      out.writeUTF(s);
    }
  }

  /**
   * Writes a flag to the output stream to signify 
   * that the next object in the stream isn't <code>null</code>.
   *
   * @param out The output stream
   */
  private void writeIsNotNull(ObjectOutput out) throws IOException {
    // false means a value follows. isNull reads this same flag, so these two boolean values must
    // not be swapped.
    out.writeBoolean(false);
  }

  /**
   * Writes a flag to the output stream to signify 
   * that the next object in the stream is <code>null</code>.
   *
   * @param out The output stream
   */
  private void writeIsNull(ObjectOutput out) throws IOException {
    out.writeBoolean(true);
  }
}
