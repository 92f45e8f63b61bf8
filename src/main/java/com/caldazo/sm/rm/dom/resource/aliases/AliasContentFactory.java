package com.caldazo.sm.rm.dom.resource.aliases;

import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;

/**
 * A factory for creating AliasContent objects.
 */
public class AliasContentFactory implements ContentFactory
{

	/**
	 * Make content.
	 * 
	 * @return   the content
	 */
	public Content makeContent()
	{
		// Every content made here starts with DELETED set to 0.
		return new AliasContent();
	}

}
