/*
 * Log statement node that expects exactly two children: a severity node followed by an expression
 * node. Each getter reads one of them and raises a TreeException with PARSER_ILLEGAL_STATE when
 * the shape differs.
 */
package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.log.LoggingLevel;

public class ASTLogNode extends SimpleNode {
    public ASTLogNode(int i) {
        super(i);
    }

    public ASTLogNode(Parser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
        return paramParserVisitor.visit(this, paramObject);
    }

    public LoggingLevel getSeverity() {
        // Both getters check for exactly two children, so a node missing either child fails on
        // both calls, not just on the getter for the missing part.
        if (children.length == 2 && children[0] instanceof ASTSeverityNode) {
            return ((ASTSeverityNode) children[0]).getSeverity();
        }
        throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "log severity");
    }

    public String getExpression() {
        if (children.length == 2 && children[1] instanceof ASTExpressionNode) {
            return ((ASTExpressionNode) children[1]).getExpression();
        }
        throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "log expression");
    }

}
