/*
 * Types the or operator: both operands must be BOOL, and the result is BOOL.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary or operator. */
public class ASTOrBinOpNode extends SimpleNode {
  public ASTOrBinOpNode(int id) { 
	  super(id); 
  }

  public ASTOrBinOpNode(Parser p, int id) { 
	  super(p, id); 
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public int type() {
      // The operator name goes to VisitException inside an Object array rather than as a bare
      // string; left is checked before right.
      if (children[0].type() != Types.BOOL)
          throw new VisitException(column, VisitException.BAD_LEFT_OPERAND, new Object[] {"or"});
      if (children[1].type() != Types.BOOL)
          throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, new Object[] {"or"});
      return Types.BOOL;
  }

}
