package com.caldazo.jdbc.relation.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * The class <i>Extensions</i> holds the extensions of a relation, one per type.
 */
public class Extensions {

	/**
	 * The extensions by type.
	 */
	protected Map extensions = new HashMap();

	/**
	 * Adds an extension; it replaces an extension of the same type.
	 *
	 * @param extension the extension.
	 * @throws ExtensionException the extension is null.
	 */
	public void add( Extension extension ) throws ExtensionException {
		if ( extension == null ) {
			throw new ExtensionException( "The extension is null." );
		}
		// There is one entry per type: adding a second extension of a type replaces the first.
		extensions.put( extension.getExtensionType(), extension );
	}

	/**
	 * Removes the extension of a type.
	 *
	 * @param type the type of the extension.
	 * @return the extension removed, or null if none.
	 */
	public Extension remove( String type ) {
		return (Extension) extensions.remove( type );
	}

	/**
	 * Returns the extension of a type.
	 *
	 * @param type the type of the extension.
	 * @return the extension, or null if none.
	 */
	public Extension lookup( String type ) {
		// Types are looked up exactly, unlike in ExtensionService: "CREATE_EXT" does not find one
		// added as "create_ext".
		return (Extension) extensions.get( type );
	}
}
