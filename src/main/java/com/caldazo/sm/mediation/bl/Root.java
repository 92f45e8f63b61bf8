package com.caldazo.sm.mediation.bl;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Root of a pipeline: runs the init pipe on open, the finally pipe on close,
 * and keeps the current row.
 */
public class Root implements Pipe {

	private final Pipe down;
	private final Pipe init;
	private Pipe finis;

	private Object[] row;

	public Root(Pipe pipe, Pipe init, Pipe finis) {
		this.down = pipe;
		this.init = init;
		this.finis = finis;
	}

	public void setFinally(Pipe finis) {
		this.finis = finis;
	}

	/**
	 * The finally pipe runs before the main pipe closes, so it can still read rows that are held
	 * downstream.
	 */
	public void close() {
		finis.open();
		finis.process(new Object[0]);
		finis.close();
		down.close();
	}

	public void open() {

		init.open();
		// Init and finally get an empty row. They read data through their formulas, not through
		// row columns.
		init.process(new Object[0]);
		init.close();
		down.open();
	}

	public void process(Object[] dataRow) {
		// The row is kept so that formulas can read and write its columns through getObject and
		// setObject while downstream pipes run.
		row = dataRow;
		down.process(dataRow);
	}

	public Object getObject(int index) {
		return row[index];
	}

	public void setObject(int index, Object object) {
		row[index] = object;
	}
}
