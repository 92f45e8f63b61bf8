/*
 * Severity keyword node. It parses its text into a LoggingLevel when set, rejects unknown names
 * with INVALID_SEVERITY, and falls back to INFO when no level was ever set.
 */
package com.caldazo.sm.mediation.bl.parser;

import com.caldazo.log.LoggingLevel;

public class ASTSeverityNode extends SimpleNode {
  public ASTSeverityNode(int i) {
    super(i);
  }

  public ASTSeverityNode(Parser p, int i) {
    super(p, i);
  }

  public Object jjtAccept(ParserVisitor paramParserVisitor, Object paramObject) {
    return paramParserVisitor.visit(this, paramObject);
  }

  private LoggingLevel prio;

  void setSeverity(String severity) throws ParseException {
    // An empty string is rejected up front, before charAt can index it.
    if (severity.length() < 1) {
      throw new TreeException(this, BLErrors.INVALID_SEVERITY, severity);
    }

    char lastChar = severity.charAt(severity.length() - 1);
    char firstChar = severity.charAt(0);

    // Matching outer quotes are stripped. For example, 'warn' or "warn" becomes warn, while "warn'
    // keeps both characters because the ends differ.
    if (firstChar == lastChar) {
      switch (firstChar) {
      case '\"':
      case '\'':
        severity = severity.substring(1, severity.length() - 1);
        break;
      default:
        break;
      }
    }

    // toLevel is given null as its default, so a name it cannot map returns null and is reported
    // as invalid instead of silently becoming a default level.
    prio = (LoggingLevel) LoggingLevel.toLevel(severity, null);
    if (prio == null) {
      throw new TreeException(this, BLErrors.INVALID_SEVERITY, severity);
    }
  }

  LoggingLevel getSeverity() {
    // Returns INFO when setSeverity has never been called.
    return prio == null ? LoggingLevel.INFO : prio;
  }
}
