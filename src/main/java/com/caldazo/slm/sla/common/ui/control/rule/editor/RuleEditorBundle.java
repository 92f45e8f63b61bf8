/*
 * A single shared holder for the rule editor's localized strings, loaded from the named resource
 * path; getString delegates to loadString on that one instance.
 */
package com.caldazo.slm.sla.common.ui.control.rule.editor;

import com.caldazo.gui.util.CTUILocalResource;

public class RuleEditorBundle  extends CTUILocalResource {

	/** The variable RULE_EDITOR_BUNDLE */
    public static final String RULE_EDITOR_BUNDLE = "slm/sla/common/ui/control/rule/editor/RuleEditorBundle";
    public final static RuleEditorBundle bundle = new RuleEditorBundle();

    /**
     * The private constructor leaves the static field as the only instance.
     */
    private RuleEditorBundle() {
        super(RULE_EDITOR_BUNDLE);
    }

    public static RuleEditorBundle getLocalUIBundle() {
        return bundle;
    }

    public static String getString(String key) {
        return bundle.loadString(key);
    }

}
