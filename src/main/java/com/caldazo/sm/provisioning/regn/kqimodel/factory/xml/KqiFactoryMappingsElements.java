/*
 * Registry of the four tags of the factory-mappings XML, given to KqiFactoryMappingsBroker by its
 * constructor. The factorymapping tag brackets each mapping; the kqi and factory start events fill
 * the open mapping, so they must nest inside it. Each handler casts the broker to
 * KqiFactoryMappingsBroker. This registry is separate from KqiFactoryElements, so its kqi tag maps
 * to a different action.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml;

import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXElement;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElements;

import org.xml.sax.Attributes;

/** 
 * This class implement the RegnSAXElements specifics to the KPI/KQI
 * model factory mappings syntax.
 */
public class KqiFactoryMappingsElements {

    /**
     * Filled once in the constructor and shared by every mappings broker.
     */
    private final GenericSAXElements elements = new GenericSAXElements();

    private static KqiFactoryMappingsElements instance = null;

    private KqiFactoryMappingsElements() throws ParsingException {

        // Setup elements
        elements.add( new FactoryMappingsElement() );
        elements.add( new FactoryMappingElement() );
        elements.add( new KqiElement() );
        elements.add( new FactoryElement() );

    }

    public GenericSAXElements getGenericSAXElements() {
        return elements;
    }

    /**
     * Builds the registry on the first call and returns the same instance afterwards.
     */
    public static KqiFactoryMappingsElements getKqiFactoryMpapingsElements()
    throws ParsingException {

        if (instance == null)
            instance = new KqiFactoryMappingsElements();

        return instance;

    }

	/**
	 * Root tag; it overrides neither handler, so it only needs to be registered.
	 */
	private class FactoryMappingsElement extends RegnSAXElement {

		FactoryMappingsElement() { super("factorymappings"); }
		
	}
    
	/**
	 * Start opens a new mapping and end stores it, so this tag brackets each mapping's factory and
	 * kqi children.
	 */
	private class FactoryMappingElement extends RegnSAXElement {
		
		FactoryMappingElement() { super("factorymapping"); }
		
		public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
			((KqiFactoryMappingsBroker) broker).startFactoryMapping();
		}
		
		public void handleEnd(GenericSAXBroker broker, String value) throws ParsingException {
			((KqiFactoryMappingsBroker)broker).endFactoryMapping();
		}
		
	}
	
	/**
	 * Adds the modelName attribute to the mapping opened by the enclosing factorymapping.
	 */
	private class KqiElement extends RegnSAXElement {

        KqiElement() { super("kqi"); }

        public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
        	((KqiFactoryMappingsBroker) broker).startKqi(attributes);
        }

    }
    
    /**
     * Sets the open mapping's factory name from the name attribute.
     */
    private class FactoryElement extends RegnSAXElement {
    	
    	FactoryElement() { super("factory"); }
    	
    	public void handleStart(GenericSAXBroker broker, Attributes attributes) throws ParsingException {
    		((KqiFactoryMappingsBroker) broker).startFactory(attributes);
    	}
    	
    }

}
