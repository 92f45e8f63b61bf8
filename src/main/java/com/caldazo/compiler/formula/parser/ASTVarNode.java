/*
 * Holds the name of a variable referred to in a formula, set through setName and read by visitors
 * through getName.
 */
package com.caldazo.compiler.formula.parser;

/** AST node for a variable reference. */
public class ASTVarNode extends SimpleNode {
  private String name;

  public ASTVarNode(int id) {
    super(id);
  }

  public ASTVarNode(Parser p, int id) {
    super(p, id);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
