package com.caldazo.sm.sqm.data.parser;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * SAX tag to support conditions within the parsing mechanism.
 * 
  */
final class If extends GenericSAXElement {

    private final Process processor;
    private final Context context;
    
    /**
     * Constructor.
     * @param context parser context
     * @param processor parent process 
     */
    If(Process processor, Context context) {
        super("if");
        this.processor = processor;
        this.context = context;
    }

    /** {@inheritDoc} */
    public void handleEnd(GenericSAXBroker broker, String text) throws ParsingException {
        
        if (text != null && text.length() != 0) {
            
            // The condition is wrapped into an expression that yields 1 when true and 0 otherwise,
            // so it can be evaluated like any numeric computation.
            text = "if " + text + "then 1 else 0";
            
            // Computations are initialised only once per process; if a builder already exists the
            // wrapped expression is not applied.
            if (processor.data.builder == null) {
                context.initialiseComputations(text);
            }
            
        } else {
            // An empty or missing condition body is rejected.
            throw new ParsingException("Missed if expression");
        }
    }

}
