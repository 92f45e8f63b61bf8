/*
 * Syntax tree node carrying only a name, and it hands itself to the visitor's overload for its
 * type.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTReldefNode extends SimpleNode {
  String name;

  public ASTReldefNode(int i) {
    super(i);
  }

  public ASTReldefNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }
}
