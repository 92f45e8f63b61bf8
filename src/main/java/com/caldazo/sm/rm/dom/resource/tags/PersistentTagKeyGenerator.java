package com.caldazo.sm.rm.dom.resource.tags;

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
 * <P>
 * Implementation of business key generator for Tag.
 * 
 */

public class PersistentTagKeyGenerator extends AbstractBusinessKeyGenerator {

  public static final String SEPARATOR = "|";
  private CTLogger           category  = null;

  /**
   * Key fields are registered in the same order generate() writes them and reverse() reads them
   * back.
   */
  public PersistentTagKeyGenerator() {
    super();
    category = LoggingManager.getLogger(getClass());
    super.fields.add(PersistentTagConstants.RESOURCEID);
    super.fields.add(PersistentTagConstants.NAME);
  }

  /**
   * Generate a business key value based on values stored in a content.
   * 
   * @param content
   *          Content which is used by methods to generate the key value.
   * @return Key generated.
   * @exception PersistenceException
   *              Is thrown when any error occurs.
   */
  public Object generate(Content content) throws PersistenceException {
    // A null content has no key, so fail rather than build a key from nulls.
    if (content == null) {
      throw new PersistenceException(category.error(208));
    }
    CTStringBuffer buffer = new CTStringBuffer();
    // Example: RESOURCEID 42 and NAME "cpu" give the key "42|cpu".
    buffer.append((Object) content.get(PersistentTagConstants.RESOURCEID));
    buffer.append(SEPARATOR);
    buffer.append((Object) content.get(PersistentTagConstants.NAME));
    return buffer.toString();
  }

  /**
   * Reverse the generation process. That is to say that it generate a valid
   * content from a key value.
   * 
   * @param key
   *          Used key from which the content is created.
   * @return Content generated.
   * @exception PersistenceException
   *              Is thrown when any error occurs.
   */
  public Content reverse(Object key) throws PersistenceException {
    // Only String keys made by generate() can be split back into fields.
    if ((key == null) || (!(key instanceof String))) {
      Object parameters[] = { key };
      throw new PersistenceException(category.error(209, parameters));
    }
    FastTokenizer tokenizer = new FastTokenizer(SEPARATOR);
    ArrayList list = tokenizer.parse((String) key);
    int size = list.size();
    // A name containing the separator splits into more than two tokens and is rejected here, so
    // such keys do not round-trip.
    if (size != 2) {
      Object parameters[] = { key };
      throw new PersistenceException(category.error(210, parameters));
    }
    Content content = new PersistentContent();
    // Both fields come back as strings, even though setResourceID stores an Integer.
    content.put(PersistentTagConstants.RESOURCEID, list.get(0));
    content.put(PersistentTagConstants.NAME, list.get(1));
    return content;
  }

} // end of KeyGenerator
