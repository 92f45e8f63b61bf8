package com.caldazo.slm.sla.common.spi.transfer.validation;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.spi.util.validation.ValidationMessageFormatter;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Container object used to transfer validation results from the
 * Validator interface implementation to the interested client.
 */
public class SlaValidationResult extends AbstractExternalizable implements Provisionable{

	/** Version 1 */
	private static final long serialVersionUID = 1L;

	/** Validation state : Valid */
	public static final int VALID = 0;
	
	/** Validation state : Invalid */
	public static final int INVALID = 1;
	
    /** Flag indicating if SLA can be assessed or not */
    private boolean isSlaAssessable = true;
	    
	/** Validation state : Failed to validate */
	public static final int VALIDATION_FAILURE = 2;
	
	/** SLA level validation errors */
	private List<ValidationError> slaValidationErrors = 
		new ArrayList<ValidationError>();
	
	/** Validation errors indexed per clause name */
	private Map<String, List<ValidationError>> clauseValidationErrors = 
		new HashMap<String, List<ValidationError>>();
	
	/** Customer */
	private String customer = null;
	
	/** Sla Name */
	private String name = null;
	
	 // Sla lifecycle
	private String lifecycle = null;
	
	/** State of the result (valid/invalid/failed to validate) */
	private int validationState = VALID;

	private static final String VALID_RESULT = "VALID";
	private static final String INVALID_RESULT = "INVALID";
	private static final String VALID_FAILURE_RESULT = "FAILED TO VALIDATE";
	

	/**
	 * Empty constructor for reflection
	 */
	public SlaValidationResult() {}
	
	/**
	 * Constructor taking in the fully qualified name of the sla.
	 *  
	 * @param customer
	 * @param name
	 * @param lifecycle
	 */
	public SlaValidationResult(String customer, 
				   String name,
				   String lifecycle) {
			
		setCustomer(customer);
		setName(name);
		setLifecycle(lifecycle);		
	}
	
	/**
	 * Returns the list of the SLA level Validation Errors.
	 * 
	 * @return validation errors
	 */
	public List<ValidationError> getSlaValidationErrors() {
		return slaValidationErrors;
	}

	/**
	 * Returns the map of the Validation Errors indexed per clause name.
	 * 
	 * @return validation errors
	 */
	public Map<String, List<ValidationError>> getClauseValidationErrors() {
		return clauseValidationErrors;
	}	
	
	/**
	 * Adds the given ValidationError to the SLA level errors
	 * @param error validation error to add; ignored if null
	 */
	public void addSlaValidationError(ValidationError error) {
		// SLA-level errors, meaning errors without a clause.
		if (error != null) slaValidationErrors.add(error);
	}
		
	/**
	 * Adds the given ValidationError to the errors of its clause
	 * @param error validation error to add; ignored if null
	 */
	public void addClauseValidationError(ValidationError error) {
		if (error != null) {
			// Errors are grouped under their clause name. A null name becomes its own HashMap key.
			List<ValidationError> clauseErrors = clauseValidationErrors.get(error.getClauseName());
			if (clauseErrors == null) {
				clauseErrors = new ArrayList<ValidationError>();
				clauseValidationErrors.put(error.getClauseName(), clauseErrors);
			}
			clauseErrors.add(error);
		}
	}
	
	/**
	 * Builds a ValidationError from the given data and adds it to the
	 * clause errors, or to the SLA level errors if clause is null.
	 * @param clause clause name, may be null
	 * @param severity severity of the error
	 * @param errorCode error code
	 * @param params error parameters
	 */
	public void populate(String clause, int severity, int errorCode, Object[] params) {						
		
		// Update slaValidationResult validation state
		if (getValidationState() == VALID) setValidationState(INVALID);
		
		// Any erroor at this point is considered cause for SLA un-assessment
		if (isSlaAssessable && (severity == ValidationError.ERROR)) {
			isSlaAssessable = false;
		}
		// construct validation error
		ValidationError error = new ValidationError(severity);
		error.setErrorCode(errorCode);		
		error.setErrorParams(params);
		if (clause != null) {
			error.setClause(clause);
			addClauseValidationError(error);
		} else {
			addSlaValidationError(error);
		}
	}

	/**
	 * Returns the customer to which the SLA corresponding to this
	 * validation result belongs.
	 * 
	 * @return SLA customer
	 * @uml.property  name="customer"
	 */
	public String getCustomer() {
		return customer;
	}

	protected void setCustomer(String cust) {
		customer = cust;
	}

	/**
	 * Returns the name of the SLA corresponding to this
	 * validation result.
	 * 
	 * @return SLA name
	 * @uml.property  name="name"
	 */
	public String getName() {
		return name;
	}

	protected void setName(String n) {
		name = n;
	}

	/**
	 * Returns the lifecycle of the SLA corresponding to this
	 * validation result.
	 * 
	 * @return SLA lifecycle
	 * @uml.property  name="lifecycle"
	 */
	public String getLifecycle() {
		return lifecycle;
	}

	protected void setLifecycle(String lc) {
		lifecycle = lc;	
	}
	
	/**
	 * Returns the state of this validation result object.
	 * @return state
	 */
	public int getValidationState() {
		return validationState;
	}

	public void setValidationState(int state) {		
		// Unknown codes are ignored silently rather than rejected.
		if (isValidState(state)) {
			validationState = state;
		}
	}
	
	public boolean isValidState(int stateCode) {
		return stateCode == INVALID || stateCode == VALID || stateCode == VALIDATION_FAILURE; 			
	}

    public boolean isSlaAssessable() { return isSlaAssessable; }

    /**
     * The read order mirrors writeExternal: three strings, state, SLA errors, then per clause a
     * name, a count and that many errors. Errors are appended to the existing lists, not replacing
     * them.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		setCustomer(readString(in));
		setName(readString(in));
		setLifecycle(readString(in));
		// Assigned directly, bypassing the isValidState check.
		validationState = in.readInt();
		
		// Read in errors
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			ValidationError err = new ValidationError();
			err.readExternal(in);
			slaValidationErrors.add(err);
			if (err.getSeverity() == ValidationError.ERROR) isSlaAssessable = false;
		}
		
		// Read in clauseErrors
		int size1 = in.readInt();
		for(int i = 0; i < size1; i++) {
			String clauseName = readString(in);
			int numClauseErrors = in.readInt();
			List<ValidationError> clauseErrors =
				new ArrayList<ValidationError>(numClauseErrors);
			if (numClauseErrors > 0) {
				for (int k = 0; k < numClauseErrors; k++) {
					ValidationError err = new ValidationError();
					err.readExternal(in);
					clauseErrors.add(err);
					if (err.getSeverity() == ValidationError.ERROR) isSlaAssessable = false;
				}
			}
			clauseValidationErrors.put(clauseName, clauseErrors);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, customer);
		writeString(out, name);
		writeString(out, lifecycle);
		out.writeInt(validationState);

		// SLA level Validation Errors
		out.writeInt(slaValidationErrors.size());
		for (ValidationError err : slaValidationErrors) {
			err.writeExternal(out);
		}
		// SLA clause level Validation Errors
		out.writeInt(clauseValidationErrors.size());
		List<ValidationError> clauseErrors = null;
		for (String clauseName : clauseValidationErrors.keySet()) {
			writeString(out, clauseName);
			clauseErrors = clauseValidationErrors.get(clauseName);
			out.writeInt(clauseErrors.size());
			for (ValidationError clauseError : clauseErrors) {
				clauseError.writeExternal(out);
			}
		}
	}

	public String toString() {

		ValidationMessageFormatter formatter =
			ValidationMessageFormatter.getInstance();
		StringBuilder buffer = new StringBuilder();

		for (ValidationError error : getSlaValidationErrors()) {
			buffer.append("\n\t").append(formatter.format(error.getErrorCode(),
						error.getErrorParams()));
		}

		if (clauseValidationErrors != null) {
			
			for (Map.Entry<String, List<ValidationError>> entry : getClauseValidationErrors().entrySet()) {
				String clauseName = entry.getKey();

				buffer.append("\n\tClause ").append(clauseName).append(':');
				for (ValidationError error : entry.getValue()) {
					buffer.append("\n\t\t").append(
						formatter.format(error.getErrorCode(), error.getErrorParams()));
				}
			}
		}

		return buffer.toString();
	}

    public void appendXML(ProvisionableElement parent) throws SAXException {
        ProvisionableElement validationElement = parent.startElement("validationResult");

        // The state is written as text. An unknown state code gets no attribute at all.
        if (validationState == VALID) {
            addAttribute(validationElement, "validationState", VALID_RESULT);
        } else if (validationState == INVALID) {
            addAttribute(validationElement, "validationState", INVALID_RESULT);
        } else if (validationState == VALIDATION_FAILURE) {
            addAttribute(validationElement, "validationState", VALID_FAILURE_RESULT);
        }

        if (customer != null) {
            addAttribute(validationElement, "customer", customer);
        }

        addAttribute(validationElement, "name", name);

        if (lifecycle != null) {
            addAttribute(validationElement, "lifecycle", lifecycle.toString());
        }

        // Error details are emitted only for INVALID results. Any errors stored on a failed or
        // valid result are omitted.
        if (validationState == VALID || validationState == VALIDATION_FAILURE) {
            validationElement.endElement();
            return;
        }

        ValidationError error = null;

        if (slaValidationErrors.size() > 0) {
            Iterator errorsIt = slaValidationErrors.iterator();
            String errorStr = null;

            while (errorsIt.hasNext()) {
                error = (ValidationError)errorsIt.next();

                ProvisionableElement errorElement = validationElement.startElement("validationError");

                if (error.getSeverity() == ValidationError.WARNING) {
                    addAttribute(errorElement, "errorLevel", ValidationError.WARNING_STRING);
                } else if (error.getSeverity() == ValidationError.ERROR) {
                    addAttribute(errorElement, "errorLevel", ValidationError.ERROR_STRING);
                }

                errorStr = ValidationMessageFormatter.getInstance()
                        .format(error.getErrorCode(), error.getErrorParams());

                addAttribute(errorElement, "error", errorStr);
                errorElement.endElement();
            }
        }

        if (clauseValidationErrors.size() > 0) {
            Set keys = clauseValidationErrors.keySet();
            Iterator keyIt = keys.iterator();
            String clauseName = null;
            String errorStr = null;

            while (keyIt.hasNext()) {
                clauseName = (String)keyIt.next();

                List clauseErrors = (List)clauseValidationErrors.get(clauseName);
                ProvisionableElement clauseErrorElement = validationElement.startElement("clauseValidationErrors");
                addAttribute(clauseErrorElement, "clauseName", clauseName);

                Iterator clauseErrorsIt = clauseErrors.iterator();

                while (clauseErrorsIt.hasNext()) {
                    error = (ValidationError)clauseErrorsIt.next();

                    ProvisionableElement ele = clauseErrorElement.startElement("validationError");

                    if (error.getSeverity() == ValidationError.WARNING) {
                        addAttribute(ele, "errorLevel", ValidationError.WARNING_STRING);
                    } else if (error.getSeverity() == ValidationError.ERROR) {
                        addAttribute(ele, "errorLevel", ValidationError.ERROR_STRING);
                    }

                    errorStr = ValidationMessageFormatter.getInstance()
                            .format(error.getErrorCode(), error.getErrorParams());

                    addAttribute(ele, "error", errorStr);
                    ele.endElement();
                }

                clauseErrorElement.endElement();
            }
        }

        validationElement.endElement();
    }

    private void addAttribute(ProvisionableElement element, String attribute, Object value)
        throws SAXException {
        // Null values and blank strings produce no attribute, so the element never carries empty
        // attributes.
        if (value == null) {
            return;
        }

        String valStr = value.toString();

        if (valStr.trim().length() == 0) {
            return;
        }

        element.attribute(attribute, valStr);
    }
}
