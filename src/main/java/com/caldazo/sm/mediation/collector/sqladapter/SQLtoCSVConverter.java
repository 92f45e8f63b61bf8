package com.caldazo.sm.mediation.collector.sqladapter;

import com.caldazo.csv.CSVWriter;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Types;
import java.util.ArrayList;

/**
* Write SQL table to comma separated variable file.
*
* Rows to write come via the process method.  These should be an object array of the same cardinality
* as the row.
*/

public class SQLtoCSVConverter  implements Pipe
{
  /** Maps sql fields to string escaping map */
  protected final boolean[] csvMap;

  /** To CSV writter */
  protected CSVWriter outWriter;

  private final char separator;

  /**
  * Constructor.
  * @param out The Output stream to write to
  * @param srow the row specification to map SQL to comma separated strings
  * @param printHeader does the first line need to be field names?
  * @param separator - what is the delimiter to use e.g. ,<tab> 
  */
  public SQLtoCSVConverter( OutputStream out, RelationDefinition srow, boolean printHeader, char separator)
  {
    // The separator must be set before reOpen, which applies it to the new writer.
    this.separator = separator;
    reOpen( out);
    csvMap = new boolean[ srow.size()];

    // There is one entry per column of srow: true for date, time and character SQL types, false
    // for all others.
    for ( int i = 0; i < csvMap.length; i++)
    {
      int SQLTypeCode = srow.getType( i);
      switch (SQLTypeCode)
      {
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
          csvMap[ i] = true;
          break;
        default:
          csvMap[ i] = false;
      }
    } 

    // The optional header row holds the field names in column order.
    if (!printHeader)
      return;

    ArrayList array = new ArrayList();
    for (int i = 0; i < csvMap.length; i++)
      array.add( srow.getFieldName( i));
    
    try 
    {
      outWriter.writeRecord( array);
      // Each record is flushed at once, so rows reach the stream one at a time.
      outWriter.flush();
    }
    catch (IOException e)
    {
      // Short Cut 
      e.printStackTrace();
    }

  }

  public void open()
  {
    // There is nothing to do
  }

  /**
   * Only the first csvMap.length elements of row are written; a shorter row throws
   * ArrayIndexOutOfBoundsException.
   */
  public void process( Object[] row )
  {  
    ArrayList array = new ArrayList();
    for ( int i = 0; i < csvMap.length; i++)
      array.add( row[i]);

    try 
    {
      outWriter.writeRecord( array);
      outWriter.flush();
    }
    catch (IOException e)
    {
      // Short Cut
      e.printStackTrace();
    }
  }

  /**
  * Close the underlying output stream.
  */
  public void close()
  {
    try 
    {
      outWriter.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // A null writer marks the converter as closed for isClosed; reOpen must be called before
    // process is used again.
    outWriter = null;
  }

  /**
  * Set the output stream to write to.
  */
  public void reOpen( OutputStream out)
  {
    outWriter = new CSVWriter( new OutputStreamWriter( out));
    outWriter.setSeparator( separator);
  }

  public boolean isClosed()
  {
    return outWriter == null;
  }
}
