/*
 * Root of a parsed script. Its relation text and type come from a leading ASTRelationNode child.
 * The node also carries a RelationDefinition, an own-relation flag and a parser flag. Because it
 * extends TransitNode, it also has a pipes array.
 */
package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public class ASTRootNode extends TransitNode {

  /**
   * No setter for this field appears in this class, and getRelation returns it unchanged.
   */
  RelationDefinition relation;
  boolean hasOwnRelation;
  boolean isParser;

  /**
   * Only records the flag; nothing in this class reads it.
   */
  void setParser(boolean isParser) {
    this.isParser = isParser;
  }

  public ASTRootNode(int i) {
    super(i);
  }

  public ASTRootNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  /**
   * When child 0 is an ASTRelationNode, that child's relation string is returned, which may itself
   * be null. A root without a leading relation child throws a TreeException naming the begin
   * relation.
   */
  public String getRelationString() {
    if (jjtGetNumChildren() >= 1
        && jjtGetChild(0) instanceof ASTRelationNode) {
      for (int i = 0; i < jjtGetNumChildren(); i++) {
        if (jjtGetChild(0) instanceof ASTRelationNode) {
          ASTRelationNode n = (ASTRelationNode) jjtGetChild(0);

          return n.getRelationString();
        }
      }
      return null;
    }
    throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE,
        "begin relation");
  }

  /**
   * Unlike getRelationString, a root without a leading relation child yields null here instead of
   * an exception.
   */
  public String getRelationType() {
    if (jjtGetNumChildren() >= 1
        && jjtGetChild(0) instanceof ASTRelationNode) {
      for (int i = 0; i < jjtGetNumChildren(); i++) {
        if (jjtGetChild(0) instanceof ASTRelationNode) {
          ASTRelationNode n = (ASTRelationNode) jjtGetChild(0);

          return n.getRelationType();
        }
      }
      return null;
    }
    return null;
  }

  public RelationDefinition getRelation() {
    return relation;
  }
}
