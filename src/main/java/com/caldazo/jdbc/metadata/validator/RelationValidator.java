package com.caldazo.jdbc.metadata.validator;

import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataHelper;
import com.caldazo.jdbc.metadata.MetaDataResults;
import com.caldazo.jdbc.metadata.MetaDataValidator;
import com.caldazo.jdbc.metadata.finder.FieldNameFinder;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.traversal.TraversalException;

import java.util.ArrayList;

/**
 * The <code>RelationValidator</code> class validates the relations. It ensures 
 * the relations names are present on the underlying database by means 
 * of a <code>RelationLoader</code> class. The <code>MetaDataHelper</code> 
 * classes which handle multiple relations (e.g. MultiTableHelper, 
 * MultiTableWithAliasHelper, TransientHelper, ...) can be impacted 
 * performance-wise.
 *
 * @see MetaDataHelper
 * @see MultiTableHelper 
 * @see MultiTableWithAliasHelper 
 * @see TransientHelper
 */
public class RelationValidator extends MetaDataValidator {

    /**
     * Constructs a <code>RelationValidator</code> class for a particular 
     * relation.
     * 
     * @param relation the relation
     * @exception MetaDataException
     */
    public RelationValidator(Relation relation) throws MetaDataException {
        super(relation);
    }

    /**
     * @see MetaDataValidator#visit(MetaDataHelper)
     */
    public void visit(MetaDataHelper helper) throws MetaDataException {
        if (helper == null) {
        	category.error(83);
            throw new MetaDataException("The metadata helper is null.");
        }
        RelationLoader loader = new RelationLoader(relation);
        MetaDataResults results = helper.loadMetaData(loader);
        try {
            // The field check runs inside this call, which opens a second result set while the
            // table results are still open.
            super.matching = validate(results, relation.getRelationName() , helper);
        } finally {
            super.close(results);
        }
    }

    /**
     * Validates the relation name and, once found, its field names. 
     * 
     * @param results collection of tables read from the underlying database
     * @param name the relation name
     * @param helper the metadata helper used to load the fields
     * @return true if the relation name is found and its fields match, 
     * false otherwise
     * @exception MetaDataException
     */
    private boolean validate(MetaDataResults results, String name, MetaDataHelper helper) throws MetaDataException {
        // Starts false; an empty table list or no matching name leaves it false.
        boolean matching = false;
        String relationName = null;

        while (results.next() && !matching) {
            relationName = results.getTableName();
            // The match ignores case, unlike the field comparison, which needs upper-case database
            // names.
            if (name.equalsIgnoreCase(relationName)) {
                // The relation names match.
                FieldLoader loader = new FieldLoader(relation);
                MetaDataResults fldResult = helper.loadMetaData(loader);
                
                // Now validate the fields if their count is equal
                FieldNameFinder finder = new FieldNameFinder();
                // The finder is filled here through relation.accept, not through find().
                try {
                	relation.accept(finder);
                	matching = validate(fldResult, finder.getFieldNames());                	
                } catch (TraversalException e) {
                	// A traversal failure leaves the relation unmatched.
                }
                finally {
                    super.close(fldResult);
                }
                // Returns after the first table whose name matches; later tables with the same
                // name are not checked.
                return matching;
            }
        }
        return matching;
    }

    /**
     * Validates the field names. Checks if every field names hold by the result set
     * can be related to a field name on the names collection.
     * 
     * @param results collection of columns read from the underlying database
     * @param names the collection of fields names as defined in the XML definition file
     * @return true if the total fields count is the same, false otherwise.
     * @exception MetaDataException
     */
    private boolean validate(MetaDataResults results, ArrayList names) throws MetaDataException {
        int total = 0;
        String columnName = null;
        
        while (results.next()) {
            columnName = results.getColumnName();
            // Undefined database columns are ignored, so extra columns in the database still pass
            // as long as every defined name is found.
            if (names.contains(columnName)) {
            	total++;
            }
        }
        // An equal count means each defined name was matched. For example, defined {A, B} and
        // database {A, B, X} gives 2 == 2, which is true. Duplicate column names from several
        // schemas can inflate the total.
        return (total == names.size());
    }

}
