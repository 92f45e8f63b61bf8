package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for isnull(expr): true when the value is missing. */
public class ASTIsNullNode extends SimpleNode {

  // type of the operand, set by type()
  int childType;

  /** Return type of the operand. */
  public int childType() {
      return childType;
  }

  public ASTIsNullNode(int id) { super(id); }

  public ASTIsNullNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Recorded so later code can tell a boxed number variable from a string or object;
      // childType() is valid only after type() has run.
      childType = children[0].type();
      switch (childType) {
          case Types.STRING:
          case Types.OBJECT:
              return Types.BOOL;
          case Types.DOUBLE:
              // A number can be missing only as a variable, whose value is then read boxed.
              if (children[0] instanceof ASTVarNode)
                  return Types.BOOL;
          // A number that is not a plain variable, such as isnull(a + 1), falls through to here
          // and is rejected at the operand's column.
          default:
              throw new VisitException(children[0].getColumn(), VisitException.ISNULL_ERROR);
      }
  }
}
