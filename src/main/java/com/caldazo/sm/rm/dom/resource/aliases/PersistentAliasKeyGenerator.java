package com.caldazo.sm.rm.dom.resource.aliases;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.AbstractBusinessKeyGenerator;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

/**
 * Generates and reverses the business keys of persistent aliases.
 */
public class PersistentAliasKeyGenerator extends AbstractBusinessKeyGenerator
{

	/** The Constant SEPARATOR. */
	public static final String SEPARATOR = "|";

	/** The category. */
	private CTLogger category = null;

	/**
	 * Instantiates a new persistent alias key generator.
	 */
	public PersistentAliasKeyGenerator()
	{
		category = LoggingManager.getLogger(this.getClass());
		// The business key is built from resource type PKUID and alias, in this order; generate
		// and reverse depend on it.
		super.fields.add(PersistentAliasConstants.RESOURCETYPEPKUID);
		super.fields.add(PersistentAliasConstants.RESOURCEALIAS);
	}

	/**
	 * Generate.
	 * 
	 * @param content the content
	 * 
	 * @return the object
	 * 
	 * @exception PersistenceException the persistence exception
	 */
	public Object generate(Content content) throws PersistenceException
	{
		if (content == null)
		{
			throw new PersistenceException(category.error(208));
		}
		CTStringBuffer buffer = new CTStringBuffer();
		// Example: type PKUID 7 and alias "x" give "7|x"; a missing field is appended as whatever
		// CTStringBuffer writes for null.
		buffer.append((Object) content.get(PersistentAliasConstants.RESOURCETYPEPKUID));
		buffer.append(SEPARATOR);
		buffer.append((Object) content.get(PersistentAliasConstants.RESOURCEALIAS));
		return buffer.toString();
	}

	/**
	 * Reverse.
	 * 
	 * @param key
	 *            the key
	 * 
	 * @return the content
	 * 
	 * @exception PersistenceException the persistence exception
	 */
	public Content reverse(Object key) throws PersistenceException
	{
		Content data;
		if (key == null || !(key instanceof String))
		{
			Object[] arguments =
			{key};
			throw new PersistenceException(category.error(209, arguments));
		}
		else
		{
			FastTokenizer tokenizer = new FastTokenizer(SEPARATOR);
			ArrayList tokens = tokenizer.parse((String) key);
			int size = tokens.size();
			// Exactly two tokens are required, so an alias that itself contains the separator
			// cannot be reversed.
			if (size != 2)
			{
				Object[] arguments =
				{key};
				throw new PersistenceException(category.error(210, arguments));
			}

			// Fill the Content
			data = new PersistentContent();
			// Tokens are put back as Strings, whatever type the original values had.
			data.put(PersistentAliasConstants.RESOURCETYPEPKUID, tokens.get(0));
			data.put(PersistentAliasConstants.RESOURCEALIAS, tokens.get(1));
		}
		return data;
	}

}
