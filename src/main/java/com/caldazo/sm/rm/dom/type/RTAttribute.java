package com.caldazo.sm.rm.dom.type;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Holds one attribute of a resource type and writes itself field by field, so the stream layout is
 * fixed by the order in writeExternal and readExternal.
 */
public class RTAttribute implements Externalizable {
    static final long serialVersionUID = -6174944811276145323L;
	private int level;
	private String name;
	private String label;
	private int type;
	private int size;
	private int prec;
	private String reftype;
	private int reflevel;
	
	public RTAttribute() {
		
	}

	/**
	 * Reads fields in exactly the order writeExternal writes them; reordering either side without
	 * the other shifts every later value.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		level = in.readInt();
		name = in.readUTF();
		label = in.readUTF();
		type = in.readInt();		
		size = in.readInt();
		prec = in.readInt();
		reftype = in.readUTF();
		// An empty reftype on the wire means null, undoing the substitution made in writeExternal,
		// so a real empty reftype comes back as null.
		if ("".equals(reftype))
			reftype = null;
		reflevel = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(level);
		// name and label have no null substitution, so both must be set before writing.
		out.writeUTF(name);
		out.writeUTF(label);
		out.writeInt(type);
		out.writeInt(size);
		out.writeInt(prec);
		// writeUTF cannot take null, so a missing reftype is sent as an empty string.
		out.writeUTF(reftype == null ? "" : reftype);
		out.writeInt(reflevel);
	}
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}
	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the prec
	 */
	public int getPrec() {
		return prec;
	}
	/**
	 * @param prec the prec to set
	 */
	public void setPrec(int prec) {
		this.prec = prec;
	}
	/**
	 * @return the reflevel
	 */
	public int getReflevel() {
		return reflevel;
	}
	/**
	 * @param reflevel the reflevel to set
	 */
	public void setReflevel(int reflevel) {
		this.reflevel = reflevel;
	}
	/**
	 * @return the reftype
	 */
	public String getReftype() {
		return reftype;
	}
	/**
	 * @param reftype the reftype to set
	 */
	public void setReftype(String reftype) {
		this.reftype = reftype;
	}
	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}
	/**
	 * @param size the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	
}
