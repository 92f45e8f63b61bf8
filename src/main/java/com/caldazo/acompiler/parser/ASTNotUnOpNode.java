package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for unary not operator. */
public class ASTNotUnOpNode extends SimpleNode {
  public ASTNotUnOpNode(int id) { super(id); }

  public ASTNotUnOpNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // not accepts only a boolean operand; not 1 fails at the operator's column.
      if (children[0].type() != Types.BOOL)
          throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, "not");
      return Types.BOOL;
  }
}
