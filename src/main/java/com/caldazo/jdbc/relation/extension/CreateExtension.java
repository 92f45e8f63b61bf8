package com.caldazo.jdbc.relation.extension;

/**
 * The class <i>CreateExtension</i> is the text appended to the CREATE TABLE
 * statement of a relation.
 */
public class CreateExtension
	   extends Extension {

	/**
	 * The type of the create extension.
	 */
	public static final String CREATE_EXT = "create_ext";

	/**
	 * Returns the type of the extension.
	 *
	 * @return the type of the extension.
	 */
	public String getExtensionType() {
		// ExtensionService matches this value ignoring case. Extensions keys its entries by it
		// exactly.
		return CREATE_EXT;
	}
}
