package com.caldazo.acompiler.parser;

/** AST node for an object variable; it can only be passed to a function. */
public class ASTObjVarNode extends SimpleNode {
  /** Name of the variable. */
  private String name;

  public void setName(String name) { this.name = name; }

  public String getName() { return name; }

  public ASTObjVarNode(int id) { super(id); }

  public ASTObjVarNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // OBJECT passes isnull but fails the unary minus and not checks.
      return Types.OBJECT;
  }
}
