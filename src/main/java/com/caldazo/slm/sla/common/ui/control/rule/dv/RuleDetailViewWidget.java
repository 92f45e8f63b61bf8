/*
 * A read-only HTML text pane that shows a clause's rules, optionally only those for one schedule.
 * Both setClause forms end in setFilteredRules. It takes the KQI unit from the clause, or else
 * from the cached KQI model found through the cache service looked up in the constructor. It then
 * hands the rules, unit, look-and-feel editor font and HTML font size to RuleDetailViewFormatter
 * and replaces the pane's text. A null or empty rule list leaves the text already shown in place.
 */
package com.caldazo.slm.sla.common.ui.control.rule.dv;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class RuleDetailViewWidget extends JTextPane
{
	private KQICacheService kqiCacheService = null;
	private Font defaultEditorPaneFont = null;
	/**
	 * Passed unchanged to the formatter as the HTML font size for every render.
	 */
	private String defaultHtmlFontSize = "3";
	
	public RuleDetailViewWidget() 
	{
		super();
		setContentType("text/html");
		setEditable(false);
		setPreferredSize(new Dimension(300, 100));
		ServiceManager mgr = ServiceManager.getServiceManager();
		// The Class object is loaded once and cached in the static field, so later instances reuse
		// it.
		Object object = mgr.lookupService(kqiCacheServiceClass == null ? (kqiCacheServiceClass = loadClass("com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService")) : kqiCacheServiceClass);
 		kqiCacheService = (KQICacheService) object;
 		// Can be null when the look-and-feel lookup throws, and it is passed on to the formatter
 		// as is.
 		defaultEditorPaneFont = getLookAndFeelEditorDefaultFont();
	}
	
	public void setClause(Clause clause)
	{
		// A null clause is ignored and the pane keeps its current text.
		if (clause != null) {
			List rules = clause.getRules();
			setFilteredRules(clause, rules);
		}
	}
	
	/**
	 * @param clause
	 * @param schedule
	 * Breaks display down to schedule.
	 */
	public void setClause(Clause clause, String schedule)
	{
		// Unlike the one-argument form, this dereferences the clause at once, so the clause must
		// not be null.
		List rules = clause.getRules();
		if (schedule == null) {
			setFilteredRules(clause, rules);
		} else {
			if (rules != null) {
				List filteredRules = new ArrayList();
				for (int i = 0; i < rules.size(); i++) {
					Rule rule = (Rule) rules.get(i);
					String tmp = rule.getScheduleQualifier();
					// Each rule must have a non-null schedule qualifier, and it must equal the
					// schedule key exactly.
					if (tmp.equals(schedule)) {
						filteredRules.add(rule);
					}
				}
				// If no rule matches, the list is empty and the previously displayed text stays.
				setFilteredRules(clause, filteredRules);
			}
		}
	}

	private void setFilteredRules(Clause clause, List rules) 
	{
		if ((rules != null) && (rules.size() > 0)) {
			String text;
			String model = clause.getKqiModelName();
			KqiUnitTypes unit = clause.getKqiModelUnit();
			// A unit stored on the clause wins, and the model lookup is only a fallback that may
			// itself yield null.
			if (unit == null) {
				unit = getKQIModelUnit(model);
			}
			text = RuleDetailViewFormatter.formatClauseRules(rules, unit, defaultEditorPaneFont, defaultHtmlFontSize);
			setText(text);
		}
	}
	
	/**
	 * Returns null when there is no cache service or the named model is not cached.
	 */
	private KqiUnitTypes getKQIModelUnit(String modelName) 
	{
		if (kqiCacheService != null) {
			CachedKQIModel ckm = kqiCacheService.getCachedKQIModel(modelName);
			if (ckm != null) {
				return KqiUnitTypes.getUnitType(ckm.getUnitType());
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	private Font getLookAndFeelEditorDefaultFont() 
	{
		try {
			LookAndFeel lf = UIManager.getLookAndFeel();
			UIDefaults defaults = lf.getDefaults();
			Font f = defaults.getFont("EditorPane.font");
			return f;
		} catch (Exception e) {
			return null;
		}
	}
	static Class kqiCacheServiceClass;
	/**
	 * A missing class surfaces as NoClassDefFoundError carrying the ClassNotFoundException as its
	 * cause.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
}
