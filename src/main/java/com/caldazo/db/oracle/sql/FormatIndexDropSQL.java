package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.jdbc.relation.RelationVisitor;
import com.caldazo.db.jdbc.relation.index.Index;
import com.caldazo.db.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

/**
 * Collects one DROP INDEX statement per index of a relation, concatenated without a separator.
 */
public class FormatIndexDropSQL extends Formatter implements RelationVisitor 
{
    public static final String INDEX = "DROP INDEX {0};";
 
    protected CTLogger category = null;
    private StringBuffer fBuffer = new StringBuffer();  
    
    /**
     * Construct the format visitor.
     */
    public FormatIndexDropSQL()
    {
        super();
        category = LoggingManager.getLogger(getClass());
    }
    
    /**
     * format the drop index statements of the relation.
     * @see com.caldazo.db.jdbc.relation.RelationVisitor#visit(Relation)
     */        
    public void visit(Relation relation)
    {
        if (relation == null)
        {
            throw new IllegalArgumentException();
        }    
        
        Object[] indexes = relation.getIndex();
        
        // Cleared so repeated visits do not accumulate statements.
        fBuffer.delete(0, fBuffer.length());
        
        // index not found return nothing
        if (indexes == null)
        {
            return;
        }            
        
        for (int i = 0; i < indexes.length; i++)
        {     
            super.reset();
            
            // add the index name to the "drop index <index name>"
            buffer.append(((Index)indexes[i]).getIndexName());           
            
            // Example: index "ix_a" then "ix_b" gives "DROP INDEX ix_a;DROP INDEX ix_b;".
            fBuffer.append(formatInternal());            
        }        
    }    
    
    private String formatInternal()
    {        
        // drop index
        Object[] args = {super.format()};
                         
        String drop = MessageFormat.format(INDEX, args);
        
        return drop.trim();
    }
    
    /*
     * format the object to SQL drop statements.
     */
    public String format()
    {
        return (fBuffer.toString().trim());
    }  
}
