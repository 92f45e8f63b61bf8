/*
 * Generates an HTML report of KQI models and writes it to the PrintWriter given at construction.
 * The model and cache services are looked up once in the constructor and used by every report
 * method. The full report prints one summary table per category, the category report adds a detail
 * section for each model, and the model report builds one detail section in a buffer and prints it
 * in a single call. Detail sections refill the two shared table models before rendering them, and
 * each public report ends by flushing the writer without closing it.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.report;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQIModelService;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiConstituentFormatter;
import com.caldazo.sm.provisioning.kqimodeleditor.KqiModelFormatter;
import com.caldazo.sm.provisioning.kqimodeleditor.ParameterTableModel;
import com.caldazo.sm.provisioning.kqimodeleditor.VariableTableModel;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

/**
 * Reporter.java
 * 
 * @description: KQI model report generator in HTML
 */
@SuppressWarnings("unchecked")
public class Reporter {

	private PrintWriter writer = null;

	/**
	 * Shared across calls: KqiModelFormatter.format is given this model before each parameter
	 * table is rendered, so its contents reflect the last model formatted.
	 */
	ParameterTableModel parameterModel = null;

	VariableTableModel variableModel = null;

	KQICacheService cacheService = null;

	KQIModelService modelService = null;

	/**
	 * Constructor
	 */
	public Reporter(PrintWriter writer) {
		this.writer = writer;

		parameterModel = new ParameterTableModel();
		variableModel = new VariableTableModel();

		// now lookup services

		ServiceManager mgr = ServiceManager.getServiceManager();

		// The report methods use both service fields without null checks, so the ServiceManager
		// must supply them before any report runs.
		modelService = (KQIModelService) mgr.lookupService(KQIModelService.class);
		cacheService = (KQICacheService) mgr.lookupService(KQICacheService.class);
	} // Constructor

	public final void report() {
		String date = (new Date(System.currentTimeMillis())).toString();
		Collection categories = cacheService.getCategories();
		print("<html><title>Kqi Model Report ");
		print(date);
		println("</title><body>");

		println("<H2>KQI Models (" + date + ")</H2>" + "<HR>");
		Iterator i = categories.iterator();
		while (i.hasNext()) {
			// The cache service's categories are assumed to be Strings; any other element type
			// fails this cast.
			String category = (String) i.next();
			// The full report prints summaries only, with no per-model detail.
			reportSummaryInternal(category);
		}
		println("</body></html>");
		writer.flush();
	} // report

	public final void report(String category) {
		String date = (new Date(System.currentTimeMillis())).toString();
		print("<html><title>Kqi Model Report ");
		print(date);
		println("</title><body>");

		println("<H2>KQI Models (" + date + ")</H2>" + "<HR>");
		reportSummaryInternal(category);
		reportInternal(category);

		println("</body></html>");
		writer.flush();
	} // report

	/**
	 * The whole page is assembled in one buffer, so nothing reaches the writer until every section
	 * is built.
	 */
	public final void report(KqiModelValue kmv) {
		StringBuffer sb = new StringBuffer();
		String date = (new Date(System.currentTimeMillis())).toString();
		sb.append("<html><title>Kqi Model Report ");
		sb.append(date);
		sb.append("</title><body>\n");

		sb.append("<H2>KQI Models (");
		sb.append(date);
		sb.append(")</H2><HR>\n");

		reportInternal(sb, kmv);

		sb.append("</body></html>");
		print(sb.toString());
		writer.flush();
	} // report

	/**
	 * Prints the category heading, then each model's detail section as soon as it is built,
	 * reusing one buffer.
	 */
	private final void reportInternal(final String category) {
		StringBuffer sb = new StringBuffer();
		sb.append("<H2>");
		sb.append("Category ");
		escape(sb, category);
		sb.append("Detail</H2>\n");
		sb.append("<HR>\n");

		print(sb.toString());

		Collection models = modelService.getKqiModels(category);

		Iterator i = models.iterator();

		while (i.hasNext()) {
			sb.setLength(0);
			KqiModelValue kmv = (KqiModelValue) i.next();
			reportInternal(sb, kmv);
			print(sb.toString());
		} // while
	} // reportInternal

	/**
	 * Opens the table before the loop and closes it after, so an empty category still produces an
	 * empty table.
	 */
	private final void reportSummaryInternal(final String category) {
		StringBuffer sb = new StringBuffer();
		sb.append("<H2>");
		sb.append("Category ");
		escape(sb, category);
		sb.append("Summary </H2>\n");
		sb.append("<HR>\n");
		sb.append("<TABLE>\n");

		print(sb.toString());

		Collection models = cacheService.getCachedKQIModels(category);

		Iterator i = models.iterator();

		while (i.hasNext()) {
			sb.setLength(0);
			CachedKQIModel ckm = (CachedKQIModel) i.next();

			sb.append("<TR>\n");
			reportSummaryInternal(sb, ckm);
			sb.append("</TR>\n");
			print(sb.toString());
		} // while

		sb.setLength(0);
		sb.append("</TABLE>\n");
		print(sb.toString());
	} // reportSummaryInternal

	private final void reportInternal(StringBuffer sb, KqiModelValue kmv) {

		// These defaults remain if a getter throws; if only getDescription throws, the real name
		// is kept and descr stays "".
		String name = "???", descr = "", formula = "";

		try {
			name = kmv.getModelName();
			descr = kmv.getDescription();
		} catch (Exception e) {
		}

		sb.append("<H3>");
		// The heading says "Combined Model" for a CombinedKqiModelValue and "Adapter Model" for
		// any other value.
		if (kmv instanceof CombinedKqiModelValue)
			sb.append("Combined Model ");
		else
			sb.append("Adapter Model ");
		escape(sb, name);
		sb.append("</H3>\n");

		sb.append("<P><B>Description:</B><I>\n");
		escape(sb, descr);
		sb.append("</I>\n");

		sb.append("<P><B>Parameters:</B>\n");
		KqiModelFormatter.format(parameterModel, kmv);
		this.report(sb, parameterModel);

		if (kmv instanceof CombinedKqiModelValue) {
			// The formula stays "" when extractComputation throws or returns null.
			CombinedComputation comp = null;
			try {
				comp = kmv.extractComputation();
			} catch (Exception e) {
			}
			if (comp != null)
				formula = comp.getFormula();

			sb.append("<P><B>Computation:</B>\n");
			sb.append("<P><I>Formula:<br>");
			escape(sb, formula);
			sb.append("</I><P>\n");

			// Only combined models get a variables table.
			KqiConstituentFormatter.format(variableModel, kmv);
			this.report(sb, variableModel);
		} // if
	} //reportInternal

	private final void reportSummaryInternal(StringBuffer sb, CachedKQIModel ckm) {

		String name = "???", descr = "";

		try {
			name = ckm.getModelName();
			descr = ckm.getDescription();
		} catch (Exception e) {
		}

		// Emits three cells: the kind, the name and the description.
		sb.append("<TD>");
		if (ckm.isCombined())
			sb.append("Combined");
		else
			sb.append("Adapter");
		sb.append("</TD><TD>");
		escape(sb, name);
		sb.append("</TD><TD>");
		escape(sb, descr);
		sb.append("</TD>\n");

	} // reportSummaryInternal

	/**
	 * Renders any table model as a bordered HTML table: one header row, then one row per model
	 * row. For example, a model with 2 rows and 3 columns gives 3 header cells and 2 rows of 3
	 * cells each, and null values give empty cells.
	 */
	private final void report(StringBuffer sb, DefaultTableModel model) {
		int rowCount = model.getRowCount();
		int colCount = model.getColumnCount();

		sb.append("<table border=1>\n");
		sb.append("<tr>");
		for (int col = 0; col < colCount; col++) {
			sb.append("<th>\n");
			escape(sb, model.getColumnName(col));
			sb.append("</th>\n");
		}
		sb.append("</tr>\n");

		for (int row = 0; row < rowCount; row++) {
			sb.append("<tr>\n");
			for (int col = 0; col < colCount; col++) {
				sb.append("<td>\n");
				Object value = model.getValueAt(row, col);
				if (value != null)
					escape(sb, value.toString());
				sb.append("</td>\n");
			}
			sb.append("</tr>\n");
		} //for

		sb.append("</table>\n");
	}

	/**
	 * Replaces only '<' and '>' with entities and copies every other character, so "a<b>" becomes
	 * "a&lt;b&gt;".
	 */
	private final void escape(final StringBuffer sb, final String s) {

		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		} // for
	}

	private final void println(String s) {
		writer.println(s);
	}

	private final void print(String s) {
		writer.print(s);
	}

	/**
	 * Writes the full report to standard output. It relies on the ServiceManager to provide both
	 * services.
	 */
	public static void main(String[] args) {

		Reporter rep = new Reporter(new PrintWriter(System.out));

		rep.report();

	} // main

}
