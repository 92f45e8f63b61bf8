package com.caldazo.jdbc.relation.xml;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.key.dictionary.ManagedKeyData;
import com.caldazo.jdbc.namespace.NameSpaceException;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaException;
import com.caldazo.jdbc.relation.dictionary.SchemaFactory;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.relation.dictionary.SchemaServices;
import com.caldazo.jdbc.relation.extension.Extension;
import com.caldazo.jdbc.type.TypeLocator;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;

/**
 * This class will map all the logic required to take advantage of the XML definition
 * for a Relation.
 *
 */
public class RelationXMLBroker extends GenericSAXBroker
{
  /**
   * The name of the Relation to be instantiated.
   */
  protected String relationName = null;
  
  /**
   * An instance of the MapXMLRelation class.
   */
  protected MapXMLRelation relation = null;
  
  /**
   * An instance of the MapXMLField class.
   */
  protected MapXMLField field = null;
  
  /**
   * An instance of the TypeResover class.
   */
  protected TypeLocator typeResolver = null;
  
  /**
   * An instance of the MapXMLKey class.
   */
  protected MapXMLKey keyResolver = null;
  
  /**
   * This instance to be used to obtain the foreign key information.
   */
  protected Schema schema = null;
  
  /**
   * This is the category logger.
   */
  protected CTLogger category = null;
  
  /**
   * The last Relation parsed in.
   */
  protected Relation lastRelation = null;
  
  /**
   * This flag signifies that we are processing index info.
   */
  private boolean indexProcessing = false;
  
  /**
   * Construct an instance of the RelationXMLBroker class.
   * @param userName The orginal name of the user. This may not be the same as the source.
   * @exception ParsingException
   */
  public RelationXMLBroker(String userName)
     throws ParsingException
  {
    super();

    category = LoggingManager.getLogger(getClass());
    // The element handlers and mapping helpers are made before the schema is set, because
    // setSchemaNameSpace needs only the user name.
    initialise();
    // The raw user name is kept before the null default is applied, so addRelationToSchema can
    // tell when no user was given.
    realUserName = userName;
    // Without a user name a fixed namespace is used so a schema can still be found or created.
    userName = userName == null ? "DUMMY" : userName;
    setSchemaNameSpace(userName);
  }

  public RelationXMLBroker(String userName,String relation)
     throws ParsingException
  {
    this(userName);
    relationName = relation;
  }
    
  public void setRelationName(String name)
  {
    relationName = name;
  }

  
  /**
   * This method will load all the required elements.
   * @exception ParsingException
   */
  protected void load() throws ParsingException
  {
    // Every element handler this broker answers to must be registered here; an unregistered tag
    // gets no handler.
    super.elements.add(new XMLIndexField());
    super.elements.add(new XMLUniqueIndex());
    super.elements.add(new XMLIndex());
    super.elements.add(new XMLCreateExt());
    super.elements.add(new XMLFieldKey());
    super.elements.add(new XMLFieldType());
    super.elements.add(new XMLFieldUpdate());
    super.elements.add(new XMLRelation());
    super.elements.add(new XMLField());
    super.elements.add(new XMLFieldConstraint());
    super.elements.add(new XMLFieldDefault());
    super.elements.add(new XMLRelations());
    super.elements.add(new XMLRelationSchema());
    super.elements.add(new XMLTypeNameSpace());
    super.elements.add(new XMLTablespaceSupport());
    // ExtendsTag gets this broker so it can add the inherited fields to the relation being built.
    super.elements.add(new ExtendsTag(this));
  }
  
  /**
   * This method will return the instance of MapXMLField.
   * @return The instance of MapXMLField.
   */
  protected MapXMLField getMapXMLField()
  {
    return field;
  }
  
  /**
   * This method will return the instance of MapXMLRelation.
   * @return The instance of MapXMLRelation.
   */
  protected MapXMLRelation getMapXMLRelation()
  {
    return relation;
  }
  
  /**
   * This method will initialise this class.
   * @exception ParsingException
   */
  protected void initialise() throws ParsingException
  {
    // Load the element handlers and create the mapping helpers.
    load();
    try
    {
      relation = new MapXMLRelation();
      field = new MapXMLField();
      keyResolver = new MapXMLKey();
      typeResolver = new TypeLocator();
    }
    catch (Exception exception)
    {
      category.error(177, exception);
      throw new ParsingException(exception);
    }
  }
  
  /**
   * This method will initialise the TypeResovler.
   * @param config_ns The reference to the properties file for the name space.
   * @exception ParsingException
   */
  public void setTypeNameSpace(String config_ns) throws ParsingException
  {
    try
    {
      typeResolver.initialise(config_ns);
    }
    catch(TypeException exception)
    {
      throw new ParsingException(exception);
    }
  }

  
  private void setSchemaNameSpace(String typeNS) throws ParsingException
  {
    try
    {
      // The Type Ns is used as the SchemaNameSpace. This is initialised with the
      // UserName of the owner of the Schema.
      SchemaNameSpace schemaNS = SchemaNameSpace.getNameSpace(typeNS);
      
      // Now need to look this up to see if it has been registered yet.
      SchemaBroker broker = SchemaBroker.getSchemaBroker();
      // An already registered schema for this namespace is reused, so relations from several
      // readers for the same user share one schema.
      schema = broker.lookup(schemaNS);
      
      // if the schema is not null then the user has a Schema defined so 
      // lets move on.
      if (schema != null) return;
      
      // The Schema was not found so we need to create it.
      SchemaFactory factory = new SchemaServices();
      schema = factory.getSchema(schemaNS);
      // A new schema is registered at once so later lookups for this namespace find it.
      broker.addSchema(schema);
    }
    catch (SchemaException exception)
    {
      throw new ParsingException(exception);
    }
    catch (NameSpaceException exception)
    {
      throw new ParsingException(exception);
    }
  }
  
  /**
   * This method will create and initialise a Relation.
   * @param relationName The name of the Relation.
   * @param fullName The Relations full name qualified to schema name.
   * @exception ParsingException
   */
  public void initialiseRelation(String relationName,
                                 String fullName) throws ParsingException
  {
    try
    {
      // A relation name given to the constructor or setRelationName overrides the name in the XML.
      if (this.relationName != null) 
        relationName = this.relationName;
      // Instantiate the Relation.
      relation.instantiate(relationName, fullName, schema);
      // Now set the tablespace support for the relation to that.
      // which has been read in!
      Relation r = relation.getRelation();
      // The tablespace flag must be read before the relation element starts, since it is copied
      // only here.
      r.setTablespaceSupport(tablespaceSupport);
    }
    catch (Exception exception)
    {
      category.error(178, exception);
      throw new ParsingException(exception);
    }
  }
  
  /**
   * This metod will create and initialise the index
   * for the Relation.
   *
   */
  public void initialiseIndex(String index_name) throws ParsingException
  {
    // From here until addIndexToRelation, completed fields are routed to the index instead of the
    // relation.
    indexProcessing = true;
    getMapXMLRelation().initialiseIndex(index_name);
  }
  
  /**
   * This method will either create a field or create a system generated key fields.
   * @param fieldname The name of the field to be created in the relation.
   * @param refrel The name of the foreign realtion.
   * @param refname The name of the column in the foreign relation.
   * @exception ParsingException
   */
  public void initialiseField(String fieldname, String refrel, String refname) throws ParsingException
  {
    // A field needs either its own name or a foreign relation; with neither there is nothing to
    // build.
    if (fieldname == null && refrel == null)
    {
      category.error(179);
      throw new ParsingException("Not enough information to create a field.");
    }
    
    // If the refrel is null then this is a normal field.
    if (refrel == null)
    {
      field.setFieldName(fieldname);
      return;
    }

    try
    {
      // Obtain the actual Foreign relation.
      Relation foreign = schema.lookup(refrel);
      if (foreign == null)
      {
        Object[] args = {refrel};
        throw new ParsingException(category.error(180, args));
      }
      
      // Now lookup the foreign field.
      FieldDescriptor fdesc = foreign.lookup(refname);
      if (fdesc == null)
      {
        Object[] args = {refname};
        throw new ParsingException(category.error(181, args));
      }
    
      // Now just luck at the information and set this field.
      field.setForeignField(fieldname, fdesc);
      
      // Create the ManagedKeyData.
      ManagedKeyData keyData = new ManagedKeyData();
      keyData.setForeignOwner(refrel);
      keyData.setForeignField(fdesc.getFieldName());
    
      // Obtain the key.
      Key key = keyResolver.resolveKey("foreign", keyData);
      field.addKey(key);
    }
    catch (Exception exception)
    {
      throw new ParsingException(exception);
    }
  }
  
  /**
   * Tablespace support stays on unless the XML sets it to something other than "true".
   */
  protected boolean tablespaceSupport = true;
  
  /**
   * This method is used to set the tablespace support for the Relation
   */
  public void setTablespaceSupport(String value) 
  {
    // Any value other than "true" ignoring case, including null, turns tablespace support off.
    tablespaceSupport = Boolean.valueOf(value).booleanValue();
  }
  /**
   * This method will set the type of the field.
   * @param type_name The name of the type.
   * @param limits The size definition of this field.
   * @exception ParsingException
   */
  public void setFieldType(String type_name, String limits) throws ParsingException
  {
    try
    {
      // Obtain the Type of the field.
      TypeDescriptor type = typeResolver.locateType(type_name);
      // An unknown type name is reported as a ParsingException rather than leaving the field
      // untyped.
      if (type == null)
      {
        throw new ParsingException("The type " + type_name + " is not defined");
      }
      // Set the type.
      field.setFieldType(type, limits);
    }
    catch (TypeException exception)
    {
      throw new ParsingException(exception);
    }
  }

  /**
   * This method will add a key to the field.
   * @param keyname The name of the key.
   * @param keydegrees The degrees for the key.
   * @exception ParsingException
   */
  public void setFieldKey(String keyname, String keydegrees) throws ParsingException
  {
    // Resolve the key.
    Key key = keyResolver.resolveKey(keyname, keydegrees);
    field.addKey(key);
  }
  
  /**
   * This method will add the field to the relation.
   * @exception ParsingException
   */
  public void addFieldToRelation() throws ParsingException
  {
    // In the index section only the field's name is used to find an existing relation field; the
    // descriptor is not added.
    if(indexProcessing)
    {
      addIndexField(field.getFieldDescriptor().getFieldName());
    }
    else
    {
      relation.addFieldDescriptor(field.getFieldDescriptor());
    }
    // The field helper is always reset afterwards so the next field starts empty.
    field.clear();
  }
  
    
  /**
   * This method will add the field to the current index.
   * @exception ParsingException
   */
  public void addIndexField(String field) throws ParsingException
  {
    if(indexProcessing)
    {
      getMapXMLRelation().addIndexField(field);
    }
    else
    {
      // Index fields outside an index section are rejected.
      throw new ParsingException("indexfield " + field + "is not part of index section");
    }
  }
  public void setUniqueIndex(String unique) throws ParsingException
  {
    if (indexProcessing)
    {
      getMapXMLRelation().setUniqueIndex(unique);
    }
    else
    {
      throw new ParsingException("uniqueindex used outside of index section");
    }
  }

  /**
   * Get the Relation instance that was last parsed in.
   * @return The Relation.
   */
    public Relation getRelation()
    {
    return lastRelation;
    }
  
  /**
   * The original name of the user; the relation is only added to the schema when this is set.
   */
  private final String realUserName;
  
  /**
   * This method will add the relation to the dictionary.
   * @exception ParsingException
   */
  public void addRelationToSchema() throws ParsingException
  {
    // The relation is remembered before clear so getRelation still returns it afterwards.
    lastRelation = relation.getRelation();
    try
    {
      // Without a real user name the relation is parsed but not added to the shared schema.
      if (realUserName != null)
	schema.add(relation.getRelation());
      relation.clear();
    }
    catch (RelationException exception)
    {
      throw new ParsingException(exception);
    }
  }
  
  /**
   * This method will add the index to the relation.
   * @exception ParsingException
   */
  public void addIndexToRelation() throws ParsingException
  {
    // First add the index to the relation.
    getMapXMLRelation().addIndexToRelation();
    // Ends index mode so later fields go back to the relation.
    indexProcessing = false;
  }
  
  final class ExtendsTag extends GenericSAXElement {

    final RelationXMLBroker broker;
    
    ExtendsTag(RelationXMLBroker b) throws ParsingException {
      super("extends");
      broker = b;
    }

    public void handleEnd(GenericSAXBroker saxBroker, String source) throws ParsingException 
    {
      try {
	// The inherited relation is loaded from the element's text with a separate loader, and its
	// fields are added to the current relation.
	new XMLRelationLoader(null);
	Relation relation = XMLRelationLoader.load(source);
	FieldDescriptors fds = relation.getFieldDescriptors();
	for (int i = 0; i < fds.size(); i++)
	{
	  broker.getMapXMLRelation().addFieldDescriptor(fds.get(i));
	}
	// Only the "create_ext" extension of the inherited relation is carried over, and only when
	// present.
	Extension ext = (Extension)relation.lookupExtension("create_ext");
	if (ext != null)
	{
	  String extString = ext.getExtension();
	  broker.getMapXMLRelation().addExtension("create_ext" , extString);
	}
      } 
      catch (Exception ex) 
      {
	throw new ParsingException(ex);
      }
    }
  };
}
