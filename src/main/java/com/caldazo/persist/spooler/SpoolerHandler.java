/*
 * Turns a bean into a record for one registered spooler statement: each getter slot, in parameter
 * order, is invoked on the bean, and a null slot takes a fresh key from the key generator instead.
 * The record is only queued through persistPrepared, so it reaches the database when the spooler
 * flushes.
 */
package com.caldazo.persist.spooler;

import com.caldazo.persist.uid.KeyGenerator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Writes the beans of one class to its relation through the spooler.
 */
public class SpoolerHandler {

    protected final Spooler spooler;
    protected final int identifier;
    protected final Method[] getters;
    protected final KeyGenerator keyGenerator;

    SpoolerHandler(Spooler spooler, int identifier, Method[] getters, KeyGenerator keyGenerator) {
        this.spooler = spooler;
        this.identifier = identifier;
        this.getters = getters;
        this.keyGenerator = keyGenerator;
    }

    /**
     * Queues the row of a bean.
     */
    public void persistDirect(Object bean) {
        Object[] values = new Object[this.getters.length];
        for (int i = 0; i < this.getters.length; i++) {
            // A null getter marks a key column; a key is drawn for each bean, even if a later
            // getter throws.
            if (this.getters[i] == null) {
                values[i] = this.keyGenerator.generateKey();
                continue;
            }
            try {
                values[i] = this.getters[i].invoke(bean, (Object[]) null);
            } catch (InvocationTargetException exception) {
                // A throwing getter's own exception supplies the message and cause, prefixed with
                // the getter's name.
                throw new IllegalArgumentException(this.getters[i].getName() + ": "
                        + exception.getTargetException().getMessage(), exception.getTargetException());
            } catch (IllegalAccessException exception) {
                throw new IllegalArgumentException(this.getters[i].getName() + ": " + exception.getMessage(), exception);
            }
        }
        this.spooler.persistPrepared(this.identifier, values);
    }
}
