package com.caldazo.acompiler.parser;

/** AST node for the null constant, a string without value. */
public class ASTNullNode extends SimpleNode {
  public ASTNullNode(int id) { super(id); }

  public ASTNullNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Typed as STRING, so isnull(null) type-checks, while -null is rejected as a non-number.
      return Types.STRING;
  }
}
