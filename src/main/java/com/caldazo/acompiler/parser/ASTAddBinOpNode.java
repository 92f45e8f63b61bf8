/*
 * Types the + operator: both operands must be DOUBLE or both must be STRING, and the result takes
 * that shared type.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary sum operator (+). */
public class ASTAddBinOpNode extends SimpleNode {
  public ASTAddBinOpNode(int id) { 
	  super(id); 
  }

  public ASTAddBinOpNode(Parser p, int id) { 
	  super(p, id); 
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type for children */
  public int type()
  {
      // The left operand is typed first. Any type other than DOUBLE or STRING fails as a bad left
      // operand before the right side is examined.
      int leftType = children[0].type();

      switch( leftType )
      {
          case Types.DOUBLE:
          case Types.STRING:
                              int rightType = children[1].type();
                              switch( rightType )
                              {
                                  case Types.DOUBLE:
                                  case Types.STRING:
                                                      // A DOUBLE with a STRING, in either order, is
                                                      // rejected as incompatible; two operands of the same
                                                      // kind return that kind.
                                                      if( rightType != leftType )
                                                        throw new VisitException (column, VisitException.INCOMPATIBLE_DATA_TYPES, "+");
                                                      return leftType;
                                  default:
                                                      throw new VisitException (column, VisitException.BAD_RIGHT_OPERAND, "+");
                              }
          default:
                                throw new VisitException (column, VisitException.BAD_LEFT_OPERAND, "+");
      }
  }
}
