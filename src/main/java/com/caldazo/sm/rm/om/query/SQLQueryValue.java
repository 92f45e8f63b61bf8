/*
 * Extends QueryValue with one extra method, format, which returns a String.
 */
package com.caldazo.sm.rm.om.query;

import com.caldazo.om.common.QueryValue;

/**
 * 
 *    Interface SQLQueryValue.<br>
 *
 */
public interface SQLQueryValue extends QueryValue {

   public String format();

}
