/*
 * Declaration node whose getAssignmentInfo keeps every field ASTTypeNode sets except the type,
 * which it overrides; jjtAccept dispatches to the matching visitor overload.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTStringNode extends ASTTypeNode {

  public ASTStringNode(int i) {
    super(i);
  }

  public ASTStringNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  /** A declaration of type 12 (string). */
  ComputeStruct getAssignmentInfo() {
    ComputeStruct cs = super.getAssignmentInfo();
    cs.type = 12;
    return cs;
  }
}
