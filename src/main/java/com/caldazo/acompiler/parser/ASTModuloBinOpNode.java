/*
 * Types the mod operator: both operands must be DOUBLE and the result is DOUBLE, so the remainder
 * stays a DOUBLE.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary modulo operator (modulo). */
public class ASTModuloBinOpNode extends SimpleNode {
  public ASTModuloBinOpNode(int id) { 
	  super(id); 
  }

  public ASTModuloBinOpNode(Parser p, int id) { 
	  super(p, id); 
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int type() {
      // Left is tested first, so when both sides are wrong only the left is reported.
      if (children[0].type() != Types.DOUBLE)
          throw new VisitException(column, VisitException.BAD_LEFT_OPERAND, "mod");
      if (children[1].type() != Types.DOUBLE)
          throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, "mod");
      return Types.DOUBLE;
  }
}
