package com.caldazo.sm.mediation.collector.sqladapter.util;

import com.caldazo.sm.mediation.collector.sqladapter.SQLAdapterException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
* This class is able to process a number of comma separated values into a buffer
*/

public final class CSVReader
{
  private BufferedReader reader = null;
  private int lineNumber = 0;
  private char delimiter = ','; // default delimiter

  public CSVReader( InputStream stream) 
  {
    Reader r = new InputStreamReader( stream);
    reader = new BufferedReader( r);
  }

  /** Set the delimiter to parse from - default for parsing is comma */
  public final void setDelimiter( char delim)
  {
    this.delimiter = delim;
  }

   /**
  * Parse the next line into target.
  * @return target, or null at end of input or on an empty line
  */
  public final String[] parseLine( String[] target) throws SQLAdapterException
  {
    // The counter includes the header and the final null or empty read. It is used only in error
    // messages.
    lineNumber++;
    String line;
    try
    {
      line = reader.readLine();
    }
    catch( IOException ex)
    {
      throw new SQLAdapterException(ex);
    }

    // An empty line ends parsing just like end of input, so a caller looping until null reads no
    // rows after a blank line.
    if (line == null || line.length() == 0)
      return null;

    // Each of the first target.length - 1 fields must end with the delimiter; the last field takes
    // the rest of the line. Too few fields throws, and extra delimiters end up in the last field.
    int offset = 0;

    // All the elements others than the last one are terminated by a delimiter 
    for (int i = 0; i < target.length - 1; i++)
    {
      // A quoted field ends at the first quote followed by the delimiter. The enclosing quotes are
      // dropped and inner quotes are kept as they are.
      if (line.charAt(offset) == '"')
      {
        offset++;
        if ( offset >= line.length())
          throw new SQLAdapterException( "Line: "+Integer.toString(lineNumber)+" Unterminated field "+Integer.toString(i+1));

        int endoff = line.indexOf( "\""+delimiter, offset);
        if (endoff < 0)
          throw new SQLAdapterException( "Line: "+Integer.toString(lineNumber)+" Unterminated field "+Integer.toString(i+1));
        target[i] = line.substring( offset, endoff);
        // Skips the closing quote and the delimiter.
        offset = endoff + 2;
      }
      else
      {
        int endoff = line.indexOf( delimiter, offset);
        if (endoff < 0)
          throw new SQLAdapterException( "Line: "+Integer.toString(lineNumber)+" Unterminated field "+Integer.toString(i+1));
        // Only unquoted text NULL becomes null; a quoted "NULL" stays a string.
        target[i] = line.substring( offset, endoff);
        // The literal NULL stands for a null value
        if (target[i].equals("NULL"))
          target[i] = null;
        offset = endoff + 1;
      }
    }

    // A quoted last field must end the line with a quote. With two fields, a,"b,c" gives {"a",
    // "b,c"}.
    if (offset < line.length() && line.charAt(offset) == '"')
    {
      if (line.charAt(line.length() - 1) != '"')
        throw new SQLAdapterException( "Line: "+Integer.toString(lineNumber)+" Unterminated field "+Integer.toString(target.length));
      int i = target.length - 1;
      offset++;
      target[i] = line.substring( offset, line.length() - 1);
      return target;
    }
    
    target[target.length - 1] = line.substring( offset);
    // The literal NULL stands for a null value
    if (target[target.length - 1].equals("NULL"))
      target[target.length - 1] = null;

    return target;
  }
}
