package com.caldazo.sm.provisioning.regn.kqimodel.factory;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqimodel.provision.data.KQIModelData;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.kqi.KqiModelManager;
import com.caldazo.sm.provisioning.regn.top.Node;

/**
 * An abstract class for all patterns
 * To add new patterns, you must first create a subclass of this and then add
 * an if statement to the getPattern(String) method below.
 */
public abstract class Pattern {

    protected static final String WORSTCASE_NAME = "worstcase";

    /**
     * Package-private, so only classes in this package can build pattern parameters for a node.
     */
    abstract Parameters getParameters(Node node, KqiFactory factory) throws RegionalizationException;

    abstract String getLevel();

    /**
     * Built from getClass(), so each subclass logs under its own class name.
     */
    protected CTLogger trace = LoggingManager.getLogger(getClass());

    private final String name;

    /**
     * Stays null until setRule is called; hasRule reports whether one was set.
     */
    protected Rule rule = null;

    protected Pattern(String name) {
        super();
        this.name = name;
    }

    /**
     * Get formula for the given model. Some patterns may have dynamic
     * formulas, so we need to pass the model name so that we know which
     * formula to return.
     * @param modelName model name
     * @return formula
     */
    public abstract String getFormula(String modelName);

    /**
     * Return the contained rule
     * @return Rule
     */
    public Rule getRule() {
        return this.rule;
    }

    /**
     * Returns all possible child model names for the specified node.
     * @param node Node
     * @param factory kqi factory
     * @return the child model names
     */
    public abstract String[] getChildModelNames(Node node, KqiFactory factory) throws RegionalizationException;

    /**
     * Make model name
     * @param factory kqi factory
     * @param sibling sibling
     * @return model name
     */
    public abstract String makeRegnName(KqiFactory factory, Node sibling);

    /**
     * Looks up the template named by the factory, not a regionalized model, so every pattern reads
     * the same template data.
     */
    protected KQIModelData getKqiModel(KqiFactory factory)throws RegionalizationException { 
        return (KQIModelData)KqiModelManager.getKqiModelTemplateManager().get(factory.getTemplateName());
    }
    
    public String toString() {
        StringBuffer s = new StringBuffer("Pattern [");
        s.append("name=").append(this.name).append(']');
        return s.toString();
    }

    public String getName() {
        return this.name;
    }
    
    /**
     * Only "worstcase" is recognised, compared without regard to case; any other name throws
     * IllegalArgumentException. A null name throws NullPointerException. Each call returns a new
     * instance that has no rule set.
     */
    public static Pattern getPattern(String name) {
        Pattern p = null;
        if (name.equalsIgnoreCase(WORSTCASE_NAME)) {
            p = new WorstCasePattern();
        } else {
            throw new IllegalArgumentException("No such pattern: " + name);
        }
        return p;
    }

    public boolean hasRule() {
        return rule == null ? false : true;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }
    

}
