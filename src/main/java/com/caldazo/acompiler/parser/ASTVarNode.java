package com.caldazo.acompiler.parser;

/** AST node for a numeric variable. */
public class ASTVarNode extends SimpleNode {
  /** Name of the variable. */
  private String name;

  public void setName(String name) { this.name = name; }

  public String getName() { return name; }

  public ASTVarNode(int id) { super(id); }

  public ASTVarNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Only this numeric node passes isnull, since ASTIsNullNode tests for this class with
      // instanceof.
      return Types.DOUBLE;
  }
}
