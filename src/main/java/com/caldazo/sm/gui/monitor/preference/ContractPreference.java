package com.caldazo.sm.gui.monitor.preference;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.sm.gui.monitor.detail.weight.WeightCell;
import com.caldazo.sm.gui.monitor.table.KQIModelCell;

/**
 * Global contract Preference.
 */
public final class ContractPreference extends AbstractPreferenceManager
{

	/**
	 * Gets the unique instance of {@link ContractPreference}
	 * 
	 * @return instance of {@link ContractPreference}
	 */
	public static ContractPreference get()
	{
		// Returns the eagerly created singleton; this is safe to call before any preference is
		// loaded because the constructor fills in every default.
		return instance;
	}

	// unique instance of the class
	private static ContractPreference instance = new ContractPreference();

	/**
	 * Unpublished constructor. Init preference.
	 */
	private ContractPreference()
	{
		// The constructor runs during static initialization, when the instance fields are already
		// set, so these DEFAULT_ constants hold their values at this point.
		setPreference(SQ_TEXT, new Integer(DEFAULT_SQ_TEXT));
		setPreference(SQ_DECORATOR, new Integer(DEFAULT_SQ_DECORATOR));
		setPreference(KQI_ALIAS, new Boolean(DEFAULT_ALIAS));
		setPreference(RELATIVE_WEIGHT, new Boolean(DEFAULT_RELATIVE_WEIGHT));

		setPreference(CLEAR_FILTER, new Boolean(DEFAULT_CLEAR_FILTER));
		setPreference(WARNING_FILTER, new Boolean(DEFAULT_WARNING_FILTER));
		setPreference(CRITICAL_FILTER, new Boolean(DEFAULT_CRITICAL_FILTER));
		setPreference(INDETERMINATE_FILTER, new Boolean(DEFAULT_INDETERMINATE_FILTER));

		setPreference(GENERATION_AUTO_EXPANSION_LEVEL, new Integer(DEFAULT_GENERATION_AUTO_EXPANSION_LEVEL));
		setPreference(DEFAULT_COMBINED_MODEL_ACTION, new Integer(DEFAULT_COMBINED_ACTION));
		setPreference(DEFAULT_SIMPLE_MODEL_ACTION, new Integer(DEFAULT_SIMPLE_ACTION));
		setPreference(SIMPLE_KQI_DEFAULT_ACTION, new Integer(DEFAULT_SIMPLE_KQI_DEFAULT));
		setPreference(COMBINED_KQI_DEFAULT_ACTION, new Integer(DEFAULT_COMBINED_KQI_DEFAULT));

		// Keeps the static rendering flags in step with the stored defaults; set() keeps them in
		// step for later values.
		KQIModelCell.SHOW_ALIAS = DEFAULT_ALIAS;
		// 0 = relative weights, 1 = absolute weights
		WeightCell.CURRENT_REPRESENTATION = (DEFAULT_RELATIVE_WEIGHT) ? 0 : 1;
	}

	//  Service Quality 
	public static final int SERVICE_QUALITY_AS_ICON = 2;
	public static final int SERVICE_QUALITY_AS_COLOR = 3;
	public static final int SERVICE_QUALITY_AS_STACK = 4;
	public static final int SERVICE_QUALITY_AS_PIE = 5;
	/**
	 * These values share the 1 to 4 range with the SERVICE_QUALITY_AS constants, so a stored value
	 * means nothing without its key.
	 */
	public static final int OK_TOTAL = 4;
	public static final int VIOLATION_AND_WARNING_TOTAL = 3;
	public static final int VIOLATION_AND_WARNING = 2;
	public static final int CRI_WARN_OK_IND = 1;

	// KQI Default Action
	public static final int KQI_DEFAULT_AS_REPORT = 1;
	public static final int KQI_DEFAULT_AS_MODEL_OVERVIEW = 2;
	public static final int KQI_DEFAULT_AS_DRILL_DOWN = 3;

	// KQI default action keys
	public static final String SIMPLE_KQI_DEFAULT_ACTION = "SimpleKQIDefaultAction";
	public static final String COMBINED_KQI_DEFAULT_ACTION = "CombinedKQIDefaultAction";

	// Preference
	public static final String SQ_TEXT = "ServiceQualityText";
	public static final String SQ_DECORATOR = "ServiceQualityDecorator";
	public static final String KQI_ALIAS = "KQIAlias";
	public static final String RELATIVE_WEIGHT = "RelativeWeights";
	public static final String CLEAR_FILTER = "ClearFilter";
	public static final String WARNING_FILTER = "WarningFilter";
	public static final String CRITICAL_FILTER = "CriticalFilter";
	public static final String INDETERMINATE_FILTER = "IndeterminateFilter";
	public static final String GENERATION_AUTO_EXPANSION_LEVEL = "GENERATION_AUTO_EXPANSION_LEVEL";

	// Default preference
	// Service quality
	private final int DEFAULT_SQ_TEXT = VIOLATION_AND_WARNING_TOTAL;
	private final boolean DEFAULT_ALIAS = true;
	private final boolean DEFAULT_RELATIVE_WEIGHT = false;
	private final int DEFAULT_SQ_DECORATOR = SERVICE_QUALITY_AS_STACK;
	// Filter
	private final boolean DEFAULT_CLEAR_FILTER = true;
	private final boolean DEFAULT_WARNING_FILTER = true;
	private final boolean DEFAULT_CRITICAL_FILTER = true;
	private final boolean DEFAULT_INDETERMINATE_FILTER = true;
	private final int DEFAULT_GENERATION_AUTO_EXPANSION_LEVEL = 3;

	/**
	 * -1 marks the value as not yet loaded from the configuration service.
	 */
	private int defaultExpansionFromServer = -1;

	/**
	 * Gets the default KQI alias option.
	 * 
	 * @return the default KQI alias option.
	 */
	public boolean getDefaultAlias()
	{
		return DEFAULT_ALIAS;
	}

	/**
	 * Gets the default KQI status text
	 * 
	 * @return the default KQI status text
	 */
	public int getDefaultSQText()
	{
		return DEFAULT_SQ_TEXT;
	}

	/**
	 * Gets the default KQI status decorator.
	 * 
	 * @return the default KQI status decorator.
	 */
	public int getDefaultSQDecorator()
	{
		return DEFAULT_SQ_DECORATOR;
	}

	/**
	 * Gets the default relative weight option.
	 * 
	 * @return the default relative weight option.
	 */
	public boolean getDefaultRelativeWeight()
	{
		return DEFAULT_RELATIVE_WEIGHT;
	}

	/**
	 * Gets the default Clear Filter option
	 * 
	 * @return the default Clear Filter option
	 */
	public boolean getDefaultClearFilter()
	{
		return DEFAULT_CLEAR_FILTER;
	}

	/**
	 * Gets the default Warning Filter option
	 * 
	 * @return the default Warning Filter option
	 */
	public boolean getDefaultWarningFilter()
	{
		return DEFAULT_WARNING_FILTER;
	}

	/**
	 * Gets the default Critical Filter option
	 * 
	 * @return the default Critical Filter option
	 */
	public boolean getDefaultCriticalFilter()
	{
		return DEFAULT_CRITICAL_FILTER;
	}

	/**
	 * Gets the default Indeterminate Filter option
	 * 
	 * @return the default Indeterminate Filter option
	 */
	public boolean getDefaultIndeterminateFilter()
	{
		return DEFAULT_INDETERMINATE_FILTER;
	}

	/**
	 * Gets the default level of generation to be expanded
	 * 
	 * @return the default level of generation to be expanded
	 */
	public int getDefaultGenerationAutoExpansionLevel()
	{
		// The value is loaded once and then cached; if the lookup fails, the field stays -1 and
		// the next call tries again.
		if (defaultExpansionFromServer == -1)
		{
			ConfigurationManager cfgManager = ConfigurationManagerFactory.getInstance();
			try
			{
				URLPropertiesConfiguration configuration = (URLPropertiesConfiguration) cfgManager
						.lookup("service", "dom/drilldown");
				String autoExpansionStr = configuration
						.getProperty("com.caldazo.service.query.subtree.scope.level");
				// A missing property makes trim throw, and non-numeric text makes parseInt throw;
				// either way the error becomes an Error that callers are not expected to catch.
				defaultExpansionFromServer = Integer.parseInt(autoExpansionStr.trim());
			}
			catch (Exception e)
			{
				throw new Error(e);
			}
		}
		// A negative configured value such as -2 gives 0; the -1 sentinel is only replaced by a
		// successful parse.
		return Math.max(defaultExpansionFromServer, 0); // never negative
	}

	/*
	 *  MODEL
	 */
	public static final String DEFAULT_COMBINED_MODEL_ACTION = "Default Combined Model Action";
	public static final String DEFAULT_SIMPLE_MODEL_ACTION = "Default Simple Model Action";

	// combined model action
	public static final int COMBINED_ACTION_AS_DRILLDOWN = 1;
	public static final int COMBINED_ACTION_AS_MODEL_OVERVIEW = 2;
	public static final int COMBINED_ACTION_AS_REPORT = 3;
	public static final int COMBINED_ACTION_AS_DIAGNOSE = 4;

	//	simple model action
	public static final int SIMPLE_ACTION_AS_MODEL_OVERVIEW = 1;
	public static final int SIMPLE_ACTION_AS_REPORT = 2;

	public static final int DEFAULT_COMBINED_ACTION = COMBINED_ACTION_AS_DRILLDOWN;
	public static final int DEFAULT_SIMPLE_ACTION = SIMPLE_ACTION_AS_REPORT;

	// KQI default action
	private final int DEFAULT_COMBINED_KQI_DEFAULT = KQI_DEFAULT_AS_DRILL_DOWN;
	private final int DEFAULT_SIMPLE_KQI_DEFAULT = KQI_DEFAULT_AS_REPORT;

	/**
	 * Gets the default action for dbl click on Combined Model.
	 * 
	 * @return the default action for a Combined Model double click
	 */
	public int getDefaultCombinedAction()
	{
		return DEFAULT_COMBINED_ACTION;
	}

	/**
	 * Gets the default action for dbl click on simple Model.
	 * 
	 * @return the default action for a simple Model double click
	 */
	public int getDefaultSimpleAction()
	{
		return DEFAULT_SIMPLE_ACTION;
	}

	/**
	 * Update a preference from a preference object
	 */
	public void set(Preference preference)
	{
		if (preference != null)
		{

			// Service quality
			setPreference(SQ_TEXT, new Integer(preference.getPreference(SQ_TEXT, DEFAULT_SQ_TEXT)));
			setPreference(SQ_DECORATOR, new Integer(preference.getPreference(SQ_DECORATOR,
					DEFAULT_SQ_DECORATOR)));
			// KQI Alias
			boolean tmp = preference.getPreference(KQI_ALIAS, DEFAULT_ALIAS);
			setPreference(KQI_ALIAS, new Boolean(tmp));
			// Changing the alias also updates the static flag read by KQIModelCell, so it affects
			// every table at once.
			KQIModelCell.SHOW_ALIAS = tmp;
			// Relative Weight
			tmp = preference.getPreference(RELATIVE_WEIGHT, DEFAULT_RELATIVE_WEIGHT);
			setPreference(RELATIVE_WEIGHT, new Boolean(tmp));
			// A true value maps to representation 0 (relative) and false maps to 1 (absolute),
			// matching the constructor.
			WeightCell.CURRENT_REPRESENTATION = (tmp) ? 0 : 1;
			// Filter 
			setPreference(CLEAR_FILTER, new Boolean(preference.getPreference(CLEAR_FILTER,
					DEFAULT_CLEAR_FILTER)));
			setPreference(WARNING_FILTER, new Boolean(preference.getPreference(WARNING_FILTER,
					DEFAULT_WARNING_FILTER)));
			setPreference(CRITICAL_FILTER, new Boolean(preference.getPreference(CRITICAL_FILTER,
					DEFAULT_CRITICAL_FILTER)));
			setPreference(INDETERMINATE_FILTER, new Boolean(preference.getPreference(
					INDETERMINATE_FILTER, DEFAULT_INDETERMINATE_FILTER)));
			setPreference(GENERATION_AUTO_EXPANSION_LEVEL, new Integer(preference.getPreference(
					GENERATION_AUTO_EXPANSION_LEVEL, DEFAULT_GENERATION_AUTO_EXPANSION_LEVEL)));

			// Action

			setPreference(DEFAULT_COMBINED_MODEL_ACTION, new Integer(preference.getPreference(
					DEFAULT_COMBINED_MODEL_ACTION, DEFAULT_COMBINED_ACTION)));
			// The KQI default action keys are read here as well, matching what savePreference
			// writes out.
			setPreference(DEFAULT_SIMPLE_MODEL_ACTION, new Integer(preference.getPreference(
					DEFAULT_SIMPLE_MODEL_ACTION, DEFAULT_SIMPLE_ACTION)));
			setPreference(SIMPLE_KQI_DEFAULT_ACTION, new Integer(preference.getPreference(
					SIMPLE_KQI_DEFAULT_ACTION, DEFAULT_SIMPLE_KQI_DEFAULT)));
			setPreference(COMBINED_KQI_DEFAULT_ACTION, new Integer(preference.getPreference(
					COMBINED_KQI_DEFAULT_ACTION, DEFAULT_COMBINED_KQI_DEFAULT)));
		}
	}

	/**
	 * Save in preference object
	 */
	public void savePreference(Preference pref)
	{
		// A null target is ignored without an error.
		if (pref == null)
			return;
		// Store component preference
		// Service quality
		pref.setPreference(SQ_TEXT, getInteger(SQ_TEXT, DEFAULT_SQ_TEXT));
		pref.setPreference(SQ_DECORATOR, getInteger(SQ_DECORATOR, DEFAULT_SQ_DECORATOR));
		// KQI alias
		pref.setPreference(KQI_ALIAS, getBoolean(KQI_ALIAS, DEFAULT_ALIAS));
		// Relative Weight
		pref.setPreference(RELATIVE_WEIGHT, getBoolean(RELATIVE_WEIGHT, DEFAULT_RELATIVE_WEIGHT));
		// Filter
		pref.setPreference(CLEAR_FILTER, getBoolean(CLEAR_FILTER, DEFAULT_CLEAR_FILTER));
		pref.setPreference(WARNING_FILTER, getBoolean(WARNING_FILTER, DEFAULT_WARNING_FILTER));
		pref.setPreference(CRITICAL_FILTER, getBoolean(CRITICAL_FILTER, DEFAULT_CRITICAL_FILTER));
		pref.setPreference(INDETERMINATE_FILTER, getBoolean(INDETERMINATE_FILTER,
				DEFAULT_INDETERMINATE_FILTER));

		// action
		pref.setPreference(SIMPLE_KQI_DEFAULT_ACTION, getInteger(SIMPLE_KQI_DEFAULT_ACTION,
				DEFAULT_SIMPLE_KQI_DEFAULT));
		pref.setPreference(COMBINED_KQI_DEFAULT_ACTION, getInteger(COMBINED_KQI_DEFAULT_ACTION,
				DEFAULT_COMBINED_KQI_DEFAULT));

		pref.setPreference(GENERATION_AUTO_EXPANSION_LEVEL, getInteger(GENERATION_AUTO_EXPANSION_LEVEL,
				DEFAULT_GENERATION_AUTO_EXPANSION_LEVEL));
		pref.setPreference(DEFAULT_SIMPLE_MODEL_ACTION, getInteger(DEFAULT_SIMPLE_MODEL_ACTION,
				DEFAULT_SIMPLE_ACTION));
		pref.setPreference(DEFAULT_COMBINED_MODEL_ACTION, getInteger(DEFAULT_COMBINED_MODEL_ACTION,
				DEFAULT_COMBINED_ACTION));
	}

}
