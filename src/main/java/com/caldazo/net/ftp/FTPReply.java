package com.caldazo.net.ftp;

/**
 * A reply of the FTP server: its three digit code and its text. The text of
 * a multi-line reply holds its lines joined by new lines.
 */
public class FTPReply {

  private final int code;

  private final String content;

  public FTPReply(int code, String content) {
    this.code = code;
    this.content = content;
  }

  public int getReplyCode() {
    return code;
  }

  /**
   * The text of the reply, without the reply code.
   */
  public String getReplyContent() {
    return content;
  }

  /**
   * @exception FTPException if the reply code is not the expected one.
   */
  public void validate(int expected) throws FTPException {
    if (code != expected) {
      throw new FTPException("unexpected FTP reply (" + expected + " expected): " + this);
    }
  }

  /**
   * @exception FTPException if the reply code is none of the expected ones.
   */
  public void validate(int[] expectedValues) throws FTPException {
    // Built only for the error message, for example "226, 250".
    StringBuffer expected = new StringBuffer();
    for (int i = 0; i < expectedValues.length; i++) {
      if (code == expectedValues[i]) {
        // The first match returns at once; an empty array always throws.
        return;
      }
      expected.append(i == 0 ? "" : ", ").append(expectedValues[i]);
    }
    throw new FTPException("unexpected FTP reply (" + expected + " expected): " + this);
  }

  /**
   * For example "226 Transfer complete"; used in the validate messages.
   */
  public String toString() {
    return code + " " + content;
  }
}
