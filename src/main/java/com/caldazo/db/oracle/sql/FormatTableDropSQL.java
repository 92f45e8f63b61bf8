/*
 * Formats a DROP TABLE statement for the relation last visited. visit only records the relation's
 * full name, and format places that name in the template.
 */
package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.jdbc.relation.RelationVisitor;
import com.caldazo.db.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

public class FormatTableDropSQL extends Formatter implements RelationVisitor 
{    
    public static final String DROP = "DROP TABLE {0}";
 
    protected String name = null;
    protected CTLogger category = null;
    
    /**
     * Construct the format visitor.
     */        
    public FormatTableDropSQL()
    {
        super();
        category = LoggingManager.getLogger(getClass());
    }
    
    /**
     * visit the table name.
     */
    public void visit(Relation relation)
    {
        // A null relation throws, and the name stored earlier is left as it was.
        if (relation == null)
        {
            throw new IllegalArgumentException();
        }        
        
        // add owner and name
        name = relation.getFullName();
    }
        
    /*
     * format the object to SQL drop statements.
     */
    public String format()
    {
        Object[] args = {name};
                         
        // For example, HR.EMP gives DROP TABLE HR.EMP, with no semicolon. If format is called
        // before any visit, MessageFormat writes the null name as the text null.
        String drop = MessageFormat.format(DROP, args);
        
        return drop;
    }  
}
