/*
 * Declaration node whose getAssignmentInfo keeps the ASTTypeNode result but overrides its type;
 * jjtAccept dispatches to the visitor's overload for this node.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTDateNode extends ASTTypeNode {

  public ASTDateNode(int i) {
    super(i);
  }

  public ASTDateNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  /** A declaration of type 91 (date). */
  ComputeStruct getAssignmentInfo() {
    ComputeStruct cs = super.getAssignmentInfo();
    cs.type = 91;
    return cs;
  }
}
