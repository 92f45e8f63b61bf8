package com.caldazo.acompiler.parser;

/** Root of a formula: its single child is the formula expression. */
public class ASTStart extends SimpleNode {
  public ASTStart(int id) { super(id); }

  public ASTStart(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // The formula's type is its single expression's type; with no child attached, children is
      // null and this throws NullPointerException.
      return children[0].type();
  }
}
