package com.caldazo.slm.sla.common.ui.control.resource.chooser;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.UniqueList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.control.CTTable;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntity;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.ResourceListEntityFactory;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.filter.UniqueTypeComparator;
import com.caldazo.slm.sla.common.ui.control.resource.chooser.thread.AbstractResourceWorker;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;

/**
 * <code>ResourceChooserDialog</code> provides a two list selector for choosing resources. This
 * component allows the user to filter the existing resources by resource type and search
 * query, and to move resources between the available and the selected list.
 */
public class ResourceChooserDialog extends CTDialog implements ResourceChooser {

  /** The selected resource type key. */
  private ResourceTypeKey resourceTypeKey = null;

  /** The resource type cache map. */
  private Map resourceTypes = null;

  /** The resource list. */
  private ArrayList resourceList = new ArrayList();

  /** The resource element list. */
  private ArrayList resourceElementList = null;

  /** The ok btn. */
  private CTButton okButton = new CTButton();

  /** The cancel btn. */
  private CTButton cancelButton = new CTButton();

  /** The content. */
  private ResourceChooserPanel content = null;

  /** The dialog. */
  private CTDialog dialog = null;

  /** The select table. */
  private CTTable selectTable = null;

  /** The selected table. */
  private CTTable selectedTable = null;

  /** The status panel. */
  private CTProgressStatusBar status = new CTProgressStatusBar();

  /** Status message shown when loading starts. */
  private static String MSG_START = null;

  /** The worker. */
  private volatile AbstractResourceWorker worker;

  /** The type box action listener. */
  private ResourceTypeListener typeBoxActionListener = null;

  /** The unique type list. */
  private UniqueList uniqueTypeList = null;

  /** Conflict dialog title. */
  private static String RT_CONFLICT_TITLE;

  /** Conflict dialog message. */
  private static String RT_CONFLICT_MESSAGE;

  /** Set while loading, prevents enabling buttons that are not applicable. */
  private boolean isLoading = false;

  /** Application Logger. */
  private CTLogger logger = LoggingManager.getLogger(getClass());

  /** List entity factory. */
  private ResourceListEntityFactory eventListFactory = ResourceListEntityFactory.getFactory();

  /** The caller's model, null if the caller reads the elements from the dialog. */
  private ResourceChooserModel model = null;

  /** The keys of the resources of the elements, by element. */
  private Map resourceKeys = new HashMap();

  /**
   * Creates the new dialog.
   */
  public ResourceChooserDialog() {
    super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
    dialog = this;
    resourceElementList = new ArrayList();
    resourceTypes = new HashMap();
    CTUILocalResource bundle = ResourceChooserBundle.getUILocalResource();
    setTitle(bundle.loadString("slac.resource.dialog.title"));
    // These are static fields, so each new dialog reloads them from the bundle for all instances.
    ResourceChooserDialog.MSG_START = bundle.loadString("slac.resource.status.start.string");
    ResourceChooserDialog.RT_CONFLICT_TITLE =
        bundle.loadString("slac.resource.conflict.dialog.title");
    ResourceChooserDialog.RT_CONFLICT_MESSAGE =
        bundle.loadString("slac.resource.conflict.dialog.message");
    init();
  }

  /**
   * Creates the dialog on a model: it opens on the resource type of the model's KQI model and on
   * the elements chosen before; OK hands the chosen elements and their resource keys back.
   */
  public ResourceChooserDialog(ResourceChooserModel model) {
    this();
    this.model = model;
    setResourceType(model.getKqiModel().getResourceType());
    if (model.getClauseElements() != null) {
      for (int i = 0; i < model.getClauseElements().size(); i++) {
        resourceKeys.put(model.getClauseElements().get(i), model.getResourceKeys().get(i));
      }
      setData(new ArrayList(model.getClauseElements()));
    }
  }

  /**
   * Hands the chosen elements that have resource keys back to the model, each with its resource
   * at the rollup level the resource has in its type (the first level without the type cache).
   */
  private void handBack() {
    List elements = new ArrayList();
    List keys = new ArrayList();
    for (Object o : resourceElementList) {
      ClauseElement e = (ClauseElement) o;
      Object key = resourceKeys.get(e);
      if (key instanceof ResourceValue) {
        ResourceValue v = (ResourceValue) key;
        int index = 0;
        CachedResourceType rt = RTCache.getInstance() == null ? null
            : RTCache.getInstance().getResourceType(v.getResourceTypeKey());
        for (int i = 0; rt != null && i < rt.getLevels().length; i++) {
          if (v.getRollupId() != null && rt.getLevels()[i].getId() == v.getRollupId().intValue()) {
            index = i;
          }
        }
        e.setResources(new SlaResource[] {SlaResource.makeClauseResource(e.getElementType() == 4
            ? SlaResource.Type.GROUPASRESOURCE : SlaResource.Type.RESOURCE, e.getResourceName(), index)});
        key = new Integer[] {v.getResourceKey()};
      }
      if (key != null) {
        elements.add(e);
        keys.add(key);
      }
    }
    model.setClauseElements(elements);
    model.setResourceKeys(keys);
  }

  /**
   * Inits the actual dialog.
   */
  private void init() {
    remove(getLogoPanel());
    setSize(690, 480);
    setResizable(true);
    content = new ResourceChooserPanel();
    content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    CTCommandPanel commandPanel = new CTCommandPanel();
    commandPanel.setBorder(BorderFactory.createEmptyBorder(6, 8, 4, 8));
    CTCommandGroupPanel buttonPanel = new CTCommandGroupPanel();
    commandPanel.add(buttonPanel);
    okButton.loadResources("slm/sla/common/ui/control/resource/ResourceChooser", "slac.resource.ok");
    okButton.addActionListener(new OkButtonListener());
    // OK stays disabled until at least one resource type has been loaded.
    okButton.setEnabled(false);
    buttonPanel.addItem(okButton);
    buttonPanel.addSeparator();
    cancelButton.loadResources("slm/sla/common/ui/control/resource/ResourceChooser", "slac.resource.cancel");
    cancelButton.addActionListener(new CancelButtonListener());
    buttonPanel.addItem(cancelButton);
    // Indexes 0 and 2 are the OK and Cancel buttons; index 1 is the separator between them.
    buttonPanel.makeSameSize(new int[] {0, 2});
    status.setBorder(BorderFactory.createEmptyBorder(0, 8, 4, 8));
    CTPanel footerPanel = new CTPanel(new BorderLayout());
    footerPanel.add(status, BorderLayout.NORTH);
    footerPanel.add(commandPanel, BorderLayout.SOUTH);
    CTPanel main = new CTPanel(new BorderLayout());
    main.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    main.add(content, BorderLayout.CENTER);
    main.add(footerPanel, BorderLayout.SOUTH);
    getContentPane().add(main);
    selectTable = content.getResourceSelectTable();
    selectedTable = content.getResourceSelectedTable();
    // Keeps one entry per distinct resource type of the selected list, as decided by
    // UniqueTypeComparator.
    uniqueTypeList = new UniqueList(content.selectedEventList, new UniqueTypeComparator());
    initActionKeyListeners();
    initKeyListeners();
  }

  /**
   * Registers the action listeners of the type filter and the buttons.
   */
  private void initActionKeyListeners() {
    typeBoxActionListener = new ResourceTypeListener();
    content.resourceTypeFilterList.addActionListener(typeBoxActionListener);
    content.defineButton.addActionListener(new DefineResourceListener());
    content.undefineButton.addActionListener(new UndefineResourceListener());
    content.addResourceButton.addActionListener(new AddNamedResourceListener());
  }

  /**
   * Registers the key listeners of the text fields and tables.
   */
  private void initKeyListeners() {
    content.findTextField.addKeyListener(new KeyAdapter() {

      /**
       * Key typed.
       *
       * @param event the event
       */
      public void keyTyped(KeyEvent event) {
        if (event.getKeyChar() == '\n'
            && ResourceChooserDialog.this.content.findTextField.getText().length() != 0) {
          // Enter in the search field selects every row currently shown in the available table,
          // from 0 to rowCount - 1.
          if (ResourceChooserDialog.this.selectTable.getRowCount() != 0) {
            ResourceChooserDialog.this.content.selectEventModel.getListSelectionModel()
                .setSelectionInterval(0, ResourceChooserDialog.this.selectTable.getRowCount() - 1);
          }
        }
      }
    });
    content.addResourceTextField.addKeyListener(new KeyAdapter() {

      /**
       * Key typed.
       *
       * @param event the event
       */
      public void keyTyped(KeyEvent event) {
        if (event.getKeyChar() == '\n') {
          String text = ResourceChooserDialog.this.content.addResourceTextField.getText().trim();
          int textLength = text.length();
          // Only names of 1 to 64 characters after trimming are accepted; longer or blank input is
          // ignored and left in the field.
          if (textLength > 0 && textLength < 65) {
            try {
              // A null resourceTypeKey here throws a NullPointerException, which this catch does
              // not handle.
              String pkuid = (String) ResourceChooserDialog.this.resourceTypeKey.getPrimaryKey();
              Object rt = ResourceChooserDialog.this.resourceTypes.get(pkuid);
              // The name is added only if the current type has a cached label; the field is
              // cleared either way.
              if (rt != null) {
                ResourceChooserDialog.this.addNamedResource(text, (String) rt);
              }
            } catch (OMIllegalStateException ex) {
              if (ResourceChooserDialog.this.logger.isDebug4On()) {
                ResourceChooserDialog.this.logger
                    .debug4("ResourceChooser:Cannot resolve resource type="
                        + ResourceChooserDialog.this.resourceTypeKey, ex);
              }
            }
            ResourceChooserDialog.this.content.addResourceTextField.setText("");
          }
        }
      }
    });
    selectTable.addKeyListener(new KeyAdapter() {

      /**
       * {@inheritDoc}
       */
      public void keyPressed(KeyEvent event) {
        // Code 27 is the Escape character, so Escape in either table closes the dialog.
        if (event.getKeyChar() == (char) 27) {
          ResourceChooserDialog.this.dialog.closeDialog();
          event.consume();
        }
      }
    });
    selectedTable.addKeyListener(new KeyAdapter() {

      /**
       * {@inheritDoc}
       */
      public void keyPressed(KeyEvent event) {
        if (event.getKeyChar() == (char) 27) {
          ResourceChooserDialog.this.dialog.closeDialog();
          event.consume();
        }
      }
    });
  }

  /**
   * Init table selection listeners.
   */
  private void initTableSelectionListeners() {
    EventList selectedList = content.selectedEventModel.getEventList();
    if (!selectedList.isEmpty()) {
      content.undefineButton.setEnabled(true);
    }
    selectedList.addListEventListener(new ListEventListener() {

      /**
       * {@inheritDoc}
       */
      public void listChanged(ListEvent evt) {
        ResourceChooserDialog.this.content.undefineButton
            .setEnabled(evt.getSourceList().size() != 0 && !ResourceChooserDialog.this.isLoading);
      }
    });
    EventList availableList = content.selectEventModel.getEventList();
    if (!availableList.isEmpty()) {
      content.defineButton.setEnabled(true);
    }
    availableList.addListEventListener(new ListEventListener() {

      /**
       * {@inheritDoc}
       */
      public void listChanged(ListEvent evt) {
        ResourceChooserDialog.this.content.defineButton
            .setEnabled(evt.getSourceList().size() != 0 && !ResourceChooserDialog.this.isLoading);
      }
    });
  }

  /**
   * Sets the resource type to make requests for.
   * 
   * @param rtKey the resource type key
   */
  public void setResourceType(ResourceTypeKey rtKey) {
    this.resourceTypeKey = rtKey;
  }

  /**
   * Gets the resource type being used.
   * 
   * @return ResourceTypeKey
   */
  public ResourceTypeKey getResourceType() {
    return resourceTypeKey;
  }

  /**
   * Sets the data and adds it to the resource element list.
   * 
   * @param resources List
   */
  public void setData(List resources) {
    // The given list is kept as is, not copied, and must be an ArrayList or the cast fails. Its
    // elements are also appended to resourceElementList.
    resourceList = (ArrayList) resources;
    resourceElementList.addAll(resourceList);
  }

  /**
   * Gets the data.
   * 
   * @return List
   */
  public List getData() {
    return resourceList;
  }

  /**
   * Gets the resource elements.
   * 
   * @return List
   */
  public List getClauseElements() {
    return resourceElementList;
  }

  /**
   * Populate data for resource types and the selected tables.
   */
  public void populate() {
    startProgress();
    content.selectEventList.clear();
    worker = new PopulateAllWorker(this);
    if (resourceTypeKey == null && logger.isDebug3On()) {
      logger.debug3("ResourceChooser: No resource type has been "
          + "pre-selected.");
    }

    // The worker starts before the predefined resources fill the selected table, so the available
    // list may fill at the same time.
    worker.start();
    // A null list from setData is replaced by an empty one, so later isEmpty and iterator calls on
    // resourceList do not fail.
    if (resourceList == null) {
      if (logger.isDebug3On()) {
        logger.debug3("ResourceChooser: List of predefined resources is null");
      }
      resourceList = new ArrayList();
    } else {
      populateSelectedTable();
    }

  }

  /**
   * Re populates the dialog for newly chosen resource type.
   */
  private void repopulate() {
    // The running worker is told to finish and dropped before a new one is made, so results from
    // the previous type stop arriving.
    stopWorker();
    startProgress();
    content.selectEventList.clear();
    worker = new PopulateByTypeWorker(this);
    // Without a type key the new worker is created but never started, and progress stays shown.
    if (resourceTypeKey == null) {
      if (logger.isDebug2On()) {
        logger.debug2("The Resource Type key cannot be null");
      }
    } else {
      worker.start();
    }
  }

  /**
   * Starts the progress display and disables the move buttons.
   */
  public void startProgress() {
    status.startProgress();
    status.setStatus(ResourceChooserDialog.MSG_START, 2);
    isLoading = true;
    content.defineButton.setEnabled(false);
    content.undefineButton.setEnabled(false);
  }

  /**
   * Update progress status.
   * 
   * @param progress the progress
   * @param type the type
   */
  public void updateProgress(String progress, int type) {
    status.setStatus(progress, type);
  }

  /**
   * Stop progress status.
   */
  public void stopProgress() {
    // Clearing isLoading and then re-enabling the move buttons from the current list contents
    // restores the state that startProgress switched off.
    status.stopProgress();
    isLoading = false;
    EventList selectedList = content.selectedEventModel.getEventList();
    if (!selectedList.isEmpty()) {
      content.undefineButton.setEnabled(true);
    }
    EventList availableList = content.selectEventModel.getEventList();
    if (!availableList.isEmpty()) {
      content.defineButton.setEnabled(true);
    }
  }

  /**
   * Show form.
   */
  public void show() {
    // Each show triggers a new load before the modal dialog blocks.
    populate();
    super.show();
  }

  /**
   * Close dialog.
   */
  public void closeDialog() {
    // Errors from stopping the worker are logged so the cleanup below and the close still run.
    try {
      stopWorker();
    } catch (Exception ex) {
      logger.error(ex);
    }
    // Clearing the type cache and key means the next show loads types again and chooses a default
    // from scratch.
    resourceTypes.clear();
    resourceTypeKey = null;
    content.cleanUp();
    super.closeDialog();
  }

  /**
   * Stop worker.
   */
  private void stopWorker() {
    if (worker != null) {
      worker.setFinished();
    }
    worker = null;
  }

  /**
   * Populates the selected resource table with predefined resources, converting each clause
   * element into a list entity.
   */
  private void populateSelectedTable() {
    if (logger.isDebug4On()) {
      logger.debug4("Resource Chooser: populating selected table");
    }
    Iterator iter = resourceList.iterator();
    ResourceListEntity eventListEntity = null;
    Object elm = null;
    while (iter.hasNext()) {
      elm = iter.next();
      // Only ClauseElement entries become list entities; anything else is logged and left out of
      // the selected table.
      if (elm instanceof ClauseElement) {
        eventListEntity = eventListFactory.makeResourceListEntity((ClauseElement) elm);
        content.selectedEventList.add(eventListEntity);
      } else {
        if (logger.isDebug2On()) {
          logger.debug2("ResourceChooser: discarded bad resource node:" + elm);
        }
      }
    }
  }

  /**
   * Adds the given resources to the available list, skipping those already selected.
   * 
   * @param values ResourceValue
   */
  protected void populateWithResources(ResourceValue[] values) {
    ResourceListEntity tableEntity = null;
    ResourceValue resourceValue = null;
    for (int i = 0; i < values.length; i++) {
      try {
        resourceValue = values[i];
        String rtKey = (String) resourceValue.getResourceTypeKey().getPrimaryKey();
        String rtName = (String) resourceTypes.get(rtKey);
        tableEntity = eventListFactory.makeResourceListEntity(resourceValue, rtName);
        // else scrap this record. Bad data.
        if (tableEntity != null && !content.selectedEventList.contains(tableEntity)) {
          content.selectEventList.add(tableEntity);
        }
      } catch (Exception ex) {
        logger.error(ex);
      }
    }
  }

  /**
   * Adds the given resource groups to the available list, skipping those already selected.
   * 
   * @param values resource value
   */
  protected void populateWithResourceGroups(ResourceValue[] values) {
    ResourceListEntity tableEntity = null;
    ResourceGroupValue resourceValue = null;
    for (int i = 0; i < values.length; i++) {
      try {
        // The cast to ResourceGroupValue fails for plain resources; the exception is logged and
        // only that entry is skipped.
        resourceValue = (ResourceGroupValue) values[i];
        String rtKey = (String) resourceValue.getResourceTypeKey().getPrimaryKey();
        String rtName = (String) resourceTypes.get(rtKey);
        tableEntity = eventListFactory.makeResourceListEntity(resourceValue, rtName);
        if (tableEntity != null && !content.selectedEventList.contains(tableEntity)) {
          content.selectEventList.add(tableEntity);
        }
      } catch (Exception ex) {
        logger.error(ex);
      }
    }
  }

  /**
   * Populate with resource types. If the values result in an empty data set, the controls are
   * not enabled. Populates the resource type combo box with values provided. The gui listener
   * is removed while populating and added again once a non empty data set was returned.
   * 
   * @param values ResourceTypeValue
   */
  public void populateWithResourceTypes(ResourceTypeValue[] values) {
    if (logger.isDebug4On()) {
      logger.debug4("ResourceChooser: Populating Resource Types [" + values.length
          + "]");
    }
    content.resourceTypeFilterList.reset();
    // The combo box listener is detached while items are added and the selection is set, so
    // filling the list does not fire a repopulate per item; it is attached again only when at
    // least one type was cached, leaving the filter inert on an empty result.
    content.resourceTypeFilterList.removeActionListener(typeBoxActionListener);
    for (int i = 0; i < values.length; i++) {
      ResourceTypeValue type = values[i];
      try {
        Object pKey = type.getEntityKey().getPrimaryKey();
        resourceTypes.put(pKey, type.getUserLabel());
        content.resourceTypeFilterList.addItem(type);
        // With no preset type, the type whose user label equals the resource type of the first
        // predefined element is chosen, so the available list opens on the same type as the
        // existing selection.
        if (resourceTypeKey == null) {
          if (!resourceList.isEmpty()) {
            ClauseElement ce = (ClauseElement) resourceList.get(0);
            String ceType = ce.getResourceType();
            if (type.getUserLabel().equals(ceType)) {
              setResourceType((ResourceTypeKey) type.getEntityKey());
              content.resourceTypeFilterList.setSelectedItem(type);
            }
          }
        } else {
          if (pKey.equals(resourceTypeKey.getPrimaryKey())) {
            content.resourceTypeFilterList.setSelectedItem(type);
          }
        }
      } catch (Exception ex) {
        logger.error(ex);
      }
    }

    if (resourceTypes.size() == 0) {
      if (logger.isDebug1On()) {
        logger.debug1("ResourceChooserNo Resource Types were found. Controls are disabled.");
      }
    } else {
      // If nothing matched, the first type in the array becomes the default. values[0] exists here
      // because at least one type was put into the cache.
      if (resourceTypeKey == null) {
        ResourceTypeValue defaultRT = values[0];
        if (logger.isDebug3On()) {
          logger.debug3("ResourceChooser: Setting default resource type=" + defaultRT);
        }
        try {
          setResourceType((ResourceTypeKey) defaultRT.getEntityKey());
          content.resourceTypeFilterList.setSelectedItem(values[0]);
        } catch (OMIllegalStateException ex) {
          logger.error(ex);
        }
      }
      content.resourceTypeFilterList.addActionListener(typeBoxActionListener);
      content.resourceTypeFilterList.setEnabled(true);
      content.addResourceButton.setEnabled(true);
      content.addResourceTextField.setEnabled(true);
      okButton.setEnabled(true);
    }
    if (logger.isDebug3On()) {
      logger.debug3("ResourceChooser: Finished populating resource types cache.");
    }
    // Runs after every type load, so each call adds another pair of list listeners to the two
    // event lists.
    initTableSelectionListeners();
  }

  /**
   * Builds list entities for the given resources, skipping those already selected.
   *
   * @param values ResourceValue
   * @return List of list entities
   */
  public List buildDialogList(ResourceValue[] values) {
    ResourceValue resourceValue = null;
    List tableEntities = new ArrayList(values.length);
    for (int i = 0; i < values.length; i++) {
      try {
        resourceValue = values[i];
        String rtKey = (String) resourceValue.getResourceTypeKey().getPrimaryKey();
        String rtName = (String) resourceTypes.get(rtKey);
        ResourceListEntity tableEntity = eventListFactory.makeResourceListEntity(resourceValue, rtName);
        // Same duplicate rule as populateWithResources, but checked against
        // content.getSelectedList() and collected into a new list instead of being added directly.
        if (tableEntity != null && !content.getSelectedList().contains(tableEntity)) {
          resourceKeys.put(tableEntity.getData(), resourceValue);
          tableEntities.add(tableEntity);
        }
      } catch (Exception ex) {
        logger.error(ex);
      }
    }
    return tableEntities;
  }

  /**
   * Adds the given entities to the available list.
   *
   * @param values List of list entities
   */
  public void populateWithResources(List values) {
    content.addToSelectList(values);
  }

  /**
   * Update failed.
   *
   * @param message the message
   */
  public void updateFailed(String message) {
  }

  /**
   * Update suceeded.
   *
   * @param message the message
   */
  public void updateSuceeded(String message) {
  }

  /**
   * Adds the given resource to the selected list.
   *
   * @param resourceName String name of the resource to add.
   * @param resourceType String text representations of the resource type
   */
  private void addNamedResource(String resourceName, String resourceType) {
    ResourceListEntity newEntity = eventListFactory.makeResourceListEntity(resourceName, resourceType);
    content.selectedEventList.add(newEntity);
  }

  class ResourceTypeListener implements ActionListener {

    /**
     * Action performed.
     *
     * @param event the event
     */
    public void actionPerformed(ActionEvent event) {
      Object item = ResourceChooserDialog.this.content.resourceTypeFilterList.getSelectedItem();
      ResourceTypeValue rt = null;
      if (item != null) {
        rt = (ResourceTypeValue) item;
        try {
          ResourceChooserDialog.this.setResourceType((ResourceTypeKey) rt.getEntityKey());
        } catch (OMIllegalStateException ex) {
          ResourceChooserDialog.this.logger.error(ex);
        }
      }
      if (rt != null && ResourceChooserDialog.this.resourceTypeKey != null) {
        ResourceChooserDialog.this.repopulate();
      }
    }
  }

  class OkButtonListener implements ActionListener {

    /**
     * Action performed.
     *
     * @param event the event
     */
    public void actionPerformed(ActionEvent event) {
      // The result list is rebuilt from the selected list on OK only, so Cancel keeps whatever
      // setData stored.
      ResourceChooserDialog.this.resourceElementList.clear();
      EventList selectedEventList = ResourceChooserDialog.this.content.selectedEventList;
      ResourceListEntity entity = null;
      for (int i = 0; i < selectedEventList.size(); i++) {
        entity = (ResourceListEntity) selectedEventList.get(i);
        ResourceChooserDialog.this.resourceElementList.add(entity.getData());
      }
      if (ResourceChooserDialog.this.model != null) {
        ResourceChooserDialog.this.handBack();
      }
      ResourceChooserDialog.this.dialog.closeDialog();
    }
  }

  class CancelButtonListener implements ActionListener {

    /**
     * Action performed.
     *
     * @param event the event
     */
    public void actionPerformed(ActionEvent event) {
      ResourceChooserDialog.this.dialog.closeDialog();
    }
  }

  class DefineResourceListener implements ActionListener {

    /**
     * Action performed.
     *
     * @param event the event
     */
    public void actionPerformed(ActionEvent event) {
      EventList currentSelection = ResourceChooserDialog.this.content.selectEventModel.getEventList();
      // Entries are copied to the selected list before they are removed from the available list,
      // so each entity sits in one list or the other.
      ResourceChooserDialog.this.content.selectedEventList.addAll(currentSelection);
      // removes the moved entries one at a time
      int size = currentSelection.size();
      for (int i = 0; i < size; i++) {
        // Removing index 0 size times empties the list front to back; the count is read once
        // beforehand because the size shrinks with every removal.
        currentSelection.remove(0);
      }
    }
  }

  class UndefineResourceListener implements ActionListener {

    /**
     * Action performed.
     *
     * @param event the event
     */
    public void actionPerformed(ActionEvent event) {
      EventList currentSelection = ResourceChooserDialog.this.content.selectedEventModel.getEventList();
      ResourceChooserDialog.this.content.selectEventList.addAll(currentSelection);
      int size = currentSelection.size();
      for (int i = 0; i < size; i++) {
        currentSelection.remove(0);
      }
    }
  }

  class AddNamedResourceListener implements ActionListener {

    /**
     * Action performed.
     *
     * @param arg0 the arg0
     */
    public void actionPerformed(ActionEvent arg0) {
      String resourceId = ResourceChooserDialog.this.content.addResourceTextField.getText();
      // Unlike the Enter key path, the text is not trimmed and has no length limit, so a blank
      // name can be added.
      if (resourceId.length() != 0) {
        try {
          String pkey = (String) ResourceChooserDialog.this.resourceTypeKey.getPrimaryKey();
          Object rt = ResourceChooserDialog.this.resourceTypes.get(pkey);
          if (rt != null) {
            ResourceChooserDialog.this.addNamedResource(resourceId, (String) rt);
          }
        } catch (OMIllegalStateException ex) {
          if (ResourceChooserDialog.this.logger.isDebug3On()) {
            ResourceChooserDialog.this.logger.debug3("ResourceChooser: Cannot resolve resource type="
                + ResourceChooserDialog.this.resourceTypeKey, ex);
          }
        }
        ResourceChooserDialog.this.content.addResourceTextField.setText("");
      }
    }
  }
}
