/*
 * Types the and operator: both operands must be BOOL, and the result is BOOL.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary and operator. */
public class ASTAndBinOpNode extends SimpleNode {
  public ASTAndBinOpNode(int id) { 
	  super(id); 
  }

  public ASTAndBinOpNode(Parser p, int id) { 
	  super(p, id); 
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int type() {
      // Left is checked before right, so when both are wrong only the bad left operand is
      // reported, at this node's column.
      if (children[0].type() != Types.BOOL)
          throw new VisitException(column, VisitException.BAD_LEFT_OPERAND, "and");
      if (children[1].type() != Types.BOOL)
          throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, "and");
      return Types.BOOL;
  }

}
