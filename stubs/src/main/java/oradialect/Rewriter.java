/*
 * Stand-in for Oracle's SQL dialect on MariaDB (see Driver): rewrites the Oracle constructs that
 * MariaDB (sql_mode=ORACLE) does not parse into MariaDB SQL with Oracle's results, construct by
 * construct over the statement's tokens; everything else is handed on as written. A statement
 * may become several (Part), each knowing which parameters of the statement as written it binds.
 */
package oradialect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Rewriter {

    /** One statement for MariaDB: its text and, per bind marker, the parameter written. */
    static final class Part {
        final String sql;
        final int[] params;

        Part(List<Token> tokens) {
            sql = Token.text(tokens);
            List<Integer> markers = new ArrayList<Integer>();
            for (Token t : tokens) {
                if (t.kind == Token.PARAM) {
                    markers.add(t.param);
                }
            }
            params = new int[markers.size()];
            for (int i = 0; i < params.length; i++) {
                params[i] = markers.get(i);
            }
        }
    }

    private Rewriter() {
    }

    /** The statements that do on MariaDB what sql does on Oracle. */
    static List<Part> rewrite(String sql) {
        List<Token> ts = Token.lex(sql);
        nullsOrdering(ts);
        return Collections.singletonList(new Part(ts));
    }

    // ---- ORDER BY expr [ASC|DESC] NULLS FIRST|LAST -> (expr) IS NULL DESC|ASC, expr [ASC|DESC]

    private static void nullsOrdering(List<Token> ts) {
        for (int i = 0; i < ts.size(); i++) {
            int last = next(ts, i + 1);
            if (!ts.get(i).is("NULLS") || last >= ts.size() || !(ts.get(last).is("FIRST") || ts.get(last).is("LAST"))) {
                continue;
            }
            int start = itemStart(ts, i);
            int end = i;
            while (ts.get(end - 1).kind == Token.BLANK) {
                end--;
            }
            int exprEnd = end;
            int prev = previous(ts, end - 1);
            if (ts.get(prev).is("ASC") || ts.get(prev).is("DESC")) {
                exprEnd = previous(ts, prev - 1) + 1;
            }
            List<Token> expr = new ArrayList<Token>(ts.subList(start, exprEnd));
            if (expr.size() == 1 && expr.get(0).kind == Token.NUMBER) {
                expr = selectItem(ts, start, Integer.parseInt(expr.get(0).text));
            }
            List<Token> with = new ArrayList<Token>();
            with.addAll(words("("));
            with.addAll(expr);
            with.addAll(words(ts.get(last).is("FIRST") ? ") IS NULL DESC, " : ") IS NULL ASC, "));
            with.addAll(ts.subList(start, end));
            ts.subList(start, last + 1).clear();
            ts.addAll(start, with);
            i = start + with.size() - 1;
        }
    }

    /** First token of the ORDER BY item that ends before index i. */
    private static int itemStart(List<Token> ts, int i) {
        int depth = 0;
        for (int j = i - 1; j >= 0; j--) {
            Token t = ts.get(j);
            if (t.isOp(")")) {
                depth++;
            } else if (t.isOp("(")) {
                depth--;
            } else if (depth == 0 && (t.isOp(",") || t.is("BY"))) {
                return next(ts, j + 1);
            }
        }
        return 0;
    }

    /** The expression (or its alias) of the n-th item of the select list that ORDER BY at index i sorts. */
    private static List<Token> selectItem(List<Token> ts, int i, int n) {
        int depth = 0;
        int select = 0;
        for (int j = i; j >= 0; j--) {
            Token t = ts.get(j);
            depth += t.isOp(")") ? 1 : t.isOp("(") ? -1 : 0;
            if (depth == 0 && t.is("SELECT")) {
                select = j;
                break;
            }
        }
        List<List<Token>> items = new ArrayList<List<Token>>();
        List<Token> item = new ArrayList<Token>();
        depth = 0;
        for (int j = next(ts, select + 1); j < ts.size(); j++) {
            Token t = ts.get(j);
            depth += t.isOp("(") ? 1 : t.isOp(")") ? -1 : 0;
            if (depth == 0 && (t.isOp(",") || t.is("FROM"))) {
                items.add(item);
                item = new ArrayList<Token>();
                if (t.is("FROM")) {
                    break;
                }
            } else {
                item.add(t);
            }
        }
        List<Token> chosen = items.get(n - 1);
        int lastWord = previous(chosen, chosen.size() - 1);
        int before = previous(chosen, lastWord - 1);
        if (before >= 0 && chosen.get(lastWord).kind == Token.WORD && chosen.get(before).kind != Token.OP) {
            return chosen.subList(lastWord, lastWord + 1);
        }
        return chosen;
    }

    // ---- token helpers

    /** Index of the first token from i on that is no blank (ts.size() if none). */
    static int next(List<Token> ts, int i) {
        while (i < ts.size() && ts.get(i).kind == Token.BLANK) {
            i++;
        }
        return i;
    }

    /** Index of the last token up to i that is no blank (-1 if none). */
    static int previous(List<Token> ts, int i) {
        while (i >= 0 && ts.get(i).kind == Token.BLANK) {
            i--;
        }
        return i;
    }

    /** Index of the parenthesis closing the one at i. */
    static int close(List<Token> ts, int i) {
        int depth = 0;
        for (int j = i; j < ts.size(); j++) {
            depth += ts.get(j).isOp("(") ? 1 : ts.get(j).isOp(")") ? -1 : 0;
            if (depth == 0) {
                return j;
            }
        }
        return ts.size() - 1;
    }

    /** Tokens of new SQL text (no bind markers). */
    static List<Token> words(String sql) {
        return Token.lex(sql);
    }
}
