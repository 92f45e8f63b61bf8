package com.caldazo.slm.sla.common.spi.transfer.filter;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * One item used to perform the filtering. 
 * Each filter item contain a list of filter criteria.
 */
public class FilterItem extends AbstractExternalizable {

	/** Version 1 */	
	private static final long serialVersionUID = 1L;

	//~ Instance fields ----------------------------------------------------------------------------------------------

	/** List of filtering criterias indexed per FilterCriterion Type */
	private Map<FilterCriterion, Object> filterCriteria = null; // not thread safe

	//~ Constructors -------------------------------------------------------------------------------------------------

	public FilterItem() {
		filterCriteria = new HashMap<FilterCriterion, Object>(4);
	}

	/**
	 * Instantiates a new FilterItem object.
	 *
	 * @param filterCriteria defined as a map
	 */
	public FilterItem(Map<FilterCriterion, Object> filterCriteria) {
		// A passed map is used as is, not copied, so later changes by the caller show through.
		this.filterCriteria = (filterCriteria == null) ? new HashMap<FilterCriterion, Object>(4) : filterCriteria;
	}

	//~ Methods ------------------------------------------------------------------------------------------------------

	/**
	 * Checks whether the filter item is empty or not
	 *
	 * @return wheter the filter item is empty or not
	 */
	public final boolean isEmpty() {
		// Equivalent to: the map is null or has no entries.
		return !((filterCriteria != null) && !filterCriteria.isEmpty());
	}

	/**
	 * Builds the filtering criterias for this item.
	 *
	 * @param filterKey the criteria
	 * @param filterValue the value of this filtering criteria
	 */
	public final void addFilteringCriteria(FilterCriterion filterKey, Object filterValue) {
		// A null key is refused, but a null value is accepted and stored.
		if (filterKey != null) {

			// add the positioned element
			filterCriteria.put(filterKey, filterValue);
		} else {
			throw new RuntimeException(
					"Invalid parameters supplied to filter criteria:" + // $NON-NLS-1$
							filterKey + '/' + filterValue);
		}
	}
	
	/**
	 * Gets the filtering criteria corresponding to the filterKey
	 *
	 * @param filterKey the criteria
	 *
	 * @return the string the filterKey builds from its value in the collection of filtering criterias
	 */
	public final String getFilteringCriteria(FilterCriterion filterKey) {
		// The value passed on may be null when the key is absent; the criterion must cope with
		// that.
		return filterKey.toString(filterCriteria.get(filterKey));
	}

	/**
	 * Gets the filtering criteria value corresponding to the filterKey
	 *
	 * @param filterKey the criteria
	 *
	 * @return the filtering criteria value corresponding to the filterKey filterKey from the collection of filtering criterias, null if not found
	 */
	public final Object getFilteringCriteriaValue(FilterCriterion filterKey) {
		return filterCriteria.get(filterKey);
	}
	
	/**
	 * Gets the filtering criterias
	 *
	 * @return the map holding all filtering criteria
	 */
	public final Map<FilterCriterion, Object> getAllFilteringCriteria() {
		// Returns the live internal map, not a copy.
		return filterCriteria;
	}

	/**
	 * Read criteria items from the object stream
	 *
	 * @see ObjectInput
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// With a size of 0 the map from the constructor is kept. Keys and values go through
		// readObject, so they must be Serializable.
		int size = in.readInt();
		if (size > 0) {
			filterCriteria = new HashMap(size);
			for (int i = 0; i < size; i++) {
				FilterCriterion key = (FilterCriterion) in.readObject();
				Object value = in.readObject();
				filterCriteria.put(key, value);
			}
		}
	}

	/**
	 * Writes the criteria items to the object stream
	 *
	 * @see ObjectOutput
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void writeExternal(ObjectOutput out) throws IOException {
		if (filterCriteria != null) {
			out.writeInt(filterCriteria.size());
			for (Map.Entry<FilterCriterion, Object> entry : filterCriteria.entrySet()) {
				out.writeObject(entry.getKey());
				out.writeObject(entry.getValue());
			}
		} else {
			out.writeInt(0);
		}
	}

	/**
	 * Prints the object by listing all the filter criteria and values of this item
	 *
	 * @return string representing the item of the filter
	 */
	@Override
	public final String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append('(');
		if (isEmpty()) {
			buff.append("empty");
		} else {
			// HashMap iteration order is unspecified, so the AND order in this text can vary.
			Set keys = filterCriteria.keySet();
			Iterator iter = keys.iterator();
			boolean firstItem = true;
			while (iter.hasNext()) {
				if (!firstItem) {
					buff.append(" AND ");
				} else {
					firstItem = false;
				}
				Object key = iter.next();
				buff.append('{');
				buff.append(key);
				buff.append('=');
				buff.append(filterCriteria.get(key));
				buff.append('}');
			}
		}
		buff.append(')');
		return buff.toString();
	}
}
