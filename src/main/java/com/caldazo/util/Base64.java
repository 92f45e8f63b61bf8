package com.caldazo.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding of strings (RFC 2045 alphabet, no line breaks).
 */
public final class Base64 {

  private Base64() {}

  /**
   * Encode the UTF-8 bytes of a string.
   * 
   * @param s the string to encode
   * @return the encoded string, null for null
   */
  public static String encodeString(String s) {
    if (s == null)
      return null;
    // UTF-8 bytes, then Base64 with padding and no line breaks. For example, "ab" gives "YWI=".
    return java.util.Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
  }
}
