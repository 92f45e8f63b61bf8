/*
 * Carries a single parent resource name and externalizes it as one string, so the written form is
 * exactly that string.
 */
package com.caldazo.sm.rm.dom.resource.hierarchy;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParentContent extends AbstractExternalizable  {
        
    static final long serialVersionUID = 8027626822820978791L;
    
    private String name = null;
    
    public String getResouceParent() {
        return name;
    }

    public void setResourceParent(String name) {
        this.name = name;
    }

    /**
     * Restores the name from the single string writeExternal emits.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        name = super.readString(in);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeString(out, name);
    }


}
