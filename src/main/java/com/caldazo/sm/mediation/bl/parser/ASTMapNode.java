/*
 * Map statement node that delegates relation text and relation type to its first child when that
 * child is an ASTRelationNode. It also holds a RelationDefinition supplied later through
 * setRelation.
 */
package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public class ASTMapNode extends SimpleNode {

  /**
   * Null until setRelation runs; getRelation returns it unchanged.
   */
  RelationDefinition relation;

  public ASTMapNode(int i) {
    super(i);
  }

  public ASTMapNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  /**
   * Only child 0 is examined, and any further children are ignored. A missing relation child
   * throws here, whereas getRelationType returns null for the same tree.
   */
  public String getRelationString() {
    if (jjtGetNumChildren() >= 1
        && jjtGetChild(0) instanceof ASTRelationNode) {
      ASTRelationNode n = (ASTRelationNode) jjtGetChild(0);
      return n.getRelationString();
    }
    throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "map");
  }

  public String getRelationType() {
    if (jjtGetNumChildren() >= 1
        && jjtGetChild(0) instanceof ASTRelationNode) {
      ASTRelationNode n = (ASTRelationNode) jjtGetChild(0);
      return n.getRelationType();
    }
    return null;
  }

  public RelationDefinition getRelation() {
    return relation;
  }

  void setRelation(RelationDefinition relation) {
    this.relation = relation;
  }

}
