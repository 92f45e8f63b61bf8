package com.caldazo.acompiler.parser;

/** AST node for a string variable. */
public class ASTStrVarNode extends SimpleNode {
  /** Name of the variable. */
  private String name;

  public void setName(String name) { this.name = name; }

  public String getName() { return name; }

  public ASTStrVarNode(int id) { super(id); }

  public ASTStrVarNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // A string variable passes isnull directly, while a number must be an ASTVarNode to do so.
      return Types.STRING;
  }
}
