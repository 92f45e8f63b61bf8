package com.caldazo.sm.mediation.utilities.detector.file;

import java.util.Set;

/**
 * Provides an extensible parsing around the FTP LIST'ing Strings.
 * 
 */
public interface FileListParser {

  /**
   * 
   * @param list possibly a list of string file in a unix ls -l style format
   * @return Set validated file objects
   */
  Set parse(Object list);

  /**
   * Sets the line separator used to split the listing.
   * 
   * @param eol String
   */
  void setEOL(String eol);

}
