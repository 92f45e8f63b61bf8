/*
 * Returns the name of the context's total resource at this index, read on each call.
 */
package com.caldazo.sm.sqm.data.handle;

public class TotalResourceStringHandle extends StringHandle {

	public TotalResourceStringHandle(int index) {
		super(index);
	}

	@Override
	public String getStringValue() {
		return context.getTotalResource(index).getName();
	}

}
