package com.caldazo.sm.mediation.bl;

import com.caldazo.acompiler.ArrayVariableContext;
import com.caldazo.acompiler.Formula;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.raw.RawDataListener;

import java.util.HashMap;

/**
 * Stores processed rows under a key computed by a formula; cleared when no more data is available.
 */
public class Dictionary implements Pipe, RawDataListener {

	/**
	 * Maps keys to rows. A later row with the same key replaces the earlier one.
	 */
	private final HashMap map = new HashMap();
	private final Formula formula;
	private final ArrayVariableContext ctx;
	private final Object[] notFound;

	public Dictionary(Formula formula, ArrayVariableContext ctx, int sz) {
		this.formula = formula;
		this.ctx = ctx;
		// The shared all-null row has sz columns, so sz should match the width of the stored rows.
		// Callers can index it without a null check.
		this.notFound = new Object[sz];
	}

	public void open() {}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.pipe.Pipe#process(java.lang.Object[])
	 */
	public void process(Object[] dataRow) {
		// The key comes from the formula over the shared context, not from dataRow directly. The
		// context must therefore reflect the current row when this is called.
		Object key = formula.calculate(ctx);
		map.put(key, dataRow);
	}

	public void close() {}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.raw.RawDataListener#newData(com.caldazo.sm.mediation.spi.raw.RawData)
	 */
	public void newData(RawData rawData) {}

	/* (non-Javadoc)
	 * @see com.caldazo.sm.mediation.spi.raw.RawDataListener#noMoreData()
	 */
	public void noMoreData() {
		// Entries live until the end of the batch, so lookups never see rows from earlier batches.
		map.clear();
	}

	/**
	 * @param key the lookup key
	 * @return the stored row, or an all-null row if the key is unknown
	 */
	public Object[] getRow(Object key) {
		Object[] ret = (Object[]) map.get(key);
		// Callers get the same shared notFound array for every missing key, so they must not write
		// to it.
		return ret == null ? notFound : ret;
	}
}
