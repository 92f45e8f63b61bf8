package com.caldazo.sm.rm.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A useful utility for managing dependancy trees.
 * Typical example : Parent/child relationships.
 * 
 * @param <Key> The parent key.
 * @param <Value> A dependant element.
 */
public class Dependency<Key, Value> implements Serializable {

	private static final long serialVersionUID = 1932414558135310365L;
	
	protected HashMap<Key, ArrayList<Value>> dependants = new HashMap<Key, ArrayList<Value>> ();
	
	//
	//=======================================================================
	public void add(Key key, Value value) {
		
		ArrayList<Value> array = dependants.get(key);
		
		if (array == null) {
			array = new ArrayList<Value>();
			array.add(value);
			dependants.put(key, array);
		} else
		if (!array.contains(value)) {
			array.add(value);
		}
	}
	
	//
	//=======================================================================
	public void addNoUniqueCheck(Key key, Value value) {
		
		ArrayList<Value> array = dependants.get(key);
		
		if (array == null) {
			array = new ArrayList<Value>();
			dependants.put(key, array);
		}
		array.add(value);
	}
	
	//
	//=======================================================================
	public void remove(Key key) {
		
		List<?> list = dependants.remove(key);
		
		// None matching, so do nothing.
		if (list == null) {
			return;
		}
		
		// The removed list is cleared, so any list obtained earlier through getDependants becomes
		// empty.
		list.clear();
		list = null;
	}
	
	//
	//=======================================================================
	public void remove(Key key, Value value) {
		
		// get the indexed entries.
		ArrayList<Value> array = dependants.get(key);
		
		// None matching, so do nothing.
		if (array == null) {
			return;
		}
		
		// remove value if it exists.
		array.remove(value);

		if (array.isEmpty()) {
			dependants.remove(key);
		}
	}
	
	//
	//=======================================================================
	public boolean hasDependants(Key key) {
		return dependants.containsKey(key);
	}
	
	//
	//=======================================================================
	public ArrayList<Value> getDependants(Key key) {
		// This returns the live list, not a copy, and null when the key is absent.
		return dependants.get(key);
	}
	
	//
	//=======================================================================
	public void clear() {
		dependants.clear();
	}
	
	//
	//=======================================================================
	public int size() {
		return dependants.size();
	}
	
	//
	//=======================================================================
	public Iterator<Key> iterator() {
		// This iterates over the live key set, so changing the map while iterating fails fast.
		return dependants.keySet().iterator();
	}
	
	//
	//=======================================================================
	public Set<Key> keySet() {
		return dependants.keySet();
	}

	//
	//=======================================================================
	public void add(Dependency<Key, Value> dependency) {
		
		// Ignore null arguments.
		if (dependency == null) {
			return;
		}
		
		// pull dependants entry from passed in object.
		for (Map.Entry<Key, ArrayList<Value>> entry : dependency.dependants.entrySet()) {
			
			// Find matching array.
			ArrayList<Value> array = dependants.get(entry.getKey());
			
			// No array, add a new one.
			if (array == null) {
				// A copy is stored so the two dependency objects never share a list.
				dependants.put(entry.getKey(), new ArrayList<Value>(entry.getValue()));
			} else
			// Add all new values to old array.
			{
				// This merge performs no uniqueness check, so a value already under the key is
				// added again.
				array.addAll(entry.getValue());
			}
		}
	}
}
