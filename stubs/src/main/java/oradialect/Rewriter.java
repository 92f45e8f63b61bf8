/*
 * Stand-in for Oracle's SQL dialect on MariaDB (see Driver): rewrites the Oracle constructs that
 * MariaDB (sql_mode=ORACLE) does not parse into MariaDB SQL with Oracle's results, construct by
 * construct over the statement's tokens; everything else is handed on as written. A statement
 * may become several (Part), each knowing which parameters of the statement as written it binds.
 */
package oradialect;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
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

    /** What the rewrites read from the database: the columns of a table, the foreign keys into it. */
    interface Dictionary {
        List<String> columns(String table) throws SQLException;

        /** {table, constraint} of each foreign key that references table. */
        List<String[]> references(String table) throws SQLException;
    }

    private static final List<String> KEYWORDS = Arrays.asList("AND", "OR", "NOT", "NULL", "IS", "IN", "LIKE",
        "BETWEEN", "ESCAPE", "TRUE", "FALSE", "CASE", "WHEN", "THEN", "ELSE", "END", "EXISTS", "SELECT", "FROM",
        "WHERE", "START", "CONNECT", "BY", "ORDER", "GROUP", "HAVING", "UNION", "MINUS", "INTERSECT");

    private Rewriter() {
    }

    /** The statements that do on MariaDB what sql does on Oracle. */
    static List<Part> rewrite(String sql, Dictionary dictionary) throws SQLException {
        List<Token> ts = Token.lex(sql);
        toDate(ts);
        int first = next(ts, 0);
        if (first < ts.size() && ts.get(first).is("MERGE")) {
            return merge(ts);
        }
        if (first < ts.size() && (ts.get(first).is("CREATE") || ts.get(first).is("ALTER") || ts.get(first).is("DROP"))) {
            return ddl(ts, dictionary);
        }
        outerJoins(ts);
        connectBy(ts, dictionary);
        nullsOrdering(ts);
        return Collections.singletonList(new Part(ts));
    }

    // ---- ORDER BY expr NULLS FIRST -> (expr) IS NULL DESC, expr

    private static void nullsOrdering(List<Token> ts) {
        for (int i = 0; i < ts.size(); i++) {
            int first = next(ts, i + 1);
            if (!ts.get(i).is("NULLS") || first >= ts.size() || !ts.get(first).is("FIRST")) {
                continue;
            }
            int start = itemStart(ts, i);
            int end = i;
            while (ts.get(end - 1).kind == Token.BLANK) {
                end--;
            }
            List<Token> with = new ArrayList<Token>();
            with.addAll(words("("));
            with.addAll(ts.subList(start, end));
            with.addAll(words(") IS NULL DESC, "));
            with.addAll(ts.subList(start, end));
            ts.subList(start, first + 1).clear();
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

    // ---- TO_DATE(text, 'mask') -> STR_TO_DATE(text, '%...'), where the mask is a literal

    private static final String[][] MASK = {{"YYYY", "%Y"}, {"MM", "%m"}, {"DD", "%d"}, {"HH24", "%H"},
        {"MI", "%i"}, {"SS", "%s"}, {"HH", "%h"}};

    private static void toDate(List<Token> ts) {
        for (int i = 0; i < ts.size(); i++) {
            int open = next(ts, i + 1);
            if (!ts.get(i).is("TO_DATE") || open >= ts.size() || !ts.get(open).isOp("(")) {
                continue;
            }
            List<List<Token>> args = split(ts.subList(open + 1, close(ts, open)), ",");
            List<Token> mask = args.size() == 2 ? args.get(1) : null;
            int literal = mask == null ? 0 : next(mask, 0);
            if (mask != null && literal == previous(mask, mask.size() - 1) && mask.get(literal).kind == Token.STRING) {
                String text = mask.get(literal).text.toUpperCase();
                for (String[] m : MASK) {
                    // Only the elements in MASK are translated. Any other element, such as MON or
                    // RR, stays in the STR_TO_DATE format as plain characters, whereas Oracle
                    // reads it as a month name or a two-digit year. The whole literal is also
                    // upper-cased first, so lower-case text inside the mask does not stay as
                    // written.
                    text = text.replace(m[0], m[1]);
                }
                mask.set(literal, new Token(Token.STRING, text, 0));
                List<Token> with = new ArrayList<Token>(words("STR_TO_DATE("));
                with.addAll(join(args, ",", false));
                with.addAll(words(")"));
                ts.subList(i, close(ts, open) + 1).clear();
                ts.addAll(i, with);
            }
        }
    }

    // ---- FROM a x, b y WHERE x.k = y.k(+) AND ... -> FROM a x LEFT JOIN b y ON x.k = y.k WHERE ...

    private static void outerJoins(List<Token> ts) {
        for (int mark = outerMark(ts, 0); mark >= 0; mark = outerMark(ts, 0)) {
            int select = blockStart(ts, mark);
            int end = blockEnd(ts, select);
            int from = clause(ts, select, end, "FROM");
            int where = clause(ts, select, end, "WHERE");
            end = Math.min(clause(ts, select, end, "GROUP"), Math.min(clause(ts, select, end, "ORDER"),
                Math.min(clause(ts, select, end, "HAVING"), clause(ts, select, end, "CONNECT"))));
            List<List<Token>> items = split(ts.subList(from + 1, where), ",");
            List<List<Token>> conds = split(ts.subList(where + 1, end), "AND");
            List<List<Token>> inner = new ArrayList<List<Token>>(items);
            List<List<Token>> kept = new ArrayList<List<Token>>();
            List<List<Token>> on = new ArrayList<List<Token>>();
            for (int k = 0; k < items.size(); k++) {
                on.add(new ArrayList<Token>());
            }
            for (List<Token> cond : conds) {
                int m = outerMark(cond, 0);
                if (m < 0) {
                    kept.add(cond);
                    continue;
                }
                int qualifier = previous(cond, previous(cond, previous(cond, m - 1) - 1) - 1);
                for (int k = 0; k < items.size(); k++) {
                    List<Token> item = items.get(k);
                    if (item.get(previous(item, item.size() - 1)).text.equalsIgnoreCase(cond.get(qualifier).text)) {
                        for (m = outerMark(cond, 0); m >= 0; m = outerMark(cond, 0)) {
                            cond.subList(m, next(cond, next(cond, m + 1) + 1) + 1).clear();
                        }
                        List<Token> join = on.get(k);
                        join.addAll(words(join.isEmpty() ? "" : " AND "));
                        join.addAll(cond);
                        inner.remove(item);
                    }
                }
            }
            List<Token> with = new ArrayList<Token>(words(" "));
            with.addAll(join(inner, ", ", inner.size() > 1));
            for (int k = 0; k < items.size(); k++) {
                if (!on.get(k).isEmpty()) {
                    with.addAll(words(" LEFT JOIN "));
                    with.addAll(items.get(k));
                    with.addAll(words(" ON "));
                    with.addAll(on.get(k));
                }
            }
            with.addAll(words(" WHERE "));
            with.addAll(kept.isEmpty() ? words("1 = 1 ") : join(kept, " AND ", false));
            ts.subList(from + 1, end).clear();
            ts.addAll(from + 1, with);
        }
    }

    /** Index of the next Oracle outer-join mark (+) from i on, -1 if none. */
    private static int outerMark(List<Token> ts, int i) {
        for (; i < ts.size(); i++) {
            int plus = next(ts, i + 1);
            if (ts.get(i).isOp("(") && plus < ts.size() && ts.get(plus).isOp("+")
                    && next(ts, plus + 1) < ts.size() && ts.get(next(ts, plus + 1)).isOp(")")) {
                return i;
            }
        }
        return -1;
    }

    // ---- SELECT .. FROM t [x] [WHERE w] START WITH s CONNECT BY c -> WITH RECURSIVE, depth first

    private static int hierarchies;

    private static void connectBy(List<Token> ts, Dictionary dictionary) throws SQLException {
        for (int connect = find(ts, 0, "CONNECT"); connect >= 0; connect = find(ts, 0, "CONNECT")) {
            int select = blockStart(ts, connect);
            int end = blockEnd(ts, select);
            int from = clause(ts, select, end, "FROM");
            int where = clause(ts, select, end, "WHERE");
            int start = clause(ts, select, end, "START");
            connect = clause(ts, select, end, "CONNECT");
            int order = clause(ts, select, end, "ORDER");
            int fromEnd = Math.min(where, Math.min(start, connect));
            List<Token> table = new ArrayList<Token>();
            int t = next(ts, from + 1);
            for (; t < fromEnd && (ts.get(t).kind != Token.BLANK || ts.get(next(ts, t)).isOp(".")
                    || ts.get(previous(ts, t)).isOp(".")); t++) {
                table.add(ts.get(t));
            }
            t = next(ts, t);
            String name = Token.text(table).trim();
            String alias = t < fromEnd ? ts.get(t).text : name.substring(name.lastIndexOf('.') + 1);
            List<Token> cond = new ArrayList<Token>(ts.subList(next(ts, next(ts, connect + 1) + 1),
                Math.min(order, start > connect ? start : end)));
            List<String> keys = new ArrayList<String>();
            qualify(cond, alias, "c$", "p$", "(p$.cb$level + 1)", keys);
            String cte = "cb" + (++hierarchies) + "$";
            StringBuilder path = new StringBuilder();
            StringBuilder childPath = new StringBuilder("p$.cb$path");
            for (String key : keys) {
                path.append(path.length() == 0 ? "" : ", CHR(2), ").append(alias).append('.').append(key);
                childPath.append(", CHR(1), c$.").append(key);
            }
            List<Token> with = words("WITH RECURSIVE " + cte + " AS (SELECT " + alias + ".*, 1 AS cb$level, CAST(CONCAT("
                + path + ") AS CHAR(4000)) AS cb$path FROM " + name + " " + alias);
            if (start < end) {
                with.addAll(words(" WHERE "));
                with.addAll(ts.subList(next(ts, next(ts, start + 1) + 1), start < connect ? connect : Math.min(order, end)));
            }
            with.addAll(words(" UNION ALL SELECT c$.*, p$.cb$level + 1, CONCAT(" + childPath + ") FROM " + name
                + " c$ JOIN " + cte + " p$ ON "));
            with.addAll(cond);
            with.addAll(words(") "));
            List<Token> list = new ArrayList<Token>(ts.subList(select, from));
            List<Token> leaf = new ArrayList<Token>(ts.subList(next(ts, next(ts, connect + 1) + 1),
                Math.min(order, start > connect ? start : end)));
            qualify(leaf, alias, "c$", alias, "(" + alias + ".cb$level + 1)", new ArrayList<String>());
            for (int i = 0; i < list.size(); i++) {
                Token w = list.get(i);
                if (w.is("LEVEL")) {
                    list.set(i, new Token(Token.WORD, alias + ".cb$level", 0));
                } else if (w.is("CONNECT_BY_ISLEAF")) {
                    list.remove(i);
                    list.addAll(i, words("CASE WHEN EXISTS (SELECT 1 FROM " + name + " c$ WHERE " + Token.text(leaf)
                        + ") THEN 0 ELSE 1 END"));
                } else if (w.isOp("*") && list.get(previous(list, i - 1)).kind == Token.WORD) {
                    list.remove(i);
                    list.addAll(i, words(alias + "." + String.join(", " + alias + ".", dictionary.columns(name))));
                }
            }
            with.addAll(list);
            with.addAll(words(" FROM " + cte + " " + alias + " "));
            if (where < end) {
                with.addAll(ts.subList(where, Math.min(start, Math.min(connect, order))));
            }
            List<Token> sort = new ArrayList<Token>(order < end ? ts.subList(order, end) : words("ORDER BY"));
            for (int i = 0; i < sort.size(); i++) {
                if (sort.get(i).is("LEVEL")) {
                    sort.set(i, new Token(Token.WORD, alias + ".cb$level", 0));
                }
            }
            with.addAll(sort);
            with.addAll(words((order < end ? ", " : " ") + "CAST(" + alias + ".cb$path AS BINARY) "));
            ts.subList(select, end).clear();
            ts.addAll(select, with);
        }
    }

    /**
     * Qualifies the columns of a CONNECT BY condition: PRIOR ones with prior, the others with
     * child; level becomes the given expression. The PRIOR columns' names go to keys.
     */
    private static void qualify(List<Token> cond, String alias, String child, String prior, String level,
            List<String> keys) {
        boolean priorNext = false;
        for (int i = 0; i < cond.size(); i++) {
            Token w = cond.get(i);
            int after = next(cond, i + 1);
            int before = previous(cond, i - 1);
            boolean dotAfter = after < cond.size() && cond.get(after).isOp(".");
            if (w.is("PRIOR")) {
                cond.remove(i--);
                priorNext = true;
            } else if (w.is("LEVEL")) {
                cond.set(i, new Token(Token.WORD, level, 0));
            } else if (w.kind != Token.WORD || KEYWORDS.contains(w.text.toUpperCase())
                    || (before >= 0 && cond.get(before).isOp("."))
                    || (after < cond.size() && cond.get(after).isOp("("))) {
                continue;
            } else if (dotAfter && w.text.equalsIgnoreCase(alias)) {
                cond.set(i, new Token(Token.WORD, priorNext ? prior : child, 0));
                if (priorNext) {
                    keys.add(cond.get(next(cond, after + 1)).text);
                }
                priorNext = false;
            } else if (!dotAfter) {
                cond.set(i, new Token(Token.WORD, (priorNext ? prior : child) + "." + w.text, 0));
                if (priorNext) {
                    keys.add(w.text);
                }
                priorNext = false;
            }
        }
    }

    // ---- MERGE INTO t USING s ON (c) WHEN MATCHED THEN UPDATE .. WHEN NOT MATCHED THEN INSERT ..
    //      -> UPDATE t JOIN s ON (c) SET ..; INSERT INTO t (..) SELECT .. FROM s WHERE NOT EXISTS (t with c)

    private static List<Part> merge(List<Token> ts) {
        int into = find(ts, 0, "INTO");
        int using = clause(ts, into, ts.size(), "USING");
        int on = clause(ts, using, ts.size(), "ON");
        int end = ts.size();
        int matched = -1;
        int notMatched = -1;
        for (int when = find(ts, on, "WHEN"); when >= 0; when = find(ts, when + 1, "WHEN")) {
            end = Math.min(end, when);
            if (ts.get(next(ts, when + 1)).is("NOT")) {
                notMatched = when;
            } else {
                matched = when;
            }
        }
        List<Token> target = ts.subList(into + 1, using);
        List<Token> source = ts.subList(using + 1, on);
        List<Token> cond = ts.subList(on + 1, end);
        // Oracle runs MERGE as a single statement that decides once for each source row whether it
        // matches. Here the UPDATE part is listed before the INSERT part, and the INSERT's NOT
        // EXISTS tests the target as it stands when that part runs, so rows whose ON columns the
        // update changed can count as unmatched.
        List<Part> parts = new ArrayList<Part>();
        if (matched >= 0) {
            int set = find(ts, matched, "SET");
            List<Token> update = new ArrayList<Token>(words("UPDATE "));
            update.addAll(target);
            update.addAll(words(" JOIN "));
            update.addAll(source);
            update.addAll(words(" ON "));
            update.addAll(cond);
            update.addAll(ts.subList(set, matched < notMatched ? notMatched : ts.size()));
            parts.add(new Part(update));
        }
        if (notMatched >= 0) {
            int columns = find(ts, notMatched, "INSERT") + 1;
            int values = find(ts, columns, "VALUES");
            int valuesEnd = close(ts, next(ts, values + 1));
            List<Token> insert = new ArrayList<Token>(words("INSERT INTO "));
            insert.add(ts.get(next(ts, into + 1)));
            for (Token c : ts.subList(columns, next(ts, values))) {
                if (insert.get(insert.size() - 1).isOp(".")) {
                    insert.subList(insert.size() - 2, insert.size()).clear();
                }
                insert.add(c);
            }
            insert.addAll(words(" SELECT "));
            insert.addAll(ts.subList(next(ts, values + 1) + 1, valuesEnd));
            insert.addAll(words(" FROM "));
            insert.addAll(source);
            insert.addAll(words(" WHERE NOT EXISTS (SELECT 1 FROM "));
            insert.addAll(target);
            insert.addAll(words(" WHERE "));
            insert.addAll(cond);
            insert.addAll(words(")"));
            parts.add(new Part(insert));
        }
        return parts;
    }

    // ---- DDL: storage clauses, ADD (..)/DROP (..), DROP TABLE .. CASCADE CONSTRAINTS, triggers of several events

    private static List<Part> ddl(List<Token> ts, Dictionary dictionary) throws SQLException {
        int second = next(ts, next(ts, 0) + 1);
        int third = next(ts, second + 1);
        if (ts.get(second).is("TABLE") && ts.get(next(ts, 0)).is("DROP")) {
            int cascade = find(ts, third, "CASCADE");
            if (cascade < 0) {
                return Collections.singletonList(new Part(ts));
            }
            List<Part> parts = new ArrayList<Part>();
            for (String[] reference : dictionary.references(ts.get(third).text)) {
                parts.add(new Part(words("ALTER TABLE " + reference[0] + " DROP FOREIGN KEY " + reference[1])));
            }
            parts.add(new Part(ts.subList(0, cascade)));
            return parts;
        }
        int trigger = find(ts, 0, "TRIGGER");
        if (trigger >= 0 && trigger < find(ts, 0, "ON")) {
            return trigger(ts, trigger);
        }
        for (int i = 0; i < ts.size(); i++) {
            Token w = ts.get(i);
            int after = next(ts, i + 1);
            // These storage options are removed together with the one token after them, so they
            // have no effect here, unlike Oracle, where they set physical storage and transaction
            // slots.
            if (w.is("TABLESPACE") || w.is("PCTUSED") || w.is("PCTFREE") || w.is("INITRANS") || w.is("MAXTRANS")
                    || w.is("USING") && ts.get(after).is("INDEX")) {
                ts.subList(i--, after + 1).clear();
            } else if (w.is("STORAGE") && after < ts.size() && ts.get(after).isOp("(")) {
                ts.subList(i--, close(ts, after) + 1).clear();
            } else if (w.is("MONITORING")) {
                ts.remove(i--);
            }
        }
        for (int i = 0; i < ts.size(); i++) {
            Token w = ts.get(i);
            int after = next(ts, i + 1);
            if ((w.is("ADD") || w.is("DROP")) && ts.get(second).is("TABLE") && after < ts.size() && ts.get(after).isOp("(")) {
                List<List<Token>> items = split(ts.subList(after + 1, close(ts, after)), ",");
                List<Token> with = new ArrayList<Token>();
                for (List<Token> item : items) {
                    int name = next(item, next(item, 0) + 1);
                    int unique = next(item, name + 1);
                    with.addAll(words(with.isEmpty() ? "" : ", "));
                    with.addAll(words(w.is("DROP") ? "DROP COLUMN " : "ADD "));
                    if (item.get(next(item, 0)).is("CONSTRAINT") && item.get(unique).is("UNIQUE")) {
                        // Oracle rejects ADD CONSTRAINT when the name is already in use. This
                        // rewrite emits UNIQUE INDEX IF NOT EXISTS instead, so an existing index
                        // of that name is left in place without an error.
                        with.addAll(words("UNIQUE INDEX IF NOT EXISTS " + item.get(name).text));
                        with.addAll(item.subList(unique + 1, item.size()));
                    } else {
                        with.addAll(item);
                    }
                }
                ts.subList(i, close(ts, after) + 1).clear();
                ts.addAll(i, with);
                i += with.size() - 1;
            }
        }
        return Collections.singletonList(new Part(ts));
    }

    /** A trigger on several events becomes one trigger per event; INSERTING etc. become TRUE/FALSE. */
    private static List<Part> trigger(List<Token> ts, int trigger) {
        int name = next(ts, trigger + 1);
        int on = find(ts, name, "ON");
        List<String> events = new ArrayList<String>();
        int of = on;
        for (int i = name + 1; i < on; i++) {
            if (ts.get(i).is("INSERT") || ts.get(i).is("UPDATE") || ts.get(i).is("DELETE")) {
                events.add(ts.get(i).text.toUpperCase());
            } else if (ts.get(i).is("OF")) {
                of = Math.min(of, i);
            }
        }
        int timing = next(ts, name + 1);
        // With OF present, even a single-event trigger is rebuilt below from its name, timing,
        // event and the tokens from ON onward. That drops the OF column list, so an UPDATE OF
        // trigger fires on every update, whereas on Oracle it fires only when a listed column is
        // updated.
        if (events.size() < 2 && of == on) {
            return Collections.singletonList(new Part(ts));
        }
        List<Part> parts = new ArrayList<Part>();
        for (String event : events) {
            List<Token> one = new ArrayList<Token>(ts.subList(0, name));
            // When there are several events, each trigger gets the written name plus "$" and the
            // event's first letter, for example T$I, T$U and T$D. Oracle instead keeps one trigger
            // under the written name, so that name alone does not identify these triggers here.
            one.addAll(words(ts.get(name).text + (events.size() > 1 ? "$" + event.charAt(0) : "") + " "
                + ts.get(timing).text + " " + event + " "));
            for (int i = on; i < ts.size(); i++) {
                Token w = ts.get(i);
                int row = next(ts, i + 1);
                if (w.is("INSERTING") || w.is("UPDATING") || w.is("DELETING")) {
                    one.add(new Token(Token.WORD, w.text.toUpperCase().startsWith(event.substring(0, 3))
                        ? "TRUE" : "FALSE", 0));
                } else if (w.isOp(":") && row < ts.size() && (ts.get(row).is("NEW") && event.equals("DELETE")
                        || ts.get(row).is("OLD") && event.equals("INSERT"))) {
                    one.add(new Token(Token.WORD, "NULL", 0));
                    i = next(ts, next(ts, row + 1) + 1);
                } else {
                    one.add(w);
                }
            }
            parts.add(new Part(one));
        }
        return parts;
    }

    // ---- query blocks

    /** Index of the SELECT of the query block holding index i. */
    private static int blockStart(List<Token> ts, int i) {
        int depth = 0;
        for (int j = i; j >= 0; j--) {
            depth += ts.get(j).isOp(")") ? 1 : ts.get(j).isOp("(") ? -1 : 0;
            if (depth <= 0 && ts.get(j).is("SELECT")) {
                return j;
            }
            depth = Math.max(depth, 0);
        }
        return 0;
    }

    /** Index just past the query block starting at select. */
    private static int blockEnd(List<Token> ts, int select) {
        int depth = 0;
        for (int j = select; j < ts.size(); j++) {
            Token t = ts.get(j);
            depth += t.isOp("(") ? 1 : t.isOp(")") ? -1 : 0;
            if (depth < 0 || depth == 0 && (t.is("UNION") || t.is("MINUS") || t.is("INTERSECT"))) {
                return j;
            }
        }
        return ts.size();
    }

    /** Index of the clause keyword at the block's own depth, or end if none. */
    private static int clause(List<Token> ts, int select, int end, String keyword) {
        int depth = 0;
        for (int j = select; j < end; j++) {
            depth += ts.get(j).isOp("(") ? 1 : ts.get(j).isOp(")") ? -1 : 0;
            if (depth == 0 && ts.get(j).is(keyword)) {
                return j;
            }
        }
        return end;
    }

    /** Index of the first word from i on, -1 if none. */
    private static int find(List<Token> ts, int i, String word) {
        for (; i < ts.size(); i++) {
            if (ts.get(i).is(word)) {
                return i;
            }
        }
        return -1;
    }

    /** The tokens split at each separator (word or operator) that stands outside parentheses. */
    private static List<List<Token>> split(List<Token> ts, String separator) {
        List<List<Token>> items = new ArrayList<List<Token>>();
        List<Token> item = new ArrayList<Token>();
        int depth = 0;
        boolean between = false;
        for (Token t : ts) {
            depth += t.isOp("(") ? 1 : t.isOp(")") ? -1 : 0;
            between |= depth == 0 && t.is("BETWEEN");
            if (depth == 0 && (t.is(separator) || t.isOp(separator)) && !(between && t.is("AND"))) {
                items.add(item);
                item = new ArrayList<Token>();
            } else {
                between &= !(depth == 0 && t.is("AND"));
                item.add(t);
            }
        }
        items.add(item);
        return items;
    }

    private static List<Token> join(List<List<Token>> items, String separator, boolean parenthesized) {
        List<Token> joined = new ArrayList<Token>(words(parenthesized ? "(" : ""));
        for (List<Token> item : items) {
            joined.addAll(words(joined.size() > (parenthesized ? 1 : 0) ? separator : ""));
            joined.addAll(item);
        }
        joined.addAll(words(parenthesized ? ") " : " "));
        return joined;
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
