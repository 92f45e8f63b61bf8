package com.caldazo.service.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base of the entity values: holds the entity key and writes it first in the external form.
 */
public abstract class GenericEntityValue extends AbstractExternalizable implements EntityValue {

    private static final long serialVersionUID = 2870137271305549914L;

    private EntityKey entityKey = null;

    public GenericEntityValue() {
    }

    public EntityKey getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(EntityKey entityKey) {
        this.entityKey = entityKey;
    }

    /**
     * Takes the key of the given value.
     */
    public void merge(EntityValue value) {
        this.entityKey = value.getEntityKey();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        writeObject(out, entityKey);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        entityKey = (EntityKey) readObject(in);
    }
}
