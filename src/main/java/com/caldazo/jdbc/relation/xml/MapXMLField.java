package com.caldazo.jdbc.relation.xml;

import com.caldazo.jdbc.key.dictionary.Key;
import com.caldazo.jdbc.relation.dictionary.FieldData;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldServices;
import com.caldazo.jdbc.relation.dictionary.RelationException;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

/**
 * This class will map directly to the logic required to create and initialise
 * a FieldDescriptor.
 *
 */
public class MapXMLField
{
  /**
   * The FieldFactory instance.
   */
  protected FieldServices factory = null;
  
  /**
   * The FielData to initialise the FieldDescriptor.
   */
  protected FieldData data = null;
  
  /**
   * The FielDescriptor to be initialised.
   */
  protected FieldDescriptor descriptor = null;
  
  /**
   * The logger instance.
   */
  protected CTLogger category = null;
  
  /**
   * Construct an instance of the MapXMLField class.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public MapXMLField() throws ParsingException
  {
    category = LoggingManager.getLogger(getClass());
    initialise();
  }
  
  /**
   * This method will initialise the class.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  protected void initialise() throws ParsingException
  {
    data = new FieldData();
    factory = new FieldServices();
  }

  /**
   * This method will clear all the data before creating a new Field.
   */
  public void clear()
  {
    // The descriptor is dropped and the shared FieldData reset so nothing from the previous field
    // carries into the next one.
    descriptor = null;
    data.reset();
  }

  /**
   * This method will store the name of the field.
   * @param name The name of the field to store in the data.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void setFieldName(String name) throws ParsingException
  {
    try
    {
      // setFieldName must run first in each field; the other setters use descriptor and fail on
      // null until it is set.
      descriptor = factory.getFieldDescriptor(name);
    }
    catch (RelationException exception)
    {
      throw new ParsingException(exception);
    }
  }

  /**
   * This method will store the type of the field.
   * @param type The field type.
   * @param limits The size definition of this field.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void setFieldType(TypeDescriptor type, String limits) throws ParsingException
  {
    try
    {
      descriptor.setFieldType(type);
      // With no limits, only the type is set and no limitation parsing happens.
      if (limits == null) 
        return;
      type.parseLimitation(descriptor, limits);
    }
    catch (TypeException exception)
    {
      throw new ParsingException(exception);
    }
  }

  /**
   * This method will add this field and key to the data.
   * @param key The Key instance.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void addKey(Key key) throws ParsingException
  {
    try
    {
      data.add(key);
    }
    catch (RelationException exception)
    {
      throw new ParsingException(exception);
    }
  }

  /**
   * This method will set the updatable flag for this field.
   * @param update The String version of the update flag.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void setFieldUpdate(String update) throws ParsingException
  {
    try
    {
      // Boolean.valueOf gives true only for "true" ignoring case; null or any other text gives
      // false rather than an error.
      boolean update_flag = Boolean.valueOf(update).booleanValue();
      data.setUpdateable(update_flag);
    }
    catch (Exception exception)
    {
      throw new ParsingException(exception);
    }
  }
  
  /**
   * This method will set the default flag for this field.
   * @param default_value The String version of the default flag.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void setFieldDefault(String default_value) throws ParsingException
  {
    data.setFieldDefault(default_value);
  }

  /**
   * This method wll set the constraint for the field.
   * @param constraint The String version of the constraint.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void setFieldConstraint(String constraint) throws ParsingException
  {
    data.setFieldConstraint(constraint);
  }
  
  /**
   * This method will clone the given FieldDescriptor.
   * @param field_name The new name of the field.
   * @param foreign The foreign FieldDescriptor to clone.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public void setForeignField(String field_name, FieldDescriptor foreign) throws ParsingException
  {
    try
    {
      // When no new name is given the foreign field's own name is reused.
      field_name = (field_name == null) ? foreign.getFieldName() : field_name;

      // This replaces the current descriptor, so type, length, precision and scale are copied onto
      // the new one.
      setFieldName(field_name);
      descriptor.setFieldType(foreign.getFieldType());
      descriptor.setLength(foreign.getLength());
      descriptor.setPrecision(foreign.getPrecision());
      descriptor.setScale(foreign.getScale());
    }
    catch (Exception exception)
    {
      category.error(172, exception);
      throw new ParsingException(exception);
    }
  }

  /**
   * This method must be called before creating a new Field.
   * @return The FieldDescriptor instance.
   * @exception ParsingException to signify that an illegal object is being passed.
   */
  public FieldDescriptor getFieldDescriptor() throws ParsingException
  {
    try
    {
      // The accumulated data (keys, flags, default, constraint) is applied to the descriptor only
      // here, so all setters must run before this call.
      descriptor.initialise(data);
      return descriptor;
    }
    catch (Exception exception)
    {
      throw new ParsingException(exception);
    }
  }
}
