/*
 * Turns key mnemonics read from XML into Key objects through a key factory. One form can attach
 * colon-separated integer degrees to unique keys. The other form sets the owning relation and the
 * source field on foreign keys.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.db.jdbc.key.ForeignKey;
import com.caldazo.db.jdbc.key.Key;
import com.caldazo.db.jdbc.key.KeyFactory;
import com.caldazo.db.jdbc.key.UniqueKey;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

public class MapXMLKey {

	/** key factory */
	protected KeyFactory service = null;
	
	/** logger */	
	protected CTLogger category = null;
	
	public MapXMLKey() {
		this.category = LoggingManager.getLogger(getClass());
		this.service = new KeyFactory();
	}

	/** Resolves a Key based on the xml information.
	 */
	protected Key resolveKey(String mnemonic, String degrees) {
		Key key = this.service.instantiate(mnemonic);
		if (key == null) {
			// An unknown mnemonic raises an Error rather than a ParsingException, so handlers that
			// catch Exception do not intercept it.
			throw new Error("Unsupported key type : " + mnemonic);
		}
		if (degrees == null || degrees.length() == 0) {
			return key;
		}
		FastTokenizer tokenizer = new FastTokenizer(":");
		// Each token the tokenizer returns is converted with new Integer, so a non-numeric token
		// throws NumberFormatException.
		ArrayList tokenizedDegrees = tokenizer.parse(degrees);

		ArrayList keyDegrees = new ArrayList();

		int size =tokenizedDegrees.size();
		for(int i=0;i<size;i++){
		    keyDegrees.add(new Integer((String)tokenizedDegrees.get(i)));
		}

		// Degrees are parsed for any key type, but they are kept only on unique keys.
		if (key instanceof UniqueKey) {
			((UniqueKey)key).setKeyDegrees(keyDegrees);
		}
		return key;
	} 
	
	/** Resolves a Key referencing a field of another relation.
	 */
	protected Key resolveKey(String mnemonic, String ownerName, String sourceField) {
		Key key = this.service.instantiate(mnemonic);
		if (key == null) {
			throw new Error("Unsupported key type : " + mnemonic);
		}
		if (key instanceof ForeignKey) {
			((ForeignKey)key).setForeignOwner(ownerName);
			((ForeignKey)key).setForeignField(sourceField);
		}
		return key;
	}

}
