/*
 * Declares one visit overload per syntax tree node class, so a tree walker supplies behaviour for
 * every kind of node. The data argument is threaded through the walk unchanged in type;
 * FormulaCompiler passes the MethodVisitor of the calculate method, so each overload emits
 * bytecode for its node. The return value lets an overload hand a result back to the parent node's
 * visit.
 */
package com.caldazo.compiler.formula.parser;

public
interface ParserVisitor
{
  /**
   * Overloads are picked by the static type of the node argument, so this one runs only when a
   * node is passed as the base SimpleNode type.
   */
  public Object visit(SimpleNode node, Object data);
  public Object visit(ASTStart node, Object data);
  public Object visit(ASTNotUnOpNode node, Object data);
  public Object visit(ASTOrBinOpNode node, Object data);
  public Object visit(ASTAndBinOpNode node, Object data);
  public Object visit(ASTParBoolNode node, Object data);
  public Object visit(ASTNotEqualBinOpNode node, Object data);
  public Object visit(ASTEqualBinOpNode node, Object data);
  public Object visit(ASTLtBinOpNode node, Object data);
  public Object visit(ASTGtBinOpNode node, Object data);
  public Object visit(ASTLeBinOpNode node, Object data);
  public Object visit(ASTGeBinOpNode node, Object data);
  public Object visit(ASTPredicateNode node, Object data);
  public Object visit(ASTIfExprNode node, Object data);
  public Object visit(ASTCaseExprNode node, Object data);
  public Object visit(ASTAddBinOpNode node, Object data);
  public Object visit(ASTMinusBinOpNode node, Object data);
  public Object visit(ASTMultiplyBinOpNode node, Object data);
  public Object visit(ASTDivideBinOpNode node, Object data);
  public Object visit(ASTIntDivBinOpNode node, Object data);
  public Object visit(ASTModuloBinOpNode node, Object data);
  public Object visit(ASTMinusUnOpNode node, Object data);
  public Object visit(ASTPowerBinOpNode node, Object data);
  public Object visit(ASTFunNode node, Object data);
  public Object visit(ASTVarNode node, Object data);
  public Object visit(ASTParNumNode node, Object data);
  public Object visit(ASTFloatConstant node, Object data);
  public Object visit(ASTIntConstant node, Object data);
  public Object visit(ASTBoolConstant node, Object data);
  public Object visit(ASTStringConstant node, Object data);
}
