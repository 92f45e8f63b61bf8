/*
 * Decides whether an Sla belongs in a result: it passes when its lifecycle is inside the filter's
 * LifecycleScope and, if filter items exist, at least one item agrees with it on every criterion
 * that item sets. The nested SlaFilterCriteria constants name the six comparable attributes. For
 * each item, isMatched walks those constants, asking the item for its value and the Sla for the
 * matching attribute text. The filter also holds optional start and end dates; makeFilter copies
 * them, but isMatched never reads them and writeExternal does not write them. Serialization writes
 * the base filter data first and the scope second.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.filter.Filter;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class SlaFilter extends Filter {

    private static final long serialVersionUID = 2509691013606758734L;
    public static final int MAX_DB_FILTER_ITEMS = 200;
    /**
     * May be null when passed to a constructor; isMatched then applies no lifecycle test, but
     * writeExternal refuses to write such a filter.
     */
    private final LifecycleScope lifecycleScope;
    private Date startSelection = null;

    private Date endSelection = null;

    /**
     * Constructor for entities of any status.
     * 
     */
    public SlaFilter() {
        // Externalizable deserialization also enters through this constructor, which gives
        // readExternal a non-null scope to fill.
        this(new LifecycleScope());
    }

    /**
     * Constructor with a lifecycle scope.
     * 
     * @param lifeScope
     *            the lifecycle scope
     */
    public SlaFilter(final LifecycleScope lifeScope) {
        lifecycleScope = lifeScope;
    }

    /**
     * Constructor with filter items.
     * 
     * @param lifeScope
     *            the lifecycle scope
     * @param fItems
     *            filter items
     */
    public SlaFilter(LifecycleScope lifeScope, List<FilterItem> fItems) {
        super(fItems);
        lifecycleScope = lifeScope;
    }

    public Date getIntervalStart() {
        return startSelection;
    }

    public Date getIntervalEnd() {
        return endSelection;
    }

    public Filter makeFilter(Filter filter) {
        // The argument must be an SlaFilter or the cast throws ClassCastException. The result
        // shares the argument's scope object and date objects, and it is built without the
        // argument's filter items.
        SlaFilter p = (SlaFilter) filter;
        SlaFilter f = new SlaFilter(p.lifecycleScope);
        f.endSelection = p.endSelection;
        f.startSelection = p.startSelection;
        return f;
    }

    /**
     * return whether or not the specified Sla matches the criteria of the filter
     * 
     * @param sla
     *            the Sla to check
     */
    public final boolean isMatched(Sla sla) {
        if (sla == null) {
            return false;
        }

        if ((lifecycleScope != null) && (!lifecycleScope.contains(sla.getLifecycle()))) {
            return false;
        }

        // Items are ORed: the first item that matches on every criterion returns true, and false
        // comes only after every item fails. With no items, the lifecycle test alone decides.
        if ((filterItems != null) && (!filterItems.isEmpty())) {

            Iterator iter = filterItems.iterator();
            SlaFilterCriteria[] supportedCriteria = SlaFilterCriteria.getSupportedCriteria();

            while (iter.hasNext()) {
                FilterItem filterItem = (FilterItem) iter.next();
                String slaAttrValue = null;
                String criteriaValue = null;
                // Counts the criteria this item either leaves unset (null) or matches exactly; the
                // count can reach the total only at the last index. Example: an item that sets
                // only CUSTOMER_NAME, equal to the Sla's customer, counts five nulls plus one
                // match and reaches 6 at index 5.
                int nbMatch = 0;
                for (int i = 0; i < supportedCriteria.length; i++) {
                    criteriaValue = filterItem.getFilteringCriteria(supportedCriteria[i]);
                    if (criteriaValue == null) {
                        nbMatch++;
                    }
                    else {
                        slaAttrValue = sla.getFilterAttributeValue(supportedCriteria[i]);
                        // An exact, case-sensitive string comparison against the text that the Sla
                        // returns for this criterion.
                        if (criteriaValue.compareTo(slaAttrValue) == 0) {
                            nbMatch++;
                        }
                    }
                    if (nbMatch == supportedCriteria.length) {
                        return true;
                    }
                }

            }

            return false;
        }

        return true;

    }

    /**
     * Get filter scope.
     * 
     * @return filter scope.
     */
    public final LifecycleScope getScope() {
        return lifecycleScope;
    }

    /**
     * @see Externalizable
     */
    @Override
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // The scope field is final, so it is filled in place rather than replaced. This read must
        // follow super.readExternal to mirror the write order.
        lifecycleScope.readExternal(in);
    }

    /**
     * @see Externalizable
     */
    @Override
    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // A filter with a null scope cannot be serialized; by this point the base data has already
        // been written to out.
        if (lifecycleScope == null) {
            throw new IllegalStateException();
        }
        lifecycleScope.writeExternal(out);
    }

    public void setSelectionInterval(Date start, Date end) {
        startSelection = start;
        endSelection = end;

    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("lifecycle IN (");
        buffer.append(lifecycleScope);
        buffer.append(')');
        buffer.append(super.toString());
        return buffer.toString();
    }

    /**
     * Filterable criteria for Sla objects.
     */

    public static class SlaFilterCriteria extends com.caldazo.util.Enum implements FilterCriterion {

        private static final long serialVersionUID = -5555553395089508641L;
        public static final SlaFilterCriteria CUSTOMER_NAME = new SlaFilterCriteria(0, "Customer");
        public static final SlaFilterCriteria SUPPLIER_NAME = new SlaFilterCriteria(1, "Supplier");
        public static final SlaFilterCriteria SLA_NAME = new SlaFilterCriteria(2, "SLA Name");
        public static final SlaFilterCriteria ENTITY_KEY = new SlaFilterCriteria(3, "Entity Key");
        public static final SlaFilterCriteria SLA_VERSION = new SlaFilterCriteria(4, "Version");
        public static final SlaFilterCriteria SLA_PACKAGE_NAME = new SlaFilterCriteria(5, "PackageName");
        /**
         * Each constant's ordinal equals its index here, which readResolve and getEnumeration rely
         * on. The array order is also the order in which isMatched checks criteria.
         */
        private static final SlaFilterCriteria[] VALUES = {CUSTOMER_NAME, SUPPLIER_NAME, SLA_NAME, ENTITY_KEY, SLA_VERSION, SLA_PACKAGE_NAME};

        /**
         * Constructor.
         * 
         * @param ordinal
         *            the ordinal
         * @param description
         *            the description of ordinal
         */
        public SlaFilterCriteria(final int ordinal, final String description) {
            super(ordinal, description);
        }

        /**
         * @see com.caldazo.util.Enum#iterator()
         */
        public Iterator<SlaFilterCriteria> iterator() {
            return new EnumIterator(this, CUSTOMER_NAME, VALUES);
        }

        /**
         * @see com.caldazo.util.Enum#readResolve()
         */
        protected Object readResolve() throws ObjectStreamException {
            // Replaces a deserialized copy with the shared constant of the same ordinal, so ==
            // comparisons against the constants still hold after transfer.
            return VALUES[getOrdinal()];
        }

        /**
         * return the Enum at the specified ordinal
         * 
         * @param ordinal
         *            the ordinal of the desired Enum
         */
        public static com.caldazo.util.Enum getEnumeration(final int ordinal) {
            return com.caldazo.util.Enum.getEnumeration(ordinal, VALUES);
        }

        public static SlaFilterCriteria[] getSupportedCriteria() {
            // Returns the shared array itself rather than a copy, so writing into it changes what
            // isMatched compares.
            return VALUES;
        }

        /**
         * @see FilterCriterion#toString(Object)
         */
        public String toString(final Object value) {
            if (value == null) {
                return null;
            }

            // Entity keys are accepted only from the sla.management session and are rendered as
            // their primary key's text. Any other session URN throws IllegalArgumentException.
            if (equals(SlaFilterCriteria.ENTITY_KEY)) {
                EntityKey key = (EntityKey) value;
                if (!key.getSessionURN().equals("sla.management")) {
                    throw new IllegalArgumentException("Invalid session urn: " + key.getSessionURN());
                }
                return ((EntityKey) value).getPrimaryKey().toString();
            }
            else if (equals(SlaFilterCriteria.SLA_VERSION)) {
                // Version values must be Integer; any other type fails the cast.
                return ((Integer) value).toString();
            }

            return value.toString();
        }

    }

}
