package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class handles the different components of a Service level agreement or threshold (also known as SLA/T). The
 * view is a bit mask of the components contained:
 * <ul>
 * <li><b>info:</b> minimal information about an SLA ({@link #INFO}).
 * <li><b>definition:</b> the SLA definition component ({@link #DEFINITION}).
 * <li><b>schedule:</b> the {@link SlaSchedule} component ({@link #SCHEDULE}).
 * </ul>
 * <p>
 * Here are the identified arrangements for an SLA:
 * <ul>
 * <li><b>info: minimal SLA/T: {@link #VIEW_MINIMUM}</b>
 * <li><b>info + definition: {@link #VIEW_MONITOR}</b>
 * <li><b>info + definition + schedule: maximal SLA/T: {@link #VIEW_MAXIMUM}</b>
 * </ul>
 * </p>
 * <p>
 * A query can be protected for a particular operation by calling <i>object.accessView({@link #DEFINITION})</i>. If
 * the view does not contain the required one, {@link UnsupportedOperationException} is thrown.
 * </p>
 */
public final class SlaView extends AbstractExternalizable
{
	/**
	 * The serial version.
	 */
	private static final long serialVersionUID = -4652719997433502361L;

	/** Values that defined a SLA view component. */
	public static final int INFO = 1;
	/**
	 * The components are single bits, so views combine them: MONITOR is 1+2=3 and MAXIMUM is
	 * 1+2+4=7.
	 */
	public static final int DEFINITION = 2;
	public static final int SCHEDULE = 4;

	public static final int MINIMUM = INFO; // alias
	public static final SlaView VIEW_MINIMUM = new SlaView(MINIMUM);

	/* views: combined arrangements are defined below. */

	public static final int MONITOR = INFO + DEFINITION; // alias
	public static final SlaView VIEW_MONITOR = new SlaView(MONITOR);

	public static final int MAXIMUM = INFO + DEFINITION + SCHEDULE; // alias
	public static final SlaView VIEW_MAXIMUM = new SlaView(MAXIMUM);

	/**
	 * Contains here additive values of the different view managed: see above fields. Must be initialized with a valid
	 * view.
	 */
	private int view = 0;

	/**
	 * Standard constructor.
	 */
	public SlaView()
	{
		super();
	}

	/**
	 * Creates a SLA view.
	 * 
	 * @param newView
	 *            the mask of components of the new view
	 */
	public SlaView(final int newView)
	{
		setView(newView);
	}

	/**
	 * Does the current view contains the eponymous component ?
	 * 
	 * @return true if this component atr is contained, false otheriwse.
	 */
	public final boolean containsInfo()
	{
		if ((view & INFO) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Does the current view contains the eponymous component ?
	 * 
	 * @return true if this component atr is contained, false otheriwse.
	 */
	public final boolean containsSchedule()
	{
		if ((view & SCHEDULE) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Does the current view contains the eponymous component ?
	 * 
	 * @return true if this component atr is contained, false otheriwse.
	 */
	public final boolean containsDefinition()
	{
		if ((view & DEFINITION) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Does the current view contain all components of the given view ?
	 * 
	 * @return true if the view is contained, false otheriwse.
	 */
	public final boolean containsView(final SlaView v)
	{
		return containsView(v.view);
	}

	/**
	 * Does the current view contain all components of the given mask ?
	 * 
	 * @return true if the mask is contained, false otheriwse.
	 * @throws IllegalArgumentException
	 *             if the mask is zero.
	 */
	public final boolean containsView(final int v)
	{
		if (v == 0)
		{
			throw new IllegalArgumentException("zero is an invalid view mask");
		}

		// This checks that every bit of v is present. For example, a MONITOR view (3) contains
		// DEFINITION (2) but not SCHEDULE (4).
		if ((view & v) == v)
		{
			return true;
		}
		return false;
	}

	/**
	 * (see {@link #containsView(int)}) but here if the state does not contains the view, a UnsupportedOPeration is
	 * thrown.
	 * 
	 * @param aView
	 * @throws UnsupportedOperationException
	 */
	public final void accessView(final int aView) throws UnsupportedOperationException
	{
		if (!containsView(aView))
		{
			throw new UnsupportedOperationException("Operation unsupported in the current view: " + this);
		}
	}

	/**
	 * Builds a representation of this view.
	 * 
	 * @return the name of the view arrangement, or "unknown".
	 */
	@Override
	public final String toString()
	{
		final StringBuffer buffer = new StringBuffer();
		// Only the three named arrangements get a name. Masks such as 5 (INFO+SCHEDULE) print as
		// "unknown".
		switch (view)
		{
		case MINIMUM:
			buffer.append("minimum");
			break;
		case MONITOR:
			buffer.append("monitor");
			break;
		case MAXIMUM:
			buffer.append("maximum");
			break;
		default:
			buffer.append("unknown");
			break;
		}
		return buffer.toString();
	}

	/**
	 * Sets the current view. Only works if view is not yet set (ie if view == 0). This means that a view is set only
	 * once.
	 * 
	 * @param newView
	 */
	final void setView(final int newView)
	{
		// 0 marks an unset view, so a view is set once and stays fixed. Calling readExternal on an
		// already-set instance throws.
		if (view != 0)
		{
			throw new IllegalStateException("View is already set: " + this);
		}
		// Masking with 0x7 drops unknown bits, so 9 becomes 1. A mask holding only unknown bits
		// ends up 0 and is rejected.
		view = newView & 0x7; // keep only the known component bits
		if (view == 0)
		{
			throw new IllegalArgumentException("Empty component Mask");
		}
	}

	/**
	 * Gets the current view.
	 * 
	 */
	public final int getView()
	{
		return view;
	}

	/**
	 * Writes the current view to the specified stream.
	 * 
	 * @param out
	 *            the stream to write to.
	 * 
	 * @throws java.io.IOException
	 *             if writing fails.
	 */
	public final void writeExternal(final ObjectOutput out) throws IOException
	{
		out.writeInt(view);
	}

	/**
	 * Reads the view for the saved object.
	 * 
	 * @param in
	 *            the stream to read from.
	 * 
	 * @throws java.io.IOException
	 *             if reading fails.
	 * @throws java.lang.ClassNotFoundException
	 */
	public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The read goes through setView, so a stream value with no known bits throws
		// IllegalArgumentException.
		setView(in.readInt());
	}

	/**
	 * View equality.
	 * 
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof SlaView))
		{
			return false;
		}

		return view == ((SlaView) obj).view;
	}

	/**
	 * Hash code.
	 */
	@Override
	public final int hashCode()
	{
		return view;
	}
}
