package com.caldazo.sm.kqims.om.kqi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class describing a KQI's status enumeration.
 */
public final class KQIStatusEnum implements Serializable {

	/**
	 * The list of KQI status, as an enumerated type.
	 */
	private static ArrayList listKQIStatusEnums = new ArrayList(1);

	/**
	 * This object reference for the {@linkplain #INVALID_STATUS unknown} KQI status constant.
	 */
	public static final KQIStatusEnum INVALID_STATUS = new KQIStatusEnum(0);

	/**
	 * This object reference for the {@linkplain #CREATED created} KQI status constant.
	 */
	public static final KQIStatusEnum CREATED = new KQIStatusEnum(1);

	/**
	 * This object reference for the {@linkplain #BEING_COMPUTED being computed} KQI status constant.
	 */
	public static final KQIStatusEnum BEING_COMPUTED = new KQIStatusEnum(2);

	/**
	 * This object reference for the {@linkplain #DEACTIVATED deactivated} KQI status constant.
	 */
	public static final KQIStatusEnum DEACTIVATED = new KQIStatusEnum(4);

	/**
	 * Private integer value for representing the status value.
	 */
	private int statusValue = -1;

	/**
	 * Public no-argument constructor; the status value stays -1.
	 */
	public KQIStatusEnum() {
		// An instance made this way keeps statusValue -1, so it reads as "INVALID KQI" and equals
		// no constant.
		super();
	}

	/**
	 * Private constructor for the enum list construction.
	 * 
	 * @param kqiStatus
	 *            The value of the KQI status enumerate type constant.
	 */
	private KQIStatusEnum(int kqiStatus) {
		// The values 1, 2 and 4 are distinct bits, so statuses can be combined with | and tested
		// with &, as deleteKQIFromKey does.
		statusValue = kqiStatus;
	}

	/**
	 * Returns the String value of this enum type.
	 */
	public String toString() {
		switch (statusValue) {
		case 1:
			return "Created";
		case 2:
			return "Being computed";
		case 4:
			return "Deactivated";
		default:
			return "INVALID KQI";
		}
	}

	/**
	 * Returns the list of KQI status allowed by the contract; {@linkplain #INVALID_STATUS the invalid status} value is
	 * not part of the list.
	 */
	public static List getKqiStatusList() {
		// The list is filled lazily on first call and is not synchronized; callers get the shared
		// mutable list itself.
		if (listKQIStatusEnums.isEmpty()) {
			listKQIStatusEnums.add(CREATED);
			listKQIStatusEnums.add(BEING_COMPUTED);
			listKQIStatusEnums.add(DEACTIVATED);
		}
		return listKQIStatusEnums;
	}

	/**
	 * Return the integer value associated with this enum value.
	 * 
	 * @see #CREATED
	 * @see #BEING_COMPUTED
	 * @see #DEACTIVATED
	 */
	public int getIntValue() {
		return statusValue;
	}

	/**
	 * Returns <code>true</code> if the parameter references a {@link KQIStatusEnum} which internal status code
	 * value is equivalent to this object's value.
	 * 
	 * @param obj
	 *            The object whose equality is to be tested.
	 * @return true if both items are equivalent; false otherwise.
	 */
	public boolean equals(Object obj) {
		// Equality compares only statusValue, so a deserialized copy equals its constant; hashCode
		// is derived from statusValue to match.
		if ((obj instanceof KQIStatusEnum) && ((KQIStatusEnum) obj).statusValue == statusValue) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash code consistent with {@link #equals(Object)}.
	 */
	public int hashCode() {
		return statusValue;
	}
}
