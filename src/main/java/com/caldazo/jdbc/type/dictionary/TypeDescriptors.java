/*
 * Map from type name to descriptor, used by TypeSchema. It has no locking of its own, and
 * TypeSchema synchronizes on the instance around every call.
 */
package com.caldazo.jdbc.type.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.HashMap;

public class TypeDescriptors {
    protected HashMap types = null;
    protected CTLogger category = null;

    public TypeDescriptors() {
        this.category = LoggingManager.getLogger(getClass());
        this.types = new HashMap();
    }

    public int size() {
        return this.types.size();
    }

    public void add(TypeDescriptor type)
            throws TypeException {
        if (type == null) {
            this.category.error(220);
            throw new TypeException("The reference to the type is null.");
        }
        // Entries are keyed by getTypeName, so adding a second descriptor with the same name
        // replaces the first one without any error.
        this.types.put(type.getTypeName(), type);
    }

    public TypeDescriptor remove(String name)
            throws TypeException {
        if (name == null) {
            this.category.error(221);
            throw new TypeException("The name of the type is null.");
        }
        // Returns null when no descriptor has this name.
        return (TypeDescriptor) this.types.remove(name);
    }

    public TypeDescriptor lookup(String name)
            throws TypeException {
        if (name == null) {
            this.category.error(222);
            throw new TypeException("The name of the type is null.");
        }
        // Returns null for an unknown name. Names are matched with String.equals, so they are
        // case-sensitive.
        return (TypeDescriptor) this.types.get(name);
    }
}
