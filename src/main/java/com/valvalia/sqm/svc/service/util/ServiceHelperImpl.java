package com.valvalia.sqm.svc.service.util;

import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.text.ParseException;

/**
 * Helper class for the Service component
 */

public final class ServiceHelperImpl {
	private ServiceHelperImpl instance = new ServiceHelperImpl();

	private ServiceHelperImpl() {
		super();
	}

	public ServiceHelperImpl getInstance() {
		return instance;
	}

	private final static String SPACE = " ";

	private final static String OPENING_BRACKET = "(";

	private final static String CLOSING_BRACKET = ")";

	private final static int SLA_NAME_TOKEN = 0;

	private final static int CUSTOMER_NAME_TOKEN = 1;

	/**
	 * Make the Service entity name from the SLA name and the Customer Name
	 * Service will get the formatted name
	 */
	public static String makeServiceEntityName(Sla sla) {
		if (sla == null) {
			throw new IllegalArgumentException("sla cannot be null");
		}
		return makeServiceEntityName(sla.getName(), sla.getCustomer());
	}

	/**
	 * Make the Service entity name from the SLA and Customer name, in the
	 * form "sla (customer)"
	 */
	public static String makeServiceEntityName(String sla, String customer) {
		if (sla == null || customer == null) {
			throw new IllegalArgumentException("Arguments cannot be null");
		}
		// For example, "Gold" and "Acme" give "Gold (Acme)", which tokeniseServiceName splits back
		// into the same two parts.
		String name = sla + SPACE + OPENING_BRACKET + customer
				+ CLOSING_BRACKET;
		return name;
	}

	/**
	 * This throws ParseException when the name is not in the form "sla (customer)", and
	 * IllegalArgumentException when it is null.
	 */
	public static String getSlaNameFromServiceEntityName(String serviceName)
			throws ParseException {
		String[] tokens = tokeniseServiceName(serviceName);
		return tokens[SLA_NAME_TOKEN];
	}

	public static String getCustomerNameFromServiceEntityName(String serviceName)
			throws ParseException {
		String[] tokens = tokeniseServiceName(serviceName);
		return tokens[CUSTOMER_NAME_TOKEN];
	}

	/**
	 * Splits a service entity name of the form "sla (customer)" into the SLA
	 * name and the customer name
	 */
	private static String[] tokeniseServiceName(String serviceName)
			throws ParseException {
		if (serviceName == null) {
			throw new IllegalArgumentException("Arguments cannot be null");
		}

		String names[] = new String[2];
		// The pattern is a space followed by an escaped opening bracket, so "Gold (Acme)" splits
		// into "Gold" and "Acme)".
		String regExp = SPACE + "\\" + OPENING_BRACKET;

		// the opening bracket is a special symbol in Regular Expressions
		// - so apply the Reg Exp escape char to escape it at split time.
		String[] tokens = serviceName.split(regExp);

		// A name with no " (" gives one token, and a name with more than one gives three or more,
		// so both are rejected. Trailing empty strings are dropped, so "Gold (" also yields a
		// single token.
		if (tokens.length != 2) {
			throw new ParseException(
					"ServiceHelperImpl: getCustomerNameFromServiceEntityName: error parsing service name: "
							+ serviceName, 0);
		}

		names[SLA_NAME_TOKEN] = tokens[SLA_NAME_TOKEN];

		/**
		 * strip off the Customer name which is part of the 2nd token between the
		 * brackets
		 */
		regExp = "\\" + CLOSING_BRACKET;

		// need Reg Exp escape of the closing bracket - see above
		tokens = tokens[CUSTOMER_NAME_TOKEN].split(regExp);

		// "Acme)" splits to just "Acme" because the trailing empty string is dropped. "()" gives
		// no tokens at all, so an empty customer is rejected. Text after the closing bracket, as
		// in "Acme)x", gives two tokens and is also rejected.
		if (tokens.length == 0 || tokens.length > 1) {
			throw new ParseException(
					"ServiceHelperImpl: getCustomerNameFromServiceEntityName: error parsing customer name from: "
							+ serviceName, 0);
		}
		names[CUSTOMER_NAME_TOKEN] = tokens[0];

		return names;
	}

}
