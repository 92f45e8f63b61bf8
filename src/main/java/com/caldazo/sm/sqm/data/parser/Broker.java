package com.caldazo.sm.sqm.data.parser;

import com.caldazo.log.logger.AdapterLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.sqm.data.PublisherContextBase;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.persist.Persistence;
import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/*******************************************************************************
 * @description This is the global broker for the configuration.
 */
public class Broker extends GenericSAXBroker {
	/**
	 * The set of configurations contexts that we have found.
	 */
	final ArrayList contexts = new ArrayList();

	/**
	 * If set the actual tests in a condition wil be validated to be valid field names.
	 */
	final boolean validateKPIs;

	/**
	 * Parameter holding name where we can set this option.
	 */
	static final String VALIDATE_KPIS_PARAM = "validatekpis";

	/***************************************************************************
	 * @description The constructor created the interface to the global
	 *              structure.
	 * @param persistence The connection to the system database.
	 * @param dsType      The data source type.
	 * @param trace       Tracing.
	 */
	public Broker(Persistence persistence, DataSourceType dsType, KPIPersistenceAccessImpl kpiPersistAccessImpl, MediationComponents components, AdapterLogger trace) throws ParsingException {
		// The context element is registered first because the other element handlers share it and
		// read its state while parsing.
		Context context = new Context(this, dsType, trace);

		addGenericSAXElement(context);

		addGenericSAXElement(new Resource("resource", false, context));
		addGenericSAXElement(new Resource("group", true, context));

		// Table elements are only recognised when a database connection is supplied; without one,
		// those elements are not registered here.
		if (persistence != null) {
			Table table = new Table(this, context, persistence);

			addGenericSAXElement(table);
			addGenericSAXElement(new TableField(context, table));
		}

		// The aggregate, compute and if handlers all fill in this one Process instance, so they
		// must be registered with it.
		Process process = new Process(context, kpiPersistAccessImpl);

		addGenericSAXElement(process);
		addGenericSAXElement(new Aggregate(process, context));
		addGenericSAXElement(new Compute(process));
		addGenericSAXElement(new If(process, context));
		
		addGenericSAXElement(new GIDef(context));
		
		addGenericSAXElement(new Cond(context));

		Copy copy = new Copy(context);

		addGenericSAXElement(copy);
		addGenericSAXElement(new CopyField(copy));

		// Reads the KPI validation flag from the collector configuration, defaulting to false when
		// unset. The components chain must not be null.
		validateKPIs = components.getConfigurationItems().getCollectorConfigurationItems()
				.getGenericCollectorConfig().getBoolean(VALIDATE_KPIS_PARAM, false);
	}

	/**
	 * @description Returns all the contexts that have been found to talk to
	 *              the world.
	 * @return The set of contexts ot operate one.
	 */
	public PublisherContextBase[] getContexts() {
		PublisherContextBase[] c = new PublisherContextBase[contexts.size()];

		contexts.toArray(c);
		// Contexts are returned sorted by ascending order number. Equal numbers keep their list
		// order, because Arrays.sort on objects is stable.
		Arrays.sort(c, new CompareContext());

		return c;
	}

	/*********************************************************
	 * @description Private class used to sort the contexts into proper order using the number.
	 */
	class CompareContext implements Comparator {
		/*****************************************************
		 * @description Compares two contexts by their order number.
		 * 
		 * @param o1 The first context.
		 * @param o2 The second context.
		 * 
		 * @return The difference between the order numbers.
		 */
		public int compare(Object o1, Object o2) {
			PublisherContextBase b1 = (PublisherContextBase) o1;
			PublisherContextBase b2 = (PublisherContextBase) o2;

			// Subtraction can overflow when order numbers differ by more than the int range, which
			// would invert the result.
			return b1.getOrder() - b2.getOrder();
		}
	}

	/**********************************************************************************
	 * @description Tells whether KPIs should be validated.
	 * 
	 * @return returns true if KPIs should be validated, otherwise false
	 */
	public boolean validateKPIs() {
		return validateKPIs;
	}
}
