package com.caldazo.sm.provisioning.regn.top.xml.util;

/**
 * Describes a single topology node given as a name with a numbered range,
 * e.g. <code>market1.10</code> stands for the nodes <code>market1</code> to
 * <code>market10</code>.
 */
class NodeSpec
{
  /**
   * Prints "market, 10, 19".
   */
  public static void main(String[] args)
  {
    System.out.println(getNodeSpec(1, "market10.19"));
  }

  /**
   * Convenience method for producing nodespec from node strings in a topology
   * spec file.<br>
   * <b>Note</b> {@link #NodeSpec(int, String) } for format details.
   * 
   * @param level
   *          the level for this node in a topology spec
   * @param text
   *          a string specifying this node as a name with a range specified
   *          by a start and end value
   * @return a nodespec representing this node or null if text was not a
   *         recognisable nodespec
   */
  public static NodeSpec getNodeSpec(int level, String text)
  {
    // Any failure, such as a missing dot or no digits, gives null, which callers read as a plain
    // name without a range.
    try {
      return new NodeSpec(level, text);
    } catch (Exception e) {
    }
    return null;
  }

  private static final char TOK = '.';

  private final String prefix;

  private final int start;

  private final int end;

  private final int level;

  /**
   * create a nodespec descriptor to represent a node at the supplied level and
   * of the format <code>nodeName&lt;rangeStart&gt;.&lt;rangeEnd&gt;</code>.
   * A text without "." is rejected with a RuntimeException.
   * 
   * @param level
   * @param text
   */
  private NodeSpec(int level, String text)
  {
    this.level = level;
    // The start number is formed from every digit before the last dot, not only the trailing ones;
    // for example "m2x10.19" gives a start of 210.
    start = getNumber(getStart(TOK, text));
    end = getNumber(getEnd(TOK, text));
    prefix = getName(TOK, text);
  }

  /**
   * @return the level
   */
  public int getLevel()
  {
    return this.level;
  }

  /**
   * @return the start
   */
  public int getStart()
  {
    return this.start;
  }

  /**
   * @return the end
   */
  public int getEnd()
  {
    return this.end;
  }

  /**
   * 
   * @return the prefix
   */
  public String getPrefix()
  {
    return this.prefix;
  }

  @Override
  public String toString()
  {
    return new StringBuffer().append(prefix).append(", ").append(start).append(
        ", ").append(end).toString();
  }

  private String getEnd(char tok, String text)
  {
    int offset = text.lastIndexOf(tok);
    if (offset > -1)
      return text.substring(offset + 1);
    throw new RuntimeException(new StringBuffer().append("Can't index ").append(
        tok).append(" in ").append(text).toString());
  }

  private String getName(char tok, String text)
  {
    String s1 = getStart(tok, text);
    // The prefix length comes from the parsed number's own text, so leading zeros are dropped: for
    // "area01.5" the number 1 has length 1, which leaves the prefix "area0".
    int numLength = Integer.toString(getNumber(s1)).length();
    return s1.substring(0, s1.length() - numLength);
  }

  private int getNumber(String text)
  {
    String num = "";
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (Character.isDigit(c))
        num = new StringBuffer().append(num).append(c).toString();
    }
    // If there are no digits, parseInt("") throws NumberFormatException.
    return Integer.parseInt(num);
  }

  private String getStart(char tok, String text)
  {
    int offset = text.lastIndexOf(tok);
    if (offset > -1)
      return text.substring(0, offset);
    throw new RuntimeException(new StringBuffer().append("Can't index ").append(
        tok).append(" in ").append(text).toString());
  }
}
