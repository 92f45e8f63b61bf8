package com.caldazo.sm.sqm.resource.mapping.custom;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.shared.interfaces.resource.ResourceType;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;
import com.caldazo.util.ProcessSystemParameters;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Container for the set of custom resource resolvers that map custom resources to statistics.
 * <p/>
 * Custom resources are treated specially by Kinetcis SQM so they can be mapped to statistics from a number of custom
 * sources. This includes cases where it is not possible to determine the actual resources by interogating the resource
 * inventory.
 * <p/>
 * This class will initialize one or more custom resource resolvers specified in the "applicationName_crr" resource
 * file under "service/resourcemgmt". The properties ending in ".impl" in this file name the resolver classes.
 * <p/>
 * Each resolver will be associated with a different custom resource type for which they provide the mapping to
 * statistics. The getResource methods delegate to the custom resource resolver registered for the resource type.
 */
public final class CustomResourceManager {

    /**
     * Configuration folder searched for the resolver file, combined with the file name built from
     * the process name.
     */
    private static final String RESOURCE_CONF_PATH = "service/resourcemgmt";
    /**
     * Only property keys ending with this suffix are read as resolver class names; other keys in
     * the file are ignored.
     */
    private static final String RESOURCE_RESOLVER_IMPL = ".impl";
    /**
     * Appended to the process name to form the file name, so "agent" reads "agent_crr".
     */
    private static final String CRR_FILE_POSTFIX = "_crr";

    private final CTLogger logger;
    /**
     * Keyed by the upper-cased custom resource type, so lookups ignore case; holds at most one
     * resolver per type.
     */
    private HashMap<String, CustomResourceResolver> resolvers = null;

    /**
     * Retrieves the resource file containing the custom resource resolver information and loads an instance of each
     * class for the specified types.
     */
    public CustomResourceManager() {
        logger = LoggingManager.getLogger(CustomResourceManager.class);

        resolvers = new HashMap<String, CustomResourceResolver>();

        String applicationName = null;

        try {
            // If the process name cannot be read, applicationName stays null and the file looked
            // up becomes "null_crr".
            ProcessSystemParameters ppsp = new ProcessSystemParameters();
            applicationName = ppsp.getProcessName();
        } catch (Exception ignore) {//TODO Handle this?
        }

        String delegateFile = applicationName + CRR_FILE_POSTFIX;

        // Fails with an Error when the file exists but yields no resolver, so construction cannot
        // produce a manager with an empty but configured file.
        loadResolvers(RESOURCE_CONF_PATH, delegateFile);
    }

    /**
     * Reloads every registered resolver; the first failure is logged and stops the loop, so later
     * resolvers are not reloaded.
     */
    public synchronized void reload() throws AdapterException {
        // Nothing to reload when loading found no file or release has cleared the map.
        if (resolvers == null || resolvers.size() == 0) {
            return;
        }

        Iterator iterator = resolvers.keySet().iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            CustomResourceResolver customResourceResolver = (CustomResourceResolver) resolvers.get(key);

            // Defensive; put never stores null here, since addCustomResourceResolver rejects null.
            if (customResourceResolver == null) {
                continue;
            }

            try {
                customResourceResolver.reload();
            } catch (Exception exception) {
                logger.error(exception);
                // Wrapped so callers see only AdapterException, whatever the resolver threw.
                throw new AdapterException(exception);
            }
        }

    }

    /**
     * Map a custom resource to SQM Audited OM statistics. This operation is synchronous and will wait until all the
     * statistics for the resource are mapped to OM.
     *
     * @param resourceType  The type of the resource to be mapped.
     * @param resourceName  The name of the custom resource to be mapped.
     * @param aggregationId The aggregation resource type.
     * @return The mapped SQM Adapter resource with the list of mapped OM entity keys.
     */
    public final Resource getResource(ResourceType resourceType, String resourceName, int aggregationId) {
        if (resourceType == null) {
            throw new IllegalArgumentException("The resource type is null");
        }

        String resourceTypeName = resourceType.getName();
        CustomResourceResolver resourceResolver = lookupResourceResolver(resourceTypeName);

        // An unregistered type is treated as a configuration error and raised as Error, not as a
        // checked or argument exception.
        if (resourceResolver == null) {
            throw new Error("No custom resource resolver was found for " + resourceTypeName);
        }

        // The resolver found for the type does all the mapping; this class only routes by type
        // name.
        return resourceResolver.getResource(resourceName, aggregationId);
    }

    /**
     * Map a custom resource to SQM Audited OM statistics. This operation is synchronous and will wait until all the
     * statistics for the resource are mapped to OM.
     *
     * @param resourceType       The type of the resource to be mapped.
     * @param resourcePersistKey The name of the custom resource to be mapped.
     * @return The mapped SQM Adapter resource with the list of mapped OM entity keys.
     */
    public final Resource getResource(ResourceType resourceType, String resourcePersistKey) {
        if (resourceType == null) {
            throw new IllegalArgumentException("The resource type is null");
        }

        String resourceTypeName = resourceType.getName();
        CustomResourceResolver resourceResolver = lookupResourceResolver(resourceTypeName);

        if (resourceResolver == null) {
            throw new Error("No custom resource resolver was found for " + resourceTypeName);
        }

        return resourceResolver.getResource(resourcePersistKey);
    }

    /**
     * Map a custom resource to SQM Audited OM statistics. This operation is synchronous and will wait until all the
     * statistics for the resource are mapped to OM.
     *
     * @param resourceType     The type of the resource to be mapped.
     * @param resourceFilterId The key of the custom resource to be mapped.
     * @return The mapped SQM Adapter resource with the list of mapped OM entity keys.
     */
    public final Resource getResource(ResourceType resourceType, Integer resourceFilterId) {
        if (resourceType == null) {
            throw new IllegalArgumentException("The resource type is null");
        }

        String resourceTypeName = resourceType.getName();
        CustomResourceResolver resourceResolver = lookupResourceResolver(resourceTypeName);

        if (resourceResolver == null) {
            throw new Error("No custom resource resolver was found for " + resourceTypeName);
        }

        return resourceResolver.getResource(resourceFilterId);
    }


    /**
     * Asks the resolver of the given type; the same null and unregistered-type rules as
     * getResource apply.
     */
    public final boolean isTransientResource(ResourceType resourceType) {
        if (resourceType == null) {
            throw new IllegalArgumentException("The resource type is null");
        }

        String resourceTypeName = resourceType.getName();
        CustomResourceResolver resourceResolver = lookupResourceResolver(resourceTypeName);

        if (resourceResolver == null) {
            throw new Error("No custom resource resolver was found for " + resourceTypeName);
        }

        return resourceResolver.isTransientResource();
    }


    /**
     * Unlike reload, a failing resolver is logged and skipped so every other resolver still gets
     * released.
     */
    public synchronized void release() {
        Iterator iterator = resolvers.keySet().iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            CustomResourceResolver customResourceResolver = (CustomResourceResolver) resolvers.get(key);

            if (customResourceResolver == null) {
                continue;
            }

            try {
                customResourceResolver.release();
            } catch (Exception exception) {
                logger.error(exception);
            }
        }

        // After this the map is empty, so reload does nothing and every lookup raises "No custom
        // resource resolver".
        resolvers.clear();
    }


    private void loadResolvers(String resourceCfgPath, String resourceCfgFileName) {
        ConfigurationManager config = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration resolverProps = null;

        try {
            resolverProps = (URLPropertiesConfiguration) config.lookup(resourceCfgPath, resourceCfgFileName);
        } catch (CTException ex) {
            return;
        }

        if (resolverProps == null) {
            logger.warn(0);
            return;
        }

        // Go though the set of custom resource resolver implementation and
        // instantiate them

        Iterator iterator = resolverProps.iterator();
        int resolverCount = 0;

        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            if (!key.endsWith(RESOURCE_RESOLVER_IMPL)) {
                continue;
            }

            // Surrounding whitespace in the property value is trimmed before the class is loaded.
            String className = resolverProps.getProperty(key).trim();
            CustomResourceResolver resolver = instantiateCustomResolver(className);

            if (resolver == null) {
                continue;
            }

            resolverCount++;
            addCustomResourceResolver(resolver);
        }

        // Raised only when a file was found, whether it had no ".impl" keys or none gave a
        // resolver.
        if (resolverCount == 0) {
            throw new Error();
        }
    }

    private CustomResourceResolver instantiateCustomResolver(String className) {
        if (className == null || className.trim().length() == 0) {
            throw new Error();
        }

        CustomResourceResolver resolver = null;
        className = className.trim();

        try {
            // Requires a public no-argument constructor; any failure to load, build or cast is
            // raised as Error.
            resolver = (CustomResourceResolver) Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            Object[] params = { className };
            throw new Error();
        }

        return resolver;
    }

    private void addCustomResourceResolver(CustomResourceResolver resolver) {
        if (resolver == null) {
            return;
        }

        // Upper-cased so keys match lookupResourceResolver, which upper-cases the requested name
        // the same way.
        String customType = resolver.getCustomResourceType().toUpperCase();
        Object object = resolvers.get(customType);

        // Two resolvers for the same type, differing only in case, cause an Error rather than one
        // replacing the other.
        if (object != null) {
            Object[] params = { customType, object };
            throw new Error();
        }

        resolvers.put(customType, resolver);
    }

    private CustomResourceResolver lookupResourceResolver(String resourceTypeName) {

        // Guards against the toUpperCase call below on a null name, and against an empty key.
        if (resourceTypeName == null || resourceTypeName.length() == 0) {
            throw new IllegalArgumentException("The custom resource type name is null or empty");
        }

        return (CustomResourceResolver) resolvers.get(resourceTypeName.toUpperCase());
    }
}
