package com.caldazo.sm.sqm.data.handle;

import com.caldazo.acompiler.VariableHandle;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.data.process.PublisherProcessor;

/**
 * @description Abstract base class for all handles
 */
public abstract class BaseHandle implements VariableHandle {
	/**
	 * Index into the table
	 */
	protected final int index;
	/**
	 * interface to be used to resolve values of context variables such as resources.
	 */
	protected PublisherContext context;
	/**
	 * interface to be used to resolve values of computation variables.
	 */
	protected PublisherProcessor proc;

	/**
	 * @description Constructor.
	 * @param index Index into the table of variables of the defined type.
	 */
	public BaseHandle(int index) {
		// The index is fixed for the life of the handle; it selects the slot read through the
		// context or processor, so a handle is only meaningful for the table it was built against.
		this.index = index;
	}

	/**
	 * @description Return the stored index.
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * @description Provide a callback interface to a specific processor
	 *              (computations).
	 * @param proc The processor to which this calculation is linked.
	 */
	public final void setProcessor(PublisherProcessor proc) {
		// Must be set before any value is read; computation handles dereference proc without a
		// null check.
		this.proc = proc;
	}

	/**
	 * @description Provide a callback interface to a context.
	 * @param context The context which this handle is using.
	 */
	public final void setContext(PublisherContext context) {
		// Must be set before any value is read; context-backed handles dereference context without
		// a null check.
		this.context = context;
	}
}
