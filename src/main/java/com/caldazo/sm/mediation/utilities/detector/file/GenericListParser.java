package com.caldazo.sm.mediation.utilities.detector.file;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * SessionDetectors using this method need to implement one
 * of the filters to correctly interpret the Strings of
 * returned Strings from list command before allowing
 * them through to the mediation session queue.
 * 
 */
public class GenericListParser implements FileListParser {

  public static final String EOL = "\n";

  protected FileListFilter filter = null;

  protected static final CTLogger category = LoggingManager
      .getLogger(GenericListParser.class);

  protected FastTokenizer ft = new FastTokenizer(EOL);

  protected Comparator comparator = null;

  public synchronized FileListFilter getFileListFilter() {
    return filter;
  }

  /**
   * You MUST configure a FileListFilter to the delegation framework.
   * 
   * @param filter FileListFilter
   */
  public synchronized void setFileListFilter(FileListFilter filter) {
    // A parser without a filter cannot parse, so null is rejected up front.
    if (filter == null) { throw new IllegalArgumentException(
        category.error(2)); }
    this.filter = filter;
  }

  /**
   * @param list possibly a list of string file in a unix ls -l style format
   * @return Set validated file objects
   */
  public synchronized Set parse(Object list) {
    String s = preParse(list);
    if (s == null) return Collections.EMPTY_SET;
    List lines = ft.parse(s);
    Collection set = null;
    // With a comparator the records are gathered in a list for sorting; without one, a
    // LinkedHashSet drops duplicates while keeping listing order.
    if (comparator != null) {
      set = new ArrayList(lines.size());
    } else {
      set = new LinkedHashSet(lines.size());
    }
    // Append only what has not been added
    String line = null;
    Iterator i = lines.iterator();
    while (i.hasNext()) {
      line = (String) i.next();
      RawData rawData = filter.getRawData(line);
      if (rawData == null) continue; // Not used as it does not contain any valid data
      set.add(rawData);
    }
    if (comparator != null) {
      // Raise the sorted objects back to a Set now.
      set = toSet((List) set);
    }
    return (Set) set;
  }

  /**
   * Not synchronized, so changing the separator during a parse can swap the tokenizer underneath
   * it.
   */
  public void setEOL(String eol) {
    ft = new FastTokenizer(eol);
  }

  /**
   * Sets the comparator used to order the parsed records.
   * 
   * @param comparator the comparator to sort the list against
   */
  public synchronized void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }

  /**
   * Common utility method to check data validity. Returns null if the string is invalid.
   * 
   * @param list Object
   * @return String
   */
  protected String preParse(Object list) {
    // Null and blank input both return null, which callers treat as an empty listing; anything
    // that is not a String is rejected.
    if (list == null) return null;
    if (list instanceof String) {
      String s = list.toString().trim();
      if (s.length() > 0) return s;
      return null;
    }
    throw new IllegalArgumentException(category.error(3,
        new Object[] { list }));
  }

  protected Set toSet(List list) {
    if (comparator != null) {
      // Sort first, as the LinkedHashSet keeps insertion order
      Collections.sort(list, comparator);
    }
    // Equal records after the first are dropped, keeping the sorted order.
    return new LinkedHashSet(list);
  }

}
