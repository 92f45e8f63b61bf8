/*
 * Builds one shared registry that maps the tags of the factory-definition XML to handlers
 * forwarding SAX start and end events to a KqiFactoryBroker. Every handler casts the broker it
 * gets to KqiFactoryBroker, so this registry only works with that broker. The broker keeps one
 * open factory, rule and parameter list at a time, so the XML must nest parameters and pattern
 * inside rule, and rule inside kqi. Tags carrying text (context-append, datasource-type) act on
 * the end event, where the text value arrives; tags read for attributes act on the start event.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXElement;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElements;

import org.xml.sax.Attributes;

/**
 * This class implement the RegnSAXElements specifics to the KPI/KQI
 * model factory generation rules syntax.
 *
 */
class KqiFactoryElements {

    /**
     * Registry handed to every KqiFactoryBroker; it is filled once, in the constructor, and not
     * changed afterwards.
     */
    private final GenericSAXElements elements = new GenericSAXElements();

    /**
     * Created on the first call to getKqiFactoryElements and reused afterwards.
     */
    private static KqiFactoryElements instance = null;

    /**
     * Registration order does not matter here, since each handler is keyed by its own tag name
     * passed to super.
     */
    private KqiFactoryElements() throws ParsingException {

        // rules tags
        elements.add( new ContextAppendElement() );
        elements.add( new DatasourceTypeElement() );
        elements.add( new KqiElement() );
        elements.add( new ParameterElement() );
        elements.add( new ParametersElement() );
        elements.add( new PatternElement() );
        elements.add( new ResourceAggElement() );
        elements.add( new RuleElement() );
        elements.add( new TemporalAggElement() );

    }

    /**
     * Returns the same registry object on every call, so all brokers share it.
     */
    public GenericSAXElements getGenericSAXElements() {
        return elements;
    }

    public static KqiFactoryElements getKqiFactoryElements()
    throws ParsingException {

        // The first call builds the instance; each later call returns it, so the handlers are
        // constructed only once.
        if (instance == null)
            instance = new KqiFactoryElements();

        return instance;

    }

    /**
     * Start creates the broker's factory and fails if one is already open; end stores a copy in
     * KqiFactoryManager and clears it, so kqi elements cannot nest.
     */
    private class KqiElement extends RegnSAXElement {

        KqiElement() { super("kqi"); }

        public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException {
            ((KqiFactoryBroker)broker).startFactory(attrs);
        }

        public void handleEnd(GenericSAXBroker broker, String value)
        throws ParsingException {
            ((KqiFactoryBroker)broker).endFactory();
        }

    }

    /**
     * Start creates a fresh Parameters list (isEvenWeight defaults to true); end attaches it to
     * the current rule and clears it, so this tag must sit inside a rule.
     */
    private class ParametersElement extends RegnSAXElement {

        ParametersElement() { super("parameters"); }

        public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException {
            ((KqiFactoryBroker)broker).startParameters(attrs);
        }

        public void handleEnd(GenericSAXBroker broker, String value)
        throws ParsingException {
            ((KqiFactoryBroker)broker).endParameters();
        }

    }

    /**
     * Only the start event is used; each parameter is added to the list opened by the enclosing
     * parameters tag.
     */
    private class ParameterElement extends RegnSAXElement {

        ParameterElement() { super("parameter"); }

        public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException {
            ((KqiFactoryBroker)broker).startParameter(attrs);
        }

    }

    /**
     * Start replaces the broker's current rule; end adds it to the factory and clears it, so
     * pattern and parameters must come between them.
     */
    private class RuleElement extends RegnSAXElement {

        RuleElement() { super("rule"); }

        public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException {
            ((KqiFactoryBroker)broker).startRule(attrs);
        }

        public void handleEnd(GenericSAXBroker broker, String value)
        throws ParsingException {
            ((KqiFactoryBroker)broker).endRule();
        }

    }

    /**
     * The broker throws ParsingException when no rule is open, and the pattern works on a copy of
     * the rule whose missing attributes inherit that rule's values.
     */
    private class PatternElement extends RegnSAXElement {

        PatternElement() { super("pattern"); }

        public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException {
            ((KqiFactoryBroker)broker).startPattern(attrs);
        }

    }

    /**
     * Handles only the end event, because that is where the element's text value is passed.
     */
    private class ContextAppendElement extends RegnSAXElement {

        ContextAppendElement() { super("context-append"); }

        public void handleEnd(GenericSAXBroker broker, String value)
        throws ParsingException {
            ((KqiFactoryBroker)broker).setContextAppend(value);
        }

    }

    /**
     * The name attribute is read on start and stored on the open factory.
     */
    private class ResourceAggElement extends RegnSAXElement {

        ResourceAggElement() { super("resource-agg"); }

        public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException {
            ((KqiFactoryBroker)broker).setResourceAgg(attrs);
        }

    }

    /**
     * Like resource-agg, the name attribute is read on start and stored on the open factory.
     */
    private class TemporalAggElement extends RegnSAXElement {

        TemporalAggElement() { super("temporal-agg"); }

        public void handleStart(GenericSAXBroker broker, Attributes attrs)
        throws ParsingException {
            ((KqiFactoryBroker)broker).setTemporalAgg(attrs);
        }

    }

    /**
     * Like context-append, this acts on end to receive the text value.
     */
    private class DatasourceTypeElement extends RegnSAXElement {

        DatasourceTypeElement() { super("datasource-type"); }

        public void handleEnd(GenericSAXBroker broker, String value)
        throws ParsingException {
            ((KqiFactoryBroker)broker).setDatasourceType(value);
        }

    }

}
