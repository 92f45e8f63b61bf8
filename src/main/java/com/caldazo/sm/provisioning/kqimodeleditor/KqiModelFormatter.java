/*
 * Fills a two-column label/value table with a readable summary of one KQI model value, for display
 * only. The single static method clears the given table model and then appends rows in a fixed
 * order: common fields first, then rows that depend on whether the value is a combined or a simple
 * model. Each field is read inside its own try block, so a getter that throws only turns that row
 * into placeholder text such as "Unavailable" and later rows are still added. One row array and
 * one value variable are reused for every row.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.WeightUnit;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.provisioning.cache.SourceTypeCache;

import java.text.NumberFormat;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class KqiModelFormatter
{
	// =========================================================================
	public static void format (DefaultTableModel tableModel, KqiModelValue kmv)
	// =========================================================================
	{
		// Shared scratch holder, overwritten by each field that reads a plain getter before it is
		// formatted into the row.
		Object value = null;
		
		// Clearing first means each call replaces the previous summary instead of appending to it.
		tableModel.setRowCount (0);
		// Reusing one array is possible because DefaultTableModel.addRow copies the array into a
		// new Vector, so later writes do not change rows already added.
		Object [] row = new Object [2];
		
		row [0] = "Label";
		try
		{
			value = kmv.getLabel ();
			row [1] = (value != null) ? value : "";
		}
		catch (Exception e)
		{
			row [1] = "";
		}
		tableModel.addRow (row);
		
		// The version is shown in brackets, for example 7 becomes "[7]", while a failing getter
		// gives a bare "0".
		row [0] = "Version Number";
		long version = 0;
		try
		{
			version = kmv.getLastUpdateVersionNumber ();
			row [1] = "["+version+"]";
		}
		catch (Exception e)
		{
			row [1] = "0";
		}
		tableModel.addRow (row);
		
		row [0] = "Aggregate";
		try
		{
			Boolean aggregate = kmv.getAggregate ();
			// A null aggregate flag is treated the same as false and shown as "No".
			row [1] = ((aggregate == null) || !aggregate.booleanValue ()) ? "No" : "Yes";
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		row [0] = "Weight unit";
		try
		{
			Integer tmpunit = kmv.getWeightUnit ();
			if (tmpunit != null)
			{
				// The integer code is turned into a name; a null name shows the raw code, and a
				// thrown exception shows the exception message in the cell.
				String res = WeightUnit.getInstance ().getUnitName (tmpunit);
				
				if (res != null)
					row [1] = res;
				else
					row [1] = "Failed to resolve:"+tmpunit;
			}
			else
				row [1] = "Unavailable";
		}
		catch (Exception e)
		{
			row [1] = e.getMessage ();
		}
		tableModel.addRow (row);
		
		row [0] = "Editable";
		// Whether a model counts as editable depends only on its type, not on any field of the
		// value.
		row [1] = (kmv instanceof CombinedKqiModelValue) ? "Yes" : "No";
		tableModel.addRow (row);
		
		row [0] = "Contractable";
		try
		{
			value = kmv.isContractable ();
			// Null means the flag was never set and is shown as "N/A", which differs from an
			// explicit "No".
			row [1] = value != null ? (value.equals (Boolean.TRUE) ? "Yes" : "No") : "N/A";
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		row [0] = "Combinable";
		try
		{
			value = kmv.isCombinable ();
			row [1] = value != null ? (value.equals (Boolean.TRUE) ? "Yes" : "No") : "N/A";
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		row [0] = "Unit";
		try
		{
			value = kmv.getUnit ();
			// An integer unit code is mapped to its KqiUnitTypes constant before toString, and any
			// other object is printed as it is.
			if (value instanceof Integer) value = KqiUnitTypes.getUnitType ((Integer) value);
			row [1] = value != null ? value.toString () : "N/A";
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		row [0] = "Resource Type";
		try
		{
			EntityKey key = kmv.extractResourceTypeKey ();
			String resolvedKey = SourceTypeCache.getCache ().resolveEntityKey (key);
			// An unresolved key is still shown, wrapped as "<Unknown:" plus the key, so the raw
			// key stays visible.
			row [1] = (resolvedKey != null) ? resolvedKey : "<Unknown:"+key+">";
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		try
		{
			if (kmv instanceof CombinedKqiModelValue)
			{
				CombinedKqiModelValue ckmv = (CombinedKqiModelValue) kmv;
				String window = null;
				
				// An instant calculation adds just one Periodicity row and skips the unit,
				// periodicity, window type and window rows.
				if (ckmv.extractCalculationMethod () == CalculationMethod.Instant)
				{
					row [0] = "Periodicity";
					row [1] = "Instant Recalculation";
					tableModel.addRow (row);
				}
				else
				{
					row [0] = "Periodicity Unit";
					List vUnits = KqiPeriodicityUnits.getSupportedUnits ();
					// The periodicity unit is used directly as a list index. An out-of-range value
					// throws IndexOutOfBoundsException, which the OMIllegalStateException handler
					// below does not catch and which leaves format.
					// A to-date window has no periodicity or unit of its own (the wizard stores null).
					row [1] = (ckmv.getPeriodicityUnit () != null) ? vUnits.get (ckmv.getPeriodicityUnit ()) : "Unavailable";
					tableModel.addRow (row);
					
					row [0] = "Periodicity";
					row [1] = (ckmv.getPeriodicity () != null) ? ""+ckmv.getPeriodicity () : "Unavailable";
					tableModel.addRow (row);
					
					row [0] = "Window Type";
					// The window size is read first but only shown later, and only if the window
					// type does not clear it.
					window = (kmv.getWindowSize () != null) ? kmv.getWindowSize ().toString () : null;
					Integer wType = kmv.getWindowType ();
					if (wType != null)
					{
						WindowType windowType = WindowType.getWindowType (wType);
						if (windowType != null)
						{
							row [1] = windowType.toString ();
							// For a to-date window type the Window row is left out, even when a
							// size is stored.
							if (windowType.isToDate ()) window = null;
						}
						else row [1] = "Failed to resolve:"+wType;
					}
					else
						row [1] = "Unavailable";
					tableModel.addRow (row);
					
					if (window != null)
					{
						row [0] = "Window";
						row [1] = window;
						tableModel.addRow (row);
					}
				}
			}
			else
			{
				// For a non-combined value, a marker is written to standard output and the
				// periodicity is reported as unavailable.
				System.out.println ("EX0");
				row [0] = "Periodicity";
				row [1] = "Unavailable";
				tableModel.addRow (row);
			}
		}
		catch (OMIllegalStateException e)
		{
			System.out.println ("EX1 = "+e.toString ());
			row [0] = "Periodicity";
			row [1] = "Unavailable";
			tableModel.addRow (row);
		}
		
		if (kmv instanceof CombinedKqiModelValue)
		{
			try
			{
				row [0] = "Constituent Timeout";
				value = kmv.getTimeout ();
				if (value instanceof Integer)
				{
					// The unit word follows the number: a timeout of 1 gives "1 hour" and 3 gives
					// "3 hours". A null or non-Integer timeout gives an empty cell.
					value = ((Integer) value).intValue () == 1
						? value.toString ()+" hour"
						: value.toString ()+" hours";
				}
				else
					value = "";
					
				row [1] = value;
			}
			catch (Exception e)
			{
				row [0] = "Constituent Timeout";
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
		}
		
		row [0] = "Violation Direction";
		try
		{
			value = kmv.getOperator ();
			if (value == null)
				row [1] = "Unavailable";
			else if (value instanceof Integer)
				value = KqiOperatorTypes.getOperatorType ((Integer) value);
			
			if (value instanceof KqiOperatorTypes)
			{
				KqiOperatorTypes op = (KqiOperatorTypes) value;
				
				if (op.equals (KqiOperatorTypes.GREATER))
					row [1] = "Value > objective";
				else if (op.equals (KqiOperatorTypes.GREATER_EQUALS))
					row [1] = "Value >= objective";
				else if (op.equals (KqiOperatorTypes.EQUALS))
					row [1] = "Value = objective";
				else if (op.equals (KqiOperatorTypes.LOWER))
					row [1] = "Value < objective";
				else if (op.equals (KqiOperatorTypes.LOWER_EQUALS))
					row [1] = "Value <= objective";
			}
			else if (value != null)
				row [1] = "Unknown";
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		row [0] = "Service Objective";
		try
		{
			value = kmv.getViolationThreshold ();
			
			// NumberFormat.getInstance follows the default locale, so grouping and decimal
			// separators change with the platform locale.
			NumberFormat format = NumberFormat.getInstance ();
			String result;
			if (value == null)
				result = "N/A";
			else if (kmv.extractUnit ().equals (KqiUnitTypes.PERCENT))
			{
				format.setMaximumFractionDigits (2);
				result = format.format (((Number) value).doubleValue () * 100);
			}
			else
			{
				// Other units keep up to three fraction digits, for example 1234.5678 shows as
				// "1,234.568" in an English locale.
				format.setMaximumFractionDigits (3);
				result = format.format (value);
			}
			
			row [1] = result;
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		row [0] = "Warning Level";
		try
		{
			value = kmv.getWarningLevel ();
			// The warning level is printed with a percent sign and no scaling, for example 80
			// becomes "80%".
			row [1] = (value != null) ? value.toString ()+"%" : "N/A";
		}
		catch (Exception e)
		{
			row [1] = "Unavailable";
		}
		tableModel.addRow (row);
		
		CombinedComputation computation;
		try
		{
			// Only whether a computation exists is shown; its contents are not formatted.
			computation = kmv.extractComputation ();
		}
		catch (Exception e)
		{
			computation = null;
		}
		if (computation != null)
		{
			row [0] = "Computation";
			row [1] = "Combiner";
			tableModel.addRow (row);
		}
		else
		{
			row [0] = "Computation";
			row [1] = "Unavailable";
			tableModel.addRow (row);
		}
		
		// Simple-specific extra fields
		if (kmv instanceof SimpleKqiModelValue)
		{
			SimpleKqiModelValue simple = (SimpleKqiModelValue) kmv;
			
			row [0] = "Formula";
			try
			{
				value = simple.getFormulaName ();
				row [1] = value != null ? value.toString () : "N/A";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
			
			row [0] = "Data Source Type";
			try
			{
				value = simple.getDataSourceType ();
				row [1] = value != null ? value.toString () : "N/A";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
			
			row [0] = "KPI List";
			try
			{
				value = simple.getInputs ();
				row [1] = value != null ? value.toString () : "N/A";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
			
			row [0] = "Tag List";
			try
			{
				List list = simple.extractInstantiationTags ();
				// For simple models an empty tag list shows as "N/A", whereas the combined branch
				// below prints an empty list as "[]".
				row [1] = ((list != null) && (list.size () != 0)) ? list.toString () : "N/A";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
			
			row [0] = "Breakdown Name";
			try
			{
				value = simple.getBreakdownName ();
				row [1] = value != null ? value.toString () : "N/A";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
			
			row [0] = "Breakdown Resource Type";
			try
			{
				// This resolves through the same SourceTypeCache lookup as the Resource Type row,
				// but an unknown key shows as "<Unknown>" without the raw key.
				EntityKey key = simple.extractBreakdownRTKey ();
				String resolvedKey = SourceTypeCache.getCache ().resolveEntityKey (key);
				row [1] = (resolvedKey != null) ? resolvedKey : "<Unknown>";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
		}
		
		// This is tested on its own after the simple branch; since the two casts are separate
		// types, a given value normally gets only one of these blocks.
		if (kmv instanceof CombinedKqiModelValue)
		{
			CombinedKqiModelValue combined = (CombinedKqiModelValue) kmv;
			
			row [0] = "Tag List";
			try
			{
				List list = combined.extractInstantiationTags ();
				row [1] = (list != null) ? list.toString () : "N/A";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
			
			row [0] = "Breakdown Name";
			try
			{
				value = combined.getBreakdownName ();
				row [1] = value != null ? value.toString () : "N/A";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
			
			row [0] = "Breakdown Resource Type";
			try
			{
				EntityKey key = combined.extractBreakdownRTKey ();
				String resolvedKey = SourceTypeCache.getCache ().resolveEntityKey (key);
				row [1] = (resolvedKey != null) ? resolvedKey : "<Unknown>";
			}
			catch (Exception e)
			{
				row [1] = "Unavailable";
			}
			tableModel.addRow (row);
		}
	}
}
