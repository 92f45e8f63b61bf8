package com.caldazo.service.category.spi.transfer;

import com.caldazo.service.transfer.GenericEntityValue;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A category: a named node of a tree in which entities are filed. Its DN is the names from the
 * root down, joined by "/".
 */
public class Category extends GenericEntityValue {

    private static final long serialVersionUID = -4437140012218919407L;

    private String name = null;

    public Category() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name is written after the base fields, and readExternal reads it back in the same order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        writeString(out, name);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        name = readString(in);
    }

    public String toString() {
        return "Category[" + name + ", " + getEntityKey() + "]";
    }
}
