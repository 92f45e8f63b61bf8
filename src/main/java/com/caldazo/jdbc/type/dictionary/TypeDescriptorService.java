/*
 * Builds a type descriptor by reflection from a class name, after rejecting a null or empty name
 * with a logged error.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

public class TypeDescriptorService
        implements TypeDescriptorFactory {
    protected CTLogger category = null;

    public TypeDescriptorService() {
        this.category = LoggingManager.getLogger(getClass());
    }

    public TypeDescriptor getTypeDescriptor(String className)
            throws TypeException {
        if (className == null) {
            this.category.error(229);
            throw new TypeException("The type descriptor class name is null.");
        }
        if (className.length() == 0) {
            this.category.error(230);
            throw new TypeException("The type descriptor class name is empty.");
        }
        if (this.category.isDebug1On()) {
            this.category.debug1("Type descriptor : " + className);
        }
        try {
            // The class must be loadable, have an accessible no-argument constructor and extend
            // TypeDescriptor. Any failure, including a ClassCastException from the cast, is logged
            // and wrapped in a TypeException that keeps only the message.
            Class descriptorClass = Class.forName(className);
            return (TypeDescriptor) descriptorClass.newInstance();
        } catch (Exception exception) {
            this.category.error(232, exception);
            throw new TypeException(exception);
        }
    }
}
