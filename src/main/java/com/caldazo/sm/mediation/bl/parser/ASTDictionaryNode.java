/*
 * Syntax tree node holding a name and an expression string; only the expression has a getter, and
 * jjtAccept dispatches to the matching visitor overload.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTDictionaryNode extends SimpleNode {
  String name;
  String expression;

  public ASTDictionaryNode(int i) {
    super(i);
  }

  public ASTDictionaryNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  String getExpression() {
    return expression;
  }
}
