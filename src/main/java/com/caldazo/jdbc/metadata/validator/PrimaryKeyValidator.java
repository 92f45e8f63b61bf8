package com.caldazo.jdbc.metadata.validator;

import com.caldazo.jdbc.metadata.MetaDataException;
import com.caldazo.jdbc.metadata.MetaDataHelper;
import com.caldazo.jdbc.metadata.MetaDataResults;
import com.caldazo.jdbc.metadata.MetaDataValidator;
import com.caldazo.jdbc.metadata.finder.PrimaryKeyFinder;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.TraversalException;

import java.util.ArrayList;

/**
 * The <code>PrimaryKeyValidator</code> class validates primary keys. It
 * collects the primary keys names by means of a <code>PrimaryKeyFinder</code>
 * class and ensures the same primary keys are present on the underlying
 * database by means of a <code>PrimaryKeyLoader</code> class. The
 * <code>MetaDataHelper</code> classes which handle multiple relations (e.g.
 * MultiTableHelper, MultiTableWithAliasHelper, TransientHelper, ...) can be
 * impacted performance-wise.
 * 
 * @see PrimaryKeyFinder
 * @see MetaDataHelper
 * @see PrimaryKeyLoader
 * @see MultiTableHelper
 * @see MultiTableWithAliasHelper
 * @see TransientHelper
 */
public class PrimaryKeyValidator extends MetaDataValidator {

	/**
	 * The primary key names gatherer.
	 * 
	 * @see PrimaryKeyFinder
	 */
	protected PrimaryKeyFinder finder = null;

	/**
	 * Constructs a <code>PrimaryKeyValidator</code> class for a particular
	 * relation.
	 * 
	 * @param relation
	 *            the relation
	 * @exception MetaDataException
	 */
	public PrimaryKeyValidator(Relation relation) throws MetaDataException {
		super(relation);
		finder = new PrimaryKeyFinder();
		// The finder is set before find() so that the traversal collects keys into it.
		super.find();
	}

	/**
	 * Invokes the appropriate visit method of the parameter based on the type
	 * of this object. Note that in this case it invokes
	 * <code>visit(finder)</code>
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
			category.error(81);
			throw new MetaDataException("The metadata helper is null.");
		}
		PrimaryKeyLoader loader = new PrimaryKeyLoader(relation);
		MetaDataResults results = helper.loadMetaData(loader);
		try {
			// The primary key names are compared while the results are still open.
			super.matching = validate(results, finder.getPrimarys());
		} finally {
			super.close(results);
		}
	}

	/**
	 * Validates the primary keys names.
	 * 
	 * @param results
	 *            collection of columns read from the underlying database
	 * @param primarys
	 *            collection of primary keys names as defined in the XML
	 *            definition file
	 * @return true if the primary keys names are the same (i.e. each names
	 *         appears only once), false otherwise
	 * @exception MetaDataException
	 */
	private boolean validate(MetaDataResults results, ArrayList primarys)
			throws MetaDataException {
		boolean matching = true;
		int total = 0;
		String columnName = null;

		// Evaluation stops at the first database key not defined in the relation.
		while (results.next() && matching) {
			columnName = results.getColumnName();
			matching = primarys.contains(columnName);
			total++;
		}
		if (matching) {
			// Ensures no defined key is missing. For example, defined {ID, CODE} and database {ID}
			// gives 1 != 2, which is false.
			matching = total == primarys.size();
		}
		return matching;
	}
}
