/*
 * Token filter placed between the generated ParserTokenManager and the parser. It rewrites quoted
 * string tokens into single-quoted form, joins adjacent string values split across lines, drops
 * the rest of a line after ';', and skips ENDLINE tokens. A single lookahead token is carried
 * between calls.
 */
package com.caldazo.sm.mediation.bl.parser;

import java.io.Reader;

public final class BLTokenManager extends ParserTokenManager {
    /**
     * Holds the token read ahead but not yet returned; the next getNextToken call starts from it
     * instead of reading a new one.
     */
    Token previous;

    public BLTokenManager(Reader reader) {
        super(new JavaCharStream(reader));
    }

    /**
     * Turns a STRING_QVAL_TOKEN into a STRING_VAL_TOKEN delimited by single quotes. It escapes
     * each inner single quote that is not already preceded by an odd number of backslashes. Trace
     * for the image "it's": the characters i, t, ' and s are copied, a backslash is added before
     * the quote, and the result is 'it\'s'. For "a\'b", the count is 1 at the quote, so nothing is
     * added and the result is 'a\'b'.
     */
    private Token preprocessToken() {
        final Token t = super.getNextToken();

        switch (t.kind) {
        case ParserConstants.STRING_QVAL_TOKEN:
            int length = t.image.length();
            int capacity = length;
            // Lowering length makes the loop stop before the closing delimiter, while the index
            // starting at 1 skips the opening delimiter.
            length -= 1;

            final StringBuffer sb = new StringBuffer(capacity);
            sb.append('\'');

            int numEscapes = 0;
            for (int index = 1; index < length; index++) {
                char c = t.image.charAt(index);
                switch (c) {
                case '\\':
                    numEscapes += 1;
                    break;
                case '\'':
                    // An even count means the quote is not escaped yet. The case then falls
                    // through to default, so the backslash count resets after every quote.
                    if ((numEscapes & 1) == 0) {
                        sb.append('\\');
                    }
                default:
                    numEscapes = 0;
                }
                sb.append(c);
            }
            sb.append('\'');

            t.image = sb.toString();
            t.kind = ParserConstants.STRING_VAL_TOKEN;
            break;
        default:
        }

        return t;
    }

    /**
     * Strings separated only by ENDLINE tokens are merged by dropping the closing quote of the
     * first and the opening quote of the second. For example, 'ab' followed by 'cd' becomes
     * 'abcd'. The first token that is neither kind is kept in previous and returned by the next
     * call.
     */
    public Token getNextToken() {
        Token t = previous == null ? preprocessToken() : previous;

        // Cleared so that a lookahead token consumed here is never replayed twice.
        previous = null;
        while (true) {
            switch (t.kind) {
            case ParserConstants.STRING_VAL_TOKEN:
                do {
                    previous = preprocessToken();
                    switch (previous.kind) {
                    case ParserConstants.ENDLINE:
                        break;
                    case ParserConstants.STRING_VAL_TOKEN:
                        t.image = new StringBuffer()
                                .append(t.image.substring(0, t.image.length() - 1))
                                .append(previous.image.substring(1))
                                .toString();
                        break;
                    default:
                        return t;
                    }
                } while (true);
            // EOL is the ';' token. Everything after it up to the end of the line is discarded and
            // the semicolon is returned. An ENDLINE that is reached is consumed, while an EOF is
            // kept in previous so the next call still returns it.
            case ParserConstants.EOL:
                // discard the remaining tokens up to the end of the line
                while (true) {
                    previous = preprocessToken();

                    switch (previous.kind) {
                    case ParserConstants.EOF:
                        return t;
                    case ParserConstants.ENDLINE:
                        previous = null;
                        return t;
                    default:
                        break;
                    }
                }
            // Line breaks outside strings and semicolons are skipped, and the loop continues with
            // the next token.
            case ParserConstants.ENDLINE:
                t = preprocessToken();
                break;
            default:
                return t;
            }
        }
    }
}
