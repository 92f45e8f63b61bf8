package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
  * This class defines a FieldServices to produce field descriptors. It is an implementation
  * of the <i>Service Provider</i> pattern. Each instance of this class is intended to provide
  * a set of field services.
  * @see com.caldazo.jdbc.relation.dictionary.FieldDescriptors
  */
public class FieldServices implements FieldDescriptorFactory
{
	protected CTLogger category = null;
	
	public FieldServices()
	{
		category = LoggingManager.getLogger (this.getClass());
	}
	
    /**
      * Returns a Field Descriptor with the specified name.
      * @see com.caldazo.jdbc.relation.dictionary.FieldDescriptor
      */
    public FieldDescriptor getFieldDescriptor (FieldProperties fieldproperties, String fieldname) throws RelationException
    {
        return new FieldDescriptor (fieldproperties, fieldname);
    }
    
    /**
      * Returns a Field Descriptor with the specified name.
      * @see com.caldazo.jdbc.relation.dictionary.FieldDescriptor
      */
    public FieldDescriptor getFieldDescriptor (String fieldname) throws RelationException
    {
        return new FieldDescriptor (fieldname);
    }    
}
