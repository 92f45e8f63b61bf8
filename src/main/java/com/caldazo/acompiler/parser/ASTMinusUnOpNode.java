package com.caldazo.acompiler.parser;

import com.caldazo.acompiler.VisitException;

/** AST node for unary minus operator (-). */
public class ASTMinusUnOpNode extends SimpleNode {
  public ASTMinusUnOpNode(int id) { super(id); }

  public ASTMinusUnOpNode(Parser p, int id) { super(p, id); }

  /** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Get data type */
  public int type() {
      // Only numbers may be negated; -true or a string operand fails, reported at this operator's
      // column rather than the operand's.
      if (children[0].type() != Types.DOUBLE)
          throw new VisitException(column, VisitException.BAD_RIGHT_OPERAND, "-");
      return Types.DOUBLE;
  }
}
