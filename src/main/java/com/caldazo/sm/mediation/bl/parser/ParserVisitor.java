/*
 * Double-dispatch contract. Each node's jjtAccept calls the visit overload for its own static
 * type, passing the data argument through and returning whatever the visitor returns. The result
 * type is left to each implementation.
 */
package com.caldazo.sm.mediation.bl.parser;

public interface ParserVisitor {
    /**
     * Fallback overload. Node classes without a dedicated overload, such as ASTExpressionNode,
     * resolve here because they extend SimpleNode.
     */
    public Object visit(SimpleNode node, Object data);

    public Object visit(ASTStart node, Object data);

    public Object visit(ASTRootNode node, Object data);

    public Object visit(ASTInitialNode node, Object data);

    public Object visit(ASTFinallyNode node, Object data);

    public Object visit(ASTReldefNode node, Object data);

    public Object visit(ASTRelfieldNode node, Object data);

    public Object visit(ASTConstNode node, Object data);

    public Object visit(ASTNumberNode node, Object data);

    public Object visit(ASTStringNode node, Object data);

    public Object visit(ASTDateNode node, Object data);

    /**
     * ASTAssignmentNode dispatches here, not to a type-node overload, because jjtAccept passes
     * this with its concrete type.
     */
    public Object visit(ASTAssignmentNode node, Object data);

    public Object visit(ASTVariableNode node, Object data);

    public Object visit(ASTRelationNode node, Object data);

    public Object visit(ASTLogNode node, Object data);

    public Object visit(ASTLogrowNode node, Object data);

    public Object visit(ASTAlarmNode node, Object data);

    public Object visit(ASTSeverityNode node, Object data);

    public Object visit(ASTSwitchNode node, Object data);

    public Object visit(ASTWhenNode node, Object data);

    public Object visit(ASTOtherwiseNode node, Object data);

    public Object visit(ASTMapNode node, Object data);

    public Object visit(ASTCallNode node, Object data);

    public Object visit(ASTOutputNode node, Object data);

    public Object visit(ASTDictionaryNode node, Object data);

    /**
     * Adding a node type requires a new overload here and in every implementing visitor.
     */
    public Object visit(ASTLookupNode node, Object data);
}
