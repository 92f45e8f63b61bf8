/*
 * Shared HTML building blocks for rule display: templates with numbered {n} placeholders in
 * java.text.MessageFormat style, six-digit hex colours, and fixed HTML tags. The word templates
 * take face, size, colour and text in that order, and they add the '#' before the colour
 * themselves.
 */
package com.caldazo.slm.sla.common.ui.control.rule.dv;

public interface RuleViewFormatConstants 
{
	/**
	 * {0} receives the entire body markup.
	 */
	public static final String docRoot = "<HTML><BODY>{0}</BODY></HTML>";
	/**
	 * Takes face, size and text only, so no colour is applied.
	 */
	public static final String wordFormatPlain = "<font face=\"{0}\" size=\"{1}\">{2}</font>";
	public static final String wordFormatBold = "<b><font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font></b>";
	public static final String wordFormatNormal = "<font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font>";
	public static final String wordFormatItalic = "<i><font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font></i>";
	public static final String wordFormatBoldAndItalic = "<b><i><font face=\"{0}\" size=\"{1}\" color=\"#{2}\">{3}</font></i></b>";
	
	/**
	 * {0} is the image source.
	 */
	public static final String imageFormat = "<img src=\"{0}\"></img>";
	/**
	 * These colours are written without '#', because the word templates prepend it; adding one
	 * here would give "##".
	 */
	public static final String keyWordColour = "880000"; //(dark)
	public static final String scheduleColour = "777777"; //(grey) 
	public static final String valueColour = "0000FF"; //(blue)
	public static final String kqiColour = "990099"; //(purple)
	public static final String operatorColour = "303030"; //(black)
	public static final String operandColour = "990099"; //(purple)

	/**
	 * Also bare hex digits, for the same colour slot of the word templates.
	 */
	public static final String htmlRed = "ff0000";
	public static final String htmlGreen = "339900";
	public static final String htmlYellow = "dd9900";
	public static final String htmlBlue = "0000ff";
	public static final String htmlWhite = "ffffff";

	
	/**
	 * Upper-case tag literals that can be joined around the formatted words.
	 */
	public static final String HTML_TAG_PARAGRAPH_START = "<P>";
	public static final String HTML_TAG_PARAGRAPH_END = "</P>";
	public static final String HTML_TAG_ULIST_START = "<UL>";
	public static final String HTML_TAG_ULIST_END = "</UL>";
	public static final String HTML_TAG_LIST_ITEM_START = "<LI>";
	public static final String HTML_TAG_LIST_ITEM_END = "</LI>";
	public static final String HTML_TAG_LINE_BREAK = "<BR>";
}
