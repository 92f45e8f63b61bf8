package com.caldazo.slm.sla.common.spi.transfer.validation;

import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ValidationError extends AbstractExternalizable {
	
	/** Version 1 */
	private static final long serialVersionUID = 1L;

	public static final int WARNING = 0;
	
	public static final int ERROR = 1;

	public static final String WARNING_STRING = "WARNING";
	
	public static final String ERROR_STRING = "ERROR";

	/** Code identifying the kind of error */
	private int errorCode = 0;
	
	private String clauseName = null;
	
	private Object[] errorParams = null; 
	
	private int severity = WARNING;
	
	public ValidationError() {}
	
	/**
	 * Constructor taking the clauseName and the error code as arguments
	 * @param clauseName
	 * @param errorCode
	 */
	public ValidationError(String clauseName, int errorCode) {
		setClause(clauseName);
		this.errorCode = errorCode;
	}
	
	/**
	 * Constructor taking the clauseName and the severity as arguments
	 */
	public ValidationError(int severity, String clauseName) {
		setClause(clauseName);
		this.severity = severity;
	}
	
	/**
	 * Constructor taking the severity as an argument.
	 * @param sev a value representing the severity
	 */
	public ValidationError(int sev) {
		// Only this constructor checks severity. The other constructors and readExternal take any
		// int.
		if(sev != WARNING && sev != ERROR) {
			throw new IllegalStateException("Illegal Severity value: " + sev);
		}
		this.severity = sev;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public Object[] getErrorParams() {
		return errorParams;
	}
	
	public String getClauseName() {
		return clauseName;
	}
	
	public int getSeverity() {
		return severity;
	}
	
	public void setErrorCode(int code) {
		errorCode = code;
	}

	public void setErrorParams(Object[] params) {
		errorParams = params;
	}
	
	public void setClause(String clause) {
		clauseName = clause;
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		errorCode = in.readInt();
		setClause(readString(in));
		severity = in.readInt();
		// Parameters come back as Strings whatever their original type, and a count of 0 leaves
		// errorParams null.
		int numParams = in.readInt();
		if (numParams != 0) {
			errorParams = new Object[numParams];
			for (int i = 0; i < numParams; i++) {
				errorParams[i] = readString(in);
			}
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(errorCode);
		writeString(out, clauseName);
		out.writeInt(severity);
		if (errorParams != null) {
			int numParams = errorParams.length;
			out.writeInt(numParams);
			if (numParams > 0) {
				for (int i = 0; i < numParams; i++) {
					// Each parameter is written as its String form, or as null.
					writeString(out, errorParams[i] == null ? null : errorParams[i].toString());
				}
			}
		} else {
			out.writeInt(0);
		}
	}
}
