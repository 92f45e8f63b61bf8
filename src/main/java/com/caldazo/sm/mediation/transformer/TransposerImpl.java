/*
 * Pivots rows: each input field that is neither the pivot-from field nor shared by name with the
 * output relation becomes its own output row, with the field name in the pivot-to column and the
 * value in the output column named by the row's upper-cased metric. Later input rows fill further
 * metric columns of the same buffered rows until a shared, constant field changes value, and then
 * the buffer goes to the output pipe. Calls must run in the order setRelations, setPivotFrom and
 * setPivotTo, open, process, close, and close sends whatever is still buffered.
 */
package com.caldazo.sm.mediation.transformer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.AbstractTransformer;
import com.caldazo.sm.mediation.spi.transformer.Transposer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link Transposer}.
 * 
 */
public class TransposerImpl extends AbstractTransformer implements Transposer {

	private final CTLogger logger = LoggingManager.getLogger(getClass());

	private List columns = new ArrayList();

	private Object[][] data;

	/**
	 * Last input row whose metric matched an output column; the next row's constant fields are
	 * compared against it.
	 */
	private Object[] previous;

	/**
	 * Per input index, the output index of the same-named field, or -1 when the input field is
	 * transposed.
	 */
	private int[] constants;

	private int numConstants;

	private int pivotFrom = -1;

	private int pivotTo = -1;

	private RelationDefinition inputRelation;

	private RelationDefinition outputRelation;

	/**
	 * Parameters not to be used.
	 * 
	 * @param dummy
	 *            Ignored.
	 */
	public TransposerImpl(MediationComponents dummy) {
		this();
	}

	/** Constructor. */
	public TransposerImpl() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.caldazo.sm.mediation.spi.transformer.Transposer.setRelations(RelationDefinition,
	 * RelationDefinition)
	 */
	public void setRelations(RelationDefinition input, RelationDefinition output) {
		inputRelation = input;
		outputRelation = output;
		int inIndex, outIndex;
		int size = inputRelation.size();
		previous = new Object[size];
		constants = new int[size];
		Loner loner = new Loner();
		int constCount = 0;
		for (inIndex = 0; inIndex < inputRelation.size(); inIndex++) {
			String name = inputRelation.getFieldName(inIndex);
			outIndex = outputRelation.lookupIndex(name);
			if (outIndex >= 0) {
				constCount++;
				constants[inIndex] = outIndex;
				logger.debug1("Field " + name
						+ " will remain constant in transposer");
			} else {
				constants[inIndex] = -1;
			}
			previous[inIndex] = loner;
		}
		numConstants = constCount;

		// create array to hold data
		int rows = inputRelation.size() - 1 - numConstants;
		int columns = outputRelation.size();
		// With 5 input fields of which 2 are constants, 5 - 1 - 2 = 2 buffered rows; the 1 is the
		// pivot-from field.
		data = new Object[rows][];
		for (int i = 0; i < rows; i++) {
			data[i] = new Object[columns];
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.sm.mediation.spi.transformer.Transposer#setPivotFrom(java.lang
	 * .String)
	 */
	public void setPivotFrom(String name) {
		if (inputRelation == null) {
			throw new IllegalStateException(
					"Input relation must first be specified");
		}
		pivotFrom = inputRelation.lookupIndex(name);
		if (pivotFrom < 0) {
			throw new IllegalArgumentException("No such field " + name
					+ " in input relation");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.caldazo.sm.mediation.spi.transformer.Transposer.setPivotTo(java.lang.String
	 * )
	 */
	public void setPivotTo(String name) {
		if (outputRelation == null) {
			throw new IllegalStateException(
					"Output relation must first be specified");
		}
		pivotTo = outputRelation.lookupIndex(name);
		if (pivotTo < 0) {
			throw new IllegalArgumentException("No such field " + name
					+ " in output relation ");
		}
	}

	private boolean checkFlush(Object[] dataRow) {
		// Without constant fields no change can be detected, so everything stays buffered until
		// close.
		if (numConstants == 0) {
			return false;
		}
		for (int i = 0; i < constants.length; i++) {
			if (constants[i] >= 0) {
				// The first row is compared with the placeholder, so a null or differing value
				// flushes the still-empty buffer, which sends nothing.
				if ((dataRow[i] == null) ? (previous[i] != null)
						: (!dataRow[i].equals(previous[i]))) {
					return true;
				}
			}
		}
		return false;
	}

	public void process(Object[] dataRow) {
		if (checkFlush(dataRow)) {
			flushData();
		}
		String metric = (String) dataRow[pivotFrom];
		// Metric m1 is looked up as column M1; a metric with no such column leaves both the buffer
		// and previous untouched.
		int metricCol = outputRelation.lookupIndex(metric.toUpperCase());
		if (metricCol < 0) {
			// silently ignore this metric
			return;
		}
		int j = 0;
		for (int i = 0; i < dataRow.length; i++) {
			previous[i] = dataRow[i];
			// j walks the buffer in step with the transposed fields, so the same input field lands
			// in the same row for every metric.
			if ((i != pivotFrom) && (constants[i] < 0)) {
				data[j][pivotTo] = inputRelation.getFieldName(i);
				data[j][metricCol] = dataRow[i];
				j++;
			}
		}
	}

	private void flushData() {
		int size = outputRelation.size();

		// Copy constant fields from the previous data row
		for (int i = 0; i < constants.length; i++) {
			if (constants[i] >= 0) {
				for (int j = 0; j < data.length; j++) {
					data[j][constants[i]] = previous[i];
				}
			}
		}

		// Send every filled row to the output pipe and start a fresh one
		for (int i = 0; i < data.length; i++) {
			// Rows never filled keep a null pivot-to value and are skipped.
			if (data[i][pivotTo] != null) {
				super.output.process(data[i]);
				// A fresh array is put in place so later writes don't change a row already handed
				// to the output pipe.
				data[i] = new Object[size];
			}
		}
	}

	public void open() {
		if (pivotFrom < 0) {
			throw new IllegalStateException("pivot from column not specified");
		}
		if (pivotTo < 0) {
			throw new IllegalStateException("pivot to column not specified");
		}
		super.open();
	}

	public void close() {
		flushData();
		super.close();
	}

	// Placeholder for the previous values before any row has been seen
	private class Loner {
		public boolean equals(Object obj) {
			return false;
		}
	}

}
