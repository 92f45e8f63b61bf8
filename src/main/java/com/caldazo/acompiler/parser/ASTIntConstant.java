package com.caldazo.acompiler.parser;

/** AST node for an integer constant; computed as a double like every number. */
public class ASTIntConstant extends SimpleNode {
  private double value;

  public void setValue(double value) { this.value = value; }

  public double getValue() { return value; }

  public ASTIntConstant(int id) { super(id); }

  public ASTIntConstant(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Integers share DOUBLE with floats, so 2 + 2.5 needs no conversion check at type time.
      return Types.DOUBLE;
  }
}
