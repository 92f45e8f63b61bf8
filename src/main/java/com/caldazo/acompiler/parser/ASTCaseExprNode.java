/*
 * Types a case expression whose children alternate condition and value and end with a default
 * value. Every condition must be BOOL, and every value must share one type, DOUBLE or STRING.
 */
package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** case boolExpr?expr: boolExpr?expr : ... : expr end.
 */
public class ASTCaseExprNode extends SimpleNode {
  public ASTCaseExprNode(int id) { super(id); }

  public ASTCaseExprNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type for children */
  public int type()
  {
      // Even indexes before the last child are conditions; with five children, indexes 0 and 2 are
      // checked here.
      for (int i = 0; i < children.length - 1; i+=2)
          if (children[i].type() != Types.BOOL)
              throw new VisitException(children[i].getColumn(), VisitException.BOOL_EXPR_EXPECTED);

      int type = jjtGetChild(1).type(); // first expression type

      switch (type)
      {
          case Types.DOUBLE:
          case Types.STRING:
              // Odd indexes from 3 on, and the last child, must match child 1's type; with five
              // children that means indexes 3 and 4. Each error points at the offending child's
              // column.
              for (int i = 3; i < jjtGetNumChildren(); i+=2) {
                  if (type != jjtGetChild(i).type())
                      throw new VisitException (jjtGetChild(i).getColumn(), 
                    		                    VisitException.SAME_TYPE_EXPR_IN);
              }
              if (type != jjtGetChild(jjtGetNumChildren()- 1).type())
                  throw new VisitException (children[children.length - 1].getColumn(),
                		                    VisitException.SAME_TYPE_EXPR_IN);
              return type;
          default:
              throw new VisitException (children[1].getColumn(),
            		                    VisitException.INCORRECT_TYPE_ERROR);
      }
  }
}
