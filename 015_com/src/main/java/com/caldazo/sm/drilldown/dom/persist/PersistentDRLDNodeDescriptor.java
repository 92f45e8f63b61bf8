/*
 * Sets up the persistence metadata for drill-down nodes. Each new descriptor fills its inherited
 * fields with the relation and container names, the key generators and the factories. This lets
 * the persistence layer map PersistentDRLDNode records to content built by
 * IndicatorDRLDNodeFactory.
 */
package com.caldazo.sm.drilldown.dom.persist;

import com.caldazo.persist.PKUIDBusinessKeyGenerator;
import com.caldazo.persist.container.ContentContainerFactory;
import com.caldazo.persist.metadata.GenericPersistentDescriptor;
import com.caldazo.sm.drilldown.dom.IndicatorDRLDNodeFactory;

public class PersistentDRLDNodeDescriptor extends GenericPersistentDescriptor
{

    static Class persistentDRLDNodeClass;
    public static final String CONTAINER_NAME = "DRILLDOWNNODES";
    public static final String RELATION_NAME = "HST_KQIDRILLDOWN";

    public PersistentDRLDNodeDescriptor()
    {
        businessKeyGenerator = new PKUIDBusinessKeyGenerator();
        persistentName = RELATION_NAME;
        // The class is looked up by name on first use and cached in the static field, so later
        // descriptors skip the lookup.
        persistentClass = persistentDRLDNodeClass == null ? (persistentDRLDNodeClass = classForName("com.caldazo.sm.drilldown.dom.persist.PersistentDRLDNode")) : persistentDRLDNodeClass;
        containerName = CONTAINER_NAME;
        containerFactory = new ContentContainerFactory();
        persistLocation = RELATION_NAME;
        persistentFactory = new PersistentDRLDNodeFactory();
        persisted = true;
        keyGeneratorFactoryID = "HIGH/LOW";
        contentFactory = new IndicatorDRLDNodeFactory();
    }

    static Class classForName(String x0)
    {
        try
        {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1)
        {
            // A missing class becomes an unchecked NoClassDefFoundError that keeps the original
            // exception as its cause, so callers need not handle a checked exception.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(x1);
        }
    }
}
