package com.caldazo.sm.gui.monitor.panel.find;

import javax.swing.Icon;

/**
 * <p>
 * The result of a search query : either when searching for a criteria field, or
 * for a combination of criteria.
 * </p>
 * 
 */
public abstract class SearchResult {

  /** Icon to display beside the text. */
  protected Icon icon = null;

  /** Text to display. */
  protected String text = null;

  /** Description. */
  protected String description = null;

  /** Parent reference. */
  protected SearchResultSet parent = null;

  /**
   * Default constructor.
   * 
   * @param ic
   *          the icon.
   * @param text
   *          the text.
   * @param desc
   *          the description.
   */
  public SearchResult(Icon ic, String text, String desc) {
    // The text and description are set first, then the icon.
    this(text, desc);
    this.icon = ic;
  }

  /**
   * Constructs result with no icon.
   * 
   * @param text
   *          to set.
   * @param desc
   *          the description.
   */
  public SearchResult(String text, String desc) {
    this.text = text;
    this.description = desc;
  }

  /**
   * Get the result set which contains this result. May be null.
   * 
   * @return the parent
   */
  public SearchResultSet getParent() {
    return this.parent;
  }

  /**
   * Only addSearchResult in SearchResultSet sets this, which keeps a result's parent and the set's
   * list in step.
   */
  protected void setParent(SearchResultSet set) {
    this.parent = set;
  }

  /**
   * Get the icon representing the result.
   * 
   * @return the icon.
   */
  public Icon getIcon() {
    return this.icon;
  }

  /**
   * Set the icon to display.
   * 
   * @param ic
   *          to set.
   */
  public void setIcon(Icon ic) {
    this.icon = ic;
  }

  /**
   * @return the text of the result.
   */
  public String getText() {
    return this.text;
  }

  /**
   * Returns the textual description of this result.
   * 
   * @return the description.
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * Display the result; by default, it does nothing.
   */
  public void display() {

  }
}
