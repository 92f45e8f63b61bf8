/*
 * Relation clause node: a type string set through setRelationType, plus an optional expression
 * child that holds the relation text.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTRelationNode extends SimpleNode {
  String type;

  public ASTRelationNode(int i) {
    super(i);
  }

  public ASTRelationNode(Parser p, int i) {
    super(p, i);
  }

  void setRelationType(String t) {
    type = t;
  }

  String getRelationType() {
    return type;
  }

  /**
   * A null type with no children means no relation was given, and null is returned. A null type
   * with children is an illegal state. When a type is set, exactly one expression child must
   * supply the text.
   */
  String getRelationString() {
    if (type == null) {
      if (jjtGetNumChildren() == 0) {
        return null;
      }
      throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE,
          "relation type");
    }

    if (jjtGetNumChildren() == 1
        && jjtGetChild(0) instanceof ASTExpressionNode) {
      return ((ASTExpressionNode) jjtGetChild(0)).getExpression();
    }

    throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "relation");
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }
}
