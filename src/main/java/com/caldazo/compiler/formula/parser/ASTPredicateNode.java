package com.caldazo.compiler.formula.parser;

/** AST node for a predicate call, e.g. gt(a, b). The name selects a BaseFormula predicate. */
public class ASTPredicateNode extends SimpleNode {
  /**
   * Stays null until setName is called; it names the predicate to call.
   */
  private String name;

  public ASTPredicateNode(int id) {
    super(id);
  }

  public ASTPredicateNode(Parser p, int id) {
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
