/*
 * Mutable service model whose external form holds name, description, colour, url and attributes,
 * in that order. The elements and relations are not written, so a deserialized model starts with
 * the empty lists from the field initializers. Both lists are handed out live, so callers build
 * the model by adding to them.
 */
package com.valvalia.sqm.svc.model.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementList;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceRelationList;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

/**
 * A service model value; a new one is white with no image. Its wire form (name, description,
 * colour, image, attributes) leaves out the elements and relations, which a service carries as
 * its own.
 */
public class ServiceModelValue extends AbstractExternalizable implements ServiceModel {

    private static final long serialVersionUID = 1L;
    private String name;
    private String description = "";
    /**
     * The colour is kept as the packed int from Color.getRGB, alpha included, so new
     * Color(getColor(), true) rebuilds it.
     */
    private int color = Color.white.getRGB();
    private String url = null;
    private Map attributes = new HashMap();
    private ServiceElementList elements = new ServiceElementList();
    private ServiceRelationList relations = new ServiceRelationList();

    /**
     * Public no-arg constructor required by Externalizable; readExternal then overwrites the empty
     * name.
     */
    public ServiceModelValue() {
        this("");
    }

    public ServiceModelValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map getAttributes() {
        return attributes;
    }

    public ServiceElementList getServiceElements() {
        return elements;
    }

    public ServiceRelationList getServiceRelations() {
        return relations;
    }

    /**
     * The read order must match writeExternal field for field, or the strings and the int are read
     * from the wrong positions.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        name = readString(in);
        description = readString(in);
        // The colour travels as a raw int between the description and url strings, so its position
        // in the stream is fixed.
        color = in.readInt();
        url = readString(in);
        attributes = (Map) readObject(in);
    }

    /**
     * Writes name, description, colour, url and attributes in the order readExternal expects; the
     * element and relation lists are not written.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, name);
        writeString(out, description);
        out.writeInt(color);
        writeString(out, url);
        writeObject(out, attributes);
    }
}
