/*
 * Types the ^ operator: both operands must be DOUBLE, and the result is DOUBLE.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary power operator (^). */
public class ASTPowerBinOpNode extends SimpleNode {
  public ASTPowerBinOpNode(int id) { super(id); }

  public ASTPowerBinOpNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int type() 
  {
      // Errors carry the column of the offending operand rather than this node's column, so they
      // point at the operand itself.
      if (children[0].type() != Types.DOUBLE)
        throw new VisitException (children[0].getColumn(), VisitException.BAD_LEFT_OPERAND, "^");

      if (children[1].type() != Types.DOUBLE)
        throw new VisitException (children[1].getColumn(), VisitException.BAD_RIGHT_OPERAND, "^");
      return Types.DOUBLE;
  }
}
