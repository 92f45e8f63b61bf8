/*
 * Turns an SlaFilter into a write-only SQL structured value that carries query criteria.
 * Construction first rewrites customer and supplier names in each filter item to party keys
 * through PartyResolver, then hands the filter to FilterDBO. writeSQL appends an interval start,
 * an interval end and an array of lifecycle ordinals after the parent's attributes. toDatabaseName
 * and toDatabaseValue map each criterion to a column name and its string form. Reading back from
 * the database is rejected.
 */
package com.caldazo.slm.sla.slam.persist.transfer;

import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.slm.sla.common.persist.transfer.FilterDBO;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterCriterion;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.persist.PartyResolver;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class SlaFilterDBO extends FilterDBO {
	public static final String TYPE_IDENTITY = "sla-filter";
	/**
	 * SQL array type used for the lifecycle list written by writeSQL.
	 */
	private static final String LIFECYLE_TABLE_TYPE_IDENTITY = "sla-life-cycle-list";

	/**
	 * Written as the only array element when no usable lifecycle list is available.
	 */
	private static final Integer INVALID_LIFECYCLE_FILTER = new Integer(99);
	private static String sqlTypeName = null;

	public SlaFilterDBO() {
		super(TYPE_IDENTITY);
	}

	public SlaFilterDBO(SlaFilter filter, Persister persister) throws SlaManagementException {
		super(TYPE_IDENTITY, convertFilter(filter), persister);
	}

	/**
	 * Mutates the given filter in place and returns the same object. A resolveKey failure
	 * propagates as SlaManagementException and aborts construction.
	 */
	private static SlaFilter convertFilter(SlaFilter f) throws SlaManagementException {
		if (f == null) {
			throw new IllegalArgumentException("Unable to construct SlaFilterDBO from null filter.");
		}
		Iterator it = f.iterator();
		while (it.hasNext()) {
			FilterItem fItem = (FilterItem) it.next();
			String partyName = fItem.getFilteringCriteria(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME);
			if (partyName != null) {
				// Stores the resolved key under the same criterion, so toDatabaseName's
				// CUSTOMER_ID column receives a key rather than a name.
				fItem.addFilteringCriteria(
					SlaFilter.SlaFilterCriteria.CUSTOMER_NAME,
					PartyResolver.getPartyResolver().resolveKey(partyName));
			}
			partyName = fItem.getFilteringCriteria(SlaFilter.SlaFilterCriteria.SUPPLIER_NAME);
			if (partyName != null) {
				fItem.addFilteringCriteria(
					SlaFilter.SlaFilterCriteria.SUPPLIER_NAME,
					PartyResolver.getPartyResolver().resolveKey(partyName));
			}
		}
		return f;
	}

	public void readSQL(java.sql.SQLInput stream, String typeName) throws SQLException {
		// Instances exist only to be written as query parameters.
		throw new UnsupportedOperationException("SLA Filter should not be read from DB.");
	}

	@Override
	public void writeSQL(java.sql.SQLOutput stream) throws SQLException {
		super.writeSQL(stream);
		Date date = ((SlaFilter) filter).getIntervalStart();
		// A null date is written as SQL NULL instead of a timestamp.
		Timestamp ts = (date == null) ? null : new Timestamp(date.getTime());
		stream.writeTimestamp(ts);
		date = ((SlaFilter) filter).getIntervalEnd();
		ts = (date == null) ? null : new Timestamp(date.getTime());
		stream.writeTimestamp(ts);
		// There are three outcomes. A wildcard scope gives an empty array. A non-wildcard scope
		// with non-null lifecycles gives their ordinals; for example, ordinals 1 and 3 give [1,
		// 3]. Any other case gives a one-element array holding INVALID_LIFECYCLE_FILTER.
		Array lifeCycles = null;
		List lcs = null;
		Integer[] lifeCyclesDBO = null;
		if (filter != null) {
			LifecycleScope lcScope = ((SlaFilter) super.filter).getScope();
			if (lcScope != null) {
				if (!lcScope.isWildcard()) {
					List tmpLcs = new ArrayList();
					if ((lcs = lcScope.getLifecycles()) != null) {
						Object theLifecycle = null;
						for (int j = 0; j < lcs.size(); j++) {
							// Null entries in the lifecycle list are skipped, so a list of only
							// nulls falls into the INVALID_LIFECYCLE_FILTER case.
							if ((theLifecycle = lcs.get(j)) != null) {
								tmpLcs.add(new Integer(((com.caldazo.util.Enum) theLifecycle).getOrdinal()));
							}
						}
					}
					if (tmpLcs.isEmpty()) {
						lifeCyclesDBO = new Integer[1];
						lifeCyclesDBO[0] = INVALID_LIFECYCLE_FILTER;
					} else {
						lifeCyclesDBO = (Integer[]) tmpLcs.toArray(new Integer[tmpLcs.size()]);
					}
				} else {
					lifeCyclesDBO = new Integer[0];
				}
			} else {
				lifeCyclesDBO = new Integer[1];
				lifeCyclesDBO[0] = INVALID_LIFECYCLE_FILTER;
			}
		} else {
			lifeCyclesDBO = new Integer[1];
			lifeCyclesDBO[0] = INVALID_LIFECYCLE_FILTER;
		}
		// The persister builds the SQL array of the named type from the Integer array.
		lifeCycles = persister.makeArray(LIFECYLE_TABLE_TYPE_IDENTITY, lifeCyclesDBO);
		stream.writeArray(lifeCycles);
	}

	@Override
	protected String toDatabaseName(FilterCriterion criteria) {
		if (criteria == null) {
			throw new RuntimeException("SlaFilterCriteriaDBO: Unable to convert null filtering criteria");
		}
		if (criteria.equals(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME)) {
			return "CUSTOMER_ID";
		}
		if (criteria.equals(SlaFilter.SlaFilterCriteria.SUPPLIER_NAME)) {
			return "SUPPLIER_ID";
		}
		if (criteria.equals(SlaFilter.SlaFilterCriteria.SLA_NAME)) {
			return "NAME";
		}
		if (criteria.equals(SlaFilter.SlaFilterCriteria.ENTITY_KEY)) {
			return "ID";
		}
		if (criteria.equals(SlaFilter.SlaFilterCriteria.SLA_VERSION)) {
			return "VERSIONCOUNT";
		}
		if (criteria.equals(SlaFilter.SlaFilterCriteria.SLA_PACKAGE_NAME)) {
			return "packagename";
		}
		throw new RuntimeException("SlaFilterCriteriaDBO: Unsupported filtering criteria:" + criteria);
	}

	@Override
	protected String toDatabaseValue(FilterItem item, FilterCriterion criteria) {
		// Looks up the value in the item's full criteria map and lets the criterion format it.
		Object value = item.getAllFilteringCriteria().get(criteria);
		return criteria.toString(value);
	}

	/**
	 * Cached in a static field shared by all instances.
	 */
	public String getSQLTypeName() throws SQLException {
		if (sqlTypeName == null) {
			sqlTypeName = super.getSQLTypeName();
		}
		return sqlTypeName;
	}

	@Override
	public String toString() {
		return "filter=" + this.filter;
	}

}
