package com.caldazo.jdbc.type.xml;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeDescriptorFactory;
import com.caldazo.jdbc.type.dictionary.TypeDescriptorService;
import com.caldazo.jdbc.type.dictionary.TypeNameSpace;
import com.caldazo.jdbc.type.dictionary.TypeSchema;
import com.caldazo.jdbc.type.dictionary.TypeSchemaBroker;
import com.caldazo.jdbc.type.dictionary.TypeSchemaFactory;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

/*
 * The TypeXMLBroker instance is a broker of XML nodes for the parser.
 * Is also the object created as result of the parsing.
 */
public class TypeXMLBroker extends GenericSAXBroker
{
	/*
	 * The builder of type descriptors (TypeDescriptors).
	 */
	protected TypeDescriptorFactory factory = null;

	/*
	 * The type schema where type descriptors are added.
	 */
	protected TypeSchema schema = null;

	/*
	 * The category for logging errors.
	 */
	protected CTLogger category = null;

	public TypeXMLBroker() throws ParsingException
	{
		// The logger is set before load and initialise because initialise logs through it when
		// schema creation fails.
		super();
		category = LoggingManager.getLogger(getClass());
		// Nodes are registered first, then the default schema and descriptor factory are created;
		// a failure in either becomes a ParsingException.
		load();
		initialise();
	}
	
	/*
	 * Loads the xml nodes the parser should expect.
	 */
	protected void load() throws ParsingException
	{
		super.elements.add(new XMLTypeDescriptor());
		super.elements.add(new XMLTypeSchema());
	}	

	/*
	 * Initialises the parser creating an empty type schema in a default namespace.
	 */	
	protected void initialise() throws ParsingException
	{
		try
		{
			// Every parse starts with a schema, so descriptors found before any typeschema node go
			// into the default namespace.
			loadTypeSchema("caldazo:typens:default");
			factory = new TypeDescriptorService();
		}
		catch(Exception ex)
		{
			category.error(261, ex);
			throw new ParsingException(ex);
		}
	}
	
	/*
	 * Creates a type schema for a given namespace.
	 */
	public void loadTypeSchema(String namespace) throws ParsingException
	{
		if(category.isDebug1On())
		{
			category.debug1("Type schema : " + namespace);
		}
		
		try
		{
			// Creates the namespace.
			TypeNameSpace nmsp = new TypeNameSpace(namespace);
		
			// Gets the type schema for the namespace.
			TypeSchemaBroker manager = TypeSchemaBroker.getTypeSchemaBroker();
			// An existing schema for the namespace is reused, so descriptors from several
			// documents with the same namespace accumulate in one schema.
			TypeSchema schema = manager.lookup(nmsp);	
			
			// Creates and adds the type schema.
			if (schema == null)
			{
				TypeSchemaFactory fctschema = manager.getTypeSchemaFactory();
				schema = fctschema.getTypeSchema(nmsp);
				// Only a newly created schema is registered, which keeps one schema per namespace
				// in the broker.
				manager.addTypeSchema(schema);
				
				if(category.isDebug1On())
				{
					category.debug1("TypeSchema added to manager");
				}
			}
						
			// Later typedescriptor nodes are added to this schema until another typeschema node
			// switches it.
			this.schema = schema;
		}
		catch(Exception ex)
		{
			category.error(262, ex);
			throw new ParsingException(ex);
		}
	}
	
	/*
	 * Loads a named Type Descriptor.
	 */
	public void loadTypeDescriptor(String name) throws ParsingException
	{
			try
			{
				// Each descriptor goes into whichever schema was loaded last.
				TypeDescriptor descriptor = factory.getTypeDescriptor(name);
				schema.add(descriptor);
			}
			catch(Exception ex)
			{
				category.error(263, ex);
				throw new ParsingException(ex);
			}
	}
}
