/*
 * Builds an indented UTF-8 XML document in a caller's StringBuffer and tracks the open elements as
 * a stack of names. After open writes the declaration and resets that state, openTag pushes a name
 * and leaves its start tag unterminated so attributes can follow. The next openTag or addTag ends
 * the start tag with ">", and closeTag pops the name, writing "/>" if the element got no children
 * or an indented end tag otherwise.
 */
package com.caldazo.sm.provisioning.regn.util.xml;

import com.caldazo.provision.core.spi.ProvisionableElement;

import java.util.LinkedList;

/**
 * Writes indented XML into a buffer, one element at a time: openTag starts an element,
 * addAttribute adds to the start tag still open, closeTag ends the innermost element and close
 * ends all those still open.
 */
public class XmlFormatter
{
  private static final String INDENT = "  ";

  /**
   * Names of the open elements, innermost last; its size gives the indent depth.
   */
  private final LinkedList tags = new LinkedList();
  /**
   * True while the last start tag still lacks its ">", so addAttribute can append to it and
   * closeTag can turn it into an empty element.
   */
  private boolean startOpen = false;

  public void open(StringBuffer buffer)
  {
    tags.clear();
    startOpen = false;
    buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  }

  public void openTag(StringBuffer buffer, String name)
  {
    endStart(buffer);
    indent(buffer);
    buffer.append('<').append(name);
    tags.addLast(name);
    startOpen = true;
  }

  public void addAttribute(StringBuffer buffer, String name, String value)
  {
    buffer.append(' ').append(name).append("=\"").append(escape(value)).append('"');
  }

  public void addTag(StringBuffer buffer, String name, String value)
  {
    endStart(buffer);
    indent(buffer);
    buffer.append('<').append(name).append('>').append(escape(value))
        .append("</").append(name).append(">\n");
  }

  public void closeTag(StringBuffer buffer)
  {
    // Needs an open element: removeLast on an empty list throws NoSuchElementException.
    String name = (String) tags.removeLast();
    if (startOpen) {
      buffer.append("/>\n");
      startOpen = false;
    } else {
      indent(buffer);
      buffer.append("</").append(name).append(">\n");
    }
  }

  public void close(StringBuffer buffer)
  {
    while (!tags.isEmpty())
      closeTag(buffer);
  }

  private void endStart(StringBuffer buffer)
  {
    if (startOpen) {
      buffer.append(">\n");
      startOpen = false;
    }
  }

  private void indent(StringBuffer buffer)
  {
    // For example, a child opened under the root is indented while one name is on the stack and
    // gets one INDENT; the root gets none.
    int depth = startOpen ? tags.size() - 1 : tags.size();
    for (int i = 0; i < depth; i++)
      buffer.append(INDENT);
  }

  private static String escape(String value)
  {
    // A null value is written as an empty value.
    return value == null ? "" : ProvisionableElement.escape(value);
  }
}
