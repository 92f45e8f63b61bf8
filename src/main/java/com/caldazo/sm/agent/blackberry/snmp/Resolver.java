/*
 * Keeps a named map from key strings to values; update overwrites a key, and resolve returns null
 * for unknown keys.
 */
package com.caldazo.sm.agent.blackberry.snmp;

import java.util.HashMap;
import java.util.Map;

public class Resolver {
    String name;
    Map values = new HashMap();

    public Resolver(String name) {
    	this.name = name;
    }
    
    public void update(String key, Object val) {
    	values.put(key, val);
    }
    
    public Object resolve(String key) {
    	return values.get(key);
    }
}
