package com.caldazo.util;

import java.util.ArrayList;

/**
 * FastTokenizer.java
 * <p>
 *
 * Alternative to <code>java.util.StringTokenizer</code> that allows a delimiter
 * string of any length. Empty tokens are included in the result.
 */

public class FastTokenizer {

/*
 * The string being used to separate the tokens
 */
  private String delimiter = null;

/*
 * The length of the delimiter string. This is to avoid
 * requery this value every time a <code>String</code> is
 * tokenized.
 */
  private int length = 0;

/**
 * Constructs a FastTokenizer with no prespecified delimiter string
 */
  public FastTokenizer()
  {

  }

/**
 * Constructs a FastTokenizer with the specified delimiter string
 */
  public FastTokenizer(String delimiter)
  {
    // A null delimiter throws NullPointerException in setDelimiter, because its length is read.
    setDelimiter(delimiter);
  }

/**
 * Sets the delimiter string to use for tokenizing
 *
 * @param delimeter The delimiter string
 */
  public void setDelimiter(String delimeter)
  {
    this.delimiter = delimeter;
    this.length = delimeter.length();
  }

/**
 * Returns the delimiter string being used
 */
  public String getDelimiter()
  {
    return delimiter;
  }

/**
 * Parses the string 's' into an array of tokens that are delimited by the
 * delimiter set by <code>setDelimiter()</code>.
 * If no delimiter string has been set
 * then the returned <code>ArrayList</code> will be empty.
 * <P>
 * <B>Example:</B>
 * <BLOCKQUOTE><PRE>
 * FastTokenizer tokenizer = new FastTokenizer("_");
 * ArrayList tokens = tokenizer.parse("this_is_a_test");
 *
 * // 'tokens' will now contain {"this", "is", "a", "test"}
 * </PRE></BLOCKQUOTE>
 *
 * @param s The string to tokenize.
 * @return An <code>ArrayList</code> containing the tokens derived from the string.
 */
  public ArrayList parse(String s)
  {
    // Empty tokens are kept. With delimiter "," the input "a,,b" gives {"a", "", "b"}, the input
    // "" gives {""}, and a trailing delimiter adds a final "". A null s throws.
    ArrayList tokens = new ArrayList(10);
    if (delimiter == null) return tokens;

    String token = null;
    int start = 0;
    int end = s.indexOf(delimiter);

    while (end >= 0 && length > 0)
    {
      token = s.substring(start, end);

      // Add it to the array
      tokens.add(token);

      // Advancing by the full delimiter length makes matches non-overlapping. With "aa" the input
      // "aaa" gives {"", "a"}.
      start = end + length;

      end = s.indexOf(delimiter, start);
    }

    token = s.substring(start);

    // Add it to the array
    tokens.add(token);

    return tokens;
  }

/**
 * Parses the string 's' as {@link #parse(String)} does, into an array.
 *
 * @param s The string to tokenize.
 * @return The tokens derived from the string.
 */
  public String[] parseArray(String s)
  {
    ArrayList tokens = parse(s);
    return (String[]) tokens.toArray(new String[tokens.size()]);
  }

}
