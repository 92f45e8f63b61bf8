/*
 * Types the = operator for two operands of the same kind, DOUBLE, STRING or BOOL, yielding BOOL.
 * It also records that kind, which getType reads back.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for binary '=' operator.
 */
public class ASTEqualBinOpNode extends SimpleNode {

  // type of the left operand, set by type()
  int type;

  /** Return type of child expressions. */
  public int getType()
  {
      // Holds 0, the int default, until type() runs; after that it is the left operand's type, set
      // even if type() then throws.
      return type;
  }

  public ASTEqualBinOpNode(int id) { 
	  super(id); 
  }

  public ASTEqualBinOpNode(Parser p, int id) { 
	  super(p, id); 
  }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type for children */
  public int type()
  {
      // Stored before validation, so the compared kind stays on the node, while the method's own
      // result is BOOL.
      type = children[0].type();

      switch( type )
      {
          case Types.DOUBLE:
          case Types.STRING:
          case Types.BOOL:
                              int rightType = children[1].type();
                              switch( rightType )
                              {
                                  case Types.DOUBLE:
                                  case Types.STRING:
                                  case Types.BOOL:
                                                      // Mixed kinds such as DOUBLE = STRING fail as
                                                      // incompatible; a right type outside the three kinds
                                                      // fails as a bad right operand.
                                                      if( rightType != type )
                                                        throw new VisitException (column, VisitException.INCOMPATIBLE_DATA_TYPES, "=");
                                                      return Types.BOOL;
                                  default:
                                                      throw new VisitException (column, VisitException.BAD_RIGHT_OPERAND, "=");
                              }
          default:
              throw new VisitException (column, VisitException.BAD_LEFT_OPERAND, "=");
      }
  }
}
