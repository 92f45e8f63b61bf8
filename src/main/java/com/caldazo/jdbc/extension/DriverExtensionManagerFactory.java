package com.caldazo.jdbc.extension;

/**
 * This is the factory class for retrieving specific DriverExtensionManager
 * implementations by using the driver specific class names.
 * The factory does not store the created extension managers.
 */
public final class DriverExtensionManagerFactory{



    /**
     * Retrieve the specific DriverExtensionManager.
     * @param className the specific DriverExtensionManager class name.
     * @return the specific DriverExtensionManager instance or <code>null</code>
     * if it is not supported.
     */
    public static final DriverExtensionManager getDriverExtensionManager( String className){
        // The class lock serializes lookups; since nothing is cached, it only serializes
        // reflective construction.
        synchronized( DriverExtensionManagerFactory.class){
            // A null or empty name means the default manager, a fresh instance each call.
            if ( className == null || className.length() == 0){
                return getDefaultDriverExtensionManager();
            }
            Object dem = null;
            
            /* a class that cannot be instantiated is reported as not supported */
            try{
                // Needs a public no-argument constructor; any load or construction failure is
                // swallowed and reported as null.
                dem = Class.forName( className).newInstance();
            }catch( Exception e){}
            // A class that loads but does not implement the interface is also reported as null
            // rather than throwing.
            if ( dem == null || !( dem instanceof DriverExtensionManager)){
                return null;
            }
            return ( DriverExtensionManager) dem;
        }
    }

    






    /**
     * Retrieve the default DriverExtensionManager implementation that is used by the driver.
     * @return the default DriverExtensionManager implementation that is used by the driver.
     */
    public static final DriverExtensionManager getDefaultDriverExtensionManager(){
        return new DriverDefaultExtensionManager();
    }
}
