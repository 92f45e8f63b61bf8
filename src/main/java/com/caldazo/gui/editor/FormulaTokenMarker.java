/*
 * Splits formula text into kinded spans by scanning left to right, one character class at a time.
 * Blanks are skipped and produce no token. Every other character ends up in exactly one token,
 * whose offset and length index the original string.
 */
package com.caldazo.gui.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a formula into tokens for highlighting: numbers, identifiers (variables and
 * functions), operators and parentheses, blanks.
 */
public class FormulaTokenMarker {

  public static final int PLAIN = 0;
  public static final int NUMBER = 1;
  public static final int IDENTIFIER = 2;
  public static final int FUNCTION = 3;
  public static final int OPERATOR = 4;
  public static final int PARENTHESIS = 5;

  /**
   * A token: its kind, start and length.
   */
  public static final class Token {
    public final int kind;
    public final int offset;
    public final int length;

    Token(int kind, int offset, int length) {
      this.kind = kind;
      this.offset = offset;
      this.length = length;
    }
  }

  /**
   * @return the tokens of the text (blanks are not returned)
   */
  public List markTokens(String text) {
    List tokens = new ArrayList();
    int i = 0, n = text.length();
    while (i < n) {
      char c = text.charAt(i);
      int start = i;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      // A number starts with a digit, or with a dot followed by a digit. For ".5e-3" the scan
      // takes ".5", then "e", "-" and "3", giving NUMBER at offset 0 with length 5.
      if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1))) {
        // Any run of digits and dots is taken, so "1.2.3" is one token.
        while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
          i++;
        if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
          i++;
          if (i < n && (text.charAt(i) == '+' || text.charAt(i) == '-'))
            i++;
          while (i < n && Character.isDigit(text.charAt(i)))
            i++;
        }
        tokens.add(new Token(NUMBER, start, i - start));
      }
      else if (Character.isJavaIdentifierStart(c)) {
        // Dots stay inside identifiers, so "Math.max" is a single token.
        while (i < n && (Character.isJavaIdentifierPart(text.charAt(i)) || text.charAt(i) == '.'))
          i++;
        int j = i;
        // Blanks are only looked past, not consumed, so "sin (x)" still marks "sin" as FUNCTION
        // while the blanks are skipped on the next round.
        while (j < n && Character.isWhitespace(text.charAt(j)))
          j++;
        tokens.add(new Token(j < n && text.charAt(j) == '(' ? FUNCTION : IDENTIFIER, start, i - start));
      }
      else if (c == '(' || c == ')' || c == '[' || c == ']' || c == ',') {
        i++;
        tokens.add(new Token(PARENTHESIS, start, 1));
      }
      else {
        i++;
        // Each remaining character is its own one-character token: OPERATOR if it is in the list,
        // otherwise PLAIN, which the text area leaves unstyled.
        tokens.add(new Token("+-*/%^<>=!&|?:".indexOf(c) >= 0 ? OPERATOR : PLAIN, start, 1));
      }
    }
    return tokens;
  }
}
