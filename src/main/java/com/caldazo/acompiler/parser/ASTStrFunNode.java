package com.caldazo.acompiler.parser;

/** AST node for a call of a function returning a string. */
public class ASTStrFunNode extends SimpleNode {
  /** Name of the function. */
  private String name;

  public void setName(String name) { this.name = name; }

  public String getName() { return name; }

  public ASTStrFunNode(int id) { super(id); }

  public ASTStrFunNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // STRING whatever the arguments, so any such call is accepted by isnull.
      return Types.STRING;
  }
}
