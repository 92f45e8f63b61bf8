/*
 * Maps a one-character CHAR column to java.lang.Character. formatForSQLStatement quotes the
 * value's text as an SQL string literal. getTypedValue and the getTypedResult overloads keep only
 * the first character of a text. getTypeDefault caches a default that is a space when none is
 * given. Read and conversion failures are logged through the inherited category logger and
 * rethrown as TypeException.
 */
package com.caldazo.jdbc.type.simple;

import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.jdbc.type.dictionary.TypeException;

import java.sql.ResultSet;
import java.sql.Types;

/**
*
* Type descriptor to manage CHAR(1) type as Character Java class.
*
*/
public class CharacterDescriptor extends TypeDescriptor {

    public static final String TYPESQL = "CHAR(1)";

    public CharacterDescriptor() {
        // The column is declared as CHAR; isAcceptableType accepts CHAR and VARCHAR sources.
        super("character", TYPESQL, Types.CHAR);
    }

    public boolean isAcceptableType(int sourceType)
    {
        return sourceType==Types.CHAR || sourceType==Types.VARCHAR;
    }

    public String formatForSQLStatement(Object obj)
    {

        if (obj == null)
            return "NULL";

        // The whole toString text is quoted, not just its first character; for example it's is
        // written as 'it''s'.
        StringBuffer sb = new StringBuffer();
        sb.append("'");
        // duplicate apostrophes so the literal stays well formed
        sb.append(obj.toString().replace("'", "''"));
        sb.append("'");
        return sb.toString();
    }

    public Object getTypedValue(Object value) throws TypeException
    {
        Object result=null;

        try {
            // An empty text makes charAt(0) throw, which surfaces as a TypeException; for "abc"
            // the result is 'a'.
            char aux = value.toString().charAt(0);
            result=new Character(aux);
        } catch (Exception e) {
            category.error(237, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(String column, ResultSet rs) throws TypeException
    {
        java.lang.Character result=null;

        try {
            String aux = rs.getString(column);
            if (aux == null)
                return null;

            // An empty string leaves result null, so an empty column reads the same as NULL; for
            // "xy" only 'x' is returned.
            if (aux.length() > 0)
                result = new Character(aux.charAt(0));
        } catch (Exception e) {
            category.error(238, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypedResult(int column, ResultSet rs) throws TypeException
    {
        java.lang.Character result=null;

        try {
            String aux = rs.getString(column);
            if (aux == null)
                return null;

            if (aux.length() > 0)
                result = new Character(aux.charAt(0));

        } catch (Exception e) {
            category.error(238, e);
            throw new TypeException(e);
        }

        return result;
    }

    public Object getTypeDefault(String xmlDefault)
    {
        if (typeDefault!=null) {
            return typeDefault;
        }

        if (xmlDefault==null||xmlDefault.length()==0) {
            // With no default given, the cached value is a space character.
            typeDefault=new Character(' ');
        } else {
            try {
                char[] array=xmlDefault.toCharArray();
                // Only the first character of the default text is kept, so "yes" gives 'y'.
                typeDefault=new Character(array[0]);
            } catch (Exception e) {
                // Ignore without logging
                typeDefault=new Character(' ');
            }
        }

        return typeDefault;
    }

    public Object newInstance() throws TypeException
    {
        return new CharacterDescriptor();
    }
}
