package com.caldazo.slm.sla.common.ui.control.rule.dv;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * Resource bundle constants for ruledisplay.
 */
public class RuleDetailViewBundle extends CTUILocalResource
{

    public static final String RULE_DV_BUNDLE = "slm/sla/common/ui/control/rule/dv/RuleDetailViewBundle";
    /**
     * A single shared instance built when the class loads; the private constructor prevents
     * others.
     */
    public static final RuleDetailViewBundle  bundle   = new RuleDetailViewBundle();

    private RuleDetailViewBundle()
    {
        super(RULE_DV_BUNDLE);
    }

    public static RuleDetailViewBundle getLocalUIBundle()
    {
        return bundle;
    }

    /**
     * Loads the string for the given bundle key.
     * 
     * @param key bundle key
     * @return String the result
     */
    public static String getString(String key)
    {
        // Delegates to the shared instance, so callers need no reference to it.
        return bundle.loadString(key);
    }
}
