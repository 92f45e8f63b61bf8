package com.caldazo.provision.core.spi.xml;

/**
 * Layout of the response documents.
 */
public interface FormattingConstants
{
    /**
     * This is the platform line break, or "\n" when the property is unset.
     */
    String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /** One level of indentation. */
    String INDENT = "    ";
}
