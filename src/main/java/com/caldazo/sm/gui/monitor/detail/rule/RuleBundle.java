/*
 * Gives static access to strings from the rule resource bundle through one shared instance created
 * when the class loads.
 */
package com.caldazo.sm.gui.monitor.detail.rule;

import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public final class RuleBundle extends CTGenericUIBundle
{
    private static RuleBundle bundle = new RuleBundle();

    private static final String RESOURCE = "gui/monitor/detail/rule/rule";

    public RuleBundle()
    {
        super(RESOURCE);
    }
    public static String getString(String key){
        // Looks the key up through the shared instance.
        return bundle.loadString(key);
    }
}
