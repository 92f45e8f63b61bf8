package com.caldazo.sm.mediation.transformer.processor.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Data Formating for databases Timestamp, Date, ...
 * <br>It is based in the SimpleDateFormat from the java.text package
 * <br>Input Format is any valid pattern
 * <br>Output Format is any valid SimpleDateFormat pattern
 */
public class TimeFormat extends DataFormat {

	/**
	 * SimpleDateFormat is not thread safe and both formatters are re-patterned on every call, so
	 * one instance must not be shared across threads.
	 */
	SimpleDateFormat iFormat = new SimpleDateFormat();
    
    SimpleDateFormat oFormat = new SimpleDateFormat();
    
    
    @Override
    public Object format(Object value) throws ParseException {
    	
    	if (iPattern == null || oPattern==null)
    		throw new ParseException("Patterns not defined", 1);
    	
    	Date tmp;
    	
        
        iFormat.applyPattern(iPattern);
        oFormat.applyPattern(oPattern);

        // Parses the value's string form with the input pattern and returns a String in the output
        // pattern; a null value throws NullPointerException.
        tmp = iFormat.parse(value.toString());
        return oFormat.format(tmp);
    }
}
