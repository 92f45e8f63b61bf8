package com.caldazo.slm.sla.common.spi.transfer.validation;

/**
 * Checked exception carrying the result of an SLA validation.
 */
public class ValidationException extends Exception { 	
	/**
	 * Version 1
	 */
	private static final long serialVersionUID = -7412515915828016050L;
	
	/** The validation result holding the errors */
	private final SlaValidationResult validationResult;

	/**
	 * Creates an exception without message and cause.
	 * @param result the validation result holding the errors
	 */
	public ValidationException(SlaValidationResult result) {
		super();
		this.validationResult = result;
	}

	/**
	 * Creates an exception with a message but no cause.
	 * @param message the message of the exception
	 * @param result the validation result holding the errors
	 */
	public ValidationException(String message, SlaValidationResult result) {
		super(message);
		this.validationResult = result;
	}
	
	/**
	 * Creates an exception with a cause but no message
	 * @param cause the cause of the exception
	 * @param result the validation result holding the errors
	 */
	public ValidationException(Throwable cause, SlaValidationResult result) {
		super(cause);
		this.validationResult = result;
	}

	/**
	 * Creates exception with message and cause.
	 * @param message the message of the exception
	 * @param cause the cause of the exception
	 * @param result the validation result holding the errors
	 */
	public ValidationException(String message, Throwable cause, SlaValidationResult result) {
		// validationResult may be null, and getMessage handles that case.
		super(message, cause);
		this.validationResult = result;
	}

	/**
	 * Returns the validation result holding the errors
	 * @return the validation result holding the errors
	 */
	public SlaValidationResult getValidationResult() {
		return validationResult;
	}

	/**
	 * Returns the message of the exception, which is the concatenation of the 
	 * message of the parent exception and the errors and the warnings.
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		String message = super.getMessage();
		if (validationResult != null) {
			// When no message was given, super.getMessage() is null and string concatenation
			// yields a result starting with "null".
			message += validationResult.toString();
		}
		return message;
	}

}
