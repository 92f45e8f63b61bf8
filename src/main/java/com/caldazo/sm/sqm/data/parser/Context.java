/*
 * Parses one context XML element into a publisher context. handleStart loads the relation that
 * defines the context's fields and creates the VariableCreator. Nested elements then register
 * resources, groups, processors and handles through the add* and find* methods. handleEnd packs
 * all of that into a PublisherContext and appends it to the broker. findVariable is the shared
 * name lookup: it returns an AttributeMapping whose type code says which store its index points
 * into. The per-context lists and the builder are reset in handleEnd, so the add* methods only
 * work between handleStart and handleEnd.
 */
package com.caldazo.sm.sqm.data.parser;

import com.caldazo.acompiler.Formula;
import com.caldazo.component.ComponentManager;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.simple.DoubleDescriptor;
import com.caldazo.jdbc.type.simple.IntegerDescriptor;
import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util.PersistenceInfoReader;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.kpi.KPIClass;
import com.caldazo.sm.shared.interfaces.kpi.KPIClassLookup;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.data.NullPublisherContext;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.PublisherContextBase;
import com.caldazo.sm.sqm.data.handle.BaseHandle;
import com.caldazo.sm.sqm.data.process.ComputeVar;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;
import com.caldazo.sm.sqm.data.process.Syntax;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.Attributes;

class Context extends GenericSAXElement {
    final Broker broker;
    
    /**
     * Resource resolvers in registration order; a resolver's position here is the index carried by
     * type-1 mappings and by its builder handle.
     */
    final ArrayList resources = new ArrayList();
    /**
     * Group resolvers in registration order; a position here is the index carried by type-2
     * mappings.
     */
    final ArrayList groups = new ArrayList();
    /**
     * Handles that are bound to the finished PublisherContext in handleEnd.
     */
    final ArrayList handles = new ArrayList();
    final Syntax syntax;
    /**
     * Processors of this context; if none are added, handleEnd registers a NullPublisherContext
     * instead of the real one.
     */
    final ArrayList processors = new ArrayList();
    final TypeDescriptor dType = new DoubleDescriptor();
    final TypeDescriptor iType = new IntegerDescriptor();
    /**
     * Global variables stored as alternating entries: a name String followed by its
     * AttributeMapping, which is why findVariable steps by 2.
     */
    final ArrayList gis = new ArrayList();
    final AdapterLogger trace;
    final KPIClassLookup kpiClassLookup;

    /**
     * Processor being parsed; findVariable consults its local stores only when this is set, and
     * initialiseComputations needs it non-null.
     */
    Process currentProcessor = null;
    Relation relation;
    String name;
    final DataSourceType dsType;
    VariableCreator builder;
    
    /**
     * Linear search by exact name; returns the first match's position or -1, so with duplicate
     * names the earlier resolver wins.
     */
    int findResource(ArrayList rs, String name) {
        for (int i = 0; i < rs.size(); i++) {
            PublisherContext.ResourceResolver r = 
            (PublisherContext.ResourceResolver) rs.get(i);
            if (name.equals(r.name))
                return i;
        }
        return -1;
    }

    Context(Broker broker, DataSourceType dsType, AdapterLogger trace) {
        super("context");
        this.broker = broker;
        this.dsType = dsType;
        syntax = new Syntax(trace);
        ComponentManager cpm = ComponentManager.getInstance();
        // The lookup interface class is resolved once and cached in the static
        // kpiClassLookupClass; ComponentManager then supplies its implementation.
        kpiClassLookup =
            (KPIClassLookup) cpm.getImplementation(kpiClassLookupClass != null ? kpiClassLookupClass : (kpiClassLookupClass = loadClass("com.caldazo.sm.shared.interfaces.kpi.KPIClassLookup")));
        this.trace = trace;
    }

    public void handleStart(GenericSAXBroker parent, Attributes attr) 
        throws ParsingException {
        name = attr.getValue("name");
        if (name == null) {
            throw new ParsingException("Context name is mandatory");
        }
        // Names are upper-cased before the duplicate check, so "Calls" and "CALLS" collide.
        name = name.toUpperCase();
        String source = attr.getValue("source");
        // Each context already registered with the broker is identified by its relation's name,
        // and a match is rejected.
        for (int i = 0; i < broker.contexts.size(); i++) {
            PublisherContextBase c = (PublisherContextBase) broker.contexts
                    .get(i);
            if (c.getContextRelation().getRelationName().equals(name)) {
                throw new ParsingException("Duplicate context name: " + name);
            }
        }
        // Without a source attribute the definition is read from resources/publisher/contexts/
        // plus the lower-cased name plus .xml; for CALLS that is .../calls.xml.
        String resource = (source == null ? "resources/publisher/contexts/"
                + name.toLowerCase() + ".xml" : source);
        try {
            relation = XMLRelationLoader.load(resource, null, name);
        } catch (FileNotFoundException e) {
            trace.error(e);
            throw new ParsingException(e);
        } catch (ParsingException e) {
            trace.error(e);
            throw new ParsingException("Cant load context " + name + ": "
                    + e.getMessage());
        }
        // The builder exists only from here until handleEnd sets it to null; addResourceResolver,
        // addGroupResolver and initialiseComputations depend on it.
        builder = new VariableCreator(this);
        builder.addDefaultHandles();
    }
    
    /**
     * Collects the KPI classes for this data source type whose context name equals tableName,
     * ignoring case; returns an empty list when the lookup has none.
     */
    ArrayList getKPIs(String tableName) {
    	tableName = tableName.toUpperCase();
        ArrayList kpis = new ArrayList();
        Collection kpiClasses = kpiClassLookup.getKPIClasses(dsType);
        if (kpiClasses == null) {
            return kpis;
        }
        Iterator iter = kpiClasses.iterator();
        while (iter.hasNext()) {
            KPIClass kpiClass = (KPIClass) iter.next();
            String tName = kpiClass.getContextName();
            if (tableName.equals(tName.toUpperCase())) {
                kpis.add(kpiClass);
            }
        }
        return kpis;
    }

    /**
     * Gives the current processor its own duplicate of the context's builder. A second non-null
     * condition for the same processor is rejected. The if-expression is compiled by the context's
     * builder and the aggregates are added to the copy. Variable creation is switched on only when
     * the processor has aggregates.
     */
    VariableCreator initialiseComputations(String condition) throws ParsingException {
        currentProcessor.builder = builder.duplicate();
        if (condition != null) {
            if (currentProcessor.ifExpression != null)
                throw new ParsingException("Duplicate ifExpression");
            currentProcessor.ifExpression = builder.compileIf(condition);
        }
        currentProcessor.builder.addAggregates();
        if (currentProcessor.aggregates.size() > 0) {
            currentProcessor.builder.createVariables = true;
        }
        return currentProcessor.builder;
    }

    public void handleEnd(GenericSAXBroker parent, String value) {
        PublisherContext.ResourceResolver[] arr = new PublisherContext.ResourceResolver[resources
                .size()];
        resources.toArray(arr);
        PublisherContext.ResourceResolver[] agrr = new PublisherContext.ResourceResolver[groups
                .size()];
        groups.toArray(agrr);
        PublisherProcessor[] pr = new PublisherProcessor[processors.size()];
        processors.toArray(pr);
        PublisherContext c = new PublisherContext(relation, arr, agrr, pr,
                builder.getComputationContext(), syntax);
        // A context without processors is still registered, as a NullPublisherContext holding only
        // the relation, so its name stays known to later lookups.
        if (pr.length > 0) {
            broker.contexts.add(c);
        } else {
            broker.contexts.add(new NullPublisherContext(relation));
            trace.trace("Context was optimized away - no targets associated "
                    + name);
        }
        // Handles are bound to the full PublisherContext c even when the broker received the
        // NullPublisherContext.
        for (int i = 0; i < handles.size(); i++) {
            BaseHandle h = (BaseHandle) handles.get(i);
            h.setContext(c);
        }
        // Per-context state is reset here; with builder null, the add* methods fail until the next
        // handleStart.
        gis.clear();
        resources.clear();
        groups.clear();
        processors.clear();
        handles.clear();
        builder = null;
    }

    /**
     * Tries the stores in a fixed order and returns the first hit. The order is default attribute
     * names (type 10), source relation fields (0) and resources (1). Then, for the current
     * processor only, its group values (3), its computations (4) and its local name/mapping pairs.
     * Last come the global pairs and the groups (2); anything else gives null. Earlier stores
     * shadow later ones: a resource named like a relation field resolves as field type 0. Mappings
     * from pairs are returned as stored, ignoring mandatory.
     */
    PublisherContext.AttributeMapping findVariable(String name,
            boolean mandatory) {
        // fixed attribute?
        for (int i = 0; i < PublisherContext.defaultAttrNames.length; i++) {
            if (name.equals(PublisherContext.defaultAttrNames[i]))
                return new PublisherContext.AttributeMapping(name, i, 10,
                        mandatory);
        }
        // field of source?
        int index = relation.lookupIndex(name);
        if (index >= 0)
            return new PublisherContext.AttributeMapping(name, index, 0,
                    mandatory);
        // resource?
        index = findResource(resources, name);
        if (index >= 0)
            return new PublisherContext.AttributeMapping(name, index, 1,
                    mandatory);
        // local variable in processor
        if (currentProcessor != null) {
            index = findResource(currentProcessor.groupValues, name);
            if (index >= 0)
                return new PublisherContext.AttributeMapping(name, index, 3,
                        mandatory);
            if (currentProcessor.builder != null) {
                // Scanned from the end so the most recently defined computation with this name
                // wins.
                for (int i = currentProcessor.builder.computations.size() - 1; i >= 0; i--) {
                    ComputeVar v = (ComputeVar) currentProcessor.builder.computations
                            .get(i);
                    if (name.equals(v.name))
                        return new PublisherContext.AttributeMapping(name,
                                v.index, 4, mandatory);
                }
            }
            for (int i = 0; i < currentProcessor.gis.size(); i += 2) {
                if (name.equals(currentProcessor.gis.get(i)))
                    return (PublisherContext.AttributeMapping) currentProcessor.gis
                            .get(i + 1);
            }
        }
        // global variables
        for (int i = 0; i < gis.size(); i += 2) {
            if (name.equals(gis.get(i)))
                return (PublisherContext.AttributeMapping) gis.get(i + 1);
        }
        // group?
        index = findResource(groups, name);
        if (index >= 0)
            return new PublisherContext.AttributeMapping(name, index, 2,
                    mandatory);

        return null;
    }

    /**
     * Extracts the resource variable from name via PersistenceInfoReader and resolves it. Only
     * resources (1), groups (2) or processor group values (3) are accepted, and only if the
     * resolver's type equals r. Every other outcome throws ParsingException.
     */
    PublisherContext.AttributeMapping findMainResolver(ResourceType r,
            String name) throws ParsingException {
        PersistenceInfoReader pir = new PersistenceInfoReader();
        String n = pir.extractResourceVariable(name);
        if (n == null)
            throw new ParsingException("Resource not found: " + name
                    + "/ parsed->" + n);
        PublisherContext.AttributeMapping a = findVariable(n, true);
        if (a == null)
            throw new ParsingException("Resource not found: " + name
                    + "/ parsed->" + n);
        PublisherContext.ResourceResolver src;
        // a.index points into the list chosen by a.type, so it is used to fetch the resolver whose
        // type is checked next.
        switch (a.type) {
        case 1:
            src = (PublisherContext.ResourceResolver) resources.get(a.index);
            break;
        case 2:
            src = (PublisherContext.ResourceResolver) groups.get(a.index);
            break;
        case 3:
            src = (PublisherContext.ResourceResolver) currentProcessor.groupValues
                    .get(a.index);
            break;
        default:
            throw new ParsingException(
                    "Invalid variable type (resource expected): " + name
                            + "/ parsed->" + n);
        }
        if (!src.type.equals(r))
            throw new ParsingException("Resource type mismatch: " + name
                    + "/ parsed->" + n);
        return a;
    }

    /**
     * Same resolution and checks as findMainResolver but for the breakdown variable; a name
     * without one yields null instead of an error.
     */
    PublisherContext.AttributeMapping findBreakdownResolver(ResourceType r,
            String name) throws ParsingException {
        PersistenceInfoReader pir = new PersistenceInfoReader();
        String n = pir.extractBreakdownResourceVariable(name);
        if (n == null)
            return null;
        PublisherContext.AttributeMapping a = findVariable(n, true);
        if (a == null)
            throw new ParsingException("Resource not found: " + name
                    + "/ parsed->" + n);
        PublisherContext.ResourceResolver src;
        switch (a.type) {
        case 1:
            src = (PublisherContext.ResourceResolver) resources.get(a.index);
            break;
        case 2:
            src = (PublisherContext.ResourceResolver) groups.get(a.index);
            break;
        case 3:
            src = (PublisherContext.ResourceResolver) currentProcessor.groupValues
                    .get(a.index);
            break;
        default:
            throw new ParsingException(
                    "Invalid variable type (resource expected): " + name
                            + "/ parsed->" + n);
        }
        if (!src.type.equals(r))
            throw new ParsingException("Resource type mismatch: " + name
                    + "/ parsed->" + n);
        return a;
    }

    /**
     * Defines group n over an existing resource named by field; the field must resolve to a
     * resource (type 1), and that resource's type is used when type is null. The new resolver
     * keeps the resource's index, is appended to groups and gets a builder handle. Returns its
     * position in groups.
     */
    int addGroupResolver(String n, ResourceType type, String field, Tags tags)
            throws ParsingException {
        PublisherContext.AttributeMapping a = findVariable(field, false);
        if (a == null) {
            throw new ParsingException("Unknown field name for: " + n
                    + " from: " + field);
        }
        if (a.type != 1) {
            throw new ParsingException("Invalid source type for: " + n
                    + " from: " + field);
        }
        PublisherContext.ResourceResolver ra = (PublisherContext.ResourceResolver) resources
                .get(a.index);
        if (type == null)
            type = ra.type;
        PublisherContext.ResourceResolver res = new PublisherContext.ResourceResolver(
                n, type, a.index, tags, null, a.type, null);
        groups.add(res);
        int ndx = groups.size() - 1;
        builder.addResourceGroupHandle(n, ndx);
        return ndx;
    }

    /**
     * Registers resource n from f after upper-casing it. If f names a default attribute (10) or a
     * source field (0), that index is reused. If it names any other store it is rejected. If it
     * resolves to nothing, the builder compiles it into a formula stored with type 4 and index -1.
     * Returns the resource's position, which is also its handle index.
     */
    int addResourceResolver(String n, ResourceType r, String f, Tags tags,
            String breakdownResource)
            throws ParsingException {
        int aType, index;
        Formula fm  = null;
        
        PublisherContext.AttributeMapping a = findVariable(f.toUpperCase(), false);
        if (a != null)
            switch (a.type) {
            case 0:
            case 10:
                break;
            default:
                throw new ParsingException("Invalid source type for: " + n
                        + " from: " + f);
            }

        if ( a != null ) {
            aType = a.type;
            index = a.index;
        } else {
            // not a plain field: compiled as a computed resource
            aType = 4;
            index = -1;
            fm = builder.compileResource(n, f);
        }
        

        PublisherContext.ResourceResolver res = new PublisherContext.ResourceResolver(
                n, r, index, tags, breakdownResource, aType, fm);
        resources.add(res);
        int ndx = resources.size() - 1;
        builder.addResourceHandle(n, ndx);

        return ndx;
    }
    /**
     * Lazily filled cache for the KPIClassLookup interface class used by the constructor.
     */
    static Class kpiClassLookupClass;

    /**
     * Turns a missing class into NoClassDefFoundError with the original exception as cause, so
     * callers need no checked-exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
