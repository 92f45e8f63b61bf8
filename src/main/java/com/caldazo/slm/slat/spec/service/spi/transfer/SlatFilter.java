package com.caldazo.slm.slat.spec.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.filter.Filter;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.util.LocalResource;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.util.Iterator;
import java.util.List;

/**
 * SlatFilter is a Value Object which represents a filter definition.
 * This specialisation adds the ability to filter by a category.
 */

public final class SlatFilter extends Filter {

	/**
	 * Fixed serial version; readExternal and writeExternal define the actual layout.
	 */
	private static final long serialVersionUID = 2509691013606758734L;
	/** Use this name to represent the wildcard SLAT name */
	public static final String WILDCARD = "*";

	/**
	 * A null category means the filter is not limited to one category.
	 */
	private EntityKey category = null;
	private String packageName = null;

	/** Default Constructor */
	public SlatFilter() {
	}

	/** Specify a specific category to filter on */
	public SlatFilter(EntityKey category) {
	    this.category = category;
	}

	/** Specify a specific category to filter on */
	public SlatFilter(EntityKey category, List<FilterItem> fItems) {
	    super(fItems);
	    this.category = category;
	}

	/**  Returns category of this criteria */
	public EntityKey getCategory() {
	    return category;
	}

	/**
	 * Implementation of the Externalizable interface
	 *
	 * @param in Data input stream
	 * @exception IOException
	 */
	public final void readExternal(ObjectInput in) throws IOException,
		ClassNotFoundException {
	   
		// The read order must match writeExternal exactly: base fields, category, then package
		// name.
		super.readExternal(in); 
	    // Uses the base class helpers, which are expected to cope with a null category or package
	    // name written by writeObject and writeString.
	    this.category = (EntityKey)super.readObject(in);
	    this.packageName = super.readString(in);
	}

	/**
	 * Implementation of the Externalizable interface
	 *
	 * @param out Data ouput stream
	 * @exception IOException
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
	    // Adding a field means appending it after the package name here and in readExternal, in
	    // the same order.
	    super.writeExternal(out);
	    super.writeObject(out, category);
	    super.writeString(out, packageName);
	}

	/**
	 * Overide toString so that the filter can be presented correctly
	 */
	public final String toString() {
	    // The package name is left out of the text, so two filters that differ only by package
	    // print the same.
	    StringBuffer buf = new StringBuffer("SLAT Filter is: Category=");
	    buf.append(category);
	    buf.append("; filter items=");
	    if (filterItems != null) {
		Iterator iter = filterItems.iterator();
		while (iter.hasNext()) {
		    buf.append(iter.next());
		}
	    }
	    return buf.toString();
	}

	/**
	 * implements abstract method in base class. SLAT does not have a gslainfo so
	 * this is not implemented. Meaning that filter items referring to gslainfo
	 * attributes do not operate on SLATs.
	 */
	protected com.caldazo.slm.sla.common.spi.transfer.filter.Filter
		makeFilter(com.caldazo.slm.sla.common.spi.transfer.filter.Filter filter) {
			// Always throws: filter items on gslainfo attributes cannot be turned into a SLAT
			// filter.
			throw new UnsupportedOperationException(
			  "Feature implemented in sla, not required in slat");
	}

	/**
	* Inner class to represent the different types of criteria supported
	* when filtering SLATs. Comprises SLAT name and entity key.
	*/
	public static class SlatFilterCriteria extends com.caldazo.util.Enum implements FilterCriterion {

		/**
		 * Fixed serial version for the criteria constants.
		 */
		private static final long serialVersionUID = -5555553395089508641L;
		private static final LocalResource resource = new LocalResource(
			"slm/slat/enums/SlatFilterCriteria");
		/** Use this object to represent a wildcard SLAT name */
		public static final String WILDCARD = "*";

		/** Criterion for filtering by SLAT name */
		public static final SlatFilterCriteria SLAT_NAME = new SlatFilterCriteria(0, "SLATNAME");
		/** Criterion for filtering by entity key */
		public static final SlatFilterCriteria ENTITYKEY = new SlatFilterCriteria(1, "ENTITYKEY");

		/** @serial reference to one of the defined types */
		private static final SlatFilterCriteria[] VALUES = {
			SLAT_NAME,
			ENTITYKEY
		};

		/**
		 * Creates a SlatFilterCriteria of the given type and with the given value.
		 * @param   ordinal   int ordinal value of the type of this SlatFilterCriteria.
		 * @param   desc      String description of the criterion
		 *
		 */
		public SlatFilterCriteria(int ordinal, String desc) {
		    super(ordinal, desc, resource);
		}

		/**
		 * Returns an iterator over the SLAT criteria set.
		 *
		 * @return an iterator over the SLAT criteria set
		 */
		public Iterator<SlatFilterCriteria> iterator() {
		    // The iteration covers VALUES and starts at SLAT_NAME.
		    return new com.caldazo.util.Enum.EnumIterator(this, SLAT_NAME, VALUES);
		}

		/**
		 * Handle deserialisation.
		 */
		protected Object readResolve() throws ObjectStreamException {
		    // Swaps a deserialized copy for the shared constant, so == comparisons still work. An
		    // ordinal outside 0 to 1 throws ArrayIndexOutOfBoundsException.
		    return VALUES[getOrdinal()];
		}

		/**
		 * Factory method for creating a SlatFilterCriteria for the specified ordinal.
		 * @param     ordinal to return enumeration type for
		 * @return enumeration undelying enumeration with given value
		 * @throws   IllegalArgumentException if enumeration value is invalid
		 */
		 public static com.caldazo.util.Enum getEnumeration(int ordinal) {
			// Looks the ordinal up in VALUES, so 0 gives SLAT_NAME and 1 gives ENTITYKEY.
			return getEnumeration(ordinal, VALUES);
		 }


		 /**
		 * Return the list of criteria values that the SLAT filter supports.
		 * @return supported criteria types
		 */
		 public static SlatFilterCriteria[] getSupportedCriteria() {
			// Returns the internal array itself, so a caller writing into it changes the shared
			// constants.
			return VALUES;
		}

		/**
		* overridde the toString here so that the UI can present the
		* correct criterion values.
		* @param value value to convert
		* @return string representation of value
		*/
		public String toString(Object value) {
		    // For ENTITYKEY, any value other than the wildcard "*" must be an EntityKey, or the
		    // cast throws. It prints as its primary key. A null value throws a
		    // NullPointerException on either path.
		    if (this.equals(ENTITYKEY)
			    && !(value.equals(WILDCARD))) {
			EntityKey key = (EntityKey) value;
			return key.getPrimaryKey().toString();
		    }
		    return value.toString();
		}

	}
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
	        this.packageName = packageName;
	}

}
