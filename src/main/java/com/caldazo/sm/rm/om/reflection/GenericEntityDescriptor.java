package com.caldazo.sm.rm.om.reflection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.AttributeDescriptor;
import com.caldazo.om.reflection.AttributeDescriptorFactory;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.reflection.AttributeDescriptorFactoryBase;
import com.caldazo.sm.rm.om.common.GenericEntityValue;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *    GenericEntityDescriptor class.<br>
 *
 */
public class GenericEntityDescriptor implements EntityDescriptor {
	static final long serialVersionUID = 3189207271148077008L;
    /**
     * Attribute descriptors  Map .
     */
    protected final Map attributeMap;
    
    /**
     * Entity Name.
     */
    protected String name = null;
    
    /**
     * Display name.
     */
    protected String displayName = null;
    
    /**
     * Short Description.
     */
    protected String shortDescription = null;
    
    /**
     * Attribute Descriptor Factory.
     */
    protected AttributeDescriptorFactory attributeFactory = null;
    
    /**
     * Constructor 
     * 
     * @param entityClass The entity Class.
     * @param attributeFactory The attribute descriptor Factory.
     */
    public GenericEntityDescriptor(Class entityClass, AttributeDescriptorFactory attributeFactory) {
         
        // The factory is set first because getAttributeDescriptorMap, called last, uses it to
        // build each attribute.
        setAttributeDescriptorFactory(attributeFactory);
            
        // Obtain Bean info 
        BeanInfo beanInfo = getBeanInfo(entityClass);
        
        // Obtain Bean descriptor 
        BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
        
        // These come from the bean descriptor, so a BeanInfo class for the entity can override the
        // defaults derived from the class name.
        displayName = beanDescriptor.getDisplayName( );
        shortDescription = beanDescriptor.getShortDescription( );
        name = beanDescriptor.getName( );
            
        // Create Map of Attribute Descriptos 
        attributeMap = getAttributeDescriptorMap(beanInfo);
    }

    /**
     * Constructor.
     * Use default AttributeDescriptorFactory (AttributeDescriptorFactoryBase)
     * @param entityClass The entity Class.
     */
    public GenericEntityDescriptor(Class entityClass) {
        this(entityClass, new AttributeDescriptorFactoryBase());
    }
    
    /**
     * Protected methods.
     */
    
    /**
     * Get the bean info of the entity class.
     * @param entityClass The entity class
     * @return The bean info
     */
    protected BeanInfo getBeanInfo(Class entityClass) {
    	if (entityClass == null) {
			CTLogger access = getTraceAccess();
			throw new IllegalArgumentException(access.error(321));
    	}
        BeanInfo beanInfo = null;
        try { 
            // Introspection stops at GenericEntityValue, so only properties declared below it in
            // the hierarchy become attributes; an entity class not extending it makes
            // introspection fail and is reported as an illegal argument.
            beanInfo = Introspector.getBeanInfo(entityClass, GenericEntityValue.class);
        }
        catch (IntrospectionException e) {
			CTLogger access = getTraceAccess();
			throw new IllegalArgumentException(access.error(322, new Object[] {entityClass, e.getMessage()}));
        }     
        return beanInfo;
     }
    
    /**
     * Sets the attribute descriptor factory
     * @param attributeDescriptorFactory The attribute descriptor factory
     */
    protected void setAttributeDescriptorFactory(AttributeDescriptorFactory attributeDescriptorFactory) {
    	if (attributeDescriptorFactory == null) {
			CTLogger access = getTraceAccess();
			throw new IllegalArgumentException(access.error(323));    		    		    		
    	}
    	attributeFactory = attributeDescriptorFactory;
    }
    
    /**
     * Get the map of attribute descriptors from the entity bean info.
     * @param beanInfo The entity bean info
     */
    protected Map getAttributeDescriptorMap(BeanInfo beanInfo) {
        
    	if (beanInfo == null) {
			CTLogger access = getTraceAccess();
			throw new IllegalArgumentException(access.error(324));    		
    	}
        // Get Property Descriptors
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors( );

        //Map of attributes
        Map map = new HashMap();
        
        //Attribute descriptor
        AttributeDescriptor attDesc = null;
        
        //Property descriptor
        PropertyDescriptor pDesc = null;
        
        for (int i = 0; i < propertyDescriptors.length; i++) {
        	pDesc = propertyDescriptors[i];
            // Hidden properties and write-only properties are left out; every attribute must be
            // readable.
            if (!pDesc.isHidden()&& pDesc.getReadMethod() != null){
                // Create attribute descriptor
            	try {
                	attDesc = attributeFactory.makeAttributeDescriptor(pDesc);	
                	// Keyed by the descriptor's name; a later descriptor with the same name
                	// replaces an earlier one.
                	map.put(attDesc.getName(), attDesc);            	
            	}
            	catch (OMIllegalArgumentException ex) {
            		// properties rejected by the factory are skipped
            	}
            }
        }
       // The map is read-only, so callers of getAttributeMap cannot alter the entity's attributes.
       return Collections.unmodifiableMap(map);
    }
    
    /**
     * EntityDescriptor impl.
     */

    /**
     * Gets the entity name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * The EntityDescriptor interface.
     */
    public String getDisplayName() {
        return this.displayName;
    }
    
    /**
     * The EntityDescriptor interface.
     */
    public String getShortDescription() 
    {
        return this.shortDescription;
    }

    /**
     * The EntityDescriptor interface.
     */
    public Map getAttributeMap() {
        return this.attributeMap;
    }

    /**
     * Gets the CTLogger.
     */
    protected CTLogger getTraceAccess() 
    {
        return LoggingManager.getLogger(this.getClass());
    }

}
