package com.caldazo.sm.rm.dom.util;

import com.caldazo.om.common.marshal.StringMarshallable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Implements a marshallable resource, that can also be used as a pattern.
 * String array is implemented such that null elements can be matched against anything (pattern) -- otherwise
 * matched against equals string.
 *
 */
public class ResourceStringWrap implements Externalizable, StringMarshallable {

	static final long serialVersionUID = 8662232516198557495L;

    protected String[] resource = null;

    /**
     * The array is kept as given, not copied, so later changes by the caller show through this
     * wrapper.
     */
    public ResourceStringWrap(String[] resource) {
    	this.resource = resource;
    }

    public ResourceStringWrap() {
    }
    /**
     * @return the resource
     */
    public String[] getResources() {
        return resource;
    }

    public boolean isPattern() {
        for (int i = 0; i < resource.length; i++)
            if (resource[i] == null) return true;
        return false;
    }

    /**
     * This object is the concrete value and the argument is the pattern; a null slot in the
     * pattern matches any value here, including null. Lengths must be equal.
     */
    public boolean match(ResourceStringWrap pattern) {
        if (resource.length != pattern.resource.length)
            return false;

        for (int i = 0; i < resource.length; i++)
            if ((pattern.resource[i] != null) && !pattern.resource[i].equals(resource[i])) return false;
        return true;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ResourceStringWrap))
            return false;

        ResourceStringWrap that = (ResourceStringWrap)obj;
        if (that.resource.length != resource.length)
            return false;
        // Two entries are equal when both are null or both hold equal strings.
        for (int i = 0; i < that.resource.length; i++)
            if (that.resource[i] != resource[i]) {  // null is allowed -- only mismatch if not both null
	            if (that.resource[i] == null) return false;
            	if (!that.resource[i].equals(resource[i])) return false;
            }
        return true;
    }

    /**
     * Null slots add nothing, so equal wraps always give equal hash codes. Example: {"a","b"}
     * gives 97*3+98 = 389.
     */
    public int hashCode() {
        int hashCode = 0;
        for (int i = 0; i < resource.length; i++)
            if (resource[i] != null)
                hashCode = hashCode*3 + resource[i].hashCode();  // need to mix it up to generate different hashcodes of multi-element resources
        return hashCode;
    }


    /**
     * Null slots print as empty text between separators, so {"a",null,"c"} prints as "a;;c".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (resource.length > 0 && resource[0] != null) sb.append(resource[0]);
        for (int i = 1; i < resource.length; i++) {
        	sb.append(';');  // with separator, otherwise ambiguous
        	if (resource[i] != null) sb.append(resource[i]);
        }
        return sb.toString();
    }

    public void readExternal(final ObjectInput in)
        throws IOException, ClassNotFoundException {

        // Empty strings read back as null, so an empty string and a null slot are the same after a
        // round trip.
        final int sz = in.readInt();
        resource = new String[sz];
        for (int i = 0; i < sz; i++) {
            resource[i] = in.readUTF();
            if (resource[i].length() == 0)
                resource[i] = null;
        }
    }

    public void writeExternal(final ObjectOutput out)
        throws IOException {

        out.writeInt(resource.length);
        
        for (int i = 0; i < resource.length; i++) {
            // writeUTF cannot take null, so null slots are written as the empty string.
            out.writeUTF(resource[i] == null ? "" : resource[i]);
        }
    }

    @Override
    public String marshal() {
        if (resource == null)
            return null;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < resource.length; i++) {
            if (i > 0)
                sb.append(";");
            if (resource[i] != null)
                sb.append(resource[i]);
        }
        return sb.toString();
    }

    /**
     * Splits on ';' and stores an empty field as null, so "a;;c" gives {"a",null,"c"} and "a;;"
     * gives {"a",null,null}. An empty input gives an empty array.
     */
    @Override
    public Object unmarshal(String state) {
        ArrayList<String> res = new ArrayList<String>();
        int ndx1, ndx = 0;
        while (ndx < state.length()) {
            ndx1 = state.indexOf(';',ndx);
            if (ndx1 < 0) {
                res.add(state.substring(ndx));
                break;
            }
            if (ndx1 == ndx)
                res.add(null);
            else
                res.add(state.substring(ndx, ndx1));
            ndx = ndx1 + 1;
        }
        if (state.endsWith(";"))
            res.add(null);
        this.resource = new String[res.size()];
        res.toArray(resource);
        return this;
    }

}
