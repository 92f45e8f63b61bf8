package com.caldazo.acompiler.parser;

/**
 * Data types of formula expressions, numbered as the VariableHandle TYPE_*
 * constants and the FunctionDef types.
 */
public interface Types {
  /**
   * Renumbering breaks the match with the VariableHandle TYPE_* values stated above.
   */
  public static final int BOOL = 1;
  public static final int DOUBLE = 2;
  public static final int STRING = 3;
  public static final int OBJECT = 4;
}
