/*
 * Token kind numbers and their display images for the BL grammar. BLTokenManager compares
 * Token.kind against these numbers to rewrite, merge or skip tokens.
 */
package com.caldazo.sm.mediation.bl.parser;

public interface ParserConstants {

    /**
     * EOF is kind 0; these numbers are the values held in Token.kind.
     */
    int EOF = 0;
    /**
     * Kinds 1 and 2 have no named constant; tokenImage lists them as the space and tab literals.
     */
    int ENDLINE = 3;
    int INTEGER_VAL_TOKEN = 4;
    int DECIMAL_VAL_TOKEN = 5;
    int FLOAT_NAN_TOKEN = 6;
    int FLOAT_INF_TOKEN = 7;
    int FLOAT_NINF_TOKEN = 8;
    int FLOAT_VAL_TOKEN = 9;
    int EXPONENT_TOKEN = 10;
    /**
     * A STRING_QVAL_TOKEN is converted by BLTokenManager into this kind, so the parser sees only
     * STRING_VAL_TOKEN for string values.
     */
    int STRING_VAL_TOKEN = 11;
    int STRING_QVAL_TOKEN = 12;
    int MISC = 13;
    /**
     * The image at this index is ";", which BLTokenManager uses to drop the rest of the line.
     */
    int EOL = 14;
    int COLON = 15;
    int EQUAL = 16;
    int ROOT = 17;
    int PARSER = 18;
    int BEGIN = 19;
    int END = 20;
    int SWITCH = 21;
    int RELATION = 22;
    int WHEN = 23;
    int OTHERWISE = 24;
    int MAP = 25;
    int NAME = 26;
    int CONTEXT = 27;
    int INPUT = 28;
    int DATE = 29;
    int NUMBER = 30;
    int STRING = 31;
    int CONST = 32;
    int PIPE = 33;
    int INIT = 34;
    int FINALLY = 35;
    int LOG = 36;
    int LOGROW = 37;
    int ALARM = 38;
    int SEVERITY = 39;
    int DICTIONARY = 40;
    int LOOKUP = 41;
    int ID_TOKEN = 42;
    int LETTER = 43;
    int DIGIT = 44;

    /**
     * DEFAULT is a lexical state number, not a token kind, so its sharing the value 0 with EOF is
     * not a clash.
     */
    int DEFAULT = 0;

    /**
     * The array is indexed by token kind and must stay aligned with the constants above. Quoted
     * entries are literal text, and entries in angle brackets name token patterns.
     */
    String[] tokenImage = {
            "<EOF>",
            "\" \"",
            "\"\\t\"",
            "<ENDLINE>",
            "<INTEGER_VAL_TOKEN>",
            "<DECIMAL_VAL_TOKEN>",
            "\"NaN\"",
            "\"Infinity\"",
            "\"-Infinity\"",
            "<FLOAT_VAL_TOKEN>",
            "<EXPONENT_TOKEN>",
            "<STRING_VAL_TOKEN>",
            "<STRING_QVAL_TOKEN>",
            "<MISC>",
            "\";\"",
            "\":\"",
            "\"=\"",
            "\"root\"",
            "\"parser\"",
            "\"begin\"",
            "\"end\"",
            "\"switch\"",
            "\"relation\"",
            "\"when\"",
            "\"otherwise\"",
            "\"map\"",
            "\"name\"",
            "\"context\"",
            "\"input\"",
            "\"date\"",
            "\"number\"",
            "\"string\"",
            "\"const\"",
            "\"pipe\"",
            "\"init\"",
            "\"finally\"",
            "\"log\"",
            "\"logrow\"",
            "\"alarm\"",
            "\"severity\"",
            "\"dictionary\"",
            "\"lookup\"",
            "<ID_TOKEN>",
            "<LETTER>",
            "<DIGIT>",
    };
}
