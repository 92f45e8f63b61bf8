/*
 * Turns the indexes of one relation into a sequence of CREATE statements, one per index, each
 * ending in a semicolon. For each index it writes the header (type, name, ON, table) into the
 * inherited buffer. It collects the index's columns with a FormatFieldSQL visitor, then joins both
 * parts through formatInternal into a private accumulation buffer. format returns that accumulated
 * text.
 */
package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.jdbc.relation.RelationVisitor;
import com.caldazo.db.jdbc.relation.index.Index;
import com.caldazo.db.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

public class FormatIndexCreateSQL extends Formatter implements RelationVisitor 
{
    public static final String INDEX = "CREATE {0} ({1});";
 
    /**
     * This field carries the column list from visit to formatInternal. It has to be set for the
     * current index before formatInternal is called.
     */
    protected String fields = null;
    protected CTLogger category = null;
    private StringBuffer fBuffer = new StringBuffer();      
    
    /**
     * Construct the format visitor.
     */
    public FormatIndexCreateSQL()
    {
        super();
        category = LoggingManager.getLogger(getClass());
    }
    
    /**
     * format the create index statements of the relation.
     * @see com.caldazo.db.jdbc.relation.RelationVisitor#visit(Relation)
     */        
    public void visit(Relation relation)
    {
        if (relation == null)
        {
            throw new IllegalArgumentException();
        }    
        
        Object[] indexes = relation.getIndex();
        
        // Clearing here means only the most recently visited relation's statements are kept. If
        // the relation has no index array, format then returns an empty string.
        fBuffer.delete(0, fBuffer.length());
        
        // index not found return nothing
        if (indexes == null)
        {
            return;
        }            
        
        for (int i = 0; i < indexes.length; i++)
        {

            // The inherited formatter is reset before every index so that earlier headers are not
            // carried into this one.
            super.reset();
            
            // add the index name to the "create index <index name> on <table>"
            buffer.append(((Index)indexes[i]).getIndexType());            
            buffer.append(" ");
            buffer.append(((Index)indexes[i]).getIndexName());
            buffer.append(" ON ");            
            buffer.append(relation.getFullName());
            
        
            // add index
            FormatFieldSQL types = new FormatFieldSQL();      
            ((Index)indexes[i]).accept(types);        
            // A new FormatFieldSQL is used for each index, so the column list starts fresh every
            // time, e.g. A,B for an index on columns A and B.
            fields = types.format();
            
            // The statements are appended with no separator other than their closing semicolons.
            fBuffer.append(formatInternal());            
        }        
    }    
    
    private String formatInternal()
    {        
        // create index
        Object[] args = {super.format(), fields};
                         
        // For example, type UNIQUE INDEX, name IX_A, table HR.EMP and columns A,B give CREATE
        // UNIQUE INDEX IX_A ON HR.EMP (A,B);
        String create = MessageFormat.format(INDEX, args);
        
        return create.trim();
    }
    
    /*
     * format the object to SQL create statements.
     */
    public String format()
    {
        return (fBuffer.toString().trim());
    }  
}
