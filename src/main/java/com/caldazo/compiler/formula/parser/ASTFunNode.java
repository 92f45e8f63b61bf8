package com.caldazo.compiler.formula.parser;

/** AST node for a function call, e.g. max(a, b). The name selects a BaseFormula function. */
public class ASTFunNode extends SimpleNode {
  /**
   * Stays null until setName is called; it names the function to call.
   */
  private String name;

  public ASTFunNode(int id) {
    super(id);
  }

  public ASTFunNode(Parser p, int id) {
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
