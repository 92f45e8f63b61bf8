package com.caldazo.compiler.formula.runtime;

/**
 * JavaNaming implements naming such as the compiler and runtime agree
 * upon naming convention
 *
 */
public class JavaNaming {

  /**
   * Canonize user supplied java identifier (trimmed, lower case)
   * @param name the identifier
   * @return canonized identifier
   */
  public final static String canonicalName(String name) {
    // The formula declarations and variable declarations must all use this rule for their keys to
    // match; a null name throws NullPointerException.
    return name.trim().toLowerCase();
  }
}
