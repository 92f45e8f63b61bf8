package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.util.List;

/**
 * What a caller hands the resource chooser and gets back: the KQI model whose resource type the
 * chooser opens on, the chosen clause elements and, entry for entry, the keys of their resources.
 */
public class ResourceChooserModel {

  private final CachedKQIModel kqiModel;

  /**
   * This stays null until the chooser sets it.
   */
  private List<ClauseElement> clauseElements = null;

  /**
   * Entry i holds the keys for clause element i. The setters do not check that both lists have the
   * same length.
   */
  private List<Integer[]> resourceKeys = null;

  public ResourceChooserModel(CachedKQIModel kqiModel) {
    this.kqiModel = kqiModel;
  }

  public CachedKQIModel getKqiModel() {
    return kqiModel;
  }

  public List<ClauseElement> getClauseElements() {
    return clauseElements;
  }

  /**
   * The list is stored as given, not copied.
   */
  public void setClauseElements(List<ClauseElement> clauseElements) {
    this.clauseElements = clauseElements;
  }

  public List<Integer[]> getResourceKeys() {
    return resourceKeys;
  }

  public void setResourceKeys(List<Integer[]> resourceKeys) {
    this.resourceKeys = resourceKeys;
  }
}
