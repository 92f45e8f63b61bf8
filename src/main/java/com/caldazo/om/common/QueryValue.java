package com.caldazo.om.common;

import java.io.Serializable;

/**
 * A query a management session runs; its type names the query (usually its class name).
 */
public interface QueryValue extends Serializable, Cloneable
{
  /**
   * The type, usually the query's class name, is what names the query.
   */
  String getQueryType();

  Object clone();
}
