package com.caldazo.acompiler.parser;

/** AST node for a string constant, in double or single quotes. */
public class ASTStringConstant extends SimpleNode {
  private String value;

  public void setValue(String value) { this.value = value; }

  public String getValue() { return value; }

  public ASTStringConstant(int id) { super(id); }

  public ASTStringConstant(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Both quote styles give this same node, so typing cannot tell them apart.
      return Types.STRING;
  }
}
