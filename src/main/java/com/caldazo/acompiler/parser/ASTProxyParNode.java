package com.caldazo.acompiler.parser;

/** AST node for an expression in parentheses. */
public class ASTProxyParNode extends SimpleNode {
  public ASTProxyParNode(int id) { super(id); }

  public ASTProxyParNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Parentheses do not change the type: (a) has the type of a, and any error inside comes from
      // the inner node.
      return children[0].type();
  }
}
