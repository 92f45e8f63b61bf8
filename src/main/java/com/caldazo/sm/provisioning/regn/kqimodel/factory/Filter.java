package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.top.Node;

/**
 * Holds a distinguished-name suffix that topology nodes are matched against; "*" matches every
 * node.
 */
public class Filter implements Comparable {
	
	/**
	 * Shared Filter object that matches every node.
	 */
	public final static Filter FILTER_ALL = new Filter("*");

    private final String filter;

	private CTLogger trace;

	private Filter(final String filter) {
		this.trace = LoggingManager.getLogger(getClass());
        this.filter = filter;
    }

    /**
     * Creates a Filter for the given string. A null, empty or "*" filter
     * returns the shared FILTER_ALL object instead of creating a new one,
     * to simplify the comparison.
     * 
     * @param filter the filter string.
     * @return the Filter object for the given string.
     */
    public static Filter makeFilter(final String filter) {
    	// Null, empty and "*" all map to the shared FILTER_ALL, so equals(FILTER_ALL) also catches
    	// them.
    	if (filter == null || filter.length() == 0 || filter.equals("*")) {
            return FILTER_ALL;
    	}
    	return new Filter(filter);
    }
    
    /*
     * The equals of the Filter objects is equivalent to a string compare.
     */
    public boolean equals(Object obj) {
    	if (!(obj instanceof Filter)) {
    		return false;
    	}
    	Filter cmp = (Filter) obj;
    	return filter.equals(cmp.filter);
    }

	/**
     * Checks if one Node matches this filter.
     * @param node the Node to check.
     * @return true if the node is filtered by the filter.
     */
    public boolean isMatched(Node node) {
        final boolean isMatched;
        if (equals(FILTER_ALL)) {
        	isMatched = true;
        } else {
        	// This is a suffix test. For example, the filter "B,C" matches the name "A,B,C".
        	isMatched = node.getDistinguishedName().endsWith(filter);
        }
        if (trace.isDebug4On()) {
            trace.debug4(new StringBuffer().append(this).append(": isMatched [")
            		.append(node).append("] ? ").append(isMatched).toString());
        }
        return isMatched;
    }
    
    /**
     * Checks if one Node could match this Filter.
     * This method is thought to check if a l-Node could have a descendant that satisfy
     * the Filter to avoid to call recursively the children nodes of a l-Node
     * that doesn't pass the filter.
     * 
     * @param node the Node to check.
     * @return true if the node could be filtered by the filter.
     */
    public boolean couldMatch(final Node node) {
    	final boolean couldMatch;
        if (equals(FILTER_ALL)) {
        	couldMatch = true;
        } else if (filter.startsWith(node.getDistinguishedName())) {
		    couldMatch = true;
        } else {
        	couldMatch = node.getDistinguishedName().startsWith(filter);
        }
        if (trace.isDebug4On()) {
            trace.debug4(new StringBuffer().append(this).append(": couldMatch [")
            		.append(node).append("] ? ").append(couldMatch).toString());
        }
        return couldMatch;
    }

    public String toString() {
        return new StringBuffer("Filter [").append(filter).append(']').toString();
	}

    /**
     * Compares two filters by their length, longest first. 
     */
	public int compareTo(Object obj) {
		Filter cmp = (Filter) obj;
		// Longer filters sort first; for lengths 3 and 7 this returns 4 for the first, so it comes
		// after.
		return cmp.filter.length() - filter.length();
	}
}
