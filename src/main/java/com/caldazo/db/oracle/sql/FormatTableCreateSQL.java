package com.caldazo.db.oracle.sql;

import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.jdbc.relation.RelationVisitor;
import com.caldazo.db.jdbc.relation.extension.Extension;
import com.caldazo.db.jdbc.sql.FormatKeySQL;
import com.caldazo.db.jdbc.sql.FormatTypeSQL;
import com.caldazo.db.jdbc.sql.Formatter;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.MessageFormat;

/**
 * Builds one CREATE TABLE statement from types, keys and an optional extension.
 */
public class FormatTableCreateSQL extends Formatter implements RelationVisitor 
{
    public static final String CREATE = "CREATE TABLE {0} ({1}) {2}";
 
    protected CTLogger category = null;
    protected String name = null;
    protected String extension = "";    
    
    /**
     * Construct the format visitor.
     */
    public FormatTableCreateSQL()
    {
        super();
        category = LoggingManager.getLogger(getClass());
    }
    
    /**
     * format the create table statement of the relation.
     * @see com.caldazo.db.jdbc.relation.RelationVisitor#visit(Relation)
     */        
    public void visit(Relation relation)
    {
        if (relation == null)
        {
            throw new IllegalArgumentException();
        }    
        
        // Reset clears the column buffer and the extension field, so a reused visitor
        // starts each relation without a prior extension.
        super.reset();
        extension = "";
        
        // add owner and name
        name = relation.getFullName();
        
        // add the single types default and not null
        addTypeSection(new FormatTypesSQL(), relation);        
        
        // add primary key
        addKeySection(new FormatPrimarySQL(), relation);
        
        // add unique column
        addKeySection(new FormatUniqueSQL(), relation);
        
        // add foreign key
        addKeySection(new FormatForeignSQL(), relation);
        
        // add extensions for the table
        addExtensions(relation);
    }    
    
    /**
     * Add the types for the table
     */
    protected void addTypeSection(FormatTypeSQL types, Relation relation)
    {       
        // format the types in the table
        relation.accept(types);        
        
        buffer.append(types.format());        
    }  
    
    /**
     * add the key section in the table
     */
    protected void addKeySection(FormatKeySQL keys, Relation relation)
    {          
        String section = null;    
        
        // format the keys in the table
        relation.accept(keys);
        
        section = keys.format();
        
        // no key in the section
        if (section.length() == 0)
        {
            return;
        }
        
        buffer.append(",");
        buffer.append(section);
    }      
    
    /**
     * add the database extension in the table
     */
    protected void addExtensions(Relation relation)
    {     
        // Only the extension named "create_ext" is used; its text goes after the closing
        // parenthesis.
        Extension createExt = relation.lookupExtension("create_ext");
        
        if (createExt == null)
        {
            return;
        }
             
        extension = createExt.getExtension();
    }       
    
    /*
     * format the object to SQL create statements.
     */
    public String format()
    {
        // create table
        Object[] args = {name, super.format(), extension};
                         
        // Example: "CREATE TABLE o.t (id NUMBER,PRIMARY KEY(id)) " trimmed to drop the trailing
        // blank when there is no extension.
        String create = MessageFormat.format(CREATE, args);
        
        return create.trim();
    }  
}
