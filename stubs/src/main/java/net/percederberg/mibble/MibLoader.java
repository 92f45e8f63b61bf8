/*
 * Stand-in for mibble's MibLoader (the MIB parser net.percederberg.mibble, not served): a small
 * SMIv1/SMIv2 reader written for com.caldazo.sm.agent.blackberry. It reads the value assignments
 * of a module (OBJECT-TYPE, OBJECT IDENTIFIER, MODULE-IDENTITY ...) and gives each its numeric
 * object identifier; the standard roots (iso ... enterprises, snmpV2) are built in, other imported
 * modules are read from the directories added. Macro bodies and types are skipped, not checked.
 */
package net.percederberg.mibble;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.percederberg.mibble.value.ObjectIdentifierValue;

public class MibLoader {

    /** Object identifiers of RFC 1155/2578, known without reading their modules. */
    private static final Map<String, String> ROOTS = new HashMap<String, String>();

    /** Modules holding only those roots, macros and types. */
    private static final Set<String> BUILT_IN = new HashSet<String>(Arrays.asList(
        "SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-CONF", "RFC1155-SMI", "RFC-1212", "RFC-1215", "RFC1065-SMI"));

    static {
        String[][] roots = {
            {"ccitt", "0"}, {"iso", "1"}, {"joint-iso-ccitt", "2"}, {"org", "1.3"}, {"dod", "1.3.6"},
            {"internet", "1.3.6.1"}, {"directory", "1.3.6.1.1"}, {"mgmt", "1.3.6.1.2"},
            {"mib-2", "1.3.6.1.2.1"}, {"transmission", "1.3.6.1.2.1.10"}, {"experimental", "1.3.6.1.3"},
            {"private", "1.3.6.1.4"}, {"enterprises", "1.3.6.1.4.1"}, {"security", "1.3.6.1.5"},
            {"snmpV2", "1.3.6.1.6"}, {"snmpDomains", "1.3.6.1.6.1"}, {"snmpProxys", "1.3.6.1.6.2"},
            {"snmpModules", "1.3.6.1.6.3"}, {"zeroDotZero", "0.0"}};
        for (String[] root : roots) {
            ROOTS.put(root[0], root[1]);
        }
    }

    private final List<File> dirs = new ArrayList<File>();

    /** Modules read so far, by module name. */
    private final Map<String, Module> modules = new HashMap<String, Module>();

    private final MibLoaderLog log = new MibLoaderLog();

    /**
     * Adds a directory where imported modules are looked for (file named as the module, bare or
     * with .mib, .my or .txt).
     */
    public void addDir(File dir) {
        dirs.add(dir);
    }

    /**
     * Reads a MIB module and the modules it imports.
     * @throws FileNotFoundException if the file is missing
     * @throws MibLoaderException if the module has errors (see its log)
     */
    public Mib load(File file) throws IOException, MibLoaderException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        Module module = read(file);
        Mib mib = new Mib();
        // Only value assignments whose object identifier resolves become symbols here, so a type
        // assignment gives no symbol and getSymbol returns null for it, unlike mibble, whose Mib
        // also holds type symbols for type assignments.
        for (String name : module.order) {
            String oid = module.resolve(name, new HashSet<String>());
            if (oid != null) {
                mib.symbols.put(name, new MibValueSymbol(new MibType(module.types.get(name)),
                                                         new ObjectIdentifierValue(oid)));
            }
        }
        if (log.errorCount() > 0) {
            throw new MibLoaderException(log);
        }
        return mib;
    }

    private Module read(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Module module = new Module(file.getName(), tokenize(text));
        module.parse();
        if (module.name != null) {
            modules.put(module.name, module);
        }
        return module;
    }

    /** The module of that name, read from the directories; null (logged) if not found. */
    private Module module(String name, Module from, int line) {
        Module module = modules.get(name);
        if (module != null) {
            return module;
        }
        for (File dir : dirs) {
            for (String ext : new String[] {"", ".mib", ".my", ".txt"}) {
                File file = new File(dir, name + ext);
                if (file.isFile()) {
                    try {
                        return read(file);
                    } catch (IOException e) {
                        log.addError(file.getPath(), 0, e.toString());
                        return null;
                    }
                }
            }
        }
        log.addError(from.file, line, "cannot find imported module " + name);
        return null;
    }

    private static final class Token {
        final String text;
        final int line;

        Token(String text, int line) {
            this.text = text;
            this.line = line;
        }
    }

    /** Splits the text into words, numbers, strings ("..." or '...'H) and punctuation; drops comments. */
    private static List<Token> tokenize(String s) {
        List<Token> tokens = new ArrayList<Token>();
        int line = 1;
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c == '\n') {
                line++;
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else if (s.startsWith("--", i)) {
                // a comment ends at the end of the line or at the next "--"
                i += 2;
                while (i < n && s.charAt(i) != '\n' && !s.startsWith("--", i)) {
                    i++;
                }
                if (s.startsWith("--", i)) {
                    i += 2;
                }
            } else if (c == '"' || c == '\'') {
                int start = i;
                int startLine = line;
                i++;
                while (i < n && s.charAt(i) != c) {
                    if (s.charAt(i) == '\n') {
                        line++;
                    }
                    i++;
                }
                i++;
                while (i < n && Character.isLetter(s.charAt(i))) {
                    i++; // 'ff'H, '0101'B
                }
                tokens.add(new Token(s.substring(start, Math.min(i, n)), startLine));
            } else if (s.startsWith("::=", i)) {
                tokens.add(new Token("::=", line));
                i += 3;
            } else if (s.startsWith("..", i)) {
                tokens.add(new Token("..", line));
                i += 2;
            } else if (Character.isLetterOrDigit(c)) {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'
                                 || (s.charAt(i) == '-' && !s.startsWith("--", i)))) {
                    i++;
                }
                tokens.add(new Token(s.substring(start, i), line));
            } else {
                tokens.add(new Token(String.valueOf(c), line));
                i++;
            }
        }
        return tokens;
    }

    /** One module being read: its value assignments, as written, resolved on demand. */
    private final class Module {
        final String file;
        final List<Token> tokens;
        int pos = 0;
        String name;
        /** value assignment name -> components of its { ... } value */
        final Map<String, List<String>> values = new HashMap<String, List<String>>();
        final Map<String, Integer> lines = new HashMap<String, Integer>();
        final Map<String, String> types = new HashMap<String, String>();
        final List<String> order = new ArrayList<String>();
        /** imported symbol -> module name */
        final Map<String, String> imports = new HashMap<String, String>();
        /** resolved object identifiers */
        final Map<String, String> oids = new HashMap<String, String>();

        Module(String file, List<Token> tokens) {
            this.file = file;
            this.tokens = tokens;
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos).text : null;
        }

        private int line() {
            return tokens.isEmpty() ? 0 : tokens.get(Math.min(pos, tokens.size() - 1)).line;
        }

        private String next() {
            if (pos >= tokens.size()) {
                throw new IllegalStateException("unexpected end of file");
            }
            return tokens.get(pos++).text;
        }

        private void skipTo(String end) {
            while (!end.equals(next())) {
            }
        }

        /** Skips a bracketed group starting at the current token ({, ( or [). */
        private void skipGroup() {
            int depth = 0;
            do {
                String t = next();
                if (t.equals("{") || t.equals("(") || t.equals("[")) {
                    depth++;
                } else if (t.equals("}") || t.equals(")") || t.equals("]")) {
                    depth--;
                }
            } while (depth > 0);
        }

        void parse() {
            try {
                name = next();
                skipTo("BEGIN");
                while (true) {
                    int line = line();
                    String t = next();
                    if (t.equals("END")) {
                        break;
                    } else if (t.equals("IMPORTS")) {
                        parseImports();
                    } else if (t.equals("EXPORTS")) {
                        skipTo(";");
                    } else if ("MACRO".equals(peek())) {
                        skipTo("END");
                    } else {
                        parseAssignment(t, line);
                    }
                }
            } catch (IllegalStateException e) {
                log.addError(file, line(), e.getMessage());
            }
        }

        private void parseImports() {
            List<String> names = new ArrayList<String>();
            while (true) {
                String t = next();
                if (t.equals(";")) {
                    return;
                } else if (t.equals("FROM")) {
                    String from = next();
                    for (String imported : names) {
                        imports.put(imported, from);
                        lines.put(imported, line());
                    }
                    names.clear();
                } else if (!t.equals(",")) {
                    names.add(t);
                }
            }
        }

        private void parseAssignment(String symbol, int line) {
            List<String> type = new ArrayList<String>();
            while (!"::=".equals(peek())) {
                String t = peek();
                if (t == null) {
                    throw new IllegalStateException("no ::= after " + symbol);
                }
                if (t.equals("{") || t.equals("(") || t.equals("[")) {
                    skipGroup();
                } else {
                    type.add(next());
                }
            }
            next();
            if (Character.isUpperCase(symbol.charAt(0))) {
                skipType();
                return;
            }
            if (!"{".equals(peek())) {
                // An SMIv1 TRAP-TYPE value is dropped here, so no symbol is made for the trap,
                // unlike mibble, which keeps a trap as a value symbol with its number.
                next(); // SMIv1 TRAP-TYPE ::= number: no object identifier
                return;
            }
            next();
            List<String> components = new ArrayList<String>();
            for (String t = next(); !t.equals("}"); t = next()) {
                components.add(t);
            }
            String typeName = type.isEmpty() ? "" : type.get(0);
            if (type.size() > 1 && typeName.equals("OBJECT") && type.get(1).equals("IDENTIFIER")) {
                typeName = "OBJECT IDENTIFIER";
            }
            values.put(symbol, components);
            lines.put(symbol, line);
            types.put(symbol, typeName);
            order.add(symbol);
        }

        /** Skips the type of a type assignment (a textual convention, SEQUENCE { }, INTEGER (..) ...). */
        private void skipType() {
            if ("TEXTUAL-CONVENTION".equals(peek())) {
                skipTo("SYNTAX");
            }
            if ("[".equals(peek())) {
                skipGroup();
            }
            if ("IMPLICIT".equals(peek()) || "EXPLICIT".equals(peek())) {
                next();
            }
            String t = next();
            if (t.equals("SEQUENCE") || t.equals("SET")) {
                if ("OF".equals(peek())) {
                    next();
                    skipType();
                } else {
                    skipGroup();
                }
                return;
            }
            if (t.equals("CHOICE")) {
                skipGroup();
                return;
            }
            if (t.equals("OCTET") || t.equals("OBJECT")) {
                next(); // STRING, IDENTIFIER
            }
            if ("{".equals(peek())) {
                skipGroup(); // named numbers, BITS
            }
            if ("(".equals(peek())) {
                skipGroup(); // range, size
            }
        }

        /** The numeric object identifier of a name seen from this module, or null (logged). */
        String resolve(String symbol, Set<String> seen) {
            String oid = oids.get(symbol);
            if (oid != null) {
                return oid;
            }
            List<String> components = values.get(symbol);
            if (components == null) {
                String from = imports.get(symbol);
                if (from != null && !BUILT_IN.contains(from)) {
                    Module module = module(from, this, lines.get(symbol));
                    return module == null ? null : module.resolve(symbol, new HashSet<String>());
                }
                return ROOTS.get(symbol);
            }
            if (!seen.add(symbol)) {
                log.addError(file, lines.get(symbol), "object identifier of " + symbol + " refers to itself");
                return null;
            }
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < components.size(); i++) {
                String c = components.get(i);
                String number = null;
                if (Character.isDigit(c.charAt(0))) {
                    number = c;
                } else if ("(".equals(at(components, i + 1))) {
                    number = at(components, i + 2); // name(number)
                    i += 3;
                } else if (b.length() == 0) {
                    number = resolve(c, seen);
                    if (number == null) {
                        log.addError(file, lines.get(symbol), "undefined symbol " + c + " in the value of " + symbol);
                        return null;
                    }
                } else {
                    log.addError(file, lines.get(symbol), "bad object identifier component " + c + " in " + symbol);
                    return null;
                }
                if (b.length() > 0) {
                    b.append('.');
                }
                b.append(number);
            }
            oid = b.toString();
            oids.put(symbol, oid);
            return oid;
        }

        private String at(List<String> list, int i) {
            return i < list.size() ? list.get(i) : null;
        }
    }
}
