/*
 * Turns an assignment subtree into a ComputeStruct. The subtree is a variable child followed by an
 * expression child. A struct handed in through setCS takes precedence and is returned as is, so a
 * caller can replace the derived data with a struct that is already populated.
 */
package com.caldazo.sm.mediation.bl.parser;

public class ASTAssignmentNode extends ASTTypeNode {

    /**
     * Stays null until setCS is called; after that, getAssignmentInfo skips the shape checks
     * entirely.
     */
    ComputeStruct cs = null;

    public ASTAssignmentNode(int i) {
        super(i);
    }

    public ASTAssignmentNode(Parser p, int i) {
        super(p, i);
    }

    public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
        return paramParserVisitor.visit(this, paramObject);
    }

    ComputeStruct getAssignmentInfo() {
        if (cs != null) {
            return cs;
        }

        // A struct built here is not stored back into cs, so every call made before setCS builds a
        // fresh one.
        ComputeStruct ret = new ComputeStruct();

        // The shape is checked in order: exactly two children, then a variable first, then an
        // expression second. The message names the first rule broken.
        if (children.length != 2) {
            throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "assignment");
        }

        if (!(children[0] instanceof ASTVariableNode)) {
            throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "assignment target");
        }

        if (!(children[1] instanceof ASTExpressionNode)) {
            throw new TreeException(this, BLErrors.PARSER_ILLEGAL_STATE, "assignment source");
        }

        ret.variable = ((ASTVariableNode) children[0]).getName();
        ret.expression = ((ASTExpressionNode) children[1]).getExpression();

        return ret;
    }

    void setCS(ComputeStruct cs) {
        this.cs = cs;
        // Sets the relation flag on the caller's own object, so anyone holding that struct sees
        // the change.
        this.cs.isRelation = true;
    }
}
