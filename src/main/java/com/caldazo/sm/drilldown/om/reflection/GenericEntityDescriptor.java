package com.caldazo.sm.drilldown.om.reflection;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.reflection.AttributeDescriptor;
import com.caldazo.om.reflection.AttributeDescriptorFactory;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.reflection.AttributeDescriptorFactoryBase;
import com.caldazo.sm.drilldown.om.common.GenericEntityValue;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Drilldown generic entity descriptor implementation.
 */
public class GenericEntityDescriptor implements EntityDescriptor {


    /**
     * Cached attribute descriptor map.
     */
    protected final Map attributeMap;   
   
    /**
     * Entity name.
     */
    protected String name = null;
   
    /**
     * Entity display name.
     */
    protected String displayName = null;
   
    /**
     * Entity short description.
     */
    protected String shortDescription = null; 
   
    /**
     * Attribute descriptor factory.
     */
    protected AttributeDescriptorFactory attributeFactory = null;

    /**
     * Constructor method.
     * 
     * @param entityClass
     *              Entity Value implementing class.
     * @param attributeFactory
     *              Attribute descriptor factory.
     * 
     * @throws IllegalArgumentException
     *              If entity class or attribute descriptor factory are null.
     *              If an exception occurs when getting the bean information from entity class.
     */ 
    public GenericEntityDescriptor(Class entityClass, AttributeDescriptorFactory attributeFactory){
       
        // 1. Assigns attribute descriptor factory.
        this.setAttributeDescriptorFactory(attributeFactory);        
       
        // 2. Introspects entity class.
        BeanInfo beanInfo = this.getBeanInfo(entityClass);
        // The bean info is never null here, because getBeanInfo either returns a value or throws.
        BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();          
       
        // 3. Reads data from bean descriptor.
        this.displayName = beanDescriptor.getDisplayName();
        // These values come from the BeanDescriptor, so they default to values derived from the
        // class unless a BeanInfo for the class sets them.
        this.shortDescription = beanDescriptor.getShortDescription();        
        this.name = beanDescriptor.getName();
       
        // 4. Creates attribute descriptor map.
        this.attributeMap = this.getAttributeDescriptorMap(beanInfo);
    }
   
    /**
     * Constructor method. It uses base attribute descriptor factory.
     * 
     * @param entityClass
     *              Entity Value implementing class.
     * 
     * @throws IllegalArgumentException
     *              If entity class is null. 
     *              If an exception occurs when getting bean information from entity class.
     */
    public GenericEntityDescriptor(Class entityClass){
        // The base factory is created here so that callers without a custom factory still get
        // attribute descriptors.
        this(entityClass, new AttributeDescriptorFactoryBase()); 
    }   
   
    /**
     * Gets the bean information from entity class.
     * 
     * @param entityClass
     *              Entity Value implementing class.
     * @return Bean information from entity class.
     * 
     * @throws IllegalArgumentException
     *              If entity class is null.
     *              If an exception occurs when getting bean information from entity class.     
     */
    protected BeanInfo getBeanInfo(Class entityClass){
       
        // 1. Check null argument.
        if (entityClass == null){
            // This check runs before introspection, so a null class is reported through this
            // class's own error rather than through the Introspector.
            CTLogger logger =this.getTraceAccess();
            throw new IllegalArgumentException(
                    logger.error(321));                                   
        }

        try {
            // GenericEntityValue is used as the stop class, so properties declared on it or its
            // superclasses are excluded and only subclass properties become attributes.
            return Introspector.getBeanInfo(entityClass,GenericEntityValue.class);
        } catch (IntrospectionException exception) {
            // The checked IntrospectionException becomes an unchecked one, so constructors do not
            // need to declare it.
            Object[] param = {entityClass,exception.getMessage()};
            CTLogger logger =this.getTraceAccess();
            throw new IllegalArgumentException(
                    logger.error(322,param));                                                  
        }
    }
   
    /**
     * Sets attribute descriptor factory.
     * 
     * @param attributeFactory
     *              Attribute descriptor factory.
     * 
     * @throws IllegalArgumentException
     *              If attribute factory is null.
     */
    protected void setAttributeDescriptorFactory(AttributeDescriptorFactory attributeFactory){

        // 1. Check null attribute factory.
        if (attributeFactory == null){
            // The factory must be set before getAttributeDescriptorMap runs, because that method
            // calls it.
            CTLogger logger =this.getTraceAccess();
            throw new IllegalArgumentException(
                    logger.error(323));                                                  
        }
        this.attributeFactory = attributeFactory;          
    }

    /**
     * Creates attribute descriptor map.
     * 
     * @param beanInfo
     *              Entity Value bean information.
     * @return Attribute descriptor map.
     * 
     * @throws IllegalArgumentException
     *              If Bean information is null.
     */
    protected Map getAttributeDescriptorMap(BeanInfo beanInfo){
       
        // 1. Check for null bean information.
        if (beanInfo == null){
            CTLogger logger =this.getTraceAccess();
            throw new IllegalArgumentException(
                    logger.error(324));                                                      
        }
       
        // 2. Introspects all attributes properties.         
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
       
        // 3. Populates map with all visible attributes which have a getter method.
        Map map = new HashMap();
        // These variables are reused across iterations, and the value from an earlier pass is
        // never put again, because continue skips the put.
        AttributeDescriptor attributeDescriptor = null;
        PropertyDescriptor propertyDescriptor = null;
        for (int i=0; i < propertyDescriptors.length; i++){
            propertyDescriptor = propertyDescriptors[i];
            // Hidden properties and write-only properties are left out of the map.
            if ((!propertyDescriptor.isHidden()) && (propertyDescriptor.getReadMethod() != null)){
                try{
                    // Properties that are not valid attributes are skipped.
                    attributeDescriptor = this.attributeFactory.makeAttributeDescriptor(propertyDescriptor);
                }catch(OMIllegalArgumentException exception){
                    // A property the factory rejects is skipped quietly instead of failing the
                    // whole descriptor.
                    continue;
                }
                // Keys are descriptor names, so when two descriptors share a name the later one
                // replaces the earlier.
                map.put(attributeDescriptor.getName(), attributeDescriptor);               
            }
        }
       
        // The map is wrapped so callers of getAttributeMap cannot change it.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Returns entity name.
     * 
     * @return Entity name.
     */
    public String getName(){
        return this.name;
    }

    /**
     * Returns entity display name.
     * 
     * @return Entity display name.
     */
    public String getDisplayName(){
        return this.displayName;
    }

    /**
     * Returns entity short description.
     * 
     * @return Entity short description.
     */
    public String getShortDescription(){
        return this.shortDescription;
    }

    /**
     * Returns attribute descriptors map.
     * 
     * @return Attribute descriptors map.
     */
    public Map getAttributeMap(){
        return this.attributeMap;
    }

    /**
     * Provides access to trace mechanism.
     * 
     * @return Trace access.
     */
    protected CTLogger getTraceAccess(){
        return LoggingManager.getLogger(this.getClass());
    }   
}
