/*
 * Holds a report's name, URI, description and category on top of the superclass's entity fields.
 * The setters fill the fields, writeExternal writes the four strings after the superclass's data,
 * and readExternal reads them back in the same order.
 */
package com.ibm.sa.report.service.transfer;

import com.caldazo.service.transfer.GenericEntityValue;
import com.ibm.sa.report.service.spi.transfer.Report;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A report as the report session lists it.
 */
public class ReportValue extends GenericEntityValue implements Report {

	private static final long serialVersionUID = 1L;

	private String reportName = null;
	private String reportURI = null;
	private String description = null;
	private String category = null;

	public ReportValue() {
		super();
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportURI() {
		return reportURI;
	}

	public void setReportURI(String reportURI) {
		this.reportURI = reportURI;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * The order of the four strings here must match readExternal exactly. A field added to one
	 * method and not the other, or at a different position, makes the reader assign each string to
	 * the wrong field.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		writeString(out, reportName);
		writeString(out, reportURI);
		writeString(out, description);
		writeString(out, category);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		reportName = readString(in);
		reportURI = readString(in);
		description = readString(in);
		category = readString(in);
	}

	/**
	 * Built by string concatenation, so an unset name or URI shows as null, for example "null
	 * (null)" on a new instance.
	 */
	public String toString() {
		return reportName + " (" + reportURI + ")";
	}
}
