/*
 * Declaration node that takes the assignment info built by ASTTypeNode and marks it constant;
 * visitors reach it through jjtAccept.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTConstNode extends ASTTypeNode {

  public ASTConstNode(int i) {
    super(i);
  }

  public ASTConstNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  ComputeStruct getAssignmentInfo() {
    ComputeStruct cs = super.getAssignmentInfo();
    cs.isConst = true;
    return cs;
  }
}
