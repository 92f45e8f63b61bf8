package com.caldazo.sm.gui.monitor.detail.kqi.treetable;

import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.monitor.table.TableEntity;

/**
 * The base representation of a KQI interface for the KQI tree table.
 * 
 * @see KQITreeTable
 * @see KQITreeTableNode
 * 
 */
public abstract class KQITableEntity implements TableEntity, Comparable {

	/* the KQI parameter interface */
	protected KQI kqi = null;
	
	protected Object category = null;

	protected String unit = null;
	
	protected String description = null;
	
	public Object getCategory() {
		return this.category;
	}

	/**
	 * Returns the KQI represented by this object.
	 * 
	 * @return the KQI represented by this object.
	 */
	public KQI getKQI() {
		return this.kqi;
	}
	
	public String getDescription() {
		return this.description;
	}


	/**
	 * Does nothing by default; subclasses refresh their state here.
	 */
	public void validate() {
	}
	
	/**
	 * Orders entities by their toString text. A null argument throws NullPointerException.
	 */
	public int compareTo(Object ob) {
		return toString().compareTo(ob.toString());
	}

}
