package com.caldazo.db.jdbc.key;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A container that represents the key degree dependency among several resources. 
 */
public class DegreeDependency {

	/**
	 * Maps each Integer key degree to an ArrayList of distinct resource names.
	 */
	protected HashMap dependants = null;
	
	protected CTLogger category = null;
	
	/**
	 * Default constructor.
	 */
	public DegreeDependency() {
		
		super();
		
		this.category = LoggingManager.getLogger(getClass());
		this.dependants = new HashMap();
	}
	
	/**
	 * Adds a resource name to a container indexed with key degrees specified by the UniqueKey
	 * container.
	 * 
	 * @param	name		resource name to be added
	 * @param	key			a UniqueKey container representing the key that 
	 * 						contains the degrees to reference.
	 */
	public void add(String name, UniqueKey key) {
	
		// Each degree of the key is registered against the name; a key with no degrees adds
		// nothing.
		if (key == null)
			throw new IllegalArgumentException();

		List degrees = key.getKeyDegrees();
		
		int size = degrees.size();
		
		Integer degree = null;
		
		for (int i = 0; i < size; i++) {
			
			degree = (Integer)degrees.get(i);
			
			this.add(degree, name);
		}
	}
	
	/**
	 * Adds a resource name to a container indexed with the key degree .
	 * 
	 * @param	degree		key degree to be referenced
	 * @param	name		resource name to be added
	 */
	public void add(Integer degree, String name) {
		
		if (degree == null)
			throw new IllegalArgumentException();
		
		// Nulls are rejected so that lists hold only real names.
		if (name == null)
			throw new IllegalArgumentException();
		
		ArrayList resources = (ArrayList)this.dependants.get(degree);
		
		if (resources == null) {

			resources = new ArrayList();

			resources.add(name);

			this.dependants.put(degree, resources);

		}
		else {
			
			// A name is stored at most once per degree, so adding it again does nothing.
			if (resources.contains(name))
				return;

			resources.add(name);
		}
	}
	
	/**
	 * Removes all the referenced resources from the specified key degree.
	 * 
	 * @param	degree		the key degree for the container segment
	 * @return				a ArrayList of resource names from the specified key degree 
	 * 						or null if none.
	 */
	public ArrayList remove(Integer degree) {
		
		// Returns the live list that was removed, or null if the degree was never registered.
		return (ArrayList)this.dependants.remove(degree);
	}
	
	/**
	 * Removes a referenced resource from the specified key degree.
	 * 
	 * @param	degree		the key degree for the container segment
	 * @param	name		the resource name to remove
	 */
	public void remove(Integer degree, String name) {
		
		// Removing the last name also unregisters the degree.
		ArrayList resources = (ArrayList)this.dependants.get(degree);
		
		if (resources == null) 
			return;
		else {
			
			resources.remove(name);

			if (resources.isEmpty())
				this.dependants.remove(degree);
		}
	}
	
	/**
	 * Indicates if there are resources registered with the specified key degree.
	 * 
	 * @param	degree 	the key degree to check
	 * @return			<code>true</code> if there are any refereced resources with
	 * 					the specified key degree
	 */
	public boolean hasDependants(Integer degree) {
		
		// True while the degree is registered.
		return this.dependants.containsKey(degree);
	}
	
	/**
	 * If the specified key degree is registered, returns a ArrayList of resource names with 
	 * the specified key degree.
	 * 
	 * @param	degree		the key degree to retrieve
	 * @return				a ArrayList of resource names with the specified
	 * 						key degree
	 */
	public ArrayList getDependants(Integer degree) {
		
		// Returns the internal list itself, so changes to it alter this container.
		return (ArrayList)this.dependants.get(degree);
	}

	/**
	 * Returns an iterator over the registered key degrees with resources.
	 * 
	 * @return	an <code>Iterator</code> over the registered key degrees with resources
	 */
	public Iterator iterator() {
		
		// Iterates the live key set in HashMap order, with no sorting.
		return this.dependants.keySet().iterator();
	}

	/**
	 * Clears all the objects within this dependency container.
	 */
	public void clear() {
		
		this.dependants.clear();
	}
	
	/**
	 * Returns the number of registered key degrees within this dependency 
	 * container.
	 * 
	 * @return	the number of registered key degrees within this dependency 
	 * container
	 */
	public int size() {
		
		return this.dependants.size();
	}
	
}
