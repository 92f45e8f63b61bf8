/*
 * Loads one resource mapping's settings from the configuration manager under the
 * resource-management root and checks that the qualifiers fit the resource types. It then builds
 * the configured DataMap by reflection and loads its data. Until initialise installs a DataMap,
 * resolveSingle and getMappingQualifiers return null and reload returns false. Lookups, qualifier
 * access and reload are delegated to that DataMap and share this object's monitor with initialise.
 */
package com.caldazo.sm.rm.mapping;

import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.api.mapping.DataMap;
import com.caldazo.sm.api.resource.mapping.ResourceMapping;
import com.caldazo.sm.rm.util.ValidationException;
import com.caldazo.util.FastTokenizer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Resource mapping loaded from the resource management configuration. It reads the
 * data source, resource types, discovery policy and qualifiers of the mapping and
 * instantiates the configured {@link DataMap} implementation.
 * <p>
 * When more than one resource type is configured, one qualifier per resource type
 * is required and qualifiers must be unique.
 * 
 * @see ResourceMapping
 */
public final class ResourceMappingImpl implements ResourceMapping {

	private final String mappingId;
	private final ConfigurationManager cfgManager;
	private final CTLogger category; 
	private String mapName;
	private DataMap mappingManager;
	private String[] resourceTypes = null;
	private String dataSource = null;
	// 0 = no discovery, 1 = auto create
	private int discoveryPolicy = 0;
	/**
	 * Parsed from the comma-separated qualifier property. It stays null when that property is
	 * absent, which validateMapProperties rejects only when more than one resource type is
	 * configured.
	 */
	private String[] mappingQualifiers;

	ResourceMappingImpl(String theMappingId, ConfigurationManager theCfgManager){
		category = LoggingManager.getLogger(this.getClass());
		mappingId = theMappingId;
		cfgManager = theCfgManager;
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.api.resource.mapping.ResourceMapping#initialise()
	 */
	public final synchronized ResourceMappingActionResult initialise() {
		URLPropertiesConfiguration properties = null;
		String errMsg = "";
		try {
			// A failed lookup is not fatal. Its text becomes the result's error message and
			// execution still reaches reload(), which reports false unless a DataMap remains from
			// an earlier call.
			properties = (URLPropertiesConfiguration) cfgManager.lookup(ResourceMappingPrivateConstants.MANAGER_CONFIG_ROOT, mappingId);
		}catch(CTException e){
			if(category.isDebug4On())
				category.debug4("Resource Mapping: failed to load "+mappingId+". "+e);
			errMsg = e.toString();
		}
		if(properties != null){
			dataSource = properties.getProperty(ResourceMappingPrivateConstants.MANAGER_DATA_SOURCE);		
			resourceTypes = new FastTokenizer(",").parseArray(properties.getProperty(ResourceMappingPrivateConstants.MANAGER_RESOURCE_TYPE));
			mapName = properties.getProperty(ResourceMappingPrivateConstants.MANAGER_MAP_NAME);
			String discoveryPolicyStr = properties.getProperty(ResourceMappingPrivateConstants.MANAGER_DISCOVERY_POLICY);
			// The match ignores case, so "autocreate" also selects 1. Any other value, including
			// NONE or a missing property, leaves the current value unchanged.
			if(discoveryPolicyStr != null && discoveryPolicyStr.compareToIgnoreCase(ResourceMappingPrivateConstants.MAPPING_DISCOVERY_POLICY_AUTO_STR) == 0){
				discoveryPolicy = 1;
			}
			String qualifiersAsStr = properties.getProperty(ResourceMappingPrivateConstants.MANAGER_MAPPING_QUALIFIER);
			if(qualifiersAsStr != null ) {
				mappingQualifiers = (new FastTokenizer(",")).parseArray(qualifiersAsStr);
			}
			
			String className = properties.getProperty(ResourceMappingPrivateConstants.MANAGER_CLASS_NAME);

			//---------- validate mapping properties  ----------------------//
			
			validateMapProperties();
			
			/*
			 * try to instantiate any of sub types 
			 */
			Object tmpDataMap = null;
			Class<?> mapClazz = null;
			try {
				// The trim tolerates whitespace around the class name in the properties.
				mapClazz = Class.forName(className.trim());
			} catch (ClassNotFoundException ex) {
				if(category.isDebug4On())
					category.error(ex);
				errMsg = ex.toString();
			}
			if(mapClazz != null){
				/*
				 * try to instantiate using 3 attributes constructor
				 */
				Constructor<?> strConstructor = null;
				try{
					// Constructors are tried from richest to poorest: (map name, all properties,
					// qualifiers), then (map name), then no-arg. A NoSuchMethodException falls
					// through to the next form, and failures of the first two forms are only
					// logged and leave errMsg untouched.
					final Class<?>[] paramTypes = {String.class, Properties.class, String[].class};
					strConstructor = (Constructor<?>) mapClazz.getConstructor(paramTypes);
					if(strConstructor != null){
						final Object[] args = new Object[3];
						args[0] = mapName;
						args[1] = properties.getProperties();
						args[2] = mappingQualifiers;
						tmpDataMap = strConstructor.newInstance(args);
					}
				}
				catch(NoSuchMethodException ex){
				}
				catch (InvocationTargetException ex) {
					if(category.isDebug4On())
						category.error(ex);
				} catch (IllegalAccessException ex) {
					if(category.isDebug4On())
						category.error(ex);
				} catch (InstantiationException ex) {
					if(category.isDebug4On())
						category.error(ex);
				}
				/*
				 * try to instantiate using 1 attribute constructor
				 */
				if(tmpDataMap == null){
					try{
						final Class<?>[] paramTypes = {String.class};
						strConstructor = (Constructor<?>) mapClazz.getConstructor(paramTypes);

						if(strConstructor != null){
							final Object[] args = new Object[1];
							args[0] = mapName;
							tmpDataMap = strConstructor.newInstance(args);
						}
					}
					catch(NoSuchMethodException ex){
					}
					catch (InvocationTargetException ex) {
						if(category.isDebug4On())
							category.error(ex);
					} catch (IllegalAccessException ex) {
						if(category.isDebug4On())
							category.error(ex);
					} catch (InstantiationException ex) {
						if(category.isDebug4On())
							category.error(ex);
					}						
				}
				
				// Only this last attempt records its failure in errMsg.
				if(tmpDataMap == null){
					try{
						// just default constructor now
						tmpDataMap = mapClazz.newInstance();
					}catch (IllegalAccessException ex) {
						category.error(ex);
						errMsg = ex.toString();
					} catch (InstantiationException ex) {
						category.error(ex);
						errMsg = ex.toString();
					}
				}
				// An instance that is not a DataMap is discarded, leaving mappingManager as it
				// was.
				if(tmpDataMap != null && tmpDataMap instanceof DataMap){
					mappingManager = (DataMap) tmpDataMap;
				}
					
				
			}
		}
		
		Object[] params = {mappingId};
		// Data is loaded here, so the result's success flag is the DataMap's reload outcome. With
		// no DataMap the flag is false and a warning is logged.
		boolean reloadResult = this.reload();
		
		if (reloadResult == true) {
			category.trace(2, params);
		} else {
			category.warn(1, params);
		}
		
		return new ResourceMappingActionResult(mappingId, reloadResult, errMsg);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.api.resource.mapping.ResourceMapping#getDataMap(java.lang.String)
	 */
	public final DataMap getDataMap(String name) {
		// The name argument is not consulted. Every name yields the single map built by
		// initialise, or null before that.
		return mappingManager;
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.api.resource.mapping.ResourceMapping#toString()
	 */
	@Override
    public final String toString(){
		return mappingId;
	}
	
	public final String[] getResourceType() {
		return resourceTypes;
	}

	public final String getDataSource() {
		return dataSource;
	}

	public final int getDiscoveryPolicy() {
		return discoveryPolicy;
	}

	/**
	 * Synchronized like initialise and reload, so a lookup waits while either of them holds the
	 * lock. It returns null when no DataMap exists.
	 */
	public final synchronized String resolveSingle(String key, int mappingIndex){
		if(mappingManager != null){
			return mappingManager.resolveSingle(key, mappingIndex);
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.caldazo.sm.api.mapping.DataMap#getName()
	 */
	public final String getName() {
		if(mappingManager != null){
			return mappingManager.getName();
		}
		// Falls back to the mapping id when no DataMap was built.
		return this.toString();
	}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.api.resource.mapping.ResourceMapping#getMappingQualifiers()
	 */
	public final synchronized String[] getMappingQualifiers(){
		if(mappingManager != null){
			return mappingManager.getMappingQualifiers();
		}
		return null;
	}
	
	public final synchronized boolean reload(){
		if(mappingManager != null){
			return mappingManager.reload();
		}
		return false;
	}

	/**
	 * Only multi-type mappings are checked. For example, resourcetype "a,b" with qualifier "x"
	 * fails the count check (2 against 1), and qualifier "x,x" fails the duplicate check. A single
	 * resource type passes with any qualifiers or none. Each failure logs an error and throws,
	 * which stops initialise before the class is instantiated.
	 */
	private void validateMapProperties() {
		if(resourceTypes.length > 1 && mappingQualifiers == null) {
			final String message = category.error(11, new Object[] {mapName});
			
			throw new ValidationException(message);
		}
		
		if(resourceTypes.length > 1 && mappingQualifiers != null) {
			if(resourceTypes.length != mappingQualifiers.length) {
				final String message = category.error(12, new Object[] {resourceTypes.length, mappingQualifiers.length, mapName});
				
				throw new ValidationException(message);
			}
			
			if(containsDuplications(mappingQualifiers)) {
				final String message = category.error(13, new Object[] {Arrays.toString(mappingQualifiers), mapName});
				
				throw new ValidationException(message);
			}
		}		
	}
	
	/**
	 * HashSet.add returns false for an element already present, so the first repeat ends the scan.
	 * For example, [x, y, x] returns true at the third element.
	 */
	private <T> boolean containsDuplications(T[] array) {
	    Set<T> set = new HashSet<T>();
	    for (T el: array) {
	        if (!set.add(el)) {
	            return true;
	        }
	    }
	    return false;
	}
}
