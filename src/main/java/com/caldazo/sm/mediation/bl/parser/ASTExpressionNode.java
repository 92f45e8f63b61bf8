/*
 * Leaf node that carries raw expression text, set through setExpression; the text stays null until
 * then.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTExpressionNode extends SimpleNode {

    private String expression;

    public ASTExpressionNode() {
        // Always passes id 0, which is the value of JJTSTART in ParserTreeConstants.
        super(0);
    }

    String getExpression() {
        return expression;
    }

    void setExpression(String s) {
        expression = s;
    }

    /**
     * ParserVisitor has no overload for this type, so this call resolves to visit(SimpleNode,
     * Object).
     */
    public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
        return paramParserVisitor.visit(this, paramObject);
    }
}
