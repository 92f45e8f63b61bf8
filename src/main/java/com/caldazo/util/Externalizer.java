package com.caldazo.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The helpers of {@link AbstractExternalizable} for classes that can't extend it: each
 * value that may be null is preceded by a flag, true when it is null.
 */
public final class Externalizer {

  private static final CTLogger LOGGER = LoggingManager.getLogger(Externalizer.class);

  private Externalizer() {}

  /**
   * Reads the flag telling if the next object in the stream is <code>null</code>.
   */
  public static boolean isNull(ObjectInput in) throws IOException {
    // The flag is true for null. After a true flag, readObject and readString read no value.
    return in.readBoolean();
  }

  /**
   * Reads an object written by {@link #writeObject(ObjectOutput, Object)}.
   */
  public static Object readObject(ObjectInput in) throws IOException {
    Object o = null;
    if (!isNull(in)) {
      try {
        o = in.readObject();
      } catch (ClassNotFoundException e) {
        LOGGER.error(e);
        // Only IOException may leave this method, so a class that is missing on this side becomes
        // an IOException carrying the class-not-found text.
        throw new IOException(e.toString());
      }
    }
    return o;
  }

  /**
   * Reads a string written by {@link #writeString(ObjectOutput, String)}.
   */
  public static String readString(ObjectInput in) throws IOException {
    String s = null;
    if (!isNull(in)) {
      s = in.readUTF();
    }
    return s;
  }

  /**
   * Writes the ordinal of an <code>Enum</code>, or the null flag.
   */
  public static void writeEnum(ObjectOutput out, Enum enm) throws IOException {
    if (enm == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      // Only the ordinal is written. A reader has to map the int back to a value itself.
      out.writeInt(enm.getOrdinal());
    }
  }

  /**
   * Writes an object, or the null flag.
   */
  public static void writeObject(ObjectOutput out, Object o) throws IOException {
    if (o == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      out.writeObject(o);
    }
  }

  /**
   * Writes a string, or the null flag.
   */
  public static void writeString(ObjectOutput out, String s) throws IOException {
    if (s == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      // writeUTF accepts at most 65535 encoded bytes and throws UTFDataFormatException for longer
      // strings.
      out.writeUTF(s);
    }
  }
}
