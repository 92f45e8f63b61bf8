/*
 * Syntax tree node holding a name, read through getName, and it hands itself to the visitor's
 * overload for its type.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTVariableNode extends SimpleNode {
  String name;

  public ASTVariableNode(int i) {
    super(i);
  }

  public ASTVariableNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  String getName() {
    return name;
  }
}
