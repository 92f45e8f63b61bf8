package com.caldazo.compiler.formula.parser;

/** AST node for a boolean constant (true, false). */
public class ASTBoolConstant extends SimpleNode {
  /**
   * Stays false until setValue is called.
   */
  private boolean val;

  public ASTBoolConstant(int id) {
    super(id);
  }

  public ASTBoolConstant(Parser p, int id) {
    super(p, id);
  }

  public void setValue(boolean val) {
    this.val = val;
  }

  public boolean getValue() {
    return val;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
