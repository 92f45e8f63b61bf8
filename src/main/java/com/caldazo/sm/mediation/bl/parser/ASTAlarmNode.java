/*
 * AST node for an alarm statement, whose alarm text comes from a single expression child; a
 * ParserVisitor reaches it through jjtAccept.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTAlarmNode extends SimpleNode {
    public ASTAlarmNode(int i) {
        super(i);
    }

    public ASTAlarmNode(Parser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
        return paramParserVisitor.visit(this, paramObject);
    }

    /**
     * The node must have exactly one child and it must be an ASTExpressionNode; any other shape
     * throws a TreeException with PARSER_ILLEGAL_STATE.
     */
    String getExpression() {
        if (children.length == 1 && children[0] instanceof ASTExpressionNode) {
            ASTExpressionNode n = (ASTExpressionNode) children[0];
            return n.getExpression();
        }

        throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "alarm");
    }
}
