package com.caldazo.acompiler.parser;

/** Base of the AST nodes; each node class gives its data type in type(). */
public abstract class SimpleNode implements Node {

  /**
   * Null until jjtSetParent is called.
   */
  protected Node parent;
  protected Node[] children;
  protected int id;
  protected Parser parser;

  /** Column in the formula where the node starts, set by the parser. */
  public int column;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(Parser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }

  /**
   * The array grows to exactly i + 1 slots: adding index 2 to an empty node leaves slots 0 and 1
   * null, and jjtGetNumChildren then reports 3.
   */
  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      // Existing children keep their indexes; only the array is replaced.
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  public int getColumn() {
    return column;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * id must be a valid index into jjtNodeName, or this throws ArrayIndexOutOfBoundsException.
   */
  public String toString() { return ParserTreeConstants.jjtNodeName[id]; }
}
