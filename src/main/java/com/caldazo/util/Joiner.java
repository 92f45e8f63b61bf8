package com.caldazo.util;

import java.util.Arrays;
import java.util.List;

/**
 * Joiner.java
 *
 * Joins elements into a single string separated by a delimiter.
 */
public class Joiner extends FastTokenizer {

  /**
   * This field hides the tokenizer's own delimiter. Inherited parse still sees that one as null
   * and returns an empty list.
   */
  private String delimiter;

  /**
   * Creates a new instance of Joiner with comma as delimiter
   */
  public Joiner() {
    this(",");
  }

  /**
   * Creates a new instance of Joiner
   *
   * @param delimeter The delimiter string
   */
  public Joiner(String delimeter) {
    // The super constructor calls setDelimiter, which dispatches to the override here and stores
    // the value in this class's field. The field has no initializer, so the value is not reset
    // afterwards.
    super(delimeter);
  }

  // Keeps the delimiter in this class only; the tokenizer's own delimiter stays unset.
  public void setDelimiter(String delimeter) {
    this.delimiter = delimeter;
  }

  public String getDelimiter() {
    return delimiter;
  }

  /**
   * Joins the elements of the List to a single String.
   *
   * @param items Elements to join.
   * @return joined elements
   */
  public String join(List items) {
    StringBuffer buffer = new StringBuffer();
    // An empty list gives lastIndex -1, so the loop and the final append are both skipped and ""
    // is returned. Null elements print as "null".
    int lastIndex = items.size() - 1;
    for(int i = 0; i < lastIndex; ++i) {
      buffer.append(items.get(i));
      buffer.append(delimiter);
    }
    if(lastIndex >= 0)
      buffer.append(items.get(lastIndex));
    return buffer.toString();
  }

  /**
   * Joins the elements of the array to a single String.
   *
   * @param items Elements to join.
   * @return joined elements
   */
  public String join(Object[] items) {
    return join(Arrays.asList(items));
  }
}
