package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.sm.mediation.spi.raw.RawData;

/**
 * Parses the data to distinguish legit record Strings and also derives RawData
 * implementations from the stream content. Essentially filters insignificant
 * data, such as the current directory object "./" lines in file listings
 * or other entries that cannot be parsed to provide a valid file object.
 * 
 */
public interface FileListFilter {
  /**
   * Will be passed as a String and will need to create a RawData File object to
   * be returned if the String represents a File the user is interested in.
   * 
   * @param object The object possibly 'file' (or any other type generated from a
   *          LIST/DIR etc command)
   * @return RawData The corresponding RawData implementation or null if rejected
   */
  RawData getRawData(Object object);
}
