/*
 * Collects factory mappings from the mappings XML. Starting a factorymapping opens a new
 * KqiFactoryMapping in factoryMapping. The factory and kqi elements then fill in its name and
 * model names. The end event stores a copy in the shared KqiFactoryMappingsManager and clears the
 * field. That field is the only state, so mappings cannot nest, and factory and kqi must appear
 * inside a factorymapping.
 */
package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml;

import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactoryMapping;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactoryMappingsManager;
import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXBroker;
import com.caldazo.xml.common.ParsingException;

import org.xml.sax.Attributes;

public class KqiFactoryMappingsBroker extends RegnSAXBroker {

	/**
	 * Null between mappings; non-null only while a factorymapping element is open.
	 */
	private KqiFactoryMapping factoryMapping = null;
	
	public KqiFactoryMappingsBroker() throws ParsingException {
        super.setGenericSAXElements(
            KqiFactoryMappingsElements.getKqiFactoryMpapingsElements().getGenericSAXElements());
    }
	
	void startFactoryMapping()
    throws ParsingException {

        if (category.isDebug3On())
            category.debug3("KqiFactoryMappingsBroker: startFactoryMapping");

        // Refuses a second start before the previous end, which would mean nested mappings.
        if (factoryMapping != null) 
            throw new ParsingException("The factoryMapping is not null");

        factoryMapping = new KqiFactoryMapping();
    	
    }
    
	void endFactoryMapping() throws ParsingException {
		
        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: endFactory");

        if (factoryMapping == null)
            throw new ParsingException("The factory is null");

        // A copy goes to the manager, so clearing the working field afterwards leaves the stored
        // mapping intact.
        KqiFactoryMapping f = new KqiFactoryMapping(factoryMapping);
        KqiFactoryMappingsManager.getKqiFactoryMappingsManager().add(f);

        factoryMapping = null;
		
	}
	
	void startFactory(Attributes attrs) throws ParsingException {
		
        if (category.isDebug3On())
            category.debug3("KqiFactoryMappingsBroker: startFactory");

        // getString is not wrapped here, so a missing name attribute ends the parse with its
        // exception.
        String name = getString(attrs, "name");
        
        factoryMapping.setFactoryName(name);
		
	}
	
	void startKqi(Attributes attrs) throws ParsingException {
		
		if (category.isDebug3On())
            category.debug3("KqiFactoryMappingsBroker: startKqi");

		String name = getString(attrs, "modelName");
		
		// Each kqi element passes its modelName to the open mapping, one call per element.
		factoryMapping.add(name);
		
	}
}
