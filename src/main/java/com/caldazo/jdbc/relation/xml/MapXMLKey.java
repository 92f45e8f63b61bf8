package com.caldazo.jdbc.relation.xml;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.KeyData;
import com.caldazo.jdbc.key.dictionary.KeyException;
import com.caldazo.jdbc.key.dictionary.KeyService;
import com.caldazo.jdbc.key.dictionary.KeyServiceBroker;
import com.caldazo.jdbc.key.dictionary.KeyUniqueDegrees;
import com.caldazo.jdbc.key.dictionary.ManagedKeyData;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.FastTokenizer;
import com.caldazo.xml.common.ParsingException;

import java.util.ArrayList;

/**
 * This Key will map directly to the KeyService required to create an Instance
 * of the Key class. A mapping will exist between the meaningful key name and
 * the key. Key instance.
 *
 */
public class MapXMLKey
{
  /**
   * The KeyService instance to be used.
   */
  protected KeyService service = null;

  /**
   * The Logger category instance.
   */
  protected CTLogger category = null;

  /**
   *  Construct an instance of the MapXMLKey class.
   *  @exception ParsingException to signify that an illegal object is being passed.
   */
  public MapXMLKey() throws ParsingException
  {
    category = LoggingManager.getLogger(getClass());
    try
    {
      // The key service is obtained once per instance and reused for every key resolved.
      service = KeyServiceBroker.getKeyServiceBroker();
    }
    catch (Exception exception)
    {
      category.error(173, exception);
      throw new ParsingException(exception);
    }
  }

  /**
   * This method will attempt to resolve the Key.Key. Key instance for the given
   * key name within the KeyService.
   * @param keyname The key name as specified by the user.
   * @param keydegrees The degrees of the key.
   * @return The Key that corresponds to the meaningful keyname.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  protected Key resolveKey(String keyname, String keydegrees) throws ParsingException
  {
    ManagedKeyData data = getManagedKeyData(keydegrees);
    return resolveKey(keyname, data);
  }

  /**
   * This method will attempt to resolve the Key.Key. Key instance for the given
   * key name within the KeyService.
   * @param keyname The key name as specified by the user.
   * @param data The data for instantiating the Key.
   * @return The Key that corresponds to the meaningful keyname.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  protected Key resolveKey(String keyname, KeyData data) throws ParsingException
  {
    try
    {
      Key key =  service.instantiate(keyname, data);
      // The service reports an unknown key name by returning null, which is turned into a parsing
      // error here.
      if (key == null)
      {
        Object[] args = {keyname};
        throw new ParsingException(category.error(174, args));
      }
      return key;
    }
    catch (KeyException exception)
    {
      category.error(175, exception);
      throw new ParsingException(exception);
    }
  }
  
  /**
   * This method will create a ManagedKeyData instance for the given key degrees.
   * @param keydegrees The KeyDegrees for the Key.
   * @returns A ManagedKeyData instance.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  protected ManagedKeyData getManagedKeyData(String keydegrees) throws ParsingException
  {
    ManagedKeyData managed = new ManagedKeyData();
    // Null or empty degrees give a ManagedKeyData with no degrees set, not an error.
    if (keydegrees == null || keydegrees.length() == 0)
      return managed;
    
    try
    {
      // Degrees are colon separated integers, for example "1:2" gives the degrees 1 and 2 in that
      // order.
      FastTokenizer tokenizer = new FastTokenizer(":");
      ArrayList tokens = tokenizer.parse(keydegrees);
      KeyUniqueDegrees degrees = new KeyUniqueDegrees();
      Integer degree = null;
      int count = tokens.size();
      
      for (int index = 0; index < count; index++)
      {
        // A token that is not an integer fails here and the whole degree string is rejected as a
        // ParsingException.
        degree = new Integer((String)tokens.get(index));
        degrees.addKeyDegree(degree);
      }
      managed.setKeyDegrees(degrees);
      return managed;
    }
    catch (Exception exception)
    {
      category.error(176, exception);
      throw new ParsingException(exception);
    }
  }
}
