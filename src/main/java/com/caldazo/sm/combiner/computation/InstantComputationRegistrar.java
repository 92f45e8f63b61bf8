package com.caldazo.sm.combiner.computation;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements the instant computation registration process.
 *
 */
public class InstantComputationRegistrar {

    /**
     * A map that associates a model name to an instant computation reference.
     * The model name is the name of the instant computation model associated with the specific instant computation
     * instance.
     */
    @SuppressWarnings("unchecked")
    private Map<String, InstantComputation> modelComputationMapping = new HashMap();

    /**
     * singleton holder
     */
    private static InstantComputationRegistrar instance = null;

    /**
     * Default constructor, unavailable outside of this class.
     */
    private InstantComputationRegistrar() {}

    /**
     * Retrieves the instant computation registrar.
     *
     * @return the registrar
     */
    public static synchronized InstantComputationRegistrar getInstance() {
        // The registrar is created on the first request and the same instance is returned
        // afterwards.
        if (instance == null) {
            instance = new InstantComputationRegistrar();
        }

        return instance;

    }

    /**
     * Registers an instant computation. Must ensure that the instant computation is associate with the correct model
     * name.
     *
     * @param computation
     * @param modelName
     */
    public synchronized void registerComputation(InstantComputation computation, String modelName) {
        // Put replaces any existing mapping for the name, so the last computation registered under
        // a model name wins.
        modelComputationMapping.put(modelName, computation);
    }

    /**
     * Retrieves the instant computation associated with the given model name.
     *
     * @param modelName
     * @return the instant computation
     */
    public synchronized InstantComputation lookupComputation(String modelName) {
        // Returns null when no computation is registered under the name.
        InstantComputation comp = (InstantComputation) modelComputationMapping.get(modelName);
        return comp;
    }

    /**
     * Deregisters a model name from the registry.
     *
     * @param modelName
     *            the model name (assumed to be unique)
     */
    public synchronized void deregisterComputation (String modelName) {
       // Removing a name that was never registered has no effect.
       modelComputationMapping.remove (modelName);
    }

}
