package com.caldazo.oracle.sql;

import com.caldazo.jdbc.relation.extension.Extension;
import com.caldazo.jdbc.relation.extension.ExtensionException;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.RelationVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.sql.FormatException;
import com.caldazo.jdbc.sql.FormatKeySQL;
import com.caldazo.jdbc.sql.FormatTypeSQL;
import com.caldazo.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

/**
 * Builds one CREATE TABLE statement from columns, key clauses and an optional "create_ext" suffix.
 */
public class FormatTableCreateSQL extends Formatter implements RelationVisitor
{
  /**
   * The create table template
   */
  public static final String CREATE = "CREATE TABLE {0} ({1}) {2}";

  /**
   * The main log category
   */
  protected CTLogger category = null;

  /**
   * The full name of the table
   */
  protected String name = null;

  /**
   * The extensions
   */
  protected String extension = "";

  /**
   * Constructor
   */
  public FormatTableCreateSQL()
  {
    // call super
    super();

    // initiate the context
    category = LoggingManager.getLogger(getClass());
  }

  /**
   * Format the create table clause
   */
  public void visit(RelationHelper helper) throws TraversalException
  {
    // check the helper
    if(helper == null) {

      // log this:
      category.error(13);

      // throw exception
      throw new TraversalException("The relation helper is null.");

    }

    // do reset
    super.reset();
    extension = "";

    // get full name
    name = helper.getFullName();

    // now format the type
    try {

      // add type section
      addTypeSection(new FormatTypesSQL(), helper);

      // add key sections
      addKeySection(new FormatPrimarySQL(), helper);
      // The key sections are appended in a fixed order: primary, unique, foreign. Empty sections
      // add nothing.
      addKeySection(new FormatUniqueSQL(), helper);
      addKeySection(new FormatForeignSQL(), helper);

      // add the extensions
      addExtensions(helper);

    }
    catch (FormatException exc) {

      // log this:
      category.error(14, exc);

      // rethrow this
      throw new TraversalException(exc);

    }
  }

  /**
   * Add the type section to the parser buffer
   */
  protected void addTypeSection(FormatTypeSQL sql, RelationHelper helper)
    throws TraversalException, FormatException
  {
    // visit helper and format
    helper.accept(sql);
    // The column section comes first and gets no leading comma, so the key sections can always
    // prefix theirs.
    buffer.append(sql.format());

  }

  /**
   * Add key section
   */
  protected void addKeySection(FormatKeySQL sql, RelationHelper helper)
    throws TraversalException, FormatException
  {
    // visit helper and format
    helper.accept(sql);

    // get the content
    String content = sql.format();
    // Skipping empty content avoids a stray comma in the column list.
    if(content.length() == 0)
      return;

    // now append the comma
    buffer.append(",");
    buffer.append(content);

  }

  /**
   * Add the extensions to the formatter.
   */
  protected void addExtensions(RelationHelper helper) throws FormatException
  {
    // get the extensions
    try {

      // look for the create section
      Extension create = helper.lookupExtension("create_ext");
      // Without the extension, the field stays "" as visit reset it. The trim in format removes
      // the trailing space.
      if(create == null)
        return;

      // get the extension
      extension = create.getExtension();

    }
    catch (ExtensionException exc) {

      // log this
      category.error(15, exc);

      // rethrow exception
      throw new FormatException(exc);

    }
  }

  /**
   * Format the parse tree
   * @return the formatted expression
   */
  @Override
  public String format() throws FormatException
  {
    // format the template
    Object[] temp = new Object[] { name, super.format(), extension};

    // generate message
    return MessageFormat.format(CREATE, temp).trim();
  }

}
