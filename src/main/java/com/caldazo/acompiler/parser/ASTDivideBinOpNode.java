/*
 * Types the / operator: both operands must be DOUBLE, giving a DOUBLE; otherwise the offending
 * side is reported at this node's column.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary divide operator (/). */
public class ASTDivideBinOpNode extends SimpleNode {
  public ASTDivideBinOpNode(int id) { super(id); }

  public ASTDivideBinOpNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int type() 
  {
      // The left side is checked first, so when both sides are wrong only the left is reported.
      if (children[0].type() != Types.DOUBLE)
        throw new VisitException(column, VisitException.BAD_LEFT_OPERAND, "/");

      if (children[1].type() != Types.DOUBLE)
        throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, "/");
      return Types.DOUBLE;
  }
}
