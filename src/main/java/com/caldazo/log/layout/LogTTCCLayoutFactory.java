/*
 * Builds a TTCC layout whose date format comes from the "date" attribute, such as one of the
 * LogLayoutDateFormat names, for example ABSOLUTE.
 */
package com.caldazo.log.layout;

import com.caldazo.log.spi.CTLogLayout;
import com.caldazo.log.spi.CTLogLayoutFactory;
import com.caldazo.log.spi.CTLoggingAttributes;

public class LogTTCCLayoutFactory
       implements CTLogLayoutFactory {
       
    public CTLogLayout makeLogLayout(CTLoggingAttributes properties) {
        LogTTCCLayout layout = null;
        
        layout = new LogTTCCLayout();
        layout.setDateFormat((String) properties.getAttribute("date"));
        
        return layout;

    }
}
