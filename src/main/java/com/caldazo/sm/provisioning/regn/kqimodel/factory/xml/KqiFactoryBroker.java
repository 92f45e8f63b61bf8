package com.caldazo.sm.provisioning.regn.kqimodel.factory.xml;

import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.CombinerRule;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactory;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.KqiFactoryManager;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Parameter;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Parameters;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Pattern;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.PeriodicRule;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.Rule;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;
import com.caldazo.sm.provisioning.regn.util.xml.NoSuchAttributeException;
import com.caldazo.sm.provisioning.regn.util.xml.RegnSAXBroker;
import com.caldazo.xml.common.ParsingException;

import org.xml.sax.Attributes;

/**
 * SAX event target for factory definition files; it holds the factory, parameter set and rule
 * currently open and fills them as their elements start and end.
 */
class KqiFactoryBroker extends RegnSAXBroker {

    /**
     * Non-null only between the start and end of a kqi element, which is how nesting of two
     * factories is detected.
     */
    private KqiFactory factory = null;
    private Parameters params = null;
    private Rule rule = null;

    /**
     * Creates a new instance of KqiFactoryBroker
     */
    public KqiFactoryBroker() throws ParsingException {
        super.setGenericSAXElements(
            KqiFactoryElements.getKqiFactoryElements().getGenericSAXElements());
    }

    /**
     * Handle the start attributes of a KQI
     */
    void startFactory(Attributes attrs)
    throws ParsingException {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: startFactory");

        // Factories cannot nest; a second kqi start before the first one ends is rejected.
        if (factory != null) 
            throw new ParsingException("The factory is not null");

        // Created before the attribute reads below, because they store their values directly on
        // this object.
        factory = new KqiFactory();

        // read the template name, this is mandatory
        startTemplate(attrs);

        // topology info
        setTopology(attrs);

        // read the name of the factory, this is not mandatory, used for logging
        try {
            String factoryName = getString(attrs, "name");
            factory.setFactoryName(factoryName);
        } catch (NoSuchAttributeException e) {
            // not mandatory in the template
            if (category.isDebug2On())
                category.debug2(e.getMessage()+" for factory template");
        }

    }

    /**
     * Handle the start attributes of a KQI Template, required to generated a KqiFactory
     */
    private void startTemplate(Attributes attrs)
    throws ParsingException {

        // read the name of the template used for the factory generation
        String value = getString(attrs, "template");

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: startTemplate: "+value);
        factory.setTemplateName(value);

    }

    /**
     * Handle the start attributes of a KQI Template topology, required to generated a KqiFactory
     */
    private void setTopology(Attributes attrs) throws ParsingException {

        // read the name of the topology used for this factory
        String name = getString(attrs, "topology");
        factory.setTopologyName(name);
        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: setTopologyName: "+name);

        // read the depth of the topology that this factory will be related to,
        // in case the depth is not stated in the definition, the lowest level is used
        int level = 0;
        // A missing depth falls back to the lowest topology level; a depth that is present goes
        // through levelToInt and is not defaulted.
        try {
            String depth = getString(attrs, "depth");
            level = NrmaPath.levelToInt(depth);
        } catch (NoSuchAttributeException e) { // not mandatory
            level = NrmaPath.getLowestLevel();
        }
        factory.setTopologyLevel(level);
        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: setTopologyLevel: "+NrmaPath.levelToString(level));
    }

    /**
     * Handle the start attributes of parameter Element
     */
    void startParameter(Attributes attrs)
    throws ParsingException {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: startParameter");

        Parameter param = null;
        String model = getString(attrs, "model");
        try {
            // weight is given as a fraction "numerator/denominator"
            String fraction = getString(attrs, "weight");
            // With no '/' the offset is -1 and substring throws, so the weight must always contain
            // a slash; "1/4" gives 0.25.
            int offset = fraction.indexOf('/');
            int numerator = Integer.parseInt(fraction.substring(0,offset));
            int denominator = Integer.parseInt(fraction.substring(offset+1));
            // Both values are cast before dividing so the result is not integer division; a zero
            // denominator yields infinity or NaN rather than an exception.
            double weight = (double)numerator / (double)denominator;
            param = new Parameter(model, weight);
        } catch (NoSuchAttributeException e) {
			// check unmandatory attribute
			param = new Parameter(model);
        }
		// check unmandatory attributes
        boolean isRegionalized = getBoolean(attrs, "isRegionalized", false);
		param.setRegionalized(isRegionalized);

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: added parameter: "+param);

        // Relies on startParameters having created params first; a parameter outside a parameters
        // element hits a null params here.
        params.addParameter(param);

    }

    /**
     * Handle the start attributes of top level parameters Element
     */
    void startParameters(Attributes attrs) {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: startParameters");

        // Evenly weighted unless the element says otherwise.
        boolean b = getBoolean(attrs, "isEvenWeight", true);
        params = new Parameters(b);

    }

    /**
     * Handle the start attributes of Pattern Element
     * No breakdownType for patterns
     */
    void startPattern(Attributes attrs)
    throws ParsingException {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: startPattern");
        
        String name = getString(attrs, "name");
        // The pattern is looked up before the parent rule is checked, so an unknown name may fail
        // before the nesting error is reported.
        Pattern pattern = Pattern.getPattern(name);

        if (rule == null) {
            trace.debug1("The pattern element must be a sub element of a rule");
            throw new ParsingException("The pattern element must be a sub element of a rule");
        }
        // The pattern gets its own copy of the enclosing rule, so the overrides below do not
        // change the parent rule.
        pattern.setRule(new Rule(rule));

        try {
            Double violationThreshold = new Double(getDouble(attrs, "violationThreshold"));
            pattern.getRule().setViolationThreshold(violationThreshold);
            if (category.isDebug1On())
                category.debug1("KqiFactoryBroker: pattern violationThreshold="+violationThreshold);
        } catch (NoSuchAttributeException e) {
            // not mandatory 
        }
        try {
            Integer warningLevel = new Integer(getInt(attrs, "warningLevel"));
            pattern.getRule().setWarningLevel(warningLevel);
            if (category.isDebug1On())
                category.debug1("KqiFactoryBroker: pattern warningLevel="+warningLevel);
        } catch (NoSuchAttributeException e) {
            // not mandatory
        }
        try {
            pattern.getRule().setReportCategories(getString(attrs, "reportCategories"));
        } catch (NoSuchAttributeException e) {
            // not mandatory
        }
        
        // A combiner rule is only built when the attributes fully describe one; otherwise the
        // copied parent combiner stays in place.
        if( hasCombinerAttrs(attrs) ) {
        	// Pattern level must be the same as the rule the pattern is within 
        	CombinerRule combinerRule = getCombinerRule(attrs, NrmaPath.levelToString(pattern.getRule().getLevel()), rule.getFormula(), null, false);
	        if( combinerRule != null ) {
	            pattern.getRule().setCombinerRule(combinerRule);
	            if (category.isDebug1On())
	                category.debug1("KqiFactoryBroker: pattern combinerRule="+combinerRule);
	        }
        }
        
        // in case this parameter is missing the pattern will inherit the value of the parent rule
        pattern.getRule().setIsCombinable(getBoolean(attrs, "combinable", rule.isCombinable()));
        pattern.getRule().setIsContractable(getBoolean(attrs, "contractable", rule.isContractable()));
		// in case this parameter is missing the pattern will inherit the value of the parent rule
    	pattern.getRule().setAggregate(getBoolean(attrs, "isAggregate", rule.isAggregate()));

        // update the parent rule
        rule.setPattern(pattern);
        if (category.isDebug2On())
            category.debug2("KqiFactoryBroker: pattern="+rule.getPattern());

    }
    
    /*
     * Check if specified attributes determine a combiner rule 
     */
    private boolean hasCombinerAttrs(Attributes attrs) {
    	// Any isInstant value counts, including false; the periodic branch needs all five
    	// attributes, and one missing means no combiner.
    	try {
    		getBoolean(attrs, "isInstant");
    		return true;
    	} catch(NoSuchAttributeException e1) {
    		// isInstant attribute not found, lets try with a periodic rule
	        try {
	        	getInt(attrs, "periodicity");
	        	getInt(attrs, "periodicityUnit");
	        	getInt(attrs, "timeout");
	        	getInt(attrs, "windowSize");
	        	getString(attrs, "windowType");
	        	return true;
	        } catch (NoSuchAttributeException e2) {
	        	// a periodic rule needs all of these attributes
	        	return false;
        	}
    	}
    }

    /**
     * Handle the start attributes of Rule Element
     */
    void startRule(Attributes attrs)
    throws ParsingException {

        // read level mandatory attribute and breakdownType
        try {
            // A missing level is turned into a ParsingException by the outer catch.
            String level = getString(attrs, "level");
            String breakdownType = null;
            try {
	            breakdownType = getString(attrs, "breakdownType");
            } catch (NoSuchAttributeException e) {
            	// apply a default value if attribute breakdownType is not defined, if 'level' is defined this default will be 'level' 
                NrmaPath.checkLevel(level);         
                breakdownType =level;
                if (category.isDebug2On())
                	category.debug2("KqiFactoryBroker: applying default breakdownType ["+breakdownType+"] for model ["+factory.getTemplateName()+"] at level: "+level);
            }
            String filter = null;
            try {
            	filter = getString(attrs, "filter");
            } catch (NoSuchAttributeException e) {
                if (category.isDebug2On())
                	category.debug2(e.getMessage()+" for ["+factory.getTemplateName()+"] at level: "+level);
            }
            // The combiner is read before the rule exists, so a missing formula can still abort
            // the whole rule.
            rule = new Rule(level, breakdownType, filter, 
                getCombinerRule(attrs,level));

            try {
                rule.setViolationThreshold(new Double(getDouble(attrs, "violationThreshold")));
            } catch (NoSuchAttributeException e) {
                if (category.isDebug2On())
                    category.debug2(e.getMessage()+" for ["+factory.getTemplateName()+"] at level: "+level);
            }
            try {
                rule.setWarningLevel(new Integer(getInt(attrs, "warningLevel")));
            } catch (NoSuchAttributeException e) {
                if (category.isDebug2On()) {
                    category.debug2(e.getMessage()+" for ["+factory.getTemplateName()+"] at level: "+level);
                }
            }
            try {
                rule.setReportCategories(getString(attrs, "reportCategories"));
            } catch (NoSuchAttributeException e) {
                // not mandatory
            }

            // read the combinable attribute
            // in case this parameter is missing the rule keeps its current value
            boolean combinable = getBoolean(attrs, "combinable", rule.isCombinable());
            rule.setIsCombinable(combinable);

            // in case this parameter is missing the rule keeps its current value
            boolean contractable = getBoolean(attrs, "contractable", rule.isContractable());
            rule.setIsContractable(contractable);

			boolean isAggregate = getBoolean(attrs, "isAggregate", rule.isAggregate());
			rule.setAggregate(isAggregate);
			
        } catch (NoSuchAttributeException e) {
            throw new ParsingException(e);
        }

    }

     /**
     * Reads combiner rule attributes and set resulting combiner rule and weight formula accordingly.
     * @param level kqi path level, used within logging traces, may be null
     * @param formula formula of the combiner rule
     * @param weightFormula formula used for counting ratio (children/count) value 
     * @param weightInFormula whether 'weightFormula' is included or not in 'formula'
     */
    private CombinerRule getCombinerRule(Attributes attrs, String level, String formula, String weightFormula, boolean weightInFormula) throws ParsingException {
        CombinerRule combinerRule = null;

        // read the isInstant attribute
        // in case this parameter is missing it is considered to be false
        boolean isInstant = false;
        try {
            isInstant = getBoolean(attrs, "isInstant");
        } catch (NoSuchAttributeException e) {
            // not mandatory
        }
        if( isInstant ) {
            combinerRule = new CombinerRule(formula,true);
        } else {
            try { 
                // read combinerRule parameters
                PeriodicRule periodicRule = null;
                // Used only as a presence check; without a timeout the rule falls back to the
                // non-instant form.
                getInt(attrs, "timeout");
                String windowTypeStr = getString(attrs, "windowType");
                WindowType windowType = WindowType.getWindowType(windowTypeStr);
                // To-date windows need only their type; other window types also need periodicity,
                // unit and size.
                if( !windowType.isToDate() ) {
                    Integer periodicity = new Integer(getInt(attrs, "periodicity"));
                    Integer periodicityUnit = new Integer(getInt(attrs, "periodicityUnit"));
                    Integer windowSize = new Integer(getInt(attrs, "windowSize"));
                    periodicRule = new PeriodicRule(
                        periodicity, 
                        periodicityUnit, 
                        windowSize, 
                        windowType.getOrdinal());
                } else {
                    periodicRule = new PeriodicRule(windowType.getOrdinal());
                }
                combinerRule = new CombinerRule(formula,periodicRule);
            } catch (NoSuchAttributeException e) {
                if (category.isDebug2On()) {
                	String message = e.getMessage()+" for ["+factory.getTemplateName()+"]";
                	if (level != null) {
                		message = message + "] at level: "+level;
                	}
                    category.debug2(message);
                }
            	combinerRule = new CombinerRule(formula,false);
            }
        }
        // Timeout is read a second time so that instant and fallback rules also pick it up when it
        // is given.
        try {
            // read the timeout attribute, not mandatory, a default value is used otherwise
            int timeout = getInt(attrs, "timeout");
            combinerRule.setTimeout(timeout);
        } catch (NoSuchAttributeException e) {
            category.debug2("No timeout defined, using default value");
        }
        // Propagate weight formula details
        combinerRule.setWeightFormula(weightFormula);
        combinerRule.setWeightInFormula(weightInFormula);
        return combinerRule;
    }
    
    /**
     * Extract combiner rule information from rule/pattern attributes 
     * @param level kqi path level within factory generation, optional attribute
     */
    private CombinerRule getCombinerRule(Attributes attrs, String level) throws ParsingException {
        String formula = null;
        String weightFormula = null;
        try {
            formula = getString(attrs, "formula");
        } catch (NoSuchAttributeException e) {
            if (category.isDebug2On()) {
            	String message = e.getMessage()+" for ["+factory.getTemplateName()+"]";
            	if (level != null) {
            		message = message + "] at level: "+level;
            	}
                category.debug2(message);
                // This only runs with debug2 enabled, so whether a missing formula throws depends
                // on the log level; when it does, it throws only for a level other than the
                // factory's own level.
                if (!(level == null || level.equals(NrmaPath.levelToString(factory.getTopologyLevel())))) {
                    throw e;
                }
            }
        }
        boolean weightInFormula = false;
		// Weighted means carry their weight inside the formula; any other formula, or none, leaves
		// the flag false.
		if ("wmean".equals(formula) || "owmean".equals(formula)) {
			weightInFormula = true;
		}
        return getCombinerRule(attrs, level, formula, weightFormula, weightInFormula);
    }
    
    /**
     * Handle the end of loading a Factory, this adds the factory to the manager
     */
    void endFactory()
    throws ParsingException {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: endFactory");

        if (factory == null)
            throw new ParsingException("The factory is null");

        // A copy is registered, so clearing the working field afterwards does not affect the
        // managed factory.
        KqiFactory f = new KqiFactory(factory);
        KqiFactoryManager.getKqiFactoryManager().add(f);

        factory = null;

    }

    /**
     * Handle the end of loading parameters, this set the parameters to the parent rule
     */
    void endParameters() {

        if (category.isDebug1On())
            category.debug1("KqiFactoryBroker: endParameters: "+params);

        // Requires an open rule; a parameters element outside a rule fails here.
        rule.setParameters(params);
        params = null;

    }

    /**
     * Handle the end of loading a Rule, this adds the rule to the factory
     */
    void endRule()
    throws ParsingException {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: endRule: "+rule);

        // Requires an open factory; a rule outside a kqi element fails here.
        factory.addRule(rule);
        rule = null;

    }

    /**
     * Handle the string contained in a context-append
     */
    void setContextAppend(String value) {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: setContextAppend: "+value);

        // Text elements apply when they end, so they must appear inside an open kqi element.
        factory.setContextAppend(value);

    }

    /**
     * Handle the string contained in a datasource-type
     */
    void setDatasourceType(String value) {

        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: setDatasourceType: "+value);

        factory.setDatasourceType(value);

    }

    /**
     * Handle the start attributes of resource agg
     */
    void setResourceAgg(Attributes attrs)
    throws ParsingException  {

        String value = getString(attrs, "name");
        
        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: setResourceAgg: "+value);

        factory.setResourceAgg(value);

    }

    /**
     * Handle the start attributes of temporal agg
     */
    void setTemporalAgg(Attributes attrs)
    throws ParsingException  {

        String value = getString(attrs, "name");
        
        if (category.isDebug3On())
            category.debug3("KqiFactoryBroker: setTemporalAgg: "+value);

        factory.setTemporalAgg(value);

    }

}
