package com.caldazo.slm.sla.common.ui.control.rule.dv;

import com.caldazo.slm.sla.common.spi.transfer.Condition;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;
import com.caldazo.slm.sla.common.spi.util.unit.ValueUnitTransformer;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevel;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.common.ui.control.rule.editor.RuleState;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.awt.Color;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * This class creates Detail view HTML summary of the list of {@link Rule} objects provided. The rules are grouped by their
 * respective {@link Rule#getScheduleQualifier() getScheduleQualifier} value.
 * <p>
 * The rule HTML summary is formatted as follows:
 * <p>
 * IF the KQI [&lt;Operand&gt;] IS [&lt;{@link Operator}&gt; &lt;{@link Condition#getThreshold() ThresholdValue}&gt; &lt;unit&gt;]
 * THEN the clause status is &lt;{@link RuleState}&gt;
 * <p>
 */
public class RuleDetailViewFormatter implements RuleViewFormatConstants
{
    /**
     * Formats the provided {@link Rule} object, adding it to the associated paragraph, and creating a new paragraph if needed.
     * Paragraphs are stored in a {@link HashMap}, keyed by the {@link Rule} schedule qualifier, and a new paragraph is created
     * for each new schedule qualifier encountered.
     */
    private static void formatScheduleRule(HashMap paragraphs, Rule r, KqiUnitTypes unit, String fontFamily,
                                           String fontSize)
    {
        // retrieve the current schedule entry for this rule.
        String schedule = r.getScheduleQualifier();
        // get the paragraph associated with this rule string.
        StringBuffer paragraphBuffer = (StringBuffer) paragraphs.get(schedule);
        // The first rule seen for a schedule qualifier opens its paragraph; later rules with the
        // same qualifier are appended to it.
        if (paragraphBuffer == null)
        {
            paragraphBuffer = startParagraph(schedule, fontFamily, fontSize);
            paragraphs.put(schedule, paragraphBuffer);
        }
        // create a formatted representation of this rule.
        paragraphBuffer.append("<LI>");
        // Each rule becomes one list item inside the open paragraph's list.
        paragraphBuffer.append(formatRule(r, unit, fontFamily, fontSize));
        paragraphBuffer.append("</LI>");
    }

    /**
     * returns a paragraph prefix.
     * 
     * @param scheduleName the scheduleName to separate.
     * @return the start of this paragraph.
     */
    private static StringBuffer startParagraph(String scheduleName, String fontFamily, String fontSize)
    {
        // The paragraph is left open with an unclosed list; finishParagraph must close it before
        // output.
        StringBuffer p = new StringBuffer("<P>");
        p.append(formatPlain(fontFamily, fontSize, "at"));
        p.append(formatPlain(fontFamily, fontSize, " "));
        // convert to local name
        String realScheduleName = ScheduleHelper.getInstance().getLocalisedScheduleName(scheduleName);
        p.append(formatScheduleName(fontFamily, fontSize, realScheduleName));
        p.append(formatPlain(fontFamily, fontSize, " "));
        p.append(formatPlain(fontFamily, fontSize, "times"));
        p.append(formatPlain(fontFamily, fontSize, " "));
        p.append("<UL>");
        return p;
    }

    private static void finishParagraph(StringBuffer p)
    {
        p.append("</UL>");
        p.append("</P>");
    }

    /**
     * Formats the given {@link Rule} object, using the provided {@link KqiUnitTypes} object to display the threshold unit type.
     * The rule consists of an operand, {@link Operator} and a {@link Condition} value to compare with the input KQI
     * value. The formatted line, including the resulting {@link RuleState}, is returned as a {@link String} object.
     */
    private static String formatRule(Rule r, KqiUnitTypes unit, String fontFamily, String fontSize)
    {
        String line;
        // extract rule Operand string
        Condition c = r.getCondition();
        // The operand must not be null, since toString is called on it without a check.
        String operandStr = c.getOperand().toString().toLowerCase();
        // extract rule Operator string
        String operatorStr = getDisplayOperator(c.getOperator());
        // extract unit type of this rule; a missing unit is rendered as unknown
        String unitStr = getRenderableUnit(unit);
        // extract threshold value string
        ThresholdValue ctv = c.getThreshold();
        String valueStr;
        if (ctv != null)
        {
            // The value text depends on the unit, so an unknown unit is passed through unchanged.
            valueStr = ValueUnitTransformer.transferToUIText(ctv.getValue(), unit);
        }
        else
        {
            valueStr = RuleDetailViewBundle.getString("formatter.unknownValue");
        }
        // extract rule-action RuleState
        RuleState state = RuleState.valueOf(r.getStateChange());
        String stateTxt;
        String stateColour;
        if (state != null)
        {
            // want this string to be lower case.
            stateTxt = state.toString().toLowerCase();
            // Lower case keeps the state readable in the middle of the sentence.
            stateColour = getHtmlColour(state.getColor());
        }
        else
        {
            stateTxt = RuleDetailViewBundle.getString("formatter.unknownState");
            // An empty colour produces color="#" in the generated tag.
            stateColour = "";
        }

        // format the line.
        line = createLine(operatorStr, operandStr, valueStr, unitStr, stateTxt, stateColour, null, fontFamily, fontSize);
        return line;
    }

    /**
     * Extracts and formats the list of assessment rules.
     * 
     * @param rules
     *            the list of assessment rules
     * @param unit
     *            the unit type of the rule thresholds
     * @param defaultFont
     *            the default font
     * @param htmlFontSize
     *            the HTML font size
     * @return String the list of assessment rules to display
     */
    public static String formatClauseRules(List rules, KqiUnitTypes unit, Font defaultFont, String htmlFontSize)
    {

        StringBuffer ruleDocumentBody = new StringBuffer();
        // The returned state list is ignored here.
        RuleState.getRuleStates();

        // this maps associates a StringBuffer that contains a rule string to a keyed (by schedule) collection.
        HashMap paragraphs = new HashMap();

        // retrieve the font family.
        String fontFamilyName = "";
        // A null font leaves the face attribute empty.
        if (defaultFont != null)
        {
            fontFamilyName = defaultFont.getFamily();
        }
        // iterate through all the rules and add them to the relevant token buffer.
        Iterator ruleIter = rules.iterator();
        // The rules list must not be null, since it is iterated without a check.
        while (ruleIter.hasNext())
        {
            // retrieve the current rule.
            Rule nextRule = (Rule) ruleIter.next();
            // The returned qualifier is ignored; formatScheduleRule reads it again itself.
            nextRule.getScheduleQualifier();
            formatScheduleRule(paragraphs, nextRule, unit, fontFamilyName, htmlFontSize);
        }
        // HashMap iteration order is unspecified, so schedule paragraphs may appear in any order.
        Iterator paragraphIter = paragraphs.values().iterator();
        while (paragraphIter.hasNext())
        {
            StringBuffer nextParagraph = (StringBuffer) paragraphIter.next();
            // Each paragraph is closed only here, after every rule has been appended.
            finishParagraph(nextParagraph);
            ruleDocumentBody.append(nextParagraph);
        }

        // now the default rule, using the clear level.
        ConditionalLevel clearLevel = ConditionalLevelManager.getInstance().getConditionalLevel(0);
        String clearTxt = clearLevel.getConditionalText().toLowerCase();
        String clearColour = getHtmlColour(clearLevel.getColor());
        ruleDocumentBody.append(createDefaultRuleLine(null, clearTxt, clearColour, fontFamilyName, htmlFontSize));

        // format the final document body.
        return MessageFormat.format("<HTML><BODY>{0}</BODY></HTML>", ruleDocumentBody.toString());
    }

    // formats the list line caption
    private static String createLine(String operator, String operand, String value, String unit, String status, String statusColour,
                                    ImageIcon statusIcon, String fontFamily, String fontSize)
    {
        StringBuffer line = new StringBuffer();

        line.append(formatKeyWord(fontFamily, fontSize, "if the kqi"));
        line.append(formatPlain(fontFamily, fontSize, " "));
        line.append(formatOperand(fontFamily, fontSize, operand));
        line.append(formatPlain(fontFamily, fontSize, " "));
        line.append(formatKeyWord(fontFamily, fontSize, "is"));
        line.append(formatPlain(fontFamily, fontSize, " "));
        line.append(formatOperator(fontFamily, fontSize, operator));
        line.append(formatPlain(fontFamily, fontSize, " "));
        line.append(formatValue(fontFamily, fontSize, value));
        line.append(formatPlain(fontFamily, fontSize, " "));
        line.append(formatUnit(fontFamily, fontSize, unit));
        line.append(formatPlain(fontFamily, fontSize, " "));
        line.append(formatKeyWord(fontFamily, fontSize, "then the clause status is"));
        line.append(formatPlain(fontFamily, fontSize, " "));
        // Both callers pass a null icon, so this branch is never taken from here.
        if (statusIcon != null)
        {
            line.append(formatIcon(statusIcon));
        }
        line.append(formatStatus(fontFamily, fontSize, status, statusColour));
        line.append("<BR>");

        return line.toString();
    }

    // formats the list line caption
    private static String createDefaultRuleLine(ImageIcon statusIcon, String status, String statusColour, String fontFamily,
                                                String fontSize)
    {
        StringBuffer line = new StringBuffer();

        line.append(formatPlain(fontFamily, fontSize, "otherwise,"));
        line.append(formatPlain(fontFamily, fontSize, " "));
        line.append(formatKeyWord(fontFamily, fontSize, "the clause status is"));
        line.append(formatPlain(fontFamily, fontSize, " "));
        if (statusIcon != null)
        {
            line.append(formatIcon(statusIcon));
        }
        line.append(formatStatus(fontFamily, fontSize, status, statusColour));
        line.append("<BR>");

        return line.toString();
    }

    /**
     * The colour is given as six hex digits without the leading hash, which the pattern adds.
     */
    private static String formatWord(String fontFamily, String fontSize, String word, String htmlColour, boolean bold,
                                     boolean italic)
    {
        if (bold && italic)
        {
            // The words are inserted as they are, so any markup characters in them reach the HTML
            // unescaped.
            return MessageFormat.format("<b><i><font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font></i></b>", fontFamily,
                                        fontSize, htmlColour, word);
        }
        if (bold)
        {
            return MessageFormat.format("<b><font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font></b>", fontFamily,
                                        fontSize, htmlColour, word);
        }
        if (italic)
        {
            return MessageFormat.format("<i><font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font></i>", fontFamily,
                                        fontSize, htmlColour, word);
        }
        return MessageFormat.format("<font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font>", fontFamily, fontSize,
                                    htmlColour, word);
    }

    private static String formatScheduleName(String fontFamily, String fontSize, String scheduleName)
    {
        return formatWord(fontFamily, fontSize, scheduleName, "777777", false, false);
    }

    private static String formatStatus(String fontFamily, String fontSize, String status, String statusColour)
    {
        return formatWord(fontFamily, fontSize, status, statusColour, true, false);
    }

    private static String formatKeyWord(String fontFamily, String fontSize, String keyWord)
    {
        return formatWord(fontFamily, fontSize, keyWord, "880000", false, false);
    }

    private static String formatValue(String fontFamily, String fontSize, String valueTxt)
    {
        return formatWord(fontFamily, fontSize, valueTxt, "0000FF", false, true);
    }

    private static String formatOperator(String fontFamily, String fontSize, String operator)
    {
        return formatWord(fontFamily, fontSize, operator, "303030", true, false);
    }

    private static String formatOperand(String fontFamily, String fontSize, String operand)
    {
        return formatWord(fontFamily, fontSize, operand, "990099", false, false);
    }

    private static String formatUnit(String fontFamily, String fontSize, String unit)
    {
        // An empty colour gives color="#", leaving the unit's colour to the HTML renderer.
        return formatWord(fontFamily, fontSize, unit, "", false, false);
    }

    private static String formatIcon(ImageIcon icon)
    {
        return MessageFormat.format("<img src=\"{0}\"></img>", icon.toString());
    }

    private static String formatPlain(String fontFamily, String fontSize, String plain)
    {
        return MessageFormat.format("<font face=\"{0}\" size=\"{1}\">{2}</font>", fontFamily, fontSize, plain);
    }

    /**
     * Builds six hex digits from the red, green and blue parts, for example 255, 8, 0 gives
     * "ff0800".
     */
    private static String getHtmlColour(Color c)
    {
        StringBuffer colour = new StringBuffer();
        colour.append(getHexString(c.getRed()));
        colour.append(getHexString(c.getGreen()));
        colour.append(getHexString(c.getBlue()));
        return colour.toString();
    }

    /**
     * Pads to two digits: 0 or less gives "00", 10 gives "0a", 200 gives "c8"; above 255 the
     * result runs to three digits.
     */
    private static String getHexString(int i)
    {
        if (i <= 0)
        {
            return "00";
        }
        else if ((i > 0) && (i < 16))
        {
            return "0" + Integer.toHexString(i);
        }
        else
        {
            return Integer.toHexString(i);
        }
    }

    /**
     * Null and operators not listed below both fall back to the unknown-operator text.
     */
    private static String getDisplayOperator(Operator o)
    {
        String ret;
        if (o == null)
            ret = RuleDetailViewBundle.getString("formatter.unknownOperator");
        else if (o.equals(Operator.LT))
            ret = RuleDetailViewBundle.getString("rule.dv.formatter.operator.lt.text");
        else if (o.equals(Operator.GT))
            ret = RuleDetailViewBundle.getString("rule.dv.formatter.operator.gt.text");
        else if (o.equals(Operator.EQ))
            ret = RuleDetailViewBundle.getString("rule.dv.formatter.operator.eq.text");
        else if (o.equals(Operator.GE))
            ret = RuleDetailViewBundle.getString("rule.dv.formatter.operator.ge.text");
        else if (o.equals(Operator.LE))
            ret = RuleDetailViewBundle.getString("rule.dv.formatter.operator.le.text");
        else if (o.equals(Operator.NEQ))
            ret = RuleDetailViewBundle.getString("rule.dv.formatter.operator.ne.text");
        else
            ret = RuleDetailViewBundle.getString("formatter.unknownOperator");
        return ret;
    }

    private static String getRenderableUnit(KqiUnitTypes unit)
    {
        if (unit != null)
        {
            // Index values carry no unit, so an empty string is shown.
            if (unit.equals(KqiUnitTypes.INDEX))
                return "";
            else
                return unit.toString();
        }
        else
            return RuleDetailViewBundle.getString("formatter.unknownUnit");
    }

}
