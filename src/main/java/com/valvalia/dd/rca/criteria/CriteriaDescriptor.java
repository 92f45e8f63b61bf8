/*
 * Holds the drill-down RCA ranking settings as strings: which criteria (slo, age, accuracy) are
 * selected, the formula class name, the top-N counts, and the weights and tuning values for each
 * criterion. The configuration constructor reads each property through getPropertyValue, which
 * falls back to the defaults when a value is missing or does not parse. Setting the criteria list
 * derives the three selection flags. Building the list from the flags goes the other way. Either
 * path then picks the formula: the weighted mean when more than one criterion is selected,
 * otherwise the plain mean. validateMaxTopN and validateTopN keep topN between 1 and
 * maxTopCountString, while compareTo orders descriptors field by field.
 */
package com.valvalia.dd.rca.criteria;

import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.util.FastTokenizer;

import java.io.Serializable;
import java.util.List;

public class CriteriaDescriptor implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	
    /**
     * Keys read from the drill-down configuration by initialise.
     */
    private static final String CRITERIA_ITEM = "dd.rca.ranking.engine.criteria";
	private static final String FORMULA_ITEM = "dd.rca.ranking.engine.formula";
	
	private static final String TOP_N_ITEM = "dd.rca.ranking.engine.topcount";

	private static final String SLO_INFLECTION_ITEM = "dd.rca.ranking.criteria.slo.inflectionratio";
	private static final String SLO_INITIAL_VALUE_ITEM = "dd.rca.ranking.criteria.slo.initialvalue";
	private static final String SLO_WEIGHT_ITEM = "dd.rca.ranking.criteria.slo.weight";
	
	private static final String AGE_INFLECTION_ITEM = "dd.rca.ranking.criteria.age.inflectionmultiple";
	private static final String AGE_DECAY_ITEM = "dd.rca.ranking.criteria.age.decayconditioner";
	private static final String AGE_WEIGHT_ITEM = "dd.rca.ranking.criteria.age.weight";

	private static final String ACCURACY_WEIGHT_ITEM = "dd.rca.ranking.criteria.accuracy.weight";

    private static final String CRITERIA_DELIM = ",";

    
    /**
     * Defaults are text because every setting is stored as a String; the Integer and Float checks
     * in getPropertyValue only decide whether the configured text is kept.
     */
    public static final String DEFAULT_CRITERIA_VALUE = "slo";
	public static final String DEFAULT_FORMULA_VALUE = "com.valvalia.rca.api.MeanFormula";
	public static final String DEFAULT_WEIGHTED_FORMULA_VALUE = "com.valvalia.rca.api.WeightedMeanFormula";
	public static final String DEFAULT_TOP_N_VALUE = "10";
	public static final String DEFAULT_MAX_TOP_N_VALUE = "10";
	public static final String DEFAULT_SLO_INFLECTION_RATIO = "90";
	public static final String DEFAULT_SLO_INITIAL_VALUE = "0.00001";
	public static final String DEFAULT_SLO_WEIGHT_VALUE = "1.0";
	public static final String DEFAULT_AGE_INFLECTION_MULTIPLE = "1";
	public static final String DEFAULT_AGE_DECAY_VALUE = "0.000001";
	public static final String DEFAULT_AGE_WEIGHT_VALUE = "0.3";
	public static final String DEFAULT_ACCURACY_WEIGHT_VALUE = "0.3";

	private String topN = DEFAULT_MAX_TOP_N_VALUE;
	private String maxTopCountString = DEFAULT_MAX_TOP_N_VALUE;
	private String formula = DEFAULT_FORMULA_VALUE;
	
	private String configuredCriteria = DEFAULT_CRITERIA_VALUE;
	
	/**
	 * The flags are derived only by setConfiguredCriteria or the explicit setters, so the no-arg
	 * constructor leaves all three false even though configuredCriteria starts as "slo".
	 */
	private boolean sloSelected = false;
	private String sloWeight = DEFAULT_SLO_WEIGHT_VALUE;
	private String sloInflectionRatio = DEFAULT_SLO_INFLECTION_RATIO;
	private String sloInitialValue = DEFAULT_SLO_INITIAL_VALUE;
	
	private boolean ageSelected = false;
	private String ageWeight = DEFAULT_AGE_WEIGHT_VALUE;
	private String ageInflectionMultiple = DEFAULT_AGE_INFLECTION_MULTIPLE;
	private String ageDecayConditioner = DEFAULT_AGE_DECAY_VALUE;
	
	private boolean accuracySelected = false;
	private String accuracyWeight = DEFAULT_ACCURACY_WEIGHT_VALUE;
	
	public CriteriaDescriptor() {
		super();
	}

	/* 
	 * Properties that are missing or invalid in the URLPropertiesConfiguration,
	 * or a null configuration, result in the default values being used.
	 *  
	 * @param configuration - preloaded configuration for DD
	 */
	public CriteriaDescriptor(URLPropertiesConfiguration configuration){
		// Running this() first fills every field with its default, so properties that initialise
		// cannot read keep those values.
		this();
		initialise(configuration);
	}
	
	private void initialise(URLPropertiesConfiguration configuration) { 
		
		// Criteria must be set before the formula: setConfiguredCriteria computes a formula, and
		// the next line passes that as the default. With "slo,age" and no formula property, the
		// formula stays WeightedMeanFormula, while a configured formula overrides it.
		setConfiguredCriteria(getPropertyValue(configuration, CRITERIA_ITEM, DEFAULT_CRITERIA_VALUE, String.class.getName()));
		setFormula(getPropertyValue(configuration, FORMULA_ITEM, getFormula(), String.class.getName()));
		// A negative count is made positive, so "-5" becomes "5"; a missing or non-numeric value
		// falls back to "10".
		setTopN(getPropertyValue(configuration, TOP_N_ITEM, DEFAULT_TOP_N_VALUE, Integer.class.getName()));
		
		// The maximum is always the built-in default here and is never read from the
		// configuration.
		setMaxTopCountString(DEFAULT_MAX_TOP_N_VALUE);
		
		// SLO parameters
		
		setSloWeight(getPropertyValue(configuration, SLO_WEIGHT_ITEM, DEFAULT_SLO_WEIGHT_VALUE, Float.class.getName()));
		setSloInflectionRatio(getPropertyValue(configuration, SLO_INFLECTION_ITEM, DEFAULT_SLO_INFLECTION_RATIO, Float.class.getName()));
		setSloInitialValue(getPropertyValue(configuration, SLO_INITIAL_VALUE_ITEM, DEFAULT_SLO_INITIAL_VALUE, Float.class.getName()));

		// Age parameters
		
		setAgeWeight(getPropertyValue(configuration, AGE_WEIGHT_ITEM, DEFAULT_AGE_WEIGHT_VALUE, Float.class.getName()));
		setAgeInflectionMultiple(getPropertyValue(configuration, AGE_INFLECTION_ITEM, DEFAULT_AGE_INFLECTION_MULTIPLE, Float.class.getName()));
		setAgeDecayConditioner(getPropertyValue(configuration, AGE_DECAY_ITEM, DEFAULT_AGE_DECAY_VALUE, Float.class.getName()));
		
		// Accuracy parameters
		
		setAccuracyWeight(getPropertyValue(configuration, ACCURACY_WEIGHT_ITEM, DEFAULT_ACCURACY_WEIGHT_VALUE, Float.class.getName()));
	}

	private String getPropertyValue(URLPropertiesConfiguration configuration, String propertyName, String defaultValue, String classTypeName){
		
		// A null configuration or an empty property name skips the lookup and returns the default.
		if (null != configuration && null != propertyName && 0 != propertyName.length()){
			String retString = configuration.getProperty(propertyName);
			
			if (String.class.getName().equalsIgnoreCase(classTypeName)){
				// For text values, both null and empty count as missing.
				if (null == retString || 0 == retString.length()){
					retString = defaultValue;
				}
			}else 
			if (Integer.class.getName().equalsIgnoreCase(classTypeName)){
				try {
					// A null property also lands in the catch, because parseInt throws
					// NumberFormatException for null.
					int i = Integer.parseInt(retString);
					if (0 > i ){
						i = Math.abs(i);
					}
					retString = String.valueOf(i);
				}catch (NumberFormatException e){
					retString = defaultValue;
				}
			}else
			if (Float.class.getName().equalsIgnoreCase(classTypeName)){
				// Float values are only checked to parse, and the original text is returned.
				// Negative numbers are kept, unlike the Integer branch, and an empty string fails
				// parseFloat and falls back to the default.
				if (null == retString){
					retString = defaultValue;
				}else{
					try {
						Float.parseFloat(retString);
					}catch (NumberFormatException e){
						retString = defaultValue;
					}
				}
			}
			
			// A class type name outside the three checked ones returns the raw property, which may
			// be null.
			return retString;
			
		}else{
			
			return defaultValue;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		if (this == o) return 0;
		
		CriteriaDescriptor anObject;
		try {
			anObject = (CriteriaDescriptor) o;
		}catch(ClassCastException e){
			// Any object that is not a CriteriaDescriptor sorts as less than this one.
			return -1;
		}
		
		int result = 0;
		
		// The other descriptor's value is compared with this one's, so the order is reversed. The
		// comparison is textual: this topN "10" against another's "9" gives "9".compareTo("10"),
		// which is positive.
		result = anObject.getTopN().compareTo(getTopN());
		if (0 != result) return result;
		
		result = anObject.getFormula().compareTo(getFormula());
		if (0 != result) return result;
		
		result = anObject.getConfiguredCriteria().compareTo(getConfiguredCriteria());
		if (0 != result) return result;
		

		// SLO 
		
		result = (Boolean.toString(anObject.isSloSelected())).compareTo((Boolean.toString(isSloSelected())));
		if (0 != result) return result;
		
		result = anObject.getSloWeight().compareTo(getSloWeight());
		if (0 != result) return result;

		result = anObject.getSloInflectionRatio().compareTo(getSloInflectionRatio());
		if (0 != result) return result;
		
		result = anObject.getSloInitialValue().compareTo(getSloInitialValue());
		if (0 != result) return result;
		
		// Age
		
		result = (Boolean.toString(anObject.isAgeSelected())).compareTo((Boolean.toString(isAgeSelected())));
		if (0 != result) return result;
		
		result = anObject.getAgeWeight().compareTo(getAgeWeight());
		if (0 != result) return result;

		result = anObject.getAgeInflectionMultiple().compareTo(getAgeInflectionMultiple());
		if (0 != result) return result;

		result = anObject.getAgeDecayConditioner().compareTo(getAgeDecayConditioner());
		if (0 != result) return result;

		// Accuracy
		
		result = (Boolean.toString(anObject.isAccuracySelected())).compareTo((Boolean.toString(isAccuracySelected())));
		if (0 != result) return result;
		
		result = anObject.getAccuracyWeight().compareTo(getAccuracyWeight());
		if (0 != result) return result;
		
		return 0;
	}
	
	/**
	 * setConfiguredCriteria runs after setFormula and recomputes the formula from the criteria
	 * count, so the clone's formula follows its criteria. The explicit flag setters after it then
	 * restore the source's flags.
	 */
	public CriteriaDescriptor getClone(){
		CriteriaDescriptor cd = new CriteriaDescriptor();
		
		cd.setTopN(topN);
		cd.setMaxTopCountString(maxTopCountString);
		cd.setFormula(formula);
		
		cd.setConfiguredCriteria(configuredCriteria);
		
		cd.setSloSelected(sloSelected);
		cd.setSloWeight(sloWeight);
		cd.setSloInflectionRatio(sloInflectionRatio);
		cd.setSloInitialValue(sloInitialValue);
		
		cd.setAgeSelected(ageSelected);
		cd.setAgeWeight(ageWeight);
		cd.setAgeInflectionMultiple(ageInflectionMultiple);
		cd.setAgeDecayConditioner(ageDecayConditioner);
		
		cd.setAccuracySelected(accuracySelected);
		cd.setAccuracyWeight(accuracyWeight);
		
		return cd;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		// The text begins with a newline and gives one "name = value" line per field.
		StringBuffer cd = new StringBuffer();
		
		String newLine = "\n";
		
		cd.append(newLine);
		
		cd.append("topN = " + topN + newLine);
		cd.append("maxTopCountString = " + maxTopCountString + newLine);
		cd.append("formula = " + formula + newLine);
		
	    cd.append("configuredCriteria = " + configuredCriteria + newLine);
		
		cd.append("sloSelected = " + sloSelected + newLine);
		cd.append("sloWeight = " + sloWeight + newLine);
		cd.append("sloInflectionRatio = " + sloInflectionRatio + newLine);
		cd.append("sloInitialValue = " + sloInitialValue + newLine);
		
		cd.append("ageSelected = " + ageSelected + newLine);
		cd.append("ageWeight = " + ageWeight + newLine);
		cd.append("ageInflectionMultiple = " + ageInflectionMultiple + newLine);
		cd.append("ageDecayConditioner = " + ageDecayConditioner + newLine);
		
		cd.append("accuracySelected = " + accuracySelected + newLine);
		cd.append("accuracyWeight = " + accuracyWeight + newLine);
		
		return cd.toString();
	}

	public String getConfiguredCriteria() {
		return configuredCriteria;
	}

	public void setConfiguredCriteria(String configuredCriteria) {
		
		// A null list is ignored, keeping the current criteria, flags and formula.
		if (null == configuredCriteria) return;
		
		this.configuredCriteria = configuredCriteria;
		
		// All flags are cleared before parsing, so criteria left out of the new list are
		// deselected.
		setSloSelected(false);
		setAgeSelected(false);
		setAccuracySelected(false);
		
		FastTokenizer tokenizer = new FastTokenizer(CRITERIA_DELIM);
        
		// Names match without regard to case, and unknown names are skipped. For example,
		// "SLO,accuracy" selects slo and accuracy, and a count of 2 then selects the weighted
		// formula.
		List list = tokenizer.parse(configuredCriteria); 
		
		for (int i=0; i < list.size(); i++){
			String name = (String) list.get(i);
			if ("slo".equalsIgnoreCase(name)) setSloSelected(true);
			else
			if ("age".equalsIgnoreCase(name)) setAgeSelected(true);
			else
			if ("accuracy".equalsIgnoreCase(name)) setAccuracySelected(true);
		}
		
        // This overrides any formula set earlier through setFormula.
        calculateFormula();
	}

	/**
	 * Rebuilds the list from the flags: slo and accuracy selected give "slo,accuracy", and no
	 * flags give an empty string. The trailing delimiter is cut off before the formula is chosen
	 * again.
	 */
	public void generateConfiguredCriteria(){
		StringBuffer sb = new StringBuffer();
		
		if (isSloSelected()) sb.append("slo" + CRITERIA_DELIM);
		if (isAgeSelected())sb.append("age" + CRITERIA_DELIM);
		if (isAccuracySelected())sb.append("accuracy" + CRITERIA_DELIM);
		
		String result = sb.toString();
		
		if (result.endsWith(CRITERIA_DELIM)){
			result = result.substring(0, result.length() - CRITERIA_DELIM.length());
		}
		
		this.configuredCriteria = result;
		
		calculateFormula();
	}
	
	private void calculateFormula() {
	  
		 // Exactly one selected criterion, or none, gives the plain mean formula.
		 if (1 < getCountSelected()) formula = DEFAULT_WEIGHTED_FORMULA_VALUE;  
		 else formula = DEFAULT_FORMULA_VALUE;
		 
	}

	private int getCountSelected(){ 
		int count = 0;
		
		if (isSloSelected()) count ++;
		if (isAgeSelected()) count ++;
		if (isAccuracySelected()) count ++;
		
		return count;
	}
	
	/**
	 * A maximum that does not parse, or is 0 or below, becomes "10", so "-3" or "x" both end as
	 * "10". topN is then checked against the new maximum.
	 */
	public void validateMaxTopN(String maxTopCountString){

			int defConfigMaxTopCount = 0;
			
			try{
				defConfigMaxTopCount = getIntValue(maxTopCountString);
			}catch(NumberFormatException e){
				maxTopCountString = DEFAULT_MAX_TOP_N_VALUE;
				defConfigMaxTopCount = getIntValue(maxTopCountString);
			}
			
			if(defConfigMaxTopCount > 0){
				setMaxTopCountString(maxTopCountString);
			} else {
				setMaxTopCountString(DEFAULT_MAX_TOP_N_VALUE);
			}
			
			validateTopN();
	}
	
	public void validateTopN() {
		
		// A topN that does not parse is treated as 10 here, so it is replaced only when the
		// maximum is below 10.
		int searchTopN = 1;
		
		try{
			searchTopN = getIntValue(getTopN());
		}catch(NumberFormatException e){
			searchTopN = getIntValue(DEFAULT_MAX_TOP_N_VALUE);
		}
		
		int defConfigMaxTopCount = 0;
		
		try {
			defConfigMaxTopCount = getIntValue(maxTopCountString);
		} catch (NumberFormatException e) {
			defConfigMaxTopCount = getIntValue(DEFAULT_MAX_TOP_N_VALUE);
		}
		
		// For example, with a maximum of "10", topN "25" or "0" becomes "10", while "7" is kept.
		if((0 >= searchTopN) || (searchTopN > defConfigMaxTopCount)){
			setTopN(maxTopCountString);
		}
		
	}

	/**
	 * NumberFormatException reaches the caller for null or non-numeric text, and the validate
	 * methods depend on catching it to apply their defaults.
	 */
	private int getIntValue(String s){
		int i = 1;
		
		try{
			i =  Integer.parseInt(s);
		}catch(NumberFormatException e){
			throw e;
		}
		
		return i;
	}
	
	public boolean isAccuracySelected() {
		return accuracySelected;
	}

	public void setAccuracySelected(boolean accuracySelected) {
		this.accuracySelected = accuracySelected;
	}

	public String getAccuracyWeight() {
		return accuracyWeight;
	}

	public void setAccuracyWeight(String accuracyWeight) {
		this.accuracyWeight = accuracyWeight;
	}

	public String getAgeDecayConditioner() {
		return ageDecayConditioner;
	}

	public void setAgeDecayConditioner(String ageDecayConditioner) {
		this.ageDecayConditioner = ageDecayConditioner;
	}

	public String getAgeInflectionMultiple() {
		return ageInflectionMultiple;
	}

	public void setAgeInflectionMultiple(String ageInflectionMultiple) {
		this.ageInflectionMultiple = ageInflectionMultiple;
	}

	public boolean isAgeSelected() {
		return ageSelected;
	}

	public void setAgeSelected(boolean ageSelected) {
		this.ageSelected = ageSelected;
	}

	public String getAgeWeight() {
		return ageWeight;
	}

	public void setAgeWeight(String ageWeight) {
		this.ageWeight = ageWeight;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getMaxTopCountString() {
		return maxTopCountString;
	}

	public void setMaxTopCountString(String maxTopCountString) {
		this.maxTopCountString = maxTopCountString;
	}

	public String getSloInflectionRatio() {
		return sloInflectionRatio;
	}

	public void setSloInflectionRatio(String sloInflectionRatio) {
		this.sloInflectionRatio = sloInflectionRatio;
	}

	public String getSloInitialValue() {
		return sloInitialValue;
	}

	public void setSloInitialValue(String sloInitialValue) {
		this.sloInitialValue = sloInitialValue;
	}

	public boolean isSloSelected() {
		return sloSelected;
	}

	public void setSloSelected(boolean sloSelected) {
		this.sloSelected = sloSelected;
	}

	public String getSloWeight() {
		return sloWeight;
	}

	public void setSloWeight(String sloWeight) {
		this.sloWeight = sloWeight;
	}

	public String getTopN() {
		return topN;
	}

	public void setTopN(String topN) {
		this.topN = topN;
	}

}
