package com.caldazo.sm.combiner.computation;

import com.caldazo.sm.combiner.computation.exceptions.ConstituentNotFoundException;
import com.caldazo.sm.combiner.computation.exceptions.DuplicateConstituentException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * KQIConstituents - Wrapper for a collection of KQIConstituents, making it easy
 * to build a set of constituents for a CombinedKQIModel.
 *
 */
public final class KQIConstituents {

    /**
     * internal mappings of model names to their constituent objects.
     */
    private Map constituents = new HashMap();

    /**
     * Adds the given <code>KQIConstituent</code> to this collection.
     *
     * @param constituent
     *            the constituent to be collected into this class KQIConstituent
     * @throws DuplicateConstituentException
     *             when the constituent's model name is already collected.
     */
    public final void addConstituent(KQIConstituent constituent)
    throws DuplicateConstituentException {
        // Constituents are keyed by their model's name, not the constituent name, so two
        // constituents on the same model clash.
        String modelName = constituent.getModel().getName();

        // A duplicate model name is rejected and leaves the existing entry unchanged.
        if (constituents.containsKey(modelName)) {
            throw new DuplicateConstituentException(modelName);
        }
        constituents.put(modelName, constituent);
    }

    /**
     * Method used return an Iterator of the constituent model names.
     *
     * @return the set of constituents in this collection
     */
    public Iterator getConstituentNames() {
        // Names come back in HashMap order, which is unspecified.
        return constituents.keySet().iterator();
    }

    /**
     * Utility method to inquire how many constituents there are in this
     * collection.
     *
     * @return number of constituents comprising this collection
     */
    public int size() {
        return constituents.size();
    }

    /**
     * @param constituentName
     *            the model name of the constituent
     * @return the constituent collected under the given model name
     * @throws ConstituentNotFoundException
     *             when there is no information on the given constituent.
     */
    public KQIConstituent getConstituent(String constituentName)
    throws ConstituentNotFoundException {
        // The explicit check makes an unknown name throw instead of returning null.
        if (!constituents.containsKey(constituentName)) {
            throw new ConstituentNotFoundException(constituentName);
        }
        return (KQIConstituent) constituents.get(constituentName);
    }

}
