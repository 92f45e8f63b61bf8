/*
 * Mutable service element whose externalized form holds name, description, url and attributes. The
 * filter list is never written, so a deserialized copy keeps the empty list from its field
 * initializer. readExternal must read the fields in exactly the order writeExternal wrote them.
 */
package com.valvalia.sqm.svc.model.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElement;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceElementFilterList;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

/**
 * A service element value. Its wire form (name, description, image, attributes) leaves out the
 * filters, which the service status session alone applies.
 */
public class ServiceElementValue extends AbstractExternalizable implements ServiceElement {

    private static final long serialVersionUID = 1L;
    private String name;
    private String description = "";
    private String url = null;
    /**
     * Raw map handed out live by getAttributes, so callers fill it in place; it is replaced by
     * whatever map readExternal reads.
     */
    private Map attributes = new HashMap();
    private ServiceElementFilterList filters = new ServiceElementFilterList();

    /**
     * Externalizable deserialization needs this public no-arg constructor; readExternal then
     * overwrites the empty name.
     */
    public ServiceElementValue() {
        this("");
    }

    public ServiceElementValue(String name) {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map getAttributes() {
        return attributes;
    }

    public ServiceElementFilterList getServiceElementFilters() {
        return filters;
    }

    /**
     * Reads name, description, url and attributes in the same order writeExternal writes them;
     * changing the order on only one side misaligns every later field.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        name = readString(in);
        description = readString(in);
        url = readString(in);
        attributes = (Map) readObject(in);
    }

    /**
     * Filters are left out, so they do not survive a write and read round trip.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, name);
        writeString(out, description);
        writeString(out, url);
        writeObject(out, attributes);
    }
}
