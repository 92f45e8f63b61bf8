/*
 * Handles one copy element inside tocontext, filling one target field from a constant, a named
 * variable or a compiled expression. handleStart validates the target field and builds a Mapping.
 * The Mapping goes into one of Copy's lists according to its source kind, and Copy.handleEnd turns
 * those lists into a ContextRule.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.DoubleDescriptor;
import com.caldazo.jdbc.type.simple.TimeStampDescriptor;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.process.ComputeVar;
import com.caldazo.sm.sqm.data.process.Mapping;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import org.xml.sax.Attributes;

final class CopyField extends GenericSAXElement {
    final Copy copy;

    /**
     * Used only to classify SQL type codes in getExpressionType.
     */
    private static final DoubleDescriptor dd = new DoubleDescriptor();

    private static final TimeStampDescriptor td = new TimeStampDescriptor();

    CopyField(Copy copy) {
        super("copy");
        this.copy = copy;
    }

    public void handleStart(GenericSAXBroker parent, Attributes attributes)
            throws ParsingException {
        String name = attributes.getValue("name").toUpperCase();
        String fname = attributes.getValue("from");
        String value = attributes.getValue("value");
        int ndx;

        ndx = copy.ctx.getContextRelation().lookupIndex(name);
        if (ndx < 0)
            throw new ParsingException("Unknown field " + name);
        // The field's pending-mandatory flag is cleared, and a second mapping for it in any list
        // is rejected.
        copy.staticIsMandatory[ndx] = false;
        copy.check(ndx, copy.data);
        copy.check(ndx, copy.computes);
        copy.check(ndx, copy.scomputes);
        copy.check(ndx, copy.constants);

        FieldDescriptor sext = copy.ctx.getContextRelation()
                .getFieldDescriptors().get(ndx);
        TypeDescriptor type = sext.getFieldType();
        // Without from, a value attribute makes a constant; with neither attribute, the field is
        // copied from the variable of the same name.
        if (fname == null) {
            // constant value?
            if (value != null) {
                // Any failure here, including the null-for-mandatory check, is logged and rethrown
                // as "Can't parse value".
                try {
                    Object val = type.getTypedValue(value);
                    if (val == null && copy.isMandatory[ndx])
                        throw new ParsingException(
                                "Mandatory field is set to NULL " + name);
                    copy.constants.add(new Mapping(ndx, type, val));
                    return;
                } catch (Exception e) {
                    copy.context.trace.error(e);
                    throw new ParsingException("Can't parse value for " + name
                            + ": " + e.getMessage());
                }
            } else {
                // using ( field + group/global + aggregate)
                fname = name;
            }
        }
        if (value != null) {
            throw new ParsingException(
                    "Both from and value attributes specified for " + name);
        }
        PublisherContext.AttributeMapping a = copy.context.findVariable(fname,
                false);
        // A name that resolves to nothing is compiled as an expression named
        // "PROCESSOR:TARGET.FIELD", with the type code from getExpressionType.
        if (a == null) {
            a = copy.context.currentProcessor.builder.compileExpression(
                    copy.name + "." + name, getExpressionType(type), fname);
        }

        int aindex = a.index;
        int atype = a.type;
        int srcType;
        // Only relation fields (0) and computations (4) are accepted; default attributes,
        // resources and groups fail with "Invalid source field".
        switch (a.type) {

        case 0: {
            srcType = copy.context.relation.getFieldDescriptors().get(a.index)
                    .getTypeSQLCode();
            break;
        }
        // Computed values get a new kind from their SQL type: NUMERIC becomes 11, VARCHAR becomes
        // 12, and other SQL types keep kind 4.
        case 4: {
            ComputeVar v = copy.context.currentProcessor.getComputeVar(a);
            srcType = v.sqlType();
            aindex = v.index;
            switch (srcType) {
            case java.sql.Types.NUMERIC: {
                atype = 11;
                break;
            }
            case java.sql.Types.VARCHAR: {
                atype = 12;
                break;
            }
            }
            break;
        }
        default:
            throw new ParsingException("Invalid source field for " + name);
        }
        if (!type.isAcceptableType(srcType))
            throw new ParsingException("Invalid source type for " + name);
        Mapping m = new Mapping(aindex, ndx, type, copy.isMandatory[ndx], atype);
        // Kind 0 goes to data, 11 to computes and 12 to scomputes; a mapping with any other kind
        // is not stored.
        switch (atype) {
        default:
            break;

        case 0:
            copy.data.add(m);
            break;
        case 11:
            copy.computes.add(m);
            break;
        case 12:
            copy.scomputes.add(m);
            break;
        }
    }

    /**
     * Returns 2 when the double or the timestamp descriptor accepts the field's SQL code,
     * otherwise 3.
     */
    int getExpressionType(TypeDescriptor ft) {
        int tp = ft.getTypeSQLCode();
        if (dd.isAcceptableType(tp))
            return 2;
        if (td.isAcceptableType(tp))
            return 2;
        return 3;
    }
}
