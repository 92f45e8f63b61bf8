package com.caldazo.provision.core.agent.helper;

import com.caldazo.provision.core.agent.spi.search.SearchOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders the objects of a search by their parent relation; a subclass tells the key of an object
 * and the key of its parent.
 */
public abstract class SearchDependencyHelper
{
    /** Key of an object. */
    public abstract Object getObjectKey(Object object);

    /** Key of the parent of an object, null for an object without parent. */
    public abstract Object getParentKey(Object object);

    /**
     * Orders objects: ORDERED puts every parent before its children, INVERTED every child before
     * its parent; UNORDERED leaves them. Objects otherwise keep the order given.
     */
    public List orderObjectList(List objects, SearchOrder order)
    {
        // A null list, a null order or UNORDERED returns the same list, not a copy.
        if (objects == null || order == null || SearchOrder.UNORDERED.equals(order))
        {
            return objects;
        }
        // Objects with a null key are kept but cannot be anyone's parent. Of objects sharing a
        // key, the last one is the parent.
        Map<Object, Object> byKey = new HashMap<Object, Object>();
        for (Object object : objects)
        {
            Object key = getObjectKey(object);
            if (key != null)
            {
                byKey.put(key, object);
            }
        }
        List<Object> ordered = new ArrayList<Object>(objects.size());
        Set<Object> placed = new HashSet<Object>();
        for (Object object : objects)
        {
            // A fresh visiting set for each object cuts a parent cycle where it closes. For A and
            // B each naming the other as parent, B is placed before A.
            place(object, byKey, placed, ordered, new HashSet<Object>());
        }
        if (SearchOrder.INVERTED.equals(order))
        {
            // Reversing the parent-first list puts each child before its parent, but also reverses
            // unrelated objects. Given child C, then its parent P: ORDERED gives P, C; INVERTED
            // gives C, P.
            List<Object> inverted = new ArrayList<Object>(ordered.size());
            for (int i = ordered.size() - 1; i >= 0; i--)
            {
                inverted.add(ordered.get(i));
            }
            return inverted;
        }
        return ordered;
    }

    /** Places the ancestors found among the objects, then the object. */
    private void place(Object object, Map<Object, Object> byKey, Set<Object> placed,
        List<Object> ordered, Set<Object> visiting)
    {
        // An object already placed, or already on the chain being followed, is skipped.
        if (placed.contains(object) || !visiting.add(object))
        {
            return;
        }
        Object parentKey = getParentKey(object);
        // A parent key that matches none of the objects counts as no parent.
        Object parent = (parentKey == null) ? null : byKey.get(parentKey);
        // An object naming itself as parent is placed without recursing.
        if (parent != null && parent != object)
        {
            place(parent, byKey, placed, ordered, visiting);
        }
        placed.add(object);
        ordered.add(object);
    }
}
