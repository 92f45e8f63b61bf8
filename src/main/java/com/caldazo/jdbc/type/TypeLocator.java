package com.caldazo.jdbc.type;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.jdbc.type.dictionary.TypeNameSpace;
import com.caldazo.jdbc.type.dictionary.TypeResolver;
import com.caldazo.jdbc.type.dictionary.TypeSchemaBroker;
import com.caldazo.jdbc.type.dictionary.TypeSchemaResolver;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * TypeLocator is used to locate TypeDescriptor by using
 * the namespace and the type name.
 */
public class TypeLocator
{

    protected TypeSchemaResolver service = null;
    protected TypeResolver resolver = null;
    protected CTLogger category = null;

    /**
     * Constructor TypeLocator.
     */
    public TypeLocator()
    {
        super();
        // Logger and broker must exist before the namespace lookup in the next constructor step.
        this.initialise();
    }

    /**
     * Constructor
     *
     * @param namespace the target namespace uri.
     * @throws TypeException
     */
    public TypeLocator(String namespace) throws TypeException
    {
        super();
        this.initialise();
        this.initialise(namespace);
    }

    /**
     * Constructor TypeLocator.
     *
     * @param namespace
     * @throws TypeException
     */
    public TypeLocator(TypeNameSpace namespace) throws TypeException
    {
        super();
        this.initialise();
        this.initialise(namespace);
    }

    /**
     * Initialise the TypeLocator instance, assign service object and category
     */
    protected void initialise()
    {
        this.category = LoggingManager.getLogger(this.getClass());
        // Every locator uses the shared schema broker to find namespace resolvers.
        this.service = TypeSchemaBroker.getTypeSchemaBroker();
    }

    /**
     * Initialise the TypeLocator.
     *
     * @param namespace lookup namespace resolver.
     * @throws TypeException 
     */
    synchronized public void initialise(String namespace) throws TypeException
    {
        // The lookup result replaces any previous resolver, so one locator can be moved to another
        // namespace.
        this.resolver = this.service.lookup(namespace);

         if (this.resolver == null)
         {
             // An unknown namespace fails here, rather than leaving a null resolver to fail later
             // in locateType.
             throw new TypeException( this.category.error(271, new Object[] { namespace }));
         }
    }

    /**
     * Initialise the TypeLocator.
     *
     * @param namespace lookup namespace resolver.
     * @throws TypeException 
     */
    synchronized public void initialise(TypeNameSpace namespace) throws TypeException
    {
        // Looked up by the namespace's internal name; a null namespace throws NullPointerException
        // here.
        this.resolver = this.service.lookup(namespace.getInternalName());

         if (this.resolver == null)
         {

             throw new TypeException(this.category.error(272, new Object[] { namespace.toString() }));
         }

    }

    /**
     * Resolve the TypeDescriptor of the given type name.
     *
     * @param name the type name
     * @return TypeDescriptor
     * @throws TypeException
     */
    public TypeDescriptor locateType(String name) throws TypeException
    {
        // With the no-argument constructor no resolver is set until an initialise(namespace) call,
        // and this throws NullPointerException.
        return this.resolver.resolve(name);
    }

}
