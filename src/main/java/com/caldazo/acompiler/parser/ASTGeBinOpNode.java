/*
 * Types the >= comparison: both operands must be DOUBLE and the result is BOOL, so strings and
 * booleans cannot be ordered with it.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary greater then or equals (&gt;=) operator. */
public class ASTGeBinOpNode extends SimpleNode {
  public ASTGeBinOpNode(int id) { 
	  super(id); 
  }

  public ASTGeBinOpNode(Parser p, int id) { 
	  super(p, id); 
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int type() {
      // Left is tested first, so when both sides are wrong only the left is reported.
      if (children[0].type() != Types.DOUBLE)
          throw new VisitException(column, VisitException.BAD_LEFT_OPERAND, ">=");
      if (children[1].type() != Types.DOUBLE)
          throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, ">=");
      return Types.BOOL;
  }

}
