/*
 * Converts between a resource's content and a string business key made of its USERLABEL and
 * RESOURCETYPEID values joined by SEPARATOR. generate builds the key and reverse splits it back
 * into a content holding the same two fields, so label r1 and type 7 give r1|7 and back.
 */
package com.caldazo.sm.rm.dom.resource.persist;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.AbstractBusinessKeyGenerator;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

public class ManagedRKeyGenerator extends AbstractBusinessKeyGenerator {
	
	/**
	 * The SEPARATOR used to separate finder fields into a string
	 * representation.
	 */
	public static final String SEPARATOR = "|";

	private CTLogger category = null;


	public ManagedRKeyGenerator() {
		// Registers with the base generator the two content fields the key is built from.
		category = LoggingManager.getLogger(getClass());
		super.fields.add("USERLABEL");
		super.fields.add("RESOURCETYPEID");
	}
	
	public Object generate(Content content) throws PersistenceException {
		if (content == null)
			throw new PersistenceException(category.error(2));
	
		CTStringBuffer sb = new CTStringBuffer();
		sb.append((Object) content.get("USERLABEL"));
		sb.append(SEPARATOR);
		sb.append((Object) content.get("RESOURCETYPEID"));
		return sb.toString();
	}

	public Content reverse(Object key) throws PersistenceException {
		if (key != null && key instanceof String) {
			FastTokenizer ft = new FastTokenizer(SEPARATOR);
			ArrayList l = ft.parse((String) key);
			int size = l.size();
			// Anything other than exactly two tokens cannot map back onto the two fields, so it is
			// rejected with error code 4 carrying the key.
			if (size != 2) {
				Object[] params = new Object[] { key };
				throw new PersistenceException(category.error(4, params));
			}

			Content content = new PersistentContent();
			content.put("USERLABEL", l.get(0));
			content.put("RESOURCETYPEID", l.get(1));
			return content;
		}
		// Reached for a null or non-string key.
		Object[] params = new Object[] { key };
		throw new PersistenceException(category.error(3, params));
	}
}
