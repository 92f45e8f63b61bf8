package com.caldazo.acompiler.parser;

/** AST node for a floating point constant. */
public class ASTFloatConstant extends SimpleNode {
  private double value;

  public void setValue(double value) { this.value = value; }

  public double getValue() { return value; }

  public ASTFloatConstant(int id) { super(id); }

  public ASTFloatConstant(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Floats report DOUBLE, the single numeric type, so they mix freely with integer constants.
      return Types.DOUBLE;
  }
}
