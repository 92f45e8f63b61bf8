/*
 * Reads delimited text one record at a time, extending BufferedReader so the same object buffers
 * the input. readRecord runs a character-by-character state machine. Unquoted fields are trimmed.
 * Quoted fields keep their text exactly, may contain separators and line breaks, and write a
 * literal quote as two quotes. A record ends at '\n' or at end of stream, and readRecord returns
 * false only when the stream is already at its end. Malformed quoting throws CSVException. The
 * separator and quote character are changed by synchronized setters, so a change never lands in
 * the middle of a record.
 */
package com.caldazo.csv;

import com.caldazo.lang.CTStringBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

public class CSVReader extends BufferedReader
{
	public static final char COMMA_SEPARATOR = ',';
	public static final char SEMICOL_SEPARATOR = ';';
	public static final char TAB_SEPARATOR = '\t';
	public static final char COLUMN_SEPARATOR = ':';

    /**
     * Parser states for readRecord. STATE_INIT differs from STATE_FIELD_INIT only in that end of
     * stream there means there is no record at all.
     */
    protected static final int STATE_INIT = 0;
    protected static final int STATE_FIELD_INIT = 1;
    protected static final int STATE_STARTED = 2;
    protected static final int STATE_QUOT_STARTED = 3;
    protected static final int STATE_QUOT_FINISHED = 4;
    protected static final int STATE_QUOT_ESCAPED = 5;
    protected static final int STATE_END = 6;

    protected static final char DOUBLE_QUOTE = '"';
    protected static final char SIMPLE_QUOTE = '\'';
    protected static final char EOL = '\n';

    /**
     * Quote character
     */
    protected char quote = DOUBLE_QUOTE;

    /**
     * Separator
     */
    protected char separator = COMMA_SEPARATOR;

    /**
     * Scratch buffer for the field being parsed, shared by every call. Because readRecord is
     * synchronized, concurrent callers cannot mix their fields in it.
     */
    private CTStringBuffer field = new CTStringBuffer();

    /**
     * Constructor using comma separator
     */
    public CSVReader(Reader in)
    {
        super(in);
    }

    /**
     * Constructor using comma separator
     */
    public CSVReader(Reader in, int size)
    {
        // size is the buffer length handed to BufferedReader, which rejects zero or negative
        // values.
        super(in, size);
    }

    /**
     * Constructor
     */
    public CSVReader(Reader in, char separator)
    {
        super(in);
        // A double quote, '\n' or '\r' separator is rejected. A space or tab is allowed, because
        // the field-start states test the separator before skipping whitespace.
        if (separator == DOUBLE_QUOTE || separator == EOL || separator == '\r')
        {
            throw new IllegalArgumentException("Invalid separator");
        }
        this.separator = separator;
    }

    /**
     * Constructor
     */
    public CSVReader(Reader in, int size, char separator)
    {
        super(in, size);
        if (separator == DOUBLE_QUOTE || separator == EOL || separator == '\r')
        {
            throw new IllegalArgumentException("Invalid separator");
        }
        this.separator = separator;
    }

    /**
     * Read one record into the given list; returns false at end of stream
     */
    public synchronized boolean readRecord(List result) throws IOException
    {
        int state = STATE_INIT;
        int ch;

        // The caller's list is cleared first, so it can be reused from record to record but keeps
        // nothing from earlier calls.
        result.clear();
        field.clear();
        while (state != STATE_END)
        {
            // read returns -1 at end of stream; every state checks for -1 before casting ch to
            // char.
            ch = read();
            switch (state)
            {
                // There is no break after this case: any character other than end of stream falls
                // through and is handled as the first character of a field. Example: an empty
                // stream returns false, while a lone '\n' yields a record with one empty field.
                case STATE_INIT:
                    switch (ch)
                    {
                        case -1: // End of file
                            state = STATE_END;
                            return false;
                    }

                case STATE_FIELD_INIT:
                    switch (ch)
                    {
                        case -1:
                            // End of stream right after a separator still adds a final empty
                            // field, so "a," gives "a" and "".
                            result.add(field.toString().trim());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        case EOL:
                            result.add(field.toString().trim());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        default:
                            // The separator is tested before isSpace, so a tab separator ends a
                            // field instead of being skipped. Example: "a,,b" gives "a", "" and
                            // "b".
                            if (ch == separator)
                            {
                                result.add(field.toString().trim());
                                field.setLength(0);
                                state = STATE_FIELD_INIT;
                            }
                            else if (isSpace((char) ch))
                            {
                                // Only ' ', '\r' and '\t' can reach this point, because '\n' was
                                // already taken as EOL. Skipping '\r' lets a CRLF ending after a
                                // separator close the record.
                                state = STATE_FIELD_INIT;
                            }
                            else if (ch == quote)
                            {
                                state = STATE_QUOT_STARTED;
                            }
                            else
                            {
                                field.append((char) ch);
                                state = STATE_STARTED;
                            }
                    }
                    break;

                // An unquoted field takes every character, quotes included, up to a separator or
                // line end, and is then trimmed. Example: x y followed by a space and "\r\n" ends
                // up as "x y", with the space and the '\r' dropped by trim.
                case STATE_STARTED:
                    switch (ch)
                    {
                        case -1:
                            result.add(field.toString().trim());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        case EOL:
                            result.add(field.toString().trim());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        default:
                            if (ch == separator)
                            {
                                result.add(field.toString().trim());
                                field.setLength(0);
                                state = STATE_FIELD_INIT;
                            }
                            else
                            {
                                field.append((char) ch);
                                state = STATE_STARTED;
                            }
                    }
                    break;

                // Inside quotes, separators and line breaks are kept as data, so one record can
                // span several lines. End of stream here throws CSVException with the text read so
                // far.
                case STATE_QUOT_STARTED:
                    switch (ch)
                    {
                        case -1:
                            throw new CSVException("Invalid CSV Record (Quoted String not finished) (" +
                                field.toString() + ")");

                        default:
                            if (ch == quote)
                            {
                                // This quote may close the field or begin a doubled quote; the
                                // next character decides which, in STATE_QUOT_ESCAPED.
                                state = STATE_QUOT_ESCAPED;
                            }
                            else
                            {
                                field.append((char) ch);
                                state = STATE_QUOT_STARTED;
                            }
                    }
                    break;

                // Quoted fields are added untrimmed. Example: the input "b ""c""" followed by a
                // comma adds the field b "c".
                case STATE_QUOT_ESCAPED:
                    // A doubled quote is a literal quote
                    if (ch == quote)
                    {
                        field.append((char) ch);
                        state = STATE_QUOT_STARTED;
                        break;
                    }
                    switch (ch)
                    {
                        case -1:
                            result.add(field.toString());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        case EOL:
                            result.add(field.toString());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        default:
                            if (ch == separator)
                            {
                                result.add(field.toString());
                                field.setLength(0);
                                state = STATE_FIELD_INIT;
                            }
                            else
                            {
                                // This character, such as a space or the '\r' of a CRLF ending, is
                                // not added to the field.
                                state = STATE_QUOT_FINISHED;
                            }
                    }
                    break;

                // After a closing quote, only whitespace may come before the separator or line
                // end; any other character throws CSVException.
                case STATE_QUOT_FINISHED:
                    switch (ch)
                    {
                        case -1:
                            result.add(field.toString());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        case EOL:
                            result.add(field.toString());
                            field.setLength(0);
                            state = STATE_END;
                            break;

                        default:
                            if (ch == separator)
                            {
                                result.add(field.toString());
                                field.setLength(0);
                                state = STATE_FIELD_INIT;
                            }
                            else if (isSpace((char) ch))
                            {
                                state = STATE_QUOT_FINISHED;
                            }
                            else
                            {
                                throw new CSVException("Invalid CSV Record (Characters after \") (" +
                                    field.toString() + ")");
                            }
                    }
            }
        }

        // Every path that reaches STATE_END after reading a character adds a field first, so this
        // Error fires only if a change breaks that rule.
        if (result.size() == 0)
        {
            throw new Error("Empty field list on valid record");
        }
        return true;
    }

    public synchronized char getSeparator()
    {
        return separator;
    }

    public synchronized void setSeparator(char separator)
    {
        // Rejects the same characters as the constructors; the new separator takes effect from the
        // next readRecord call.
        if (separator == DOUBLE_QUOTE || separator == EOL || separator == '\r')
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
        // Accepts any character without checks; the new quote takes effect from the next
        // readRecord call.
        this.quote = quote;
    }

    /**
     * Return true if specified character is a space
     */
    private static boolean isSpace(char ch)
    {
        // Only these four characters count as whitespace for skipping; any other character is kept
        // as field text.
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
