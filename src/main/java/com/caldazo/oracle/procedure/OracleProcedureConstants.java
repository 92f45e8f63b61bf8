package com.caldazo.oracle.procedure;

/**
 * The constants for build stored procedures
 */
public interface OracleProcedureConstants {

  /**
   * The procedure build template
   */
  public static final String STORED_TEMPLATE = "create or replace procedure {0}({1}) is begin {2}; end;";

  /**
   * The procedure signature
   */
  public static final String STORED_SIGNATURE = "'{'call {0}({1})'}'";

  /**
   * The IN clause
   */
  public static final String IN = " IN ";

  /**
   * The extension for parameters names
   */
  public static final String IN_EXTENSION = "_in";

}
