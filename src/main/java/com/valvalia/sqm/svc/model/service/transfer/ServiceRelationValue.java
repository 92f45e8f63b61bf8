/*
 * Relation between two elements that are identified by name, with an int direction. There are no
 * setters, so the description stays empty unless readExternal fills it. The externalized order is
 * name, description, direction, source and target.
 */
package com.valvalia.sqm.svc.model.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceRelation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A service relation value between two elements of a model, named by their names.
 */
public class ServiceRelationValue extends AbstractExternalizable implements ServiceRelation {

    private static final long serialVersionUID = 1L;
    private String name;
    private String description = "";
    private int direction;
    private String source;
    private String target;

    /**
     * This no-arg form, which Externalizable needs, leaves source and target null and direction 0
     * until readExternal fills them.
     */
    public ServiceRelationValue() {
        this("", null, null, 0);
    }

    public ServiceRelationValue(String name, String source, String target, int direction) {
        this.name = name;
        this.source = source;
        this.target = target;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Returns the source name, which is always a String here despite the Object return type.
     */
    public Object getSource() {
        return source;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * Reads the direction as a raw int between the description and source strings; the order must
     * mirror writeExternal.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        name = readString(in);
        description = readString(in);
        direction = in.readInt();
        source = readString(in);
        target = readString(in);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, name);
        writeString(out, description);
        out.writeInt(direction);
        writeString(out, source);
        writeString(out, target);
    }
}
