/*
 * Stand-in for Oracle's SQL dialect on MariaDB (see Driver): one token of a statement.
 * Splits a statement into words, literals, bind markers, operators and blanks; the text of the
 * tokens, joined, is the statement again. A bind marker keeps the position it had in the
 * statement as written, so a rewritten statement still knows which parameter each marker takes.
 */
package oradialect;

import java.util.ArrayList;
import java.util.List;

final class Token {

    static final int WORD = 0, STRING = 1, QUOTED = 2, NUMBER = 3, PARAM = 4, BLANK = 5, OP = 6;

    final int kind;
    final String text;
    /** 1-based position of a bind marker in the statement as written; 0 otherwise. */
    final int param;

    Token(int kind, String text, int param) {
        this.kind = kind;
        this.text = text;
        this.param = param;
    }

    boolean is(String word) {
        return kind == WORD && text.equalsIgnoreCase(word);
    }

    boolean isOp(String op) {
        return kind == OP && text.equals(op);
    }

    public String toString() {
        return text;
    }

    static List<Token> lex(String sql) {
        List<Token> tokens = new ArrayList<Token>();
        int params = 0;
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            int kind;
            if (Character.isWhitespace(c)) {
                while (i < n && Character.isWhitespace(sql.charAt(i))) {
                    i++;
                }
                kind = BLANK;
            } else if (c == '-' && sql.startsWith("--", i)) {
                i = sql.indexOf('\n', i);
                i = i < 0 ? n : i + 1;
                kind = BLANK;
            } else if (c == '/' && sql.startsWith("/*", i)) {
                i = sql.indexOf("*/", i + 2);
                i = i < 0 ? n : i + 2;
                kind = BLANK;
            } else if (c == '\'' || c == '"' || c == '`') {
                i++;
                while (i < n) {
                    if (sql.charAt(i) == c) {
                        if (i + 1 < n && sql.charAt(i + 1) == c) {
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    i++;
                }
                i = Math.min(i + 1, n);
                kind = c == '\'' ? STRING : QUOTED;
            } else if (Character.isLetter(c) || c == '_') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#".indexOf(sql.charAt(i)) >= 0)) {
                    i++;
                }
                kind = WORD;
            } else if (Character.isDigit(c)) {
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                kind = NUMBER;
            } else if (c == '?') {
                i++;
                tokens.add(new Token(PARAM, "?", ++params));
                continue;
            } else {
                i++;
                if (i < n && ("<=".equals(sql.substring(start, i + 1)) || ">=".equals(sql.substring(start, i + 1))
                        || "<>".equals(sql.substring(start, i + 1)) || "!=".equals(sql.substring(start, i + 1))
                        || "||".equals(sql.substring(start, i + 1)) || ":=".equals(sql.substring(start, i + 1)))) {
                    i++;
                }
                kind = OP;
            }
            tokens.add(new Token(kind, sql.substring(start, i), 0));
        }
        return tokens;
    }

    static String text(List<Token> tokens) {
        StringBuilder sql = new StringBuilder();
        for (Token t : tokens) {
            sql.append(t.text);
        }
        return sql.toString();
    }
}
