package com.caldazo.acompiler.parser;

/** AST node for a call of a function returning a boolean. */
public class ASTBoolFunNode extends SimpleNode {
  /** Name of the function. */
  private String name;

  public void setName(String name) { this.name = name; }

  public String getName() { return name; }

  public ASTBoolFunNode(int id) { super(id); }

  public ASTBoolFunNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // BOOL comes from the node class alone, so not f(x) type-checks without reading the
      // function's arguments.
      return Types.BOOL;
  }
}
