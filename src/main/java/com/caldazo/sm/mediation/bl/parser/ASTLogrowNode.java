/*
 * Syntax tree node that visitors reach through jjtAccept and that yields a logging severity.
 */
package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.log.LoggingLevel;

public class ASTLogrowNode extends SimpleNode {

  public ASTLogrowNode(int i) {
    super(i);
  }

  public ASTLogrowNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  /**
   * The severity comes from a sole ASTSeverityNode child; with no children, several children, or
   * another kind of child, it falls back to INFO.
   */
  LoggingLevel getSeverity() {
    if (jjtGetNumChildren() == 1 && children[0] instanceof ASTSeverityNode) {
      return ((ASTSeverityNode) children[0]).getSeverity();
    }
    return LoggingLevel.INFO;
  }
}
