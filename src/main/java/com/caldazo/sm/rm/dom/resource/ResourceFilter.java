/*
 * Holds a level id and three boolean load flags, serialized as one int then three booleans; merge
 * can only turn flags on.
 */
package com.caldazo.sm.rm.dom.resource;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ResourceFilter implements Externalizable{
	static final long serialVersionUID = -142033946516598604L;

	private int levelId;
	private boolean loadGroups;
	private boolean loadResources; 
	private boolean loadAliases;

	public boolean isLoadAliases() {
		return loadAliases;
	}

	public boolean isLoadGroups() {
		return loadGroups;
	}

	public boolean isLoadResources() {
		return loadResources;
	}

	public Integer getLevelId(){
		return Integer.valueOf(this.levelId);
	}
	
	/**
	 * Unboxes the argument, so null throws NullPointerException; getLevelId never returns null and
	 * gives 0 until set.
	 */
	public void setLevelId(Integer levelId){
		this.levelId = levelId.intValue();
	}
	
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// Must read in the exact order writeExternal writes; reordering either side misreads the
		// stream.
		levelId = input.readInt();
		loadGroups = input.readBoolean();
		loadResources = input.readBoolean();
		loadAliases = input.readBoolean();
	}

	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(levelId);
		output.writeBoolean(loadGroups);
		output.writeBoolean(loadResources);
		output.writeBoolean(loadAliases);
	}
	/**
	 * Merge the given flags into this filter, the result being the aggregate of both.
	 * @param loadResources
	 * @param loadGroups
	 * @param loadAliases
	 */
	public void merge(boolean loadResources, boolean loadGroups, boolean loadAliases){
		// Flags are OR-ed, so a true flag stays true: true merged with false gives true.
		this.loadGroups = this.loadGroups || loadGroups;
		this.loadAliases = this.loadAliases || loadAliases;
		this.loadResources = this.loadResources || loadResources;
	}
}
