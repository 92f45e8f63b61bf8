/*
 * Holds the relation and the index currently being built while relation XML is parsed. instantiate
 * creates the relation through the factory, using the schema's namespace. Later calls add fields,
 * extensions, queries and an index to that relation, so instantiate must come first. An index is
 * opened with initialiseIndex, given a uniqueness flag and fields, then attached with
 * addIndexToRelation. clear drops both the relation and the index, so the next relation starts
 * empty.
 */
package com.caldazo.db.jdbc.config.relation;

import com.caldazo.db.jdbc.relation.FieldDescriptor;
import com.caldazo.db.jdbc.relation.Query;
import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.jdbc.relation.RelationFactory;
import com.caldazo.db.jdbc.relation.Schema;
import com.caldazo.db.jdbc.relation.extension.Extension;
import com.caldazo.db.jdbc.relation.extension.ExtensionFactory;
import com.caldazo.db.jdbc.relation.index.Index;
import com.caldazo.db.jdbc.relation.index.IndexFactory;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.xml.common.ParsingException;

public class MapXMLRelation {
    protected RelationFactory factory = null;
    protected Relation relation= null;
    protected Index index;
    protected CTLogger category = null;
    protected ExtensionFactory extensionFactory;

    public MapXMLRelation() {
        this.category = LoggingManager.getLogger(getClass());
        this.factory = new RelationFactory();
        this.extensionFactory=new ExtensionFactory();
    }

    public Relation getRelation() {
        return relation;
    }

    public void clear() {
        relation = null;
        index=null;

    }

    public void instantiate(String auth, String name, String key, Schema schema) throws ParsingException {
        try {

            String schemaNameSpace=schema.getSchemaNameSpace();

            relation = factory.getRelation(auth, name, schemaNameSpace, key);

        } catch(Exception ex) {
            // Any failure, including one caused by a null schema, is logged and rethrown as a
            // ParsingException.
            category.error(182, ex);
            throw new ParsingException(ex);
        }
    }

    public void addExtension(String name, String value) {
        Extension ext = extensionFactory.getExtension(name);
        ext.setExtension(value);
        relation.addExtension(ext);
    }

    public void initialiseIndex(String key){
        IndexFactory fact= new IndexFactory();
        index= fact.getIndex(key);
    }

    public void setUniqueIndex(String value) throws ParsingException{
        boolean b;
        try {
            // Boolean.valueOf gives true only for "true" in any letter case and false for anything
            // else, including null. Any exception raised by the index is wrapped as a
            // ParsingException.
            b = Boolean.valueOf(value).booleanValue();
            index.setUniqueIndex(b);
        } catch(Exception ex) {
            throw new ParsingException(ex);
        }
    }
    public void addIndexField(String fieldName)throws ParsingException{
        FieldDescriptor fd= relation.lookup(fieldName);
        // Index fields must already be defined on the relation, so an unknown name fails parsing.
        if(fd==null)
            throw new ParsingException();
        index.addIndexField(fd);
    }
    public void addIndexToRelation(){
        relation.setIndex(index);
    }
    public void addFieldDescriptor(FieldDescriptor desc) {
        relation.addFieldDescriptor(desc);
    }
    public void addQueryToRelation(Query query) {
        // Queries are registered under their own query name.
        relation.addQuery(query.getQueryName(), query);
    }
}
