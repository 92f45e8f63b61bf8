/*
 * Holds the diagnose criteria settings. Each instance loads the server's default
 * CriteriaDescriptor from the diagnose service and seeds the inherited preference store with it.
 * get() serves a shared instance and rebuilds it whenever the previous load left no defaults.
 * set() imports values from an external Preference into the store, savePreference() exports the
 * store to one, and getCriteriaDescriptor() builds a descriptor from the store. In set() and
 * savePreference() only the top N count, max count, criteria and the three selected flags come
 * from the source side; formula, weights, ratios and decay values are always taken from the server
 * defaults.
 */
package com.caldazo.sm.gui.monitor.preference;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.prefs.service.spi.transfer.Preference;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.DiagnoseService;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;

/**
 * The inherited setPreference, getString and getBoolean make up the key/value store that the
 * methods below read and write under the KEY_ constants.
 */
public class DiagnosePreference extends AbstractPreferenceManager {

    /**
     * This is created eagerly when the class loads, so the diagnose service must already be
     * registered with the ServiceManager by then. Otherwise the defaults stay unloaded until a
     * later call to get() loads them again.
     */
    private static DiagnosePreference instance = new DiagnosePreference();
  /**
   * These names serve as keys both in the inherited store and in an external Preference, and set()
   * and savePreference() use the same name on both sides.
   */
  public static final String KEY_CRITERIA_VALUE = "Criteria";
  public static final String KEY_FORMULA_VALUE = "Formula";
  public static final String KEY_TOP_N_VALUE = "TopN";
  public static final String KEY_MAX_TOP_N_VALUE = "MaxTopN";
  public static final String KEY_SLO_SELECTED = "SloSelected";
  public static final String KEY_SLO_INFLECTION_RATIO = "SloInflectionRatio";
  public static final String KEY_SLO_INITIAL_VALUE = "SloInitialValue";
  public static final String KEY_SLO_WEIGHT_VALUE = "SloWeight";
  public static final String KEY_AGE_SELECTED = "AgeSelected";
  public static final String KEY_AGE_INFLECTION_MULTIPLE = "AgeInflectionMultiple";
  public static final String KEY_AGE_DECAY_VALUE = "AgeDecayConditioner";
  public static final String KEY_AGE_WEIGHT_VALUE = "AgeWeight";
  public static final String KEY_ACCURACY_SELECTED = "AccuracySelected";
  public static final String KEY_ACCURACY_WEIGHT_VALUE = "AccuracyWeight";

  /**
   * These fields copy the server defaults in the constructor. They stay null or false when loading
   * fails, and afterwards only their setters change them.
   */
  private String topN;
  private String maxTopCountString;
  private String formula;
  private String configuredCriteria;

  // SLO Controls
  private boolean sloSelected;
  private String sloWeight;
  private String sloInflectionRatio;
  private String sloInitialValue;

  // AGE Controls
  private boolean ageSelected;
  private String ageWeight;
  private String ageInflectionMultiple;
  private String ageDecayConditioner;


  // ACCURACY Controls
  private boolean accuracySelected;
  private String accuracyWeight;


    // Default criteria supplied by the diagnose service
    private CriteriaDescriptor serverDefaults = null;

  /**
   * Singleton access.
   */
  public static synchronized DiagnosePreference get()
  {
    // A null here means the previous constructor's service lookup threw, so a fresh instance
    // retries the load. If the retry also fails, the returned instance still has no defaults. The
    // method is synchronized, so concurrent callers cannot both replace the instance.
    if (instance.serverDefaults == null) {
      instance = new DiagnosePreference();
    }
    return instance;
  }

  /**
   * Default constructor.
   * <p>
   * Loads the default criteria from the diagnose service and stores them as preferences.
   * </p>
   */
  private DiagnosePreference()
  {
    // Any exception from the lookup, the cast or the default fetch is traced and ends construction
    // early. That leaves serverDefaults null and the store unseeded, and every method that
    // dereferences serverDefaults then throws NullPointerException on this instance.
    try {
      ServiceManager mgr     = ServiceManager.getServiceManager();
      DiagnoseService diagnoseService = (DiagnoseService) mgr.lookupService(DiagnoseService.class); 
      serverDefaults = diagnoseService.getDefaultCriteriaDescriptor();
    } catch (Exception e)
    {
      Trace.error(e);
      return;
    }

    // Every default is copied into the fields before the store is seeded, so fields and store
    // start out holding equal values.
    topN = serverDefaults.getTopN();
    maxTopCountString = serverDefaults.getMaxTopCountString();
    formula = serverDefaults.getFormula();
    configuredCriteria = serverDefaults.getConfiguredCriteria();
    sloSelected = serverDefaults.isSloSelected();
    sloWeight = serverDefaults.getSloWeight();
    sloInflectionRatio = serverDefaults.getSloInflectionRatio();
    sloInitialValue = serverDefaults.getSloInitialValue();

    ageSelected = serverDefaults.isAgeSelected();
    ageWeight = serverDefaults.getAgeWeight();
    ageInflectionMultiple = serverDefaults.getAgeInflectionMultiple();
    ageDecayConditioner = serverDefaults.getAgeDecayConditioner();
    
    accuracySelected = serverDefaults.isAccuracySelected();
    accuracyWeight = serverDefaults.getAccuracyWeight();


    // Seeding the store lets later getString and getBoolean reads find these values. The flags are
    // boxed as Boolean, which matches the Boolean casts in set().
    setPreference(KEY_MAX_TOP_N_VALUE, maxTopCountString);
    setPreference(KEY_CRITERIA_VALUE, configuredCriteria);
    setPreference(KEY_TOP_N_VALUE, topN);
    setPreference(KEY_FORMULA_VALUE, formula);
    setPreference(KEY_SLO_SELECTED, new Boolean(sloSelected));
    setPreference(KEY_SLO_INFLECTION_RATIO, sloInflectionRatio);
    setPreference(KEY_SLO_INITIAL_VALUE, sloInitialValue);
    setPreference(KEY_SLO_WEIGHT_VALUE, sloWeight);
    setPreference(KEY_AGE_SELECTED, new Boolean(ageSelected));
    setPreference(KEY_AGE_INFLECTION_MULTIPLE, ageInflectionMultiple);
    setPreference(KEY_AGE_DECAY_VALUE, ageDecayConditioner);
    setPreference(KEY_AGE_WEIGHT_VALUE, ageWeight);
    setPreference(KEY_ACCURACY_SELECTED, new Boolean(accuracySelected));
    setPreference(KEY_ACCURACY_WEIGHT_VALUE, accuracyWeight);

  }

    public CriteriaDescriptor getCriteriaDescriptor() {
        // The method builds a new descriptor instead of handing out serverDefaults, so a caller
        // that changes it leaves the defaults intact. Each value is read from the store, with the
        // matching server default passed as the fallback.
        CriteriaDescriptor cd = new CriteriaDescriptor();
        cd.setTopN(super.getString(KEY_TOP_N_VALUE, serverDefaults.getTopN()));
        cd.setMaxTopCountString(super.getString(KEY_MAX_TOP_N_VALUE, serverDefaults.getMaxTopCountString()));
        cd.setFormula(super.getString(KEY_FORMULA_VALUE, serverDefaults.getFormula()));
        cd.setConfiguredCriteria(super.getString(KEY_CRITERIA_VALUE, serverDefaults.getConfiguredCriteria()));
        cd.setSloSelected(super.getBoolean(KEY_SLO_SELECTED, serverDefaults.isSloSelected()));
        cd.setSloWeight(super.getString(KEY_SLO_WEIGHT_VALUE, serverDefaults.getSloWeight()));
        cd.setSloInflectionRatio(super.getString(KEY_SLO_INFLECTION_RATIO, serverDefaults.getSloInflectionRatio()));
        cd.setSloInitialValue(super.getString(KEY_SLO_INITIAL_VALUE, serverDefaults.getSloInitialValue()));        
        cd.setAgeSelected(super.getBoolean(KEY_AGE_SELECTED, serverDefaults.isAgeSelected()));
        cd.setAgeWeight(super.getString(KEY_AGE_WEIGHT_VALUE, serverDefaults.getAgeWeight()));
        cd.setAgeInflectionMultiple(super.getString(KEY_AGE_INFLECTION_MULTIPLE, serverDefaults.getAgeInflectionMultiple()));
        cd.setAgeDecayConditioner(super.getString(KEY_AGE_DECAY_VALUE, serverDefaults.getAgeDecayConditioner()));
        cd.setAccuracySelected(super.getBoolean(KEY_ACCURACY_SELECTED, serverDefaults.isAccuracySelected()));
        cd.setAccuracyWeight(super.getString(KEY_ACCURACY_WEIGHT_VALUE, serverDefaults.getAccuracyWeight()));
        // This is called only after all fourteen setters have filled the descriptor.
        cd.generateConfiguredCriteria();
        return cd;
    }

  /**
   * Sets the Preference values for preference based on the parameter preference.
   * 
   * @param preference
   */
  public void set(Preference preference) {
    // A null preference leaves the store unchanged.
    if (preference == null) {
      return;
    }

    // The max count and criteria are copied from the incoming preference, with the server defaults
    // passed as fallbacks.
    setPreference(KEY_MAX_TOP_N_VALUE, preference.getPreference(KEY_MAX_TOP_N_VALUE, serverDefaults.getMaxTopCountString()));

    setPreference(KEY_CRITERIA_VALUE, preference.getPreference(KEY_CRITERIA_VALUE, serverDefaults.getConfiguredCriteria()));

    try {
      // The requested top N is capped at the server's own maximum, not at the max value just
      // copied from the incoming preference. For example, a request of "50" against a server max
      // of "25" stores "25", while a request of "10" stores "10".
      int maxCount = Integer.parseInt(preference.getPreference(KEY_TOP_N_VALUE, serverDefaults.getTopN()));
      int maxTopCount = Integer.parseInt(serverDefaults.getMaxTopCountString());
      if (maxCount > maxTopCount) {
        maxCount = maxTopCount;
        // The string form of the server maximum is stored, so the stored value stays parseable.
        setPreference(KEY_TOP_N_VALUE, serverDefaults.getMaxTopCountString());
      } else {
        setPreference(KEY_TOP_N_VALUE, preference.getPreference(KEY_TOP_N_VALUE, serverDefaults.getTopN()));
      }
    } catch (Exception e)
    {
      // A non-numeric value such as "ten", or a null from either source (Integer.parseInt throws
      // on both), stores the server's default top N instead.
      setPreference(KEY_TOP_N_VALUE, serverDefaults.getTopN());
    }
    
    // The formula is never imported; each call resets it to the server default.
    setPreference(KEY_FORMULA_VALUE, serverDefaults.getFormula());
    
    // Only the SLO on/off flag is imported, and its ratio, initial value and weight are reset to
    // defaults. A stored value that is not a Boolean makes this cast throw ClassCastException out
    // of set(), after the earlier keys have already been written.
    Boolean sloSelectedPref = (Boolean)preference.getPreference(KEY_SLO_SELECTED, new Boolean(serverDefaults.isSloSelected()));
    setPreference(KEY_SLO_SELECTED, sloSelectedPref);
    setPreference(KEY_SLO_INFLECTION_RATIO, serverDefaults.getSloInflectionRatio());
    setPreference(KEY_SLO_INITIAL_VALUE, serverDefaults.getSloInitialValue());
    setPreference(KEY_SLO_WEIGHT_VALUE, serverDefaults.getSloWeight());
    
    // The same rule applies to age: only the flag is imported, and its multiple, decay and weight
    // come from the server defaults.
    Boolean ageSelected = (Boolean)preference.getPreference(KEY_AGE_SELECTED, new Boolean(serverDefaults.isAgeSelected()));
    setPreference(KEY_AGE_SELECTED, ageSelected);
    setPreference(KEY_AGE_INFLECTION_MULTIPLE, serverDefaults.getAgeInflectionMultiple());
    setPreference(KEY_AGE_DECAY_VALUE, serverDefaults.getAgeDecayConditioner());
    setPreference(KEY_AGE_WEIGHT_VALUE, serverDefaults.getAgeWeight());
    
    // For accuracy, the flag is imported and the weight is reset to the server default.
    Boolean accuracySelected = (Boolean)preference.getPreference(KEY_ACCURACY_SELECTED, new Boolean(serverDefaults.isAccuracySelected()));
    setPreference(KEY_ACCURACY_SELECTED, accuracySelected);
    setPreference(KEY_ACCURACY_WEIGHT_VALUE, serverDefaults.getAccuracyWeight());
  }

  /**
   * Saves the Model's current preferences into the preferences.
   * 
   * @param pref
   */
  public void savePreference(Preference pref) {
      
    // A null target means nothing is written.
    if (pref == null) {
      return;
    }

    // These three values are read from the store, so a top N that set() capped is exported in its
    // capped form.
    pref.setPreference(KEY_MAX_TOP_N_VALUE, super.getString(KEY_MAX_TOP_N_VALUE, serverDefaults.getMaxTopCountString()));
    pref.setPreference(KEY_CRITERIA_VALUE, super.getString(KEY_CRITERIA_VALUE, serverDefaults.getConfiguredCriteria()));
    pref.setPreference(KEY_TOP_N_VALUE, super.getString(KEY_TOP_N_VALUE, serverDefaults.getTopN()));

    // The formula and the SLO, age and accuracy tuning values are written from the server defaults
    // rather than from the store, mirroring set().
    pref.setPreference(KEY_FORMULA_VALUE, serverDefaults.getFormula());

    // The selected flags are exported from the store through getBoolean, with the server flag as
    // the fallback.
    pref.setPreference(KEY_SLO_SELECTED, super.getBoolean(KEY_SLO_SELECTED, serverDefaults.isSloSelected()));
    pref.setPreference(KEY_SLO_INFLECTION_RATIO, serverDefaults.getSloInflectionRatio());
    pref.setPreference(KEY_SLO_INITIAL_VALUE, serverDefaults.getSloInitialValue());
    pref.setPreference(KEY_SLO_WEIGHT_VALUE, serverDefaults.getSloWeight());

    pref.setPreference(KEY_AGE_SELECTED, super.getBoolean(KEY_AGE_SELECTED, serverDefaults.isAgeSelected()));
    pref.setPreference(KEY_AGE_INFLECTION_MULTIPLE, serverDefaults.getAgeInflectionMultiple());
    pref.setPreference(KEY_AGE_DECAY_VALUE,serverDefaults.getAgeDecayConditioner());
    pref.setPreference(KEY_AGE_WEIGHT_VALUE, serverDefaults.getAgeWeight());

    pref.setPreference(KEY_ACCURACY_SELECTED, super.getBoolean(KEY_ACCURACY_SELECTED, serverDefaults.isAccuracySelected()));
    pref.setPreference(KEY_ACCURACY_WEIGHT_VALUE, serverDefaults.getAccuracyWeight());
  }

  /**
   * These accessors touch only the plain fields. Their setters do not update the store that
   * getCriteriaDescriptor and savePreference read, and set() never changes these fields.
   */
  public boolean isAccuracySelected()
  {
    return this.accuracySelected;
  }

  public void setAccuracySelected(boolean accuracySelected)
  {
    this.accuracySelected = accuracySelected;
  }

  public String getAccuracyWeight()
  {
    return this.accuracyWeight;
  }

  public void setAccuracyWeight(String accuracyWeight)
  {
    this.accuracyWeight = accuracyWeight;
  }

  public String getAgeDecayConditioner()
  {
    return this.ageDecayConditioner;
  }

  public void setAgeDecayConditioner(String ageDecayConditioner)
  {
    this.ageDecayConditioner = ageDecayConditioner;
  }

  public String getAgeInflectionMultiple()
  {
    return this.ageInflectionMultiple;
  }

  public void setAgeInflectionMultiple(String ageInflectionMultiple)
  {
    this.ageInflectionMultiple = ageInflectionMultiple;
  }

  public boolean isAgeSelected()
  {
    return this.ageSelected;
  }

  public void setAgeSelected(boolean ageSelected)
  {
    this.ageSelected = ageSelected;
  }

  public String getAgeWeight()
  {
    return this.ageWeight;
  }

  public void setAgeWeight(String ageWeight)
  {
    this.ageWeight = ageWeight;
  }

  public String getConfiguredCriteria()
  {
    return this.configuredCriteria;
  }

  public void setConfiguredCriteria(String configuredCriteria)
  {
    this.configuredCriteria = configuredCriteria;
  }

  public String getFormula()
  {
    return this.formula;
  }

  public void setFormula(String formula)
  {
    this.formula = formula;
  }

  /**
   * This getter returns the max count copied in the constructor or given to its setter. set() does
   * not use it when it caps top N; set() uses the server default instead.
   */
  public String getMaxTopCountString()
  {
    return this.maxTopCountString;
  }

  public void setMaxTopCountString(String maxTopCountString)
  {
    this.maxTopCountString = maxTopCountString;
  }

  public String getSloInflectionRatio()
  {
    return this.sloInflectionRatio;
  }

  public void setSloInflectionRatio(String sloInflectionRatio)
  {
    this.sloInflectionRatio = sloInflectionRatio;
  }

  public String getSloInitialValue()
  {
    return this.sloInitialValue;
  }

  public void setSloInitialValue(String sloInitialValue)
  {
    this.sloInitialValue = sloInitialValue;
  }

  public boolean isSloSelected()
  {
    return this.sloSelected;
  }

  public void setSloSelected(boolean sloSelected)
  {
    this.sloSelected = sloSelected;
  }

  public String getSloWeight()
  {
    return this.sloWeight;
  }

  public void setSloWeight(String sloWeight)
  {
    this.sloWeight = sloWeight;
  }

  /**
   * This returns the top N held in the field, which can differ from the capped value that set()
   * stored for the same key.
   */
  public String getTopN()
  {
    return this.topN;
  }

  public void setTopN(String topN)
  {
    this.topN = topN;
  }
  
  /**
   * The getDefault and isDefault methods below read serverDefaults directly, whatever the store or
   * the fields hold, so they report the server values even after set() or the setters have run.
   */
  public String getDefaultMaxTopCountString() {
    return this.serverDefaults.getMaxTopCountString(); 
  }
public String getDefaultTopN() {
    return this.serverDefaults.getTopN();
}

public String getDefaultAccuracyWeight()
{
  return this.serverDefaults.getAccuracyWeight();
}

public String getDefaultFormula()
{
  return this.serverDefaults.getFormula();
}

public String getDefaultSloInflectionRatio()
{
  return this.serverDefaults.getSloInflectionRatio();
}

public String getDefaultSloInitialValue()
{
  return this.serverDefaults.getSloInitialValue();
}

public String getDefaultSloWeight()
{
  return this.serverDefaults.getSloWeight();
}

/**
 * These three flags are the server's on/off defaults, and set() uses them when the incoming
 * preference has no value for a flag.
 */
public boolean isDefaultAccuracySelected()
{
  return this.serverDefaults.isAccuracySelected();
}

public boolean isDefaultSloSelected()
{
  return this.serverDefaults.isSloSelected();
}

public boolean isDefaultAgeSelected()
{
  return this.serverDefaults.isAgeSelected();
}

/**
 * Like the other default getters, this throws NullPointerException on an instance whose default
 * load failed.
 */
public String getDefaultAgeDecayConditioner()
{
  return this.serverDefaults.getAgeDecayConditioner();
}

public String getDefaultAgeWeight()
{
  return this.serverDefaults.getAgeWeight();
}

public String getDefaultAgeInflectionMultiple()
{
  return this.serverDefaults.getAgeInflectionMultiple();
}




}
