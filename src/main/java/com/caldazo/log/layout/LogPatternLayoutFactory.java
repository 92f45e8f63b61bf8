/*
 * Builds a pattern layout whose conversion pattern is the "pattern" attribute of the given
 * settings; with LoggingURLConfiguration that is the caldazo.log.option.pattern property.
 */
package com.caldazo.log.layout;

import com.caldazo.log.spi.CTLogLayout;
import com.caldazo.log.spi.CTLogLayoutFactory;
import com.caldazo.log.spi.CTLoggingAttributes;

public class LogPatternLayoutFactory
       implements CTLogLayoutFactory {
       
    public CTLogLayout makeLogLayout(CTLoggingAttributes properties) {
        String          pattern = null;
        LogPatternLayout layout  = null;
        
        layout = new LogPatternLayout();
        
        // The attribute is cast to String, so a source that returns another type fails here with
        // ClassCastException.
        pattern = (String) properties.getAttribute("pattern");
        layout.setConversionPattern(pattern);
        
        return layout;

    }
}
