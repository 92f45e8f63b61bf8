package com.caldazo.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SENConnection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This class represents a connection factory for SENConnections.
 * 
 * 
 */
public final class SENConnectionFactory {

    /**
     * The single instance of this factory.
     */
    private static SENConnectionFactory instance = new SENConnectionFactory();

    /**
     * Instance of CTLogger.
     */
    private static final CTLogger LOGGER = LoggingManager.getLogger(SENConnectionFactory.class);

    /**
     * Private constructor for singleton pattern.
     */
    private SENConnectionFactory() {
    }

    /**
     * This method returns a SENConnection instance of the type given by the
     * className parameter.
     * 
     * @param className a string denoting a fully qualified class to be
     *            instantiated.
     * @param cnxContext a valid context to be use by the created SENConnection
     *            instance.
     * @return a concrete instance of a SENConnection class.
     * @throws SENInstantiationException when no instance could be created using
     *             the given class name.
     */
    public final SENConnection makeSENConnection(final String className,
                                                 final Object cnxContext) throws SENInstantiationException {
        // Every failure, including a null class name or a constructor that does not return a
        // SENConnection, is logged and ends in the single exception at the bottom.
        try {
            Class theClazz = null;
            try {
                // The name is trimmed so surrounding whitespace from configuration does not break
                // the lookup.
                theClazz = Class.forName(className.trim());
            } catch (final ClassNotFoundException ex) {
                LOGGER.error(ex);
            }

            if (theClazz != null) {
                Constructor objConstructor = null;
                try {
                    final Class[] paramTypes = { Object.class };

                    // Only a public constructor taking exactly one Object parameter is accepted; a
                    // constructor with a narrower parameter type is not found.
                    objConstructor = theClazz.getConstructor(paramTypes);

                    if (objConstructor != null) {
                        final Object[] args = new Object[1];
                        args[0] = cnxContext;

                        // A class that does not implement SENConnection fails this cast and is
                        // handled by the outer catch.
                        return (SENConnection) objConstructor.newInstance(args);
                    }
                } catch (final NoSuchMethodException ex) {
                    LOGGER.error(ex);
                } catch (final InvocationTargetException ex) {
                    // The error from the constructor is logged here but is not the cause of the
                    // exception thrown below.
                    LOGGER.error(ex);
                } catch (final IllegalAccessException ex) {
                    LOGGER.error(ex);
                } catch (final InstantiationException ex) {
                    LOGGER.error(ex);
                }
            }
        } catch (final Exception e) {
            LOGGER.error(e);

        }
        // Reached only if no instance was returned, so a successful call never gets here.
        throw new SENInstantiationException("Unable to create instance for class " + className);
    }

    /**
     * Gets an instance of a SEN factory for SENConnections.
     * 
     * @return an instance of this class.
     */
    public static final SENConnectionFactory getSENConnectionFactory() {
        // The instance is fixed when the class loads, so every caller shares the same factory.
        return instance;
    }
}
