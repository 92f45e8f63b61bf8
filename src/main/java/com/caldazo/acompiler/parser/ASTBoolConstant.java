package com.caldazo.acompiler.parser;

/** AST node for a boolean constant (true, false). */
public class ASTBoolConstant extends SimpleNode {
  private boolean value;

  /**
   * Plain setter with no check; type() gives BOOL whatever value holds.
   */
  public void setValue(boolean value) { this.value = value; }

  public boolean getValue() { return value; }

  public ASTBoolConstant(int id) { super(id); }

  public ASTBoolConstant(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // A leaf with no children, so no operand is checked; the type is BOOL for true and false
      // alike.
      return Types.BOOL;
  }
}
