/*
 * Handles a tocontext element inside a processor, copying values into a target context that was
 * registered earlier. handleStart finds the target by name and sets up tracking of its mandatory
 * fields. Nested CopyField elements fill the four mapping lists. handleEnd validates those lists
 * and adds a ContextRule to the current processor, then clears them for the next copy.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.sqm.data.PublisherContextBase;
import com.caldazo.sm.sqm.data.process.ContextRule;
import com.caldazo.sm.sqm.data.process.Mapping;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class Copy extends GenericSAXElement {
    final Context context;

    String name;

    PublisherContextBase ctx;

    final ArrayList data = new ArrayList();

    final ArrayList computes = new ArrayList();

    final ArrayList scomputes = new ArrayList();

    final ArrayList constants = new ArrayList();

    /**
     * Mandatory flags of the target's fields, indexed like its relation.
     */
    boolean[] isMandatory;

    /**
     * Working copy of the flags: CopyField clears a field's flag once it is specified, and any
     * flag still set at handleEnd is an error. Cloning keeps isMandatory unchanged.
     */
    boolean[] staticIsMandatory;

    final AdapterLogger trace;

    Copy(Context context) {
        super("tocontext");
        this.context = context;
        trace = context.trace;
    }

    public void handleStart(GenericSAXBroker parent, Attributes attributes)
            throws ParsingException {

        name = attributes.getValue("name").toUpperCase();
        ctx = null;
        for (int i = 0; i < context.broker.contexts.size(); i++) {
            PublisherContextBase ctx = (PublisherContextBase) context.broker.contexts
                    .get(i);
            if (ctx.getContextRelation().getRelationName().equals(name)) {
                this.ctx = ctx;
                break;
            }
        }
        if (ctx == null) {
            throw new ParsingException("Undefined context name " + name);
        }
        isMandatory = ctx.getContextRelation().getMandatoryFields();
        staticIsMandatory = (boolean[])isMandatory.clone();
        // From here the name reads "PROCESSOR:TARGET"; it becomes the rule name and the prefix of
        // expressions compiled in CopyField.
        name = context.currentProcessor.name + ":" + name;
        // CopyField may compile expressions through the processor's builder, so that builder is
        // created here if the processor has none yet.
        if (context.currentProcessor.builder == null) {
            context.initialiseComputations(null);
        }
    }

    public void handleEnd(GenericSAXBroker parent, String value)
            throws ParsingException {
        if (data.size() == 0 && computes.size() == 0 && scomputes.size() == 0  && constants.size() == 0) {
            // empty context copy - invalid.
            throw new ParsingException("Zero-size context copy " + name); //NOI18N
        }
    	// Any target field whose flag is still set had no copy element, so its name is reported.
    	for ( int i = 0; i < staticIsMandatory.length; i++ )
    	  if ( staticIsMandatory[i])
    	  	throw new ParsingException("No specification to fill " + ctx.getContextRelation().getFieldDescriptors().get(i).getFieldName());
        // An inactive target gets no rule, but the checks above still run.
        if ( ! ctx.isActive()) {
            trace.trace("Skip copiing to context (optimized)" + name);
        } else {
            ContextRule r =  new ContextRule(name, ctx,
                    (Mapping[]) data.toArray(new Mapping[data.size()]),
                    (Mapping[]) computes.toArray(new Mapping[computes.size()]),
                    (Mapping[]) scomputes.toArray(new Mapping[scomputes.size()]),
                    (Mapping[]) constants.toArray(new Mapping[constants.size()])
                );
            ctx.setOrder(1);
            context.currentProcessor.contextRules.add(r);
        }
        name = null;
        data.clear();
        computes.clear();
        scomputes.clear();
        constants.clear();
    }

    /**
     * Rejects a second mapping for target field ndx in lst; CopyField calls it once for each of
     * the four lists.
     */
    public void check(int ndx, ArrayList lst) throws ParsingException {
        for (int i = 0; i < lst.size(); i++) {
            Mapping m = (Mapping) lst.get(i);
            if (m.relIndex == ndx)
                throw new ParsingException("Duplicate field to copy "
                        + ctx.getRelation().getFieldName(ndx));
        }
    }
}
