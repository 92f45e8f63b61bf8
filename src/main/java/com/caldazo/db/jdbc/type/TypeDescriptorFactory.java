package com.caldazo.db.jdbc.type;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Creates <code>TypeDescriptor</code> instances from class names.
 *
 */
public class TypeDescriptorFactory {
    private CTLogger category;

    public TypeDescriptorFactory() {
        this.category = LoggingManager.getLogger(getClass());
    }

    /**
     * Creates a <code>TypeDescriptor</code> from the package qualifed name of the
     * descriptor to be constructed.
     *
     * @param name The fully qualified name of the <code>TypeDescriptor</code>
     * to be constructed.
     *
     * @return The requested <code>TypeDesriptor</code> object instance.
     *
     * @exception IllegalArgumentException Thrown if the name string is null or
     * zero length.
     * @exception Error Thrown if the class cannot be found or instantiated.
     */
    public TypeDescriptor makeTypeDescriptor(String name) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException
                (category.error(229));
        }
        if (category.isDebug1On()) {
            category.debug1("Instantiating type descriptor : " + name);
        }
        try {
            // The class must have a public no-argument constructor; a class that is not a
            // TypeDescriptor fails with ClassCastException.
            return (TypeDescriptor) Class.forName
                (name).newInstance();
        } catch(ClassNotFoundException e) {
            // Loading failures are rethrown as Error with only the message, so the original cause
            // is lost.
            throw new Error(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (InstantiationException e) {
            throw new Error(e.getMessage());
        }
    }
}
