/*
 * Keeps an SLA version's clause elements in two maps, one for aggregate and one for individual
 * elements, chosen by the AGGREGATE or INDIVIDUAL constant. Elements enter through
 * addClauseElement, which keeps the first value stored under a key. They are read back as flat
 * lists, filtered by KQI model name, or grouped by resource type with duplicate resource arrays
 * dropped. The combined readers visit the aggregate map before the individual one, while
 * validateState visits individual elements first.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.sm.gui.monitor.util.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ClauseElementList {

    public static final int AGGREGATE = 0;
    public static final int INDIVIDUAL = 1;

    private Map aggregateList = new HashMap(20);
    private Map individualList = new HashMap(20);

    /**
     * Returns the live map, so changes made by callers affect this list; any type other than the
     * two constants yields null after an optional debug trace.
     */
    public Map getClauseElements(int type) {

        if (type == AGGREGATE) {
            return aggregateList;
        } else if (type == INDIVIDUAL) {
            return individualList;
        } else {
            if (Trace.isDebug1On()) {
                Trace.debug1("Clause element list: invalid container type:" + type);
            }
        }
        return null;
    }

    /**
     * Return all the current clause elements of the sla version
     * @return a List of SlaClauseElement
     */
    public List getAllClauseElements() {
        // Aggregate elements come first, then individual ones; within each group the order follows
        // HashMap iteration and is not stable.
        List list = new ArrayList();

        Iterator values = aggregateList.values().iterator();
        SlaClauseElement element = null;
        while(values.hasNext()) {
            element = (SlaClauseElement) values.next();
            list.add(element);
        }
        values = individualList.values().iterator();
        while(values.hasNext()) {
            element = (SlaClauseElement) values.next();
            list.add(element);
        }

        return list;
    }

    public List getAggregateClauseElements() {
        List list = new ArrayList();

        Iterator values = aggregateList.values().iterator();
        while(values.hasNext()) {
            list.add((SlaClauseElement)values.next());
        }
        return list;
    }

    public List getIndivisualClauseElements() {
        List list = new ArrayList();

        Iterator values = individualList.values().iterator();
        while(values.hasNext()) {
            list.add((SlaClauseElement)values.next());
        }
        return list;
    }

    public List getAggregateClauseElement(String kqiModelName) {
        return getSlaClauseElement(aggregateList, kqiModelName);
    }

    public List getIndivisualClauseElement(String kqiModelName) {
        return getSlaClauseElement(individualList, kqiModelName);
    }

    /**
     * A key already present keeps its existing value and only a debug warning is traced; a type
     * that is neither constant is ignored without any trace.
     */
    public void addClauseElement(Object key, Object value, int type) {

        if (type == AGGREGATE) {
            if (aggregateList.containsKey(key)) {
                if (Trace.isDebug1On()) Trace.debug1("WARNING: try to add existing Clause element (Aggregate): " + key);
            } else {
                aggregateList.put(key, value);
            }
        } else if (type == INDIVIDUAL) {
            if (individualList.containsKey(key)) {
                if (Trace.isDebug1On()) Trace.debug1("WARNING: try to add existing KQI (Individual): " + key);
            } else {
                individualList.put(key, value);
            }
        }
    }

    public String toStringDebug() {
        StringBuffer buffer = new StringBuffer(100);
        Iterator elements = null;
        Object key = null;

        buffer.append("\n\t------SlaVersion details--------");
        buffer.append("\n\tAggregate:");
        elements = aggregateList.keySet().iterator();
        while (elements.hasNext()) {
            key = elements.next();
            buffer.append("\n\t\tkey=");
            buffer.append(key);
            buffer.append("\n\t\tvalue=");
            buffer.append(((SlaClauseElement) aggregateList.get(key)).toStringDebug());
        }
        buffer.append("\n\tIndividual:");
        elements = individualList.keySet().iterator();
        while (elements.hasNext()) {
            key = elements.next();
            buffer.append("\n\t\tkey=");
            buffer.append(key);
            buffer.append("\n\t\tvalue=");
            buffer.append(((SlaClauseElement) individualList.get(key)).toStringDebug());
        }

        return buffer.toString();
    }

    /**
     * Validates the state of all individual and aggregate clause elements.
     */
    public void validateState() {

        Iterator kqis = individualList.values().iterator();
        while(kqis.hasNext()) {
            ((SlaClauseElement) kqis.next()).validateState();
        }
        kqis = aggregateList.values().iterator();
        while(kqis.hasNext()) {
            ((SlaClauseElement) kqis.next()).validateState();
        }
    }

    /**
     * @return Map key=type (string), value=List<[String] resources>
     */
    public Map getResources() {
        //list of SlaClauseElements
        Iterator tmp = null;
        // Each resource type maps to a list of String arrays; the same array content under one
        // type is stored once, even when several elements share it.
        Map result = new HashMap();
        SlaClauseElement elmt = null;
        String type = null;
        String[] names = null;

        List resources = null;
        tmp = aggregateList.values().iterator();
        while(tmp.hasNext()) {
            elmt = (SlaClauseElement) tmp.next();
            type = elmt.getResourceType();
            names = elmt.getResources();
            //value=type - will contain resources
            resources = (List) result.get(type);
            if (resources == null) {
                resources = new ArrayList();
                result.put(type,resources);
            }
            // Example: two aggregate elements of type "T" that both return {"x","y"} leave a
            // single entry {"x","y"} under "T".
            if (! listContains(resources, names)) {
               resources.add(names);
            }
        }

        tmp = individualList.values().iterator();
        while(tmp.hasNext()) {
            elmt = (SlaClauseElement) tmp.next();
            type = elmt.getResourceType();
            names = elmt.getResources();

            //value=type - will contain resources
            resources = (List) result.get(type);
            if (resources == null) {
                resources = new ArrayList();
                result.put(type,resources);
            }
            if (! listContains(resources, names)) {
               resources.add(names);
            }
        }

        return result;
    }

    /**
     * Matches on the model name of each element's KQI; kqiModelName must be non-null because
     * equals is called on it.
     */
    private List getSlaClauseElement(Map map, String kqiModelName) {
        List list = new ArrayList();
        Iterator values = map.values().iterator();
        SlaClauseElement value = null;
        while(values.hasNext()) {
            value = (SlaClauseElement) values.next();
            if (kqiModelName.equals(value.getKQI().getKQIModelName())) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Comparison is by content in order via Arrays.equals, so {"a","b"} matches {"a","b"} but not
     * {"b","a"}; a null list yields false.
     */
    static boolean listContains(List<String[]> list, String[] array) {
        if(list == null) return false;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); )
        {
            String[] listItem = (String[])iterator.next();
            if(Arrays.equals(listItem, array))
                return true;
        }
        return false;
    }

}
