/*
 * Holds a hierarchy level name and an ordered list of parent entries, and externalizes them in a
 * fixed order: level, entry count, each entry, then a parent counter. Entries added through
 * addParent bump the counter while addReference does not, so the counter can be lower than the
 * list size.
 */
package com.caldazo.sm.rm.dom.resource.hierarchy;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HierarchyContent extends AbstractExternalizable  {
	
	static final long serialVersionUID = 8027626822820978792L;

	private String level = null;
	private List<ParentContent> parents = null;
	private int numberOfParents = 0;
	
	public HierarchyContent() {
		parents = new ArrayList<ParentContent>();		
	}
	
	public String getLevel() {
		return level;
	}

	/**
	 * Blank or whitespace-only values are rejected, so a successful call always leaves a non-blank
	 * level.
	 */
	public void setLevel(String level) throws OMIllegalArgumentException {
		if(level == null || level.trim().length() == 0)
			throw new OMIllegalArgumentException("Level is null.");
		this.level = level;
	}
	
	public void addParent(ParentContent parent) {
		parents.add(parent);
		numberOfParents++;
	}
	
	public void addReference(ParentContent reference) {
		parents.add(reference);
	}
	
	/**
	 * Callers get a read-only view; changes go through addParent or addReference.
	 */
	public List<ParentContent> getParents() {
		return Collections.<ParentContent>unmodifiableList(parents);
	}

	/**
	 * Must read in the same order writeExternal writes; entries are appended to whatever the list
	 * already holds.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		level = super.readString(in);
		int count = in.readInt();
		for(int i=0;i<count;i++) {
			parents.add((ParentContent)super.readObject(in));
		}
		numberOfParents = in.readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeString(out, level);
		if(parents != null) {
			int count = parents.size();
			out.writeInt(count);
			for(int i=0;i<count;i++) {
				super.writeObject(out, (ParentContent)parents.get(i));
			}
		} else {
			out.writeInt(0);
		}
		out.writeInt(numberOfParents);
	}

	public int getNumberOfParents() {
		return numberOfParents;
	}

}
