package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** if boolExpr then expression (elsif boolExpr then expression)* else expression end.
 */
public class ASTIfExprNode extends SimpleNode {
  public ASTIfExprNode(int id) { super(id); }

  public ASTIfExprNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type for children */
  public int type()
  {
      // Child 0 is the first condition; later conditions are typed only through the loop below.
      if (children[0].type() != Types.BOOL)
          throw new VisitException(children[0].getColumn(), VisitException.BOOL_EXPR_EXPECTED);

      int type = jjtGetChild(1).type();

      switch (type)
      {
          case Types.DOUBLE:
          case Types.STRING:
              // Elsif conditions must be BOOL; every other child after index 1 is compared against
              // the first branch type, and the error column for a mismatch is always child 2's.
              for (int i = 2; i < jjtGetNumChildren(); i++) {
                  if (i % 2 == 0 && i < jjtGetNumChildren() - 1) {
                      if (jjtGetChild(i).type() != Types.BOOL)
                          throw new VisitException(children[i].getColumn(), VisitException.BOOL_EXPR_EXPECTED);
                  }
                  else if (type != jjtGetChild(i).type())
                      throw new VisitException (children[2].getColumn(), VisitException.SAME_TYPE_THREE);
              }
              return type;
          default:
              throw new VisitException (children[1].getColumn(), VisitException.INCORRECT_TYPE_ERROR);
      }
  }
}
