/*
 * Holds the name, URL, description and category of one report and serializes them by hand through
 * Externalizable as four UTF strings in a fixed order.
 */
package com.ibm.flex.ui.service.report;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ReportValue implements Externalizable {
    
	private static final long serialVersionUID = 5456996150989044915L;
	
    public String name;
    public String url;
    public String desc;
    public String category;

    /**
     * @param name
     * @param url
     * @param desc
     * @param category
     */
    public ReportValue(String name, String url, String desc, String category) {
        super();
        this.name = name;
        this.url = url;
        this.desc = desc;
        this.category = category;
    }
    
    /**
     * Externalization creates the object through this public no-argument constructor, then fills
     * it with readExternal.
     */
    public ReportValue() {
        super();
    }
    
    /**
     * Must read fields in exactly the order writeExternal writes them, or values land in the wrong
     * fields.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.name = in.readUTF();
        this.url = in.readUTF();
        this.desc = in.readUTF();
        this.category = in.readUTF();
    }

    /**
     * writeUTF needs each field non-null and at most 65535 bytes when encoded.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeUTF(this.name);
        out.writeUTF(this.url);
        out.writeUTF(this.desc);
        out.writeUTF(this.category);
    }
}
