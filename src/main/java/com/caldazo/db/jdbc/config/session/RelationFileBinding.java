/*
 * Pairs a relation file name, which must be non-empty, with an optional alternative name;
 * hasAlternativeName treats both null and empty as absent.
 */
package com.caldazo.db.jdbc.config.session;

public class RelationFileBinding
{
    protected String alternativeName = null;
    protected String filename = null;


    public RelationFileBinding(String alternativeName, String filename)
    {
        // Only the file name is checked, so a null or empty alternative name is accepted.
        if ((filename == null)||(filename.length() == 0))
            throw new IllegalArgumentException();

        this.filename = filename;
        this.alternativeName = alternativeName;
    }


    public boolean hasAlternativeName()
    {
        return (alternativeName != null)&&(alternativeName.length() != 0);
    }


    public String getAlternativeName()
    {
        return alternativeName;
    }


    public String getFileName()
    {
        return filename;
    }
}
