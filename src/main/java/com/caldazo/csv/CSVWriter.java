/*
 * Writes records as lines of delimited text in the format CSVReader parses. writeRecord builds
 * each whole line in memory and joins the string forms of the fields with the separator. A field
 * is quoted when it holds the separator, the quote or whitespace, or always when fullyQuoted is
 * set. Any embedded quote is doubled, and the line ends with the platform line separator. The line
 * then goes into the BufferedWriter buffer, so it reaches the underlying writer only on flush, on
 * close or when the buffer fills.
 */
package com.caldazo.csv;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class CSVWriter extends BufferedWriter
{
	public static final char COMMA_SEPARATOR = ',';
	public static final char SEMICOL_SEPARATOR = ';';
	public static final char TAB_SEPARATOR = '\t';
	public static final char COLUMN_SEPARATOR = ':';

    /**
     * The platform line separator. Where it is "\r\n", the reader's trimming and its after-quote
     * states absorb the '\r'.
     */
    protected static final String FILE_EOL = System.getProperty("line.separator");

    protected static final char DOUBLE_QUOTE = '"';
    protected static final char SIMPLE_QUOTE = '\'';

    /**
     * Quote character
     */
    protected char quote = DOUBLE_QUOTE;

    /**
     * Separator
     */
    protected char separator = COMMA_SEPARATOR;

    /**
     * Are all fields written with quotes
     */
    protected boolean fullyQuoted = false;

    /**
     * Constructor using comma separator
     */
    public CSVWriter(Writer out)
    {
        super(out);
    }

    /**
     * Constructor using comma separator
     */
    public CSVWriter(Writer out, int size)
    {
        super(out, size);
    }

    /**
     * Constructor
     */
    public CSVWriter(Writer out, char separator)
    {
        super(out);
        // A double quote, '\n' or '\r' separator is rejected, the same rule CSVReader applies.
        if (separator == DOUBLE_QUOTE || separator == '\n' || separator == '\r')
        {
            throw new IllegalArgumentException("Invalid separator");
        }
        this.separator = separator;
    }

    /**
     * Constructor
     */
    public CSVWriter(Writer out, int size, char separator)
    {
        super(out, size);
        if (separator == DOUBLE_QUOTE || separator == '\n' || separator == '\r')
        {
            throw new IllegalArgumentException("Invalid separator");
        }
        this.separator = separator;
    }

    /**
     * Constructor
     */
    public CSVWriter(Writer out, char separator, boolean fullyQuoted)
    {
        super(out);
        if (separator == DOUBLE_QUOTE || separator == '\n' || separator == '\r')
        {
            throw new IllegalArgumentException("Invalid separator");
        }
        this.separator = separator;
        this.fullyQuoted = fullyQuoted;
    }

    /**
     * Constructor
     */
    public CSVWriter(Writer out, int size, char separator, boolean fullyQuoted)
    {
        super(out, size);
        if (separator == DOUBLE_QUOTE || separator == '\n' || separator == '\r')
        {
            throw new IllegalArgumentException("Invalid separator");
        }
        this.separator = separator;
        this.fullyQuoted = fullyQuoted;
    }

    /**
     * Write one record followed by a line separator
     */
    public void writeRecord(Collection list) throws IOException
    {
        // A null collection is written as an empty record: just the line separator.
        if (list == null)
        {
            list = Collections.EMPTY_LIST;
        }

        StringBuffer line = new StringBuffer();
        boolean first = true;
        Iterator it = list.iterator();
        Object obj = null;
        String str = null;
        int size = 0;
        char ch = 0;
        boolean doQuote = false;
        while (it.hasNext())
        {
            if (!first)
            {
                line.append(separator);
            }
            else
            {
                first = false;
            }
            obj = it.next();
            // A null element becomes an empty field, which is left unquoted unless fullyQuoted is
            // set.
            if (obj == null)
            {
                obj = "";
            }
            str = obj.toString();
            size = str.length();

            // Do quote
            doQuote = false;
            // Any whitespace forces quotes. Otherwise the reader, which trims unquoted fields,
            // would lose leading and trailing spaces and would end the record at an embedded line
            // break.
            if (!fullyQuoted)
            {
                for (int i=0; i < size; i++)
                {
                    ch = str.charAt(i);
                    if (ch == separator || ch == quote || isSpace(ch))
                    {
                        doQuote = true;
                        break;
                    }
                }
            }
 
            if (fullyQuoted || doQuote)
            {
                line.append(quote);
            }

            // Write field
            for (int i=0; i < size; i++)
            {
                ch = str.charAt(i);
                // Each quote is written twice. Example: the field say "hi" is written as "say
                // ""hi""", since its space and quotes force quoting.
                if (ch == quote)
                {
                    line.append(ch);
                }
                line.append(ch);
            }

            if (fullyQuoted || doQuote)
            {
                line.append(quote);
            }
        }
        line.append(FILE_EOL);

        // The whole line is built before this single write, so if an element's toString throws,
        // nothing is written for the record.
        write(line.toString());
    }

    public synchronized char getSeparator()
    {
        return separator;
    }

    public synchronized void setSeparator(char separator)
    {
        // Rejects the same characters as the constructors.
        if (separator == DOUBLE_QUOTE || separator == '\n' || separator == '\r')
        {
            throw new IllegalArgumentException("Invalid separator");
        }
        this.separator = separator;
    }

    public synchronized char getQuote()
    {
        return quote;
    }

    public synchronized void setQuote(char quote)
    {
        this.quote = quote;
    }

    public synchronized boolean isFullyQuoted()
    {
        return fullyQuoted;
    }

    public synchronized void setFullyQuoted(boolean fullyQuoted)
    {
        this.fullyQuoted = fullyQuoted;
    }

    /**
     * Return true if specified character is a space
     */
    private static boolean isSpace(char ch)
    {
        switch (ch)
        {
            case '\n':
            case ' ':
            case '\r':
            case '\t':
                return true;
        }

        return false;
    }
}
