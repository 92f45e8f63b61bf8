/*
 * Holds an ordered list of day-pattern elements plus a bank-holiday setting, and answers whether a
 * given calendar date is included, excluded or neither. Elements arrive through the constructors,
 * addPatternElement or readExternal, and each change marks the caches dirty. When the caches are
 * dirty, dateStatus rebuilds them before looking up a date, splitting the elements into sets of
 * exact dates and a list of rules. The class also serialises itself field by field, writes itself
 * as provisioning XML and offers value equality that ignores element ids.
 */
package com.caldazo.service.schedule.service.spi.transfer;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.schedule.service.spi.util.InclusionStatus;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import org.xml.sax.SAXException;

public class DayPattern implements Externalizable, Provisionable {
	private static final long serialVersionUID = 6965134500980250608L;
	private ArrayList <DayPatternElement>dayPatternElements;
	/**
	 * Bank-holiday setting; it is copied, compared, serialised and written as XML, but dateStatus
	 * does not consult it.
	 */
	private int bankHolidayInclusion = 0;

	public static final int INCLUDED = 1;
	public static final int EXCLUDED = -1;
	public static final int NOTINCLUDED = 0;

	/**
	 * Starts true because the three caches below stay null until the first dateStatus call builds
	 * them.
	 */
	private boolean isCacheDirty = true;

	private ArrayList <DayPatternElement>patternCache;
	/**
	 * Encoded exact dates (year*10000 + month*100 + day) of included and excluded elements
	 * respectively.
	 */
	private TreeSet <Integer>includedCache;
	private TreeSet <Integer>excludedCache;

	public DayPattern() {
		dayPatternElements = new ArrayList<DayPatternElement>();
	}

	/**
	 * Copies each element field by field into new instances, keeping ids, so the two patterns do
	 * not share a list.
	 */
	public DayPattern(DayPattern copy) {
		int size = copy.getElementCount();

		dayPatternElements = new ArrayList<DayPatternElement>(size);
		bankHolidayInclusion = copy.bankHolidayInclusion;

		for (int i = 0; i < size; i++) {
			DayPatternElement dpe = null;
			DayPatternElement copyDpe = copy.getPatternElement(i);

			dpe = new DayPatternElement(copyDpe.included,
							 copyDpe.dayOfWeek,
							 copyDpe.dayOfMonth,
							 copyDpe.month,
							 copyDpe.year,
							 copyDpe.week,
							 copyDpe.commencing,
							 copyDpe.ending);
			dpe.setId(copyDpe.getId());
			dayPatternElements.add(dpe);
		}

		isCacheDirty = true;
	}

	public DayPatternElement getPatternElement(int index) {
		return dayPatternElements.get(index);
	}

	public DayPatternElement[] getPatternElements() {
		DayPatternElement dpes[] = new DayPatternElement[dayPatternElements.size()];
		dayPatternElements.toArray(dpes);
		return dpes;
	}

	/**
	 * An element equal by pattern fields, whatever its id, is added only once; a duplicate leaves
	 * the list and the caches untouched.
	 */
	public void addPatternElement(DayPatternElement dpe) {
		if(!dayPatternElements.contains(dpe)) {
			dayPatternElements.add(dpe);
			isCacheDirty = true;
		}
	}

	public void removePatternElement(DayPatternElement dpe) {
		// Removes the first element equal by pattern fields, not by identity.
		dayPatternElements.remove(dpe);
		isCacheDirty = true;
	}

	public int getElementCount() {
		return dayPatternElements.size();
	}

	/**
	 * Checks in fixed priority: an excluded exact date beats an included one, and exact dates beat
	 * rules. Among rules, the first matching one in list order decides. Returns an InclusionStatus
	 * ordinal, or NOTINCLUDED when nothing matches.
	 */
	public int dateStatus(int dayOfMonth,
						  int month,
						  int year) {

		int defaultResult = InclusionStatus.NOTINCLUDED.getOrdinal();

		if(isCacheDirty)
			rebuildSortedCache();

		// Uses the same encoding as rebuildSortedCache, so the two must stay in step; month 2, day
		// 5 of year Y gives Y*10000 + 205.
		Integer simpleDate =
			new Integer((year *10000) + (month*100) + dayOfMonth);

		if (excludedCache.contains(simpleDate))
			return InclusionStatus.EXCLUDED.getOrdinal();

		if (includedCache.contains(simpleDate))
			return InclusionStatus.INCLUDED.getOrdinal();

		for (int i = 0; i < patternCache.size(); i++) {
			DayPatternElement dpe = patternCache.get(i);
			if (dpe.patternMatches(dayOfMonth, month, year)) {
				if (dpe.included) {
					return InclusionStatus.INCLUDED.getOrdinal();
				} else {
					return InclusionStatus.EXCLUDED.getOrdinal();
				}
			}
		}

		return defaultResult;
	}

	/**
	 * An element with year, month and day all set is stored only as its encoded date, so its other
	 * fields play no part in dateStatus.
	 */
	private void rebuildSortedCache() {
		includedCache = new TreeSet<Integer>();
		excludedCache = new TreeSet<Integer>();
		patternCache = new ArrayList <DayPatternElement>();

		for(int i = 0; i < dayPatternElements.size(); i++) {
			DayPatternElement dpe = dayPatternElements.get(i);

			if(dpe.isSpecificDate()) {
				Integer simpleDate =
					new Integer((dpe.year *10000) + (dpe.month*100) + dpe.dayOfMonth);
				if(dpe.included) {
					includedCache.add(simpleDate);
				} else {
					excludedCache.add(simpleDate);
				}

			} else { // rule
				patternCache.add(dpe);
			}
		}
	}

	/**
	 * Reads the layout that writeExternal produces: the bank-holiday setting and the element
	 * count, then for each element its id, commencing, ending, dayOfMonth, dayOfWeek, month, week,
	 * year, included and redundant. Elements are appended to the current list.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		bankHolidayInclusion = in.readInt();
		int size = in.readInt();
		for(int i = 0; i < size; i++) {
			long id = in.readLong();
			long commencing = in.readLong();
			long ending = in.readLong();
			int dayOfMonth = in.readInt();
			int dayOfWeek = in.readInt();
			int month = in.readInt();
			int week = in.readInt();
			int year = in.readInt();
			boolean included = in.readBoolean();
			boolean redundant = in.readBoolean();
			DayPatternElement dpe = new DayPatternElement(
					included,
					dayOfWeek,
					dayOfMonth,
					month,
					year,
					week,
					commencing,
					ending);
			dpe.setId(id);
			dpe.setRedundant(redundant);
			dayPatternElements.add(dpe);
		}

		isCacheDirty = true;
	}

	/**
	 * The field order must match readExternal exactly, since the stream carries no field names.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(bankHolidayInclusion);
		int size = dayPatternElements.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			DayPatternElement dpe = dayPatternElements.get(i);
			out.writeLong(dpe.getId());
			out.writeLong(dpe.commencing);
			out.writeLong(dpe.ending);
			out.writeInt(dpe.dayOfMonth);
			out.writeInt(dpe.dayOfWeek);
			out.writeInt(dpe.month);
			out.writeInt(dpe.week);
			out.writeInt(dpe.year);
			out.writeBoolean(dpe.included);
			out.writeBoolean(dpe.isRedundant());
		}
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();

		DayPatternElement dpe;
		String dayPatternElement;
		int size = dayPatternElements.size();

		for(int i = 0; i < size; i++) {
			dpe = dayPatternElements.get(i);
			dayPatternElement = dpe.toString();
			buffer.append(dayPatternElement);
		}

		buffer.append("bankHolidays="+bankHolidayInclusion);

		return buffer.toString();
	}

	public int getBankHolidayInclusion() {
		return bankHolidayInclusion;
	}

	public void setBankHolidayInclusion(int bankHolidayInclusion) {
		this.bankHolidayInclusion = bankHolidayInclusion;
	}

	/**
	 * Equal when the sizes and bank-holiday settings match and every element of the other list has
	 * an equal element here; element equality ignores ids.
	 */
	public boolean equals(Object obj) {

		if ( null == obj ) return false;
		if ( this == obj ) return true;
		if ( !(obj  instanceof DayPattern) ) return false;

		DayPattern tobj = (DayPattern) obj;

		if ( this.dayPatternElements.size() != tobj.dayPatternElements.size() )
			return false;

		if ( this.bankHolidayInclusion != tobj.bankHolidayInclusion )
			return false;

		return this.dayPatternElements.containsAll(tobj.dayPatternElements);
	}

	/**
	 * Uses only what equals compares directly, as element hash codes may depend on ids.
	 */
	public int hashCode() {
		return 31 * dayPatternElements.size() + bankHolidayInclusion;
	}

	/**
	 * Zeroes every element's id; equality and hashing are unaffected because neither uses ids.
	 */
	public void stripIds() {
		DayPatternElement sched;

		for (Iterator it= dayPatternElements.iterator(); it.hasNext();) {
			sched = (DayPatternElement) it.next();
			sched.setId(0);
		}
	}

	/**
	 * Writes a dayPattern element with a bankHolidays attribute, then nests a dayPatternElements
	 * element with the elements in list order; the inner element is closed before the outer one.
	 */
	public void appendXML(ProvisionableElement document) throws SAXException {
		ProvisionableElement dayPatternElement = document.startElement("dayPattern");
		InclusionStatus bankHoliday = InclusionStatus.getInclusionStatus(bankHolidayInclusion);
		addAttribute(dayPatternElement, "bankHolidays", bankHoliday);

		ProvisionableElement dayPatternBits = dayPatternElement.startElement("dayPatternElements");
		for(int i=0; i< dayPatternElements.size(); i++) {
			DayPatternElement dpElement = dayPatternElements.get(i);
			dpElement.appendXML(dayPatternBits);
		}

		dayPatternBits.endElement();
		dayPatternElement.endElement();
	}

	/**
	 * Add the attribute mapping
	 *
	 * @param element node to add the attribute to
	 * @param attribute name of the attribute
	 * @param value value to set the attribute
	 * @throws org.xml.sax.SAXException Raised if element is null.
	 */
	protected void addAttribute(ProvisionableElement element, String attribute, Object value) throws SAXException {

		// A null or blank value leaves the attribute out instead of writing it empty.
		if (value == null) return;
		String valStr = value.toString();

		if (valStr.trim().length() == 0) return;

		element.attribute(attribute, valStr);

	}
}
