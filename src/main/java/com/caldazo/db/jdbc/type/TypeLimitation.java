package com.caldazo.db.jdbc.type;

/**
 * Receives the length, precision and scale limits of a data type.
 *
 */
public interface TypeLimitation
{
    /**
     * A method used to set the native character length for the data type
     * represented by the class.
     *
     * @param value The character length value of the type.
     */
    void setLength(int value);

    /**
     * Used to set the precision for the data type managed by the instance
     * of this interface.
     *
     * @param precision The precision for the type.
     */
    void setPrecision(int precision);

    /**
     * Set the scale length for the data type managed by the instance of this
     * interface.
     *
     * @param scale The scale for the type.
     */
    void setScale(int scale);
}
