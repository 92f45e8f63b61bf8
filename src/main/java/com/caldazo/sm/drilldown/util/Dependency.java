package com.caldazo.sm.drilldown.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Parents map to ordered lists of dependants with no duplicates; a parent whose last dependant
 * is removed is removed too.
 */
public class Dependency implements Serializable {
	/**
	 * Maps each parent to the list of its dependants.
	 */
	protected HashMap dependants = null;
	
	/**
	 * Constructor
	 */
	public Dependency () { 
		dependants = new HashMap();
	}
	
	/**
	 * Adds a child i.e. a dependency to a parent i.e. a master object.
	 * 
	 * @param i_parent	The parent i.e.the master of the dependency		
	 * @param i_dependant	The dependant/child 
	 */
	public void add (Object i_parent, Object i_dependant) {
		// A missing parent gets a new list holding just this dependant; an existing one is
		// appended to only if the dependant is not already present.
		List l_list = (List) dependants.get(i_parent);
		if (l_list == null) {
			l_list = new ArrayList();
			l_list.add(i_dependant);
			dependants.put(i_parent, l_list);
		} else if (!l_list.contains(i_dependant)) {
			l_list.add(i_dependant);
		}
	}
	
	/**
	 * Removes a parent together with all its direct dependants.
	 *  
	 * @param i_parent The parent i.e. the master of the dependency
	 */
	public void remove (Object i_parent) {
		// Clearing the removed list empties it for any caller still holding it from getDependants.
		List l_list = (List) dependants.remove(i_parent);
		if (l_list == null) {
			return;
		}
		l_list.clear();
		l_list = null;
	}

	/**
	 * Removes a dependency.
	 * 
	 * Removes one dependant from the dependency list of a parent.
	 * 
	 * @param i_parent    The parent i.e. the master of the dependency
	 * @param i_dependant The dependant found in the parent's dependency list
	 */
	public void remove (Object i_parent, Object i_dependant) {
		List l_list = (List) dependants.get(i_parent);
		if (l_list == null) {
			return;
		}
		// Removes only the first equal element; the parent goes with its last dependant.
		l_list.remove(i_dependant);
		if (l_list.isEmpty()) {
			dependants.remove(i_parent);
		}
	}
	
	/**
	 * Checks to see if a parent object has an entry in the dependency.
	 * 
	 * @param i_parent The parent i.e. the master of the dependency
	 * @return true if the parent has an entry
	 */
	public boolean hasDependants (Object i_parent) {
		return dependants.containsKey(i_parent);
	}

	/**
	 * Returns all the dependants of a parent 
	 * 
	 * @param i_parent the parent key
	 * @return 	List
	 */
	public List getDependants (Object i_parent) {
		// Returns the live internal list, or null for an unknown parent; changes to it alter this
		// dependency.
		return (List) dependants.get(i_parent);
	}
	
	/**
	 * Clears all entries in the dependency
	 */
	public void clear () {
		dependants.clear();
	}

	/**
	 * Returns the size of the dependency
	 * 
	 * @return int 
	 */
	public int size () { 
		// Counts parents, not dependants: parent A with two dependants and parent B with one gives
		// 2.
		return dependants.size();
	}
	
	/**
	 * Returns an iterator over the parents
	 */
	public Iterator iterator () {
		return dependants.keySet().iterator();
	}
}
