/*
 * Syntax tree node holding a name, read through getName; jjtAccept hands the node to the visitor's
 * overload for its type.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTCallNode extends SimpleNode {
  String name;

  public ASTCallNode(int i) {
    super(i);
  }

  public ASTCallNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  String getName() {
    return name;
  }
}
