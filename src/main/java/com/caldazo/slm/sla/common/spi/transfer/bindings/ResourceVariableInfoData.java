/*
 * Externalizable holder of a resource variable's description, written and read as one object.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * What a resource variable carries beside its resources: its description.
 */
public class ResourceVariableInfoData extends AbstractExternalizable {

    private static final long serialVersionUID = 1L;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Written with writeObject so a null description round-trips; readExternal must read it
        // back in the same position.
        out.writeObject(description);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        description = (String) in.readObject();
    }
}
