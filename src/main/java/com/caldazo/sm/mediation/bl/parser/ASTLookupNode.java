/*
 * Syntax tree node carrying only a name, and it hands itself to the visitor's overload for its
 * type.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTLookupNode extends SimpleNode {
  String name;

  public ASTLookupNode(int i) {
    super(i);
  }

  public ASTLookupNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }
}
