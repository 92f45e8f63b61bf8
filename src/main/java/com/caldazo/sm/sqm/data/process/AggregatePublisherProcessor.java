/*
 * Groups incoming messages into aggregation buckets and runs the calculation per bucket. process
 * expands each message into one key per combination of its group resources. It probes the map with
 * a reusable LookupKey that reads straight from the message, creates an AKey with cloned arrays
 * only on a miss, and calls doCalculation(false) with that bucket set as the inherited key. flush
 * walks every bucket, runs the final calculation, persists and publishes it, then clears the map;
 * processBatch does the calculation and row counting without clearing, and persistBatch persists,
 * publishes and clears.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.PublisherDataMessage;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.Persistence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This implementation of a publisher Processor deals with aggregations
 */
public final class AggregatePublisherProcessor extends PublisherProcessor 
{
    /**
     * Stored bucket key; getKey builds it from clones of the message arrays.
     */
    private final class AKey extends Key
    {
        AKey(Object data[], Resource resources[], Resource groupValues[], Resource groupResources[][])
        {
            super(data, resources, groupValues, groupResources);
        }
        /**
         * Sums the hash codes of the key-relevant context values, resources and group values,
         * skipping nulls, and caches the sum in code. A sum of 0 looks like "not computed" and is
         * recomputed on each call. It adds the same parts as LookupKey.hashCode, so a probe lands
         * in the same bucket as the stored key.
         */
        public int hashCode()
        {
            if (code != 0)
            {
                return code;
            }
            for (int i = 0; i < contextKeys.length; i++)
            {
                int ndx = contextKeys[i];
                if (data[ndx] != null)
                {
                    code += data[ndx].hashCode();
                }
            }
            for (int i = 0; i < resourceKeys.length; i++)
            {
                int ndx = resourceKeys[i];
                if (resources[ndx] != null)
                {
                    code += resources[ndx].hashCode();
                }
            }
            for (int i = 0; i < groupValues.length; i++)
            {
                if (groupValues[i] != null)
                {
                    code += groupValues[i].hashCode();
                }
            }
            return code;
        }
        /**
         * Compares only against a LookupKey, checking the same fields that LookupKey.equals checks
         * from the other side.
         */
        public boolean equals(Object obj)
        {
            if (!(obj instanceof LookupKey))
            {
                return false;
            }
            LookupKey key = (LookupKey)obj;
            for (int i = 0; i < contextKeys.length; i++)
            {
                int ndx = contextKeys[i];
                Object ok = data[ndx];
                Object om = key.msg.data[ndx];
                // Values match when they are the same reference, including both null, or when
                // ok.equals(om).
                if (ok != om && (ok == null || !ok.equals(om)))
                {
                    return false;
                }
            }
            for (int i = 0; i < resourceKeys.length; i++)
            {
                int ndx = resourceKeys[i];
                Object ok = resources[ndx];
                Object om = key.msg.resources[ndx];
                if (ok != om && (ok == null || !ok.equals(om)))
                {
                    return false;
                }
            }
            for (int i = 0; i < groupKeys.length; i++)
            {
                Object ok = groupValues[i];
                Object om = key.groupValues[i];
                if (ok != om && (ok == null || !ok.equals(om)))
                {
                    return false;
                }
            }
            return true;
        }
        public String toString()
        {
            // Renders context values, then resource and group names: context value 5, resource R1
            // and a null group give {5,R1,null}. The length check skips the comma before the first
            // item.
            CTStringBuffer buf = new CTStringBuffer(512);
            buf.append('{');
            for (int i = 0; i < contextKeys.length; i++)
            {
                if (buf.length() > 1)
                {
                    buf.append(',');
                }
                int ndx = contextKeys[i];
                buf.append(data[ndx]);
            }
            for (int i = 0; i < resourceKeys.length; i++)
            {
                if (buf.length() > 1)
                {
                    buf.append(',');
                }
                int ndx = resourceKeys[i];
                buf.append(resources[ndx] == null ? null
                        : resources[ndx].getName());
            }
            for (int i = 0; i < groupValues.length; i++)
            {
                if (buf.length() > 1)
                {
                    buf.append(',');
                }
                buf.append(groupValues[i] == null ? null : groupValues[i]
                        .getName());
            }
            buf.append('}');
            return buf.toString();
        }
    }

    /**
     * Reusable probe that reads from the live message instead of copying it, so a lookup that hits
     * allocates nothing; one instance is shared by all lookups.
     */
    private final class LookupKey
    {
        PublisherDataMessage msg;
        Resource groupValues[];

        public int hashCode()
        {
            int code = 0;
            for (int i = 0; i < contextKeys.length; i++)
            {
                int ndx = contextKeys[i];
                if (msg.data[ndx] != null)
                {
                    code += msg.data[ndx].hashCode();
                }
            }
            for (int i = 0; i < resourceKeys.length; i++)
            {
                int ndx = resourceKeys[i];
                if (msg.resources[ndx] != null)
                {
                    code += msg.resources[ndx].hashCode();
                }
            }
            for (int i = 0; i < groupKeys.length; i++)
            {
                if (groupValues[i] != null)
                {
                    code += groupValues[i].hashCode();
                }
            }
            return code;
        }
        public boolean equals(Object obj)
        {
            if (!(obj instanceof Key))
            {
                return false;
            }
            Key key = (Key)obj;
            for (int i = 0; i < contextKeys.length; i++)
            {
                int ndx = contextKeys[i];
                Object ok = key.data[ndx];
                Object om = msg.data[ndx];
                if (ok != om && (ok == null || !ok.equals(om)))
                {
                    return false;
                }
            }
            for (int i = 0; i < resourceKeys.length; i++)
            {
                int ndx = resourceKeys[i];
                Object ok = key.resources[ndx];
                Object om = msg.resources[ndx];
                if (ok != om && (ok == null || !ok.equals(om)))
                {
                    return false;
                }
            }
            for (int i = 0; i < groupKeys.length; i++)
            {
                Object ok = key.groupValues[i];
                Object om = groupValues[i];
                if (ok != om && (ok == null || !ok.equals(om)))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Indices into message data whose values take part in the key.
     */
    private final int contextKeys[];

    /**
     * Indices into message resources that take part in the key.
     */
    private final int resourceKeys[];

    /**
     * Indices into message groupResources; each group contributes one resource per key, so its
     * length sets the size of every group value array.
     */
    private final int groupKeys[];

    private final LookupKey lookupKey = new LookupKey();

    /**
     * Buckets keyed and valued by the same AKey; process fills it, and only flush and persistBatch
     * clear it.
     */
    private final HashMap map = new HashMap();

    public AggregatePublisherProcessor(String name, int contextKeys[],
            int resourceKeys[], int groupKeys[],
            KPIPersistenceAccessImpl kpiPersistAccessImpl)
    {
        super(name, kpiPersistAccessImpl);
        this.contextKeys = contextKeys;
        this.resourceKeys = resourceKeys;
        this.groupKeys = groupKeys;
    }

    /**
     * For each bucket: make it the current message, run the final calculation, persist, copy into
     * contexts and publish, then drop all buckets.
     */
    public void flush(Persistence persistence)
    {
        Iterator it = map.keySet().iterator();
        while (it.hasNext())
        {
            key = (Key)it.next();
            context.setCurrentMessage(key);
            doCalculation(true);
            persist(persistence, key, key.data, key.resources);
            copyToContexts(key, key.data);
            publishKPI(key);
        }
        map.clear();
    }

    public void processBatch(Persistence persistence)
    {
        // One row counter per rule, accumulated by getKeyCount over all buckets and then stored
        // under each rule's relation name.
        long count[] = new long[rules.length];
        Iterator it = map.keySet().iterator();
        while (it.hasNext())
        {
            key = (Key)it.next();
            context.setCurrentMessage(key);
            doCalculation(true);
            super.getKeyCount(key, key.data, key.resources, count);
            super.copyToContexts(key, key.data);
        }
        for (int i = 0; i < count.length; i++)
        {
            kpiPersistAccessImpl.setRowCount(count[i],rules[i].relation.getRelationName());
        }
    }

    /**
     * Persists and publishes each bucket without running a calculation of its own, then clears the
     * map.
     */
    public void persistBatch(Persistence persistence, Map tableWrites)
    {
        Iterator it = map.keySet().iterator();
        while (it.hasNext())
        {
            key = (Key)it.next();
            context.setCurrentMessage(key);
            super.persist(persistence, key, key.data, key.resources, tableWrites);
            super.publishKPI(key);
        }
        map.clear();
    }

    /**
     * With no group keys, the whole message goes to one bucket with an empty group array.
     */
    void process(Persistence persistence, PublisherDataMessage msg)
    {
        if (this.groupKeys.length == 0)
        {
            getKey(new Resource[]
            {
            });
            doCalculation(false);
        }
        else if (this.groupKeys.length == 1)
        {
            Resource grp[] = new Resource[1];
            int n = this.groupKeys[0];
            // A null resource list leaves the group value null and still produces one bucket,
            // whereas an empty list produces none.
            if (msg.groupResources[n] == null)
            {
                getKey(grp);
                doCalculation(false);
            }
            else
            {
                for (int i = 0; i < msg.groupResources[n].length; i++)
                {
                    grp[0] = msg.groupResources[n][i];
                    // grp is refilled on each pass, so each key gets its own clone.
                    getKey((Resource[])grp.clone());
                    doCalculation(false);
                }
            }
        }
        else
        {
            // With two or more groups, slot 0 is filled here and updateGrp fills the rest
            // recursively. For example, groups [A,B] and [X,Y,Z] yield six buckets: (A,X), (A,Y),
            // (A,Z), (B,X), (B,Y), (B,Z).
            Resource grp[] = new Resource[this.groupKeys.length];
            int n = this.groupKeys[0];
            if (msg.groupResources[n] == null)
            {
                updateGrp(grp, 1);
            }
            else
            {
                for (int i = 0; i < msg.groupResources[n].length; i++)
                {
                    grp[0] = msg.groupResources[n][i];
                    updateGrp(grp, 1);
                }
            }
        }
    }

    /**
     * Fills slot ndx and recurses to the next slot; reaching grp.length means every slot is set,
     * so the combination is looked up.
     */
    private void updateGrp(Resource grp[], int ndx)
    {
        if (ndx == grp.length)
        {
            // grp is reused for the next combination, so the key gets its own copy
            getKey((Resource[])grp.clone());
            doCalculation(false);
        }
        else
        {
            int n = this.groupKeys[ndx];
            // A null list leaves this slot null and moves on to the next slot.
            if (msg.groupResources[n] == null)
            {
                updateGrp(grp, ndx + 1);
            }
            else
            {
                for (int i = 0; i < msg.groupResources[n].length; i++)
                {
                    grp[ndx] = msg.groupResources[n][i];
                    updateGrp(grp, ndx + 1);
                }
            }
        }
    }

    /**
     * Sets the inherited key to the bucket matching the inherited msg and grp, creating the bucket
     * on a miss. grp is stored without copying, so callers pass an array they will not refill.
     */
    private void getKey(Resource grp[])
    {
        lookupKey.msg = msg;
        lookupKey.groupValues = grp;
        key = (AKey) map.get(lookupKey);
        if (key != null)
        {
            return;
        }

        // The clones are shallow: elements such as the inner arrays of groupResources stay shared
        // with the message.
        key = new AKey((Object[]) msg.data.clone(),
                        (Resource[]) msg.resources.clone(), 
                        grp,
                        (Resource[][]) msg.groupResources.clone());
        map.put(key, key);
    }
}
