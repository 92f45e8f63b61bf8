/*
 * Walks a parsed formula tree and gathers the names of the variables it refers to into an ordered
 * set, generating nothing. Each node type other than a variable is handled by visiting its
 * children, so a variable anywhere under the start node is reached, whether it sits in an
 * operator, a condition, or a function or predicate argument. A variable node adds its name and is
 * not descended into. Names accumulate across every walk made by one instance, because the set is
 * never emptied.
 */
package com.caldazo.compiler.formula;

import com.caldazo.compiler.formula.parser.*;

import java.util.Set;
import java.util.TreeSet;

/**
 * <code>MetadataASTVisitor</code> walks the AST of a parsed formula and
 * collects the names of the variables it refers to; no code is generated.
 */
public final class MetadataASTVisitor implements ParserVisitor {
	/** Names of the variables met, in ascending order */
	private final Set variables = new TreeSet();

	/**
	 * Returns the names of the variables found by the last walk.
	 */
	public Set getVariables() {
		// Returns the field itself rather than a copy, so changes made by the caller, or by later
		// walks, show through it.
		return variables;
	}

	public Object visit(ASTVarNode node, Object data) {
		// A TreeSet ignores a name already present, so a variable used twice, as in a + a, is
		// listed once; the children of a variable node are not visited.
		variables.add(node.getName());
		return data;
	}

	public Object visit(SimpleNode node, Object data) {
		// Fallback for nodes without their own overload: their children are still walked, so no
		// variable beneath them is missed.
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTStart node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTNotUnOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTOrBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTAndBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTParBoolNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTNotEqualBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTEqualBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTLtBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTGtBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTLeBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTGeBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTPredicateNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTIfExprNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	/**
	 * Every branch of a case expression is walked, so variables in branches that would never be
	 * taken are still reported.
	 */
	public Object visit(ASTCaseExprNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTAddBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTMinusBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTMultiplyBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTDivideBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTIntDivBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTModuloBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTMinusUnOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTPowerBinOpNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTFunNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTParNumNode node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTFloatConstant node, Object data) {
		return node.childrenAccept(this, data);
	}

	/**
	 * Constants hold no variable; the call only walks any children they might have.
	 */
	public Object visit(ASTIntConstant node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTBoolConstant node, Object data) {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTStringConstant node, Object data) {
		return node.childrenAccept(this, data);
	}
}
