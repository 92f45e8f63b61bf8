package com.caldazo.sm.mediation.collector.sqladapter.util;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.connection.GenericPoolConnection;
import com.caldazo.jdbc.pool.PoolException;
import com.caldazo.jdbc.pool.PoolType;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptors;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.Schema;
import com.caldazo.jdbc.relation.dictionary.SchemaBroker;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.jdbc.session.Session;
import com.caldazo.jdbc.session.xml.SessionXMLReader;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.sm.mediation.collector.sqladapter.SQLAdapterException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Insert csv data file into a table
*/

public class SQLInserter
{
  /** The relation to insert data into */
  Relation relation = null;

  /** The session to use */
  Session session = null;

    /** The number of inserted rows per commit */
  static final int COMMIT_COUNTER = 1000;

  URLPropertiesConfiguration config = null;

  /**
   * The per-relation properties map upper-cased column names to date patterns. If the file is
   * missing this is only reported on stderr and config stays null, so no date mappers are used.
   */
  public SQLInserter(String sessionFile, String relationName)
    throws SQLAdapterException
  {
    try
    {
      ConfigurationManager configManager = ConfigurationManagerFactory.getInstance();

      try
      {
        config = (URLPropertiesConfiguration)
          configManager.lookup( "dbconnection/sqlinsertor", relationName);
      }
      catch (Exception ex)
      {
        System.err.println(
          "No file dbconnection/sqlinsertor/"+
          relationName+".properties:"+ex.getMessage());
      }

      // A "file:" prefix reads from the file system using the rest as the path, so
      // "file:/tmp/s.xml" opens /tmp/s.xml. Any other name is a class path resource.
      InputStream stream = null;

      // Load the session XML data from the file system or the class path
      if (sessionFile.indexOf("file:") == 0 )
      {
        stream = new FileInputStream( sessionFile.substring(5));
      }
      else
      {
        stream = super.getClass().getClassLoader().getResourceAsStream( sessionFile);
      }

      if ( stream == null)
        throw new SQLAdapterException("No resource "+sessionFile);

      SessionXMLReader sessionXMLReader = new SessionXMLReader();

     // Now we parse configuration file
     sessionXMLReader.parse( stream);

     // Get the broker - based on the session configuration parsed to it
     session = sessionXMLReader.getSessionXMLBroker().getSession();

      // Lookup the schema associated with a table name space
      String tableSpace = session.getConnectionDataSource().getUser();
      // The schema is found by the connection's user name, so the relation must live in that
      // user's schema; its name is upper-cased for lookup.
      SchemaNameSpace namespace = SchemaNameSpace.getNameSpace( tableSpace);

      Schema schema = SchemaBroker.getSchemaBroker().lookup( namespace);
      relation = schema.getRelations().lookup( relationName.toUpperCase());

      if (relation == null)
        throw new SQLAdapterException( "Relation not found: "+ relationName);
    } catch( Exception ex)
    {
      // Every failure, including SQLAdapterException, is rethrown with its message only.
      ex.printStackTrace();
      throw new SQLAdapterException( ex.getMessage());
    }
  }

  void processCSV( FileInputStream stream, String delimiter)
    throws  SQLAdapterException, PoolException, SQLException
  {
    GenericPoolConnection conn = null;

    StringBuffer fields = new StringBuffer();
    StringBuffer values = new StringBuffer();

   // Construct the SQL for the prepared statement
    fields.append( "INSERT INTO ");
    fields.append( relation.getRelationName());
    fields.append( " (");

    // Builds "INSERT INTO T (A ,B) VALUES (?, ?)" with one placeholder per relation field in
    // relation order. The relation needs at least one field.
    fields.append( relation.getFieldDescriptors().get( 0).getFieldName());
    values.append(" VALUES (?");
    for ( int i = 1; i < relation.getFieldDescriptors().size(); i++ )
    {
      FieldDescriptor fd = relation.getFieldDescriptors().get(i);
      fields.append( " ,");
      fields.append( fd.getFieldName());
      values.append( ", ?");
    }
    fields.append( ") ");
    fields.append( values);
    fields.append( ')');

    // Load the field names from CSV rowset set up mapper from CSV field to SQL field
    // string positions
   String[] strArray = new String[relation.getFieldDescriptors().size()];
   // indexes[j] is the 1-based parameter position of CSV column j, and 0 means unmatched. A header
   // B,A against relation fields (A, B) gives {2, 1}.
   int[] indexes = new int[strArray.length];

   // No CSV column is mapped yet
   for (int i = 0; i < indexes.length; i++)
     indexes[i] = 0;

   CSVReader reader = new CSVReader( stream);

   // The default delimiter is a comma
   if ( delimiter != null)
     reader.setDelimiter( delimiter.charAt( 0));

   // Read CSV header
   strArray = reader.parseLine( strArray);
   // The header must have as many columns as the relation has fields, since it is parsed into an
   // array of that size.
   if (strArray == null)
     throw new SQLAdapterException( "Empty data file");

   // Change imported field names to capitals to make case sensitive comparison
   // work
    for ( int i = 0; i < strArray.length; i++)
      strArray[i] = strArray[i].toUpperCase();

   // Map each CSV column to its 1-based statement parameter position
   for (int i = 0; i < relation.getFieldDescriptors().size(); i++)
   {
     String name = relation.getFieldDescriptors().get( i).getFieldName();
     for (int j = 0; j < strArray.length; j++)
     {
       if (name.equals(strArray[j]))
       {
         indexes[j] = i + 1;
         break;
       }
     }
   }

   // Map fields in the CSV file to any special mappings defined
   Mapper[] map = new Mapper[ strArray.length];
   for (int i = 0; i < strArray.length; i++)
   {
     // A header column that matches no field stays 0 and is rejected. So is a repeated name,
     // because each field matches only its first column.
     if ( indexes[i] == 0)
       throw new SQLAdapterException( "Field not found: "+strArray[i]);
     if (config != null)
     {
       // The value is a SimpleDateFormat pattern; the column is then parsed to a Timestamp by
       // DateMapper instead of by the field type.
       String format = config.getProperty( strArray[i]);
       if (format != null)
         map[i] = new DateMapper( format);
     }
    }

    conn = session.getConnection( PoolType.write);

    Connection connection = conn.getConnection();
    // Auto-commit is off so rows commit in batches of COMMIT_COUNTER. 2500 rows commit after 1000,
    // 2000 and then the last 500.
    connection.setAutoCommit( false);

    PreparedStatement statement =
       connection.prepareStatement( fields.toString());

    int lineCounter = 0;

    // strArray is reused for every row; reading stops at end of file or at the first empty line.
    while ( (strArray = reader.parseLine(strArray)) != null)
    {
      statement.clearParameters();
      FieldDescriptors ds = relation.getFieldDescriptors();
      FieldDescriptor fd = null; // allow reporting of failure
      TypeDescriptor td = null;
      for ( int i = 0; i < strArray.length; i++ )
      {
        try
        {
          // Use the descriptor of the table field this CSV column maps to
          fd = ds.get( indexes[i] - 1);
          td = fd.getFieldType();

          Object obj = (map[i] == null)?td.getTypedValue( strArray[i]):
            map[i].convert(strArray[i]);

          statement.setObject( indexes[i], obj);
        }
        catch (Exception ex)
        {
          throw new SQLAdapterException( "Cant convert "+fd.getFieldName()+
            " \""+strArray[i]+"\" : "+ex.getMessage());
        }
      }

      System.out.println( statement);
      statement.execute();

      if (++lineCounter >= COMMIT_COUNTER)
      {
        connection.commit();
        lineCounter = 0;
      }
    }

    // Commit the remaining rows
    if (lineCounter > 0)
      connection.commit();

    session.release( conn);
  }

  /**
   * Converts the raw CSV text of one column before it is bound to the statement.
   */
  abstract class Mapper
  {
    final String format;

    Mapper( String format)
    {
      this.format = format;
    }

    abstract Object convert( String preim) throws SQLAdapterException;
  }

  class DateMapper extends Mapper
  {
    SimpleDateFormat dateFormat;

    DateMapper( String format)
    {
      super( format);
      dateFormat =  new SimpleDateFormat( format);
    }

    /**
     * The text must match the pattern as a whole date, such as yyyy-MM-dd. Parse failures are
     * wrapped in SQLAdapterException.
     */
    Object convert( String preim) throws SQLAdapterException
    {
      try
      {
        Date date = dateFormat.parse( preim);
        return new Timestamp( date.getTime());
      }
      catch (Exception ex)
      {
        throw new SQLAdapterException( ex);
      }
    }
  }


 /**
  * @param args - the session file, the relation name, the data file name and the delimiter (optional)
  */
  public static void main(String[] args)
  {
    // Usage errors and any failure exit with status 255.
    if (args.length < 3)  // these are mandatory
    {
      System.out.println( "Use SQLInserter <sessionFile> <relationName> <rowset file> [<delimiter>]");
      System.exit(255);
    }

    String delim = null;
    if (args.length == 4)  // could be separator
    {
      // A delimiter starting with a backslash is an escape, and only \t is recognised. Otherwise
      // processCSV uses only the first character of the argument.
      if (args[3].charAt(0) == '\\')  // escaped
      {
        switch (args[3].charAt(1))
        {
          case 't': delim = "\t"; break;
          default:
            System.out.println( "Unrecognised control character");
            System.exit(255);
        }
      }
      else
        delim = args[3];
    }

    try
    {
      SQLInserter sqlInserter = new SQLInserter( args[0], args[1]);
      FileInputStream stream = new FileInputStream( args[2]);
      sqlInserter.processCSV( stream, delim);
    }
    catch (Exception ex)
    {
       ex.printStackTrace();
       System.exit( 255);
     }
   }
}
