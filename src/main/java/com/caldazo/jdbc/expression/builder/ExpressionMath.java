/*
 * Declares the math steps of the builder. Abs, ceil, floor, sign and sqrt each take either a
 * number given as a String or a sub-expression. Add, divide, mod, multiply, power, round and
 * subtract each take a value on its own, or a sub-expression paired with that value. Every step
 * returns an ExpressionBuilder, so calls can be chained.
 */
package com.caldazo.jdbc.expression.builder;

import com.caldazo.jdbc.expression.Expression;
import com.caldazo.jdbc.expression.ExpressionException;

/**
 *
 * Interface that declares methods to math statements.
 */
public interface ExpressionMath
{
public ExpressionBuilder abs(String number) throws ExpressionException;
public ExpressionBuilder abs(Expression number) throws ExpressionException;
/**
 * The one-argument form applies only the value; the two-argument form pairs a sub-expression with
 * the value.
 */
public ExpressionBuilder add(Object value) throws ExpressionException;
public ExpressionBuilder add(Expression expression, Object value) throws ExpressionException;
public ExpressionBuilder ceil(String number) throws ExpressionException;
public ExpressionBuilder ceil(Expression expression) throws ExpressionException;
public ExpressionBuilder divide(Object value) throws ExpressionException;
public ExpressionBuilder divide(Expression expression, Object value) throws ExpressionException;
public ExpressionBuilder floor(String number) throws ExpressionException;
public ExpressionBuilder floor(Expression expression) throws ExpressionException;
public ExpressionBuilder mod(Object value) throws ExpressionException;
public ExpressionBuilder mod(Expression expression, Object value) throws ExpressionException;
public ExpressionBuilder multiply(Object value) throws ExpressionException;
public ExpressionBuilder multiply(Expression expression, Object value) throws ExpressionException;
/**
 * The second argument is the exponent, both alone and when paired with a sub-expression.
 */
public ExpressionBuilder power(Object exponent) throws ExpressionException;
public ExpressionBuilder power(Expression expression, Object exponent) throws ExpressionException;
/**
 * Round follows the same value and sub-expression pattern as the arithmetic steps.
 */
public ExpressionBuilder round(Object value) throws ExpressionException;
public ExpressionBuilder round(Expression expression, Object value) throws ExpressionException;
public ExpressionBuilder sign(String number) throws ExpressionException;
public ExpressionBuilder sign(Expression expression) throws ExpressionException;
/**
 * The number is a String here, unlike the Object values of the arithmetic steps.
 */
public ExpressionBuilder sqrt(String number) throws ExpressionException;
public ExpressionBuilder sqrt(Expression expression) throws ExpressionException;
public ExpressionBuilder subtract(Object value) throws ExpressionException;
public ExpressionBuilder subtract(Expression expression, Object value) throws ExpressionException;
}
