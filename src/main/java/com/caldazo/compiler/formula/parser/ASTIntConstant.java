package com.caldazo.compiler.formula.parser;

/** AST node for an integer constant, e.g. 12; kept as a double like all formula values. */
public class ASTIntConstant extends SimpleNode {
  /**
   * Held as a double; e.g. the constant 12 is stored as 12.0.
   */
  private double val;

  public ASTIntConstant(int id) {
    super(id);
  }

  public ASTIntConstant(Parser p, int id) {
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
