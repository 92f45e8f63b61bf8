package com.caldazo.compiler.formula.parser;

/** AST node for a floating point constant, e.g. 2.5. */
public class ASTFloatConstant extends SimpleNode {
  /**
   * Stays 0.0 until setValue is called.
   */
  private double val;

  public ASTFloatConstant(int id) {
    super(id);
  }

  public ASTFloatConstant(Parser p, int id) {
    super(p, id);
  }

  public void setValue(double val) {
    this.val = val;
  }

  public double getValue() {
    return val;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
