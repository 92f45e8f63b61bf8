package com.caldazo.sm.sqm.shared.enums.component;

import com.caldazo.util.Enum;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Component defines an enumeration of components, based on 'C' syntax.
 * <p>
 * 
 */
public final class Component extends Enum {

	public static final int NONE = 0;
	public static final int PERSISTENCE_MODULE = 1;
	public static final int RESOURCE_MANAGER = 2;
	public static final int COMPUTATION_MODULE = 3;
	public static final int BATCH_MANAGER = 4;

	private Component(int ordinal, String description) {
		super(ordinal, description);
	}

	/*
	 * All enumeration values must be declared before the 'values' array, as
	 * static variables are initialised in order of appearance.
	 */

	public static final Component None = new Component(NONE, "None");
	public static final Component PersistenceModule = new Component(PERSISTENCE_MODULE, "PersistenceModule");
	public static final Component ResourceManager = new Component(RESOURCE_MANAGER, "ResourceManager");
	public static final Component ComputationModule = new Component(COMPUTATION_MODULE, "ComputationModule");
	public static final Component BatchManager = new Component(BATCH_MANAGER, "BatchManager");

	/**
	 * Must come after the constants above, since static fields initialise in textual order;
	 * declared earlier it would hold nulls.
	 */
	private static final Component[] values = {Component.None, Component.PersistenceModule, Component.ResourceManager, Component.ComputationModule,
			Component.BatchManager};

	/**
	 * Checked static factory method: returns a component, based on the given
	 * ordinal. If the ordinal is invalid <code>None</code> is returned.
	 * 
	 * @param ord The ordinal value of the desired Component.
	 * 
	 * @return Component The desired Component, or Component.None if the ordinal
	 *         is invalid.
	 */

	public static final Component getComponent(int ord) {
		// Negative or too-large ordinals fall back to None rather than throwing, so an unknown
		// code from outside reads as None.
		if(ord >= 0 && ord < values.length) {
			return values[ord];
		}

		return None;
	}

	/** Returns the singleton, to retain identity. **/
	public final Object readResolve() throws ObjectStreamException {
		// Deserialisation would otherwise create a second instance, breaking identity comparisons
		// with ==; this maps it back to the shared constant by ordinal.
		return values[ordinal];
	}

	/** Provides an enumerator for values. **/
	public final Iterator iterator() {
		return new Enum.EnumIterator(this, None, values);
	}
}
