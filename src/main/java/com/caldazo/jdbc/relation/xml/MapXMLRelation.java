package com.caldazo.jdbc.relation.xml;

import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationData;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.relation.dictionary.RelationFactory;
import com.caldazo.jdbc.relation.dictionary.RelationServices;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.relation.extension.Extension;
import com.caldazo.jdbc.relation.extension.ExtensionException;
import com.caldazo.jdbc.relation.extension.ExtensionFactory;
import com.caldazo.jdbc.relation.extension.ExtensionService;
import com.caldazo.jdbc.relation.index.Index;
import com.caldazo.jdbc.relation.index.IndexException;
import com.caldazo.jdbc.relation.index.IndexFactory;
import com.caldazo.jdbc.relation.index.IndexService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

/**
 * This class will map directly to the logic required to create and initialise
 * a Relation.
 *
 */
public class MapXMLRelation
{
  /**
   * The Relation instance to be used.
   */
  protected RelationFactory factory = null;
  
  /**
   * The Relation to be initialised.
   */
  protected Relation relation = null;
    
  /**
   * The index as it is being built up.
   */
  protected Index index = null;
  
  /**
   * The category logger.
   */
  protected CTLogger category = null;
  
  /**
   * The Extension Factory.
   */
  protected ExtensionFactory extensionFactory = null;
  
  /**
   * Construct an instance of the class.
   */
  public MapXMLRelation()
  {
    super();
    category = LoggingManager.getLogger(getClass());
    factory = new RelationServices();
    extensionFactory = new ExtensionService();
  }
  
  /**
   * Get the Relation.
   * @return The Relation.
   */
  public Relation getRelation()
  {
    return relation;
  }
  
  /**
   * This method will clear all the data before creating a new Relation.
   */
  public void clear()
  {
    // Both the relation and the index are dropped so the next relation starts from nothing.
    relation = null;
    index = null;
  }

  /**
   * This method must be called before creating a Relation.
   * @param relation_name The name of the relation.
   * @param full_name The full name of the relation.
   * @param schema The Schema that the relation will be given.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void instantiate(String relation_name,
                          String full_name,
                          Schema schema) throws ParsingException
  {
    try
    {
      SchemaNameSpace schema_ns = schema.getSchemaNameSpace();
      RelationData data = new RelationData(relation_name,
                                           full_name,
                                           schema_ns);
      // The relation is bound to the namespace of the given schema; a null schema fails here as a
      // ParsingException.
      relation = factory.getRelation(data);
    }
    catch (Exception exception)
    {
      category.error(182, exception);
      throw new ParsingException(exception);
    }
  }

  /**
   * This method will create and initialise an Extension in the Relation.
   * @param flag The Extension identifier.
   * @param source The source for the Extension.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void addExtension(String flag, String source) throws ParsingException
  {
    try
    {
      Extension extension = extensionFactory.getExtension(flag);
      // The extension is filled from the source before it is added to the relation.
      extension.setExtension(source);
      relation.addExtension(extension);
    }
    catch (ExtensionException exception)
    {
      throw new ParsingException(exception);
    }
  }
  
  /**
   * This method will create the Index for the Relation.
   * @param index_name The name of the index. This can be null.
   */
  public void initialiseIndex(String index_name) throws ParsingException
  {
    try
    {
      IndexFactory instantiator = new IndexService();
      // Must run before setUniqueIndex, addIndexField and addIndexToRelation, which all use index.
      index = instantiator.getIndex(index_name);
    }
    catch (IndexException e)
    {
      throw new ParsingException(e);
    }
  }
  
  /**
   * This method will determine if the index is to be unique or not.
   * @param unique "true" (ignoring case) for true, else false.
   */
  public void setUniqueIndex(String unique) throws ParsingException 
  {
    try
    {
      // Any value other than "true" ignoring case, including null, makes the index non-unique.
      boolean unique_flag = Boolean.valueOf(unique).booleanValue();
      index.setUniqueIndex(unique_flag);
    }
    catch (Exception e)
    {
      throw new ParsingException(e);
    }
  }
  
  /**
   * This method will attempt to locate the FieldDescriptor in the Relation
   * and incorporate it into the index.
   * @param field_name The name of the field.
   */
  public void addIndexField(String field_name) throws ParsingException
  {
    try
    {
      // The field has to be in the relation already, so index fields must come after the field
      // definitions.
      FieldDescriptor field = relation.lookup(field_name);
      if (field == null)
      {
        throw new ParsingException("The field " + field_name + " is not defined");
      }
      index.addIndexField(field);
    }
    catch (RelationException e)
    {
      throw new ParsingException(e);
    }
  }
  
  /**
   * This method will add the Index to the current Relation.
   */
  public void addIndexToRelation() throws ParsingException
  {
    try
    {
      // Called once the index is built; clear then forgets it for the next relation.
      relation.setIndex(index);
    }
    catch (RelationException e)
    {
      throw new ParsingException(e);
    }
  }
  
  /**
   * This method will add the given field to the current Relation.
   * @param field The Field that is to be added to the relation.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void addFieldDescriptor(FieldDescriptor field) throws ParsingException
  {
    try
    {
      // Both ExtendsTag and the broker's field handling add fields through this method.
      relation.addFieldDescriptor(field);
    }
    catch (Exception exception)
    {
      category.error(183, exception);
      throw new ParsingException(exception);
    }
  }
}
