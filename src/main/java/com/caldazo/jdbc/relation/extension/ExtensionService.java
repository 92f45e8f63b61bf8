package com.caldazo.jdbc.relation.extension;

/**
 * The class <i>ExtensionService</i> implements the factory <i>ExtensionFactory</i>.
 */
public class ExtensionService
	   implements ExtensionFactory {

	/**
	 * Returns a new, empty extension of a type; the type is matched ignoring case.
	 *
	 * @param type the type of the extension.
	 * @return the extension.
	 * @throws ExtensionException the type is unknown.
	 */
	public Extension getExtension( String type )
	        throws ExtensionException {
		// "create_ext" matches in any casing. A null type fails the match and ends in the
		// exception below.
		if ( CreateExtension.CREATE_EXT.equalsIgnoreCase( type ) ) {
			return new CreateExtension();
		}
		throw new ExtensionException( "Unknown extension type: " + type );
	}
}
