package com.caldazo.persist;

import com.caldazo.persist.spi.BusinessKeyGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the business key generators: fields lists the content fields the key is made of.
 */
public abstract class AbstractBusinessKeyGenerator implements BusinessKeyGenerator {

    /**
     * The names of the key fields, in order; subclasses add them in their constructors.
     */
    protected List fields = new ArrayList();

    public AbstractBusinessKeyGenerator() {
        super();
    }

    /**
     * The name of the index-th key field.
     */
    public String get(int index) {
        // The index is zero-based. An index out of range throws IndexOutOfBoundsException, and a
        // non-String entry fails the cast.
        return (String) this.fields.get(index);
    }
}
