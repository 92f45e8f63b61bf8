package com.caldazo.jdbc.metadata.validator;

import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataHelper;
import com.caldazo.jdbc.metadata.MetaDataResults;
import com.caldazo.jdbc.metadata.MetaDataValidator;
import com.caldazo.jdbc.metadata.finder.FieldNameFinder;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.TraversalException;

import java.util.ArrayList;

/**
 * The <code>FieldNameValidator</code> class validates the fields names. It
 * collects the fiels names by means of a <code>FieldNameFinder</code> class
 * and ensures the same field names are present on the underlying database by
 * means of a <code>FieldLoader</code> class. The <code>MetaDataHelper</code>
 * classes which handle multiple relations (e.g. MultiTableHelper,
 * MultiTableWithAliasHelper, TransientHelper, ...) can be impacted
 * performance-wise.
 * 
 * @see FieldNameFinder
 * @see MetaDataHelper
 * @see FieldLoader
 * @see MultiTableHelper
 * @see MultiTableWithAliasHelper
 * @see TransientHelper
 */
public class FieldNameValidator extends MetaDataValidator {

	/**
	 * The fields names collector.
	 * 
	 * @see FieldNameFinder
	 */
	protected FieldNameFinder finder = null;

	/**
	 * Constructs a <code>FieldNameValidator</code> class for a particular
	 * relation.
	 * 
	 * @param relation
	 *            the relation
	 * @exception MetaDataException
	 */
	public FieldNameValidator(Relation relation) throws MetaDataException {
		super(relation);
		finder = new FieldNameFinder();
		// The finder must exist before find() runs, since the traversal triggered by find() hands
		// that finder to visit(RelationHelper).
		super.find();
	}

	/**
	 * Invokes the appropriate visit method of the parameter based on the type
	 * of this object. Note that in this case it invokes
	 * <code>visit(FieldNameFinder)</code>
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
			category.error(78);
			throw new MetaDataException("The metadata helper is null.");
		}
		FieldLoader loader = new FieldLoader(relation);
		MetaDataResults results = helper.loadMetaData(loader);
		try {
			// Validation reads the open results, so it must run before the close below.
			super.matching = validate(results, finder.getFieldNames());
		} finally {
			// Closing in finally releases the database cursor even when validation throws.
			super.close(results);
		}
	}

	/**
	 * Validates the field names.
	 * 
	 * @param results
	 *            collection of columns read from the underlying database
	 * @param names
	 *            collection of fields names as defined in the XML definition
	 *            file.
	 * @return true if the field names are the same (i.e. each names appears
	 *         only once), false otherwise
	 * @exception MetaDataException
	 */
	private boolean validate(MetaDataResults results, ArrayList names)
			throws MetaDataException {
		boolean matching = true;
		int total = 0;
		String columnName = null;

		// Stops at the first column not present in the definition, so total only counts matched
		// columns.
		while (results.next() && matching) {
			columnName = results.getColumnName();
			matching = names.contains(columnName);
			total++;
		}
		if (matching) {
			// The count check catches defined fields missing from the database. For example,
			// definition {A, B, C} against columns {A, B} passes the loop, but 2 != 3 fails.
			// Duplicate defined names can make the sizes differ even when all columns match.
			matching = total == names.size();
		}
		return matching;
	}
}
