package com.caldazo.db.jdbc.type;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of type descriptors and custom type mappings for one type namespace.
 *
 */
public class TypeSchema
{
    protected HashMap typeMapping;
    protected HashMap types;
    protected CTLogger category;
    protected String typeNamespace;
    protected TypeArrayFactory typeArrayFactory;

    public TypeSchema(String type)
    {
        typeNamespace = null;
        typeArrayFactory = null;
        category = LoggingManager.getLogger(getClass());

        // The logger is set up before this check because the exception message comes from it.
        if (type == null)
            throw new IllegalArgumentException(
                category.error(223));

        if (category.isDebug1On())
        {
            category.debug1("The type schema namespace : " + type);
        }
        typeNamespace = type;

        types = new HashMap();
        typeMapping = new HashMap();
    }


    /**
     * Determine the total number of types in the schema.
     * @return The number of types in the schema.
     */
    public synchronized int size()
    {
        return types.size();
    }


    /**
    * Access the namespace of this type schema.
    *
    * @return The namespace of the type schema.
    */
    public String getTypeNameSpace()
    {
        return typeNamespace;
    }

    /**
     * Adds a type descriptor to the type schema. A descriptor whose type
     * name is already present is ignored.
     *
     * @param descriptor The descriptor to be added, which cannot be null.
     *
     * @exception IllegalArgumentException Thrown if the descriptor parameter.
     * is null, or the type name of the descriptor is null or zero length.
     */
    public synchronized void add(TypeDescriptor descriptor)
    {
        String key;

        if (descriptor == null)
            throw new IllegalArgumentException(
                category.error(220));

        key = descriptor.getTypeName();
        if (key == null || key.length() == 0)
            throw new IllegalArgumentException();

        // The first descriptor registered under a name is kept; to replace it, remove it first.
        if (!types.containsKey(key))
        {
            if (category.isDebug4On())
                category.debug4("Adding " + key + " to the type schema: " +
                    typeNamespace);
            types.put(key, descriptor);
        }
    }

    /**
     * Removes a type descriptor from the type hash table.
     *
     * @param key The type name to be used to lookup the type descriptor.
     *
     * @return The type descriptor that is removed if it exists, otherwise null.
     *
     * @exception IllegalArgumentException Thrown if the key value is null.
     */
    public synchronized TypeDescriptor remove(String key)
    {
        if (key == null)
         throw new IllegalArgumentException(
             category.error(221));

        return (TypeDescriptor) types.remove(key);
    }

    /**
     * Looks up a type descriptor by its type name.
     *
     * @param key The key for the type being resolved.
     * @return The type descriptor if it exists, otherwise null.
     * @exception IllegalArgumentException Thown if the key argument
     * is null.
     */
    public TypeDescriptor resolve(String key)
    {
        // Reads are not synchronized, unlike add and remove on the same HashMap.
        if (key == null)
            throw new IllegalArgumentException(
                category.error(222));

        return (TypeDescriptor) types.get(key);
    }

    /**
     * Return the type mapping table, which maps custom type names to the
     * classes that handle them.
     *
     * @return The type mapping table.
     */
    public Map getTypeMapping()
    {
        // The live table is returned, so callers can change it directly.
        return typeMapping;
    }

    /**
     * Enter the class to be associated with an individual tag in the type
     * mapping table.
     *
     * @param tagName The non-empty name of the tag.
     * @param customClass The associated class to be used.
     */
    public void addTypeMapping(String tagName, Class customClass)
    {
        if (tagName == null || tagName.length() == 0)
            throw new IllegalArgumentException
                ("The name of the custom type is null");

        // A later mapping for the same tag replaces the earlier one, unlike add.
        if (customClass == null)
            throw new IllegalArgumentException
                ("The custom type handler is null");
        else
            typeMapping.put(tagName, customClass);
    }

    /**
     * Get the type array factory that creates type array implementations for
     * the type extensions of the given namespace.
     *
     * @return The type array factory, or null if it is not set.
     */
    public TypeArrayFactory getTypeArrayFactory()
    {
        return typeArrayFactory;
    }

    /**
     * Set the type array factory for this namespace.
     *
     * @param typeArrayFactory The type array factory for this namespace, which
     * should be non-null.
     */
    public void setTypeArrayFactory(TypeArrayFactory typeArrayFactory)
    {
        if (typeArrayFactory == null)
            throw new IllegalArgumentException("The type array factory is null");
        this.typeArrayFactory = typeArrayFactory;
    }

    /**
     * A string representation of the type schema.
     *
     * @return The type namespace for the type schema.
     */
    @Override
    public String toString()
    {
        return typeNamespace;
    }
}
