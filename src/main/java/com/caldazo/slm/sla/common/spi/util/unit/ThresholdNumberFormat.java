package com.caldazo.slm.sla.common.spi.util.unit;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * A helper number formatter based on {@code NumberFormat}
 * and suited to output threshold values
 * based on either the current locale settings or a fixed pattern.
 * The result will be represented with local number format
 * within the current Java VM locale setup or with a fixed decimal pattern.
 * <p>
 * The instance of {@code ThresholdNumberFormat}
 * can not be concurrently used
 * by multiple threads without external synchronization.
 *
 * @see NumberFormat
 */
public final class ThresholdNumberFormat
{
    private final NumberFormat localFormat;
    private final NumberFormat globalFormat;
    private final NumberFormat sciFormat;

    /**
     * Creates a new instance of {@code ThresholdNumberFormat}
     * with default options.
     *
     * @see #ThresholdNumberFormat(int)
     */
    public ThresholdNumberFormat()
    {
        // Fourteen fractional digits gives fixed patterns like "0.##############" and
        // "0.##############E0".
        this(14);
    }

    /**
     * Creates new instance of {@code ThresholdNumberFormat}
     * with specified maximum of fractional digits.
     *
     * @param fractionalDigits
     *        maximum number of fractional digits to represent
     */
    private ThresholdNumberFormat(final int fractionalDigits)
    {
        // The local format follows the default locale at construction time, so a later locale
        // change does not affect this instance.
        localFormat = DecimalFormat.getNumberInstance();
        localFormat.setMaximumFractionDigits(fractionalDigits);

        // With zero or fewer digits the fixed pattern prints whole numbers only, and the
        // scientific pattern falls back to three fractional digits.
        if (fractionalDigits > 0)
        {
            final char[] chars = new char[fractionalDigits];

            Arrays.fill(chars, '#');

            final String decimalPattern = "0." + new String(chars);

            // This builds the same string as decimalPattern, so both fixed formats share one
            // fraction length.
            globalFormat = new DecimalFormat("0." + new String(chars));
            sciFormat = new DecimalFormat(decimalPattern + "E0");
        }
        else
        {
            globalFormat = new DecimalFormat("#");
            sciFormat = new DecimalFormat("0.###E0");
        }
    }

    /**
     * Formats the number.
     * If the number is at least 10_000_000 or
     * nonzero and less than 0.001 (absolute value) then
     * the scientific notation will be used.
     *
     * @param number     the number to be formatted
     * @param localize   if true should be used decimal format
     *                   based on current Java VM locale,
     *                   or a fixed decimal pattern otherwise
     * @return the formatted number
     *
     * @see #format(Object,boolean)
     */
    public String format(final double number, final boolean localize)
    {
        // Double.toString switches to an exponent when the magnitude is at least 10^7 or nonzero
        // and below 10^-3, which is the threshold the javadoc states; 12345678.0 gives
        // "1.2345678E7" and so uses the scientific pattern.
        final String s = Double.toString(number);

        // NaN and infinities carry no 'E' and go to the plain formats.
        if (s.indexOf('E') > -1 || s.indexOf('e') > -1)
            return sciFormat.format(number);

        if(localize)
            return localFormat.format(number);

        return globalFormat.format(number);
    }

    /**
     * Formats the number represented by the string form of an object.
     * If the number is at least 10_000_000 or
     * nonzero and less than 0.001 (absolute value) then
     * the scientific notation will be used.
     *
     * @param number    the number to be formatted
     * @param localize  if true the use decimal format
     *                  based on current Java VM locale,
     *                  or a fixed decimal pattern otherwise
     * @return the formatted number, or an empty string
     *         if the value is null, empty or not a number
     *
     * @see #format(double,boolean)
     */
    public String format(final Object number,
                         final boolean localize)
    {
        if(number != null)
        {
            // The object is parsed from its trimmed string form, so a Number, a String or any
            // other object with a numeric toString is accepted.
            final String s = number.toString().trim();

            if(s.length() > 0)
            {
                double d = 0;

                try
                {
                    // An unparsable value falls through to the empty string instead of raising.
                    d = Double.parseDouble(s);

                    return format(d, localize);
                }
                catch(final NumberFormatException nfe)
                {/*NOP*/}
            }
        }

        return "";
    }
}
