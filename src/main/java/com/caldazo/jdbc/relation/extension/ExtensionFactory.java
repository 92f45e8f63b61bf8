package com.caldazo.jdbc.relation.extension;

/**
 * The interface <i>ExtensionFactory</i> specifies the factory method of a relation extension.
 */
public interface ExtensionFactory {

	/**
	 * Returns a new, empty extension of a type.
	 *
	 * @param type the type of the extension.
	 * @return the extension.
	 * @throws ExtensionException the type is unknown.
	 */
	public Extension getExtension( String type )
	        throws ExtensionException;
}
