/*
 * Syntax tree node carrying a name and a type, both strings, and it hands itself to the matching
 * visitor overload.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTRelfieldNode extends SimpleNode {
  String name;
  String type;

  public ASTRelfieldNode(int i) {
    super(i);
  }

  public ASTRelfieldNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }
}
