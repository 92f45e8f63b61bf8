package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for match operator. Looks like function in syntax tree. **/
public class ASTMatchNode extends ASTFunNode {

  public ASTMatchNode(int id) { super(id); }

  public ASTMatchNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type for children */
  public int type()
  {
      // Both the text and the pattern operand must be STRING; the result is BOOL.
      if (children[0].type() != Types.STRING)
        throw new VisitException(column, VisitException.BAD_LEFT_OPERAND, "match");

      if (children[1].type() != Types.STRING)
        throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, "match");

      return Types.BOOL;
  }
}
