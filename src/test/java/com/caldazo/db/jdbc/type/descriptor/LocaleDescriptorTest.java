package com.caldazo.db.jdbc.type.descriptor;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/**
 * A locale is stored as the text Locale.toString() gives and read back from it.
 */
public class LocaleDescriptorTest {

    @Test
    public void storedTextGivesTheLocaleBack() {
        assertEquals(Locale.CANADA_FRENCH, new LocaleDescriptor().getTypedValue(Locale.CANADA_FRENCH.toString()));
    }
}
