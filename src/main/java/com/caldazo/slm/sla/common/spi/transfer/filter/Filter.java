package com.caldazo.slm.sla.common.spi.transfer.filter;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Simple filter container to build the filter criteria
 */
public abstract class Filter extends AbstractExternalizable implements Iterable<FilterItem> {

	//~ Instance fields ----------------------------------------------------------------------------------------------

	/** Holds the actual criteria items composing the filter */
	protected List<FilterItem> filterItems = null; // not thread safe

	//~ Constructors -------------------------------------------------------------------------------------------------

	public Filter() {
		super();
	}

	/**
	 * Instantiates a new Filter with filterItems.
	 *
	 * @param filterItems the filter items
	 */
	public Filter(List<FilterItem> filterItems) {
		this();
		this.filterItems = filterItems;
	}

	//~ Methods ------------------------------------------------------------------------------------------------------

	/**
	 * Appends a new filter item
	 *
	 * @param fItem the filter item to add. If <code>null</code> or an empty item is passed nothing happens.
	 */
	public final void addFilterItem(FilterItem fItem) {
		// Null and empty items are dropped silently, so the list never holds an empty item.
		if ((fItem == null) || fItem.isEmpty()) {
			return;
		}

		if (filterItems == null) {
			filterItems = new ArrayList<FilterItem>();
		}

		filterItems.add(fItem);
	}

	/**
	 * Gets the list holding all filter items
	 *
	 * @return the list holding all filter items
	 */
	public final List<FilterItem> getFilterItems() {
		// Returns the live list, or null when no item was ever added; callers must handle null.
		return filterItems;
	}

	/**
	 * Checks whether the filter collection is empty or not
	 *
	 * @return wheter the filter collection is empty or not
	 */
	public final boolean isEmpty() {
		return ((filterItems == null) || filterItems.isEmpty());
	}

	/**
	 * Returns an iterator to go through the filter items.
	 *
	 * @return the iterator
	 */
	@SuppressWarnings("unchecked")
	public final Iterator<FilterItem> iterator() {
		if (filterItems == null)
			return Collections.EMPTY_LIST.iterator();
		else
			return filterItems.iterator();
	}
	
	/**
	 * Reads the filter items
	 *
	 * @see FilterItem
	 * @see ObjectInput
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// A count of 0 leaves filterItems null, which matches what writeExternal emits for a null
		// or empty list.
		int size = in.readInt();
		if (size > 0) {
			filterItems = new ArrayList<FilterItem>(size);
			for (int i = 0; i < size; i++) {
				FilterItem item = new FilterItem();
				item.readExternal(in);
				filterItems.add(item);
			}
		}
	}

	/**
	 * Writes the filter items list
	 *
	 * @see FilterItem
	 * @see ObjectOutput
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		int size = (filterItems == null) ? 0 : filterItems.size();

		out.writeInt(size);
		if (size > 0) {
			for (FilterItem item : filterItems) {
				item.writeExternal(out);
			}
		}
	}

	@Override
	public String toString() {
		if (!isEmpty()) {
			StringBuilder buffer = new StringBuilder();
			// The items are OR-ed together and the whole group is prefixed with AND, so the result
			// is meant to be appended to an existing condition.
			buffer.append(" AND (");
			Iterator iter = filterItems.iterator();
			while (iter.hasNext()) {
				buffer.append(iter.next());
				if (iter.hasNext()) {
					buffer.append(" OR ");
				}
			}
			buffer.append(")");
			return buffer.toString();
		}
		return "";
	}

	/**
	 * Splits the items of the given filter into filters holding at most max items each.
	 */
	public Filter[] split(Filter filter, int max) {
		// The filter must have items and max must be positive, or this throws. Example: 7 items
		// with max 3 gives 7/3=2 plus 1 for the remainder, so 3 filters holding 3, 3 and 1 items.
		List items = filter.getFilterItems();
		int length = items.size() / max;
		if (items.size() % max != 0) {
			length++;
		}
		int cursor = 0;
		Filter[] filters = new Filter[length];
		for (int i = 0; i < length; i++) {
			filters[i] = makeFilter(filter);
			for (int j = 0; j < max && cursor < items.size(); j++) {
				filters[i].addFilterItem((FilterItem) items.get(cursor++));
			}
		}

		return filters;

	}

	/**
	 * Creates the empty filter of the concrete subtype that receives each chunk in split.
	 */
	protected abstract Filter makeFilter(Filter filter);
}
