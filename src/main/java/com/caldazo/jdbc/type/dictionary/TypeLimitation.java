/*
 * Receives the length, precision and scale parsed from a type's limitation text.
 */
package com.caldazo.jdbc.type.dictionary;

public abstract interface TypeLimitation
{
    public abstract void setLength(int length);

    public abstract void setPrecision(int precision);

    public abstract void setScale(int scale);
}
