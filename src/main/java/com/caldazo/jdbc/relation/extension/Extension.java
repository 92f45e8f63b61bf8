package com.caldazo.jdbc.relation.extension;

/**
 * The class <i>Extension</i> is a piece of text added to the SQL statements
 * of a relation, identified by its type.
 */
public abstract class Extension {

	/**
	 * The text of the extension.
	 */
	protected String extension = null;

	/**
	 * Returns the text of the extension.
	 *
	 * @return the text of the extension.
	 */
	public String getExtension() {
		// This is null until setExtension is first called.
		return extension;
	}

	/**
	 * Sets the text of the extension.
	 *
	 * @param extension the text of the extension.
	 * @throws ExtensionException the text is null.
	 */
	public void setExtension( String extension ) throws ExtensionException {
		// A null text is refused, so once set the text is never null again.
		if ( extension == null ) {
			throw new ExtensionException( "The extension is null." );
		}
		this.extension = extension;
	}

	/**
	 * Returns the type of the extension.
	 *
	 * @return the type of the extension.
	 */
	public abstract String getExtensionType();
}
