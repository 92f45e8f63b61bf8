package com.caldazo.jdbc.metadata.validator;

import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataHelper;
import com.caldazo.jdbc.metadata.MetaDataResults;
import com.caldazo.jdbc.metadata.MetaDataValidator;
import com.caldazo.jdbc.metadata.finder.FieldTypeFinder;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;

import java.util.HashMap;

/**
 * The <code>FieldTypeValidator</code> class validates the fields types. It
 * collects the fiels names by means of a <code>FieldTypeFinder</code> class
 * and ensures compatible field types are present on the underlying database by
 * means of a <code>FieldLoader</code> class. The <code>MetaDataHelper</code>
 * classes which handle multiple relations (e.g. MultiTableHelper,
 * MultiTableWithAliasHelper, TransientHelper, ...) can be impacted
 * performance-wise.
 * 
 * @see FieldTypeFinder
 * @see MetaDataHelper
 * @see FieldLoader
 * @see MultiTableHelper
 * @see MultiTableWithAliasHelper
 * @see TransientHelper
 */
public class FieldTypeValidator extends MetaDataValidator {

	/**
	 * The field names - types collector.
	 * 
	 * @see FieldTypeFinder
	 */
	protected FieldTypeFinder finder = null;

	/**
	 * Constructs a <code>FieldTypeValidator</code> class for a particular
	 * relation.
	 * 
	 * @param relation
	 *            the relation
	 * @exception MetaDataException
	 */
	public FieldTypeValidator(Relation relation) throws MetaDataException {
		super(relation);
		finder = new FieldTypeFinder();
		// The finder has to be created before find() starts the traversal that fills it.
		super.find();
	}

	/**
	 * Invokes the appropriate visit method of the parameter based on the type
	 * of this object. Note that in this case it invokes
	 * <code>visit(FieldTypeFinder)</code>
	 * 
	 * @see RelationHelper#accept(FinderAdapter)
	 */
	public void visit(RelationHelper helper) throws TraversalException {
		helper.accept(finder);
	}

	/**
	 * @see MetaDataValidator#visit(MetaDataHelper)
	 */
	public void visit(MetaDataHelper helper) throws MetaDataException {
		if (helper == null) {
			category.error(79);
			throw new MetaDataException("The metadata helper is null.");
		}
		FieldLoader loader = new FieldLoader(relation);
		MetaDataResults results = helper.loadMetaData(loader);
		try {
			// The type map is read while the results are still open; they are closed only
			// afterwards.
			super.matching = validate(results, finder.getTypes());
		} finally {
			super.close(results);
		}
	}

	/**
	 * Validates the field names and types.
	 * 
	 * @param results
	 *            collection of columns read from the underlying database
	 * @param hash
	 *            collection of fields names with their associated type as
	 *            defined in the XML definition file.
	 * @return true if the field names are the same (i.e. each names appears
	 *         only once), and the types are compatible, or false otherwise
	 * @exception MetaDataException
	 */
	private boolean validate(MetaDataResults results, HashMap hash)
			throws MetaDataException {
		boolean matching = true;
		int total = 0;
		String columnName = null;
		TypeDescriptor type = null;

		while (results.next() && matching) {
			columnName = results.getColumnName();
			// The lookup relies on the database column name being upper case, because the map keys
			// are upper-cased.
			type = (TypeDescriptor) hash.get(columnName);
			if (type == null)
				return false;
			// The JDBC data type code of the column is checked against the types the descriptor
			// accepts.
			matching = type.isAcceptableType(results.getDataType());
			total++;
		}
		if (matching) {
			// Defined fields that are absent from the database leave total below the map size and
			// fail. For example, 3 map entries and 2 database columns give false.
			matching = total == hash.size();
		}
		return matching;
	}
}
