/*
 * Types the \ operator: both operands must be DOUBLE and the result is DOUBLE, the same rule as /.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary integer divide operator (\). */
public class ASTIntDivBinOpNode extends SimpleNode {
  public ASTIntDivBinOpNode(int id) { super(id); }

  public ASTIntDivBinOpNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int type() 
  {
      // The left side is checked first, so when both sides are wrong only the left is reported, at
      // this node's column.
      if (children[0].type() != Types.DOUBLE)
        throw new VisitException(column, VisitException.BAD_LEFT_OPERAND, "\\");

      if (children[1].type() != Types.DOUBLE)
        throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, "\\");
      return Types.DOUBLE;
  }
}
