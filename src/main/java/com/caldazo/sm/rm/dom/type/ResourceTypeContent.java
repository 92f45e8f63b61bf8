package com.caldazo.sm.rm.dom.type;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.util.DateFormatHelper;
import com.caldazo.sm.rm.dom.technology.TechnologyCategoryKey;
import com.caldazo.sm.rm.dom.type.session.RTManagementSessionServer;
import com.caldazo.sm.rm.dom.type.session.RTManagerServerReference;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.GenericEntityKey;
import com.caldazo.sm.rm.om.common.GenericEntityValue;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.xml.sax.SAXException;

/**
 * This class represents the state of the related entities. ie : this object is
 * a value object is in charge of storing the entity features.
 */
public final class ResourceTypeContent extends GenericEntityValue implements ResourceTypeValue, Externalizable {
  static final long serialVersionUID = -6174944811276145323L;
  protected static ResourceTypeFactory factory = new ResourceTypeFactory(); // only to init entity descriptor

  // these properties are not handled by entity descriptror
  private transient String technologyCategory = null;
  private transient String parentResourceType = null;

  /*
   * These are the attributes for the total resource. They are shown inside
   * clients as attributes for the resource type.
   */
  private transient Integer totalResourceKey;
  private transient String totalResourceName;

  /*
   * The following arrays are ordered so that they can be translated into an
   * internal rollup levels list. The resource roles array holds the roles on
   * which each base resource type is related to the master resource type.
   */
  private transient ResourceTypeValue.Type type;
  private transient String[] baseResourceRoles; // ARRAY WITH STRING
  private transient ResourceTypeKey[] baseResourceTypes; // ARRAY WITH
                                                         // ResourceTypeKey
  private transient String[] baseResTypeNames; // ARRAY WITH STRING
  private transient int tagsIndex; // -1 if not present
  private transient int giIndex; // -1 if not present
  private transient int tzIndex; // -1 if not present
  private transient RollupLevel[] rollupLevels; // ARRAY OF RollupLevel

  private transient Integer resourceDeleteNumber;

  private transient RTAttribute[] attributes;

  /**
   * Seeds the defaults: not discoverable, delete number 0 and naming syntax "*".
   */
  public ResourceTypeContent(EntityDescriptor entityDescriptor) throws OMIllegalArgumentException {
    super(entityDescriptor);

    super.put("DISCOVERABLE", INT_ZERO_VALUE);
    super.put("RESOURCEDELETENUM", INT_ZERO_VALUE);

    super.put("NAMINGSYNTAX", "*");
  }

  // empty constructor
  public ResourceTypeContent() {
  }// end of resource type content

  /**
   * Copies only values that are set, and, for strings, non-blank; arrays, keys and dates are
   * handed over by reference through the setters, not cloned.
   */
  public static ResourceTypeContent manualDeepCopy(ResourceTypeContent original) throws OMException {
    ResourceTypeContent rtc = new ResourceTypeContent();

    // deep copy for RTAttributes[]

    if (original.getAttributes() != null) {
      // The setters used below validate their input, so a value that breaks a rule, such as a
      // label over 64 characters, makes the copy throw.
      rtc.setAttributes(original.getAttributes());
    }
    // deep copy for description
    if (original.isPopulated("DESCRIPTION")) {
      rtc.setDescription(original.getDescription());
    }
    // deep copy for EntityKey
    if (original.getEntityKey() != null) {
      rtc.setEntityKey(original.getEntityKey());
    }
    // deep copy for type
    if (original.getType() != null) {
      rtc.setType(original.getType());
    }
    if (original.getTechnologyCategory() != null) {
      if (!(original.getTechnologyCategory().trim().length() == 0)) {
        rtc.setTechnologyCategory(original.getTechnologyCategory());
      }

    }

    // deep copy for CreationDate
    if (original.getCreationDate() != null) {
      rtc.setCreationDate(original.getCreationDate());
    }
    // deep copy for Creator
    if (original.getCreator() != null) {
      if (!(original.getCreator().trim().length() == 0)) {
        rtc.setCreator(original.getCreator());
      }
    }

    // deep copy for DataOrigin
    if (original.isPopulated("DATAORIGIN")) {
      if (original.getDataOrigin() != null) {
        if (!(original.getDataOrigin().trim().length() == 0)) {
          rtc.setDataOrigin(original.getDataOrigin());
        }
      }
    }
    // deep copy for namingSyntax
    if (original.isPopulated("NAMINGSYNTAX")) {
      if (original.getNamingSyntax() != null) {
        if (!(original.getNamingSyntax().trim().length() == 0)) {
          rtc.setNamingSyntax(original.getNamingSyntax());
        }
      }
    }

    // deep copy for Discoverable
    if (original.isDiscoverable() != null) {
      // isDiscoverable never returns null, so the flag is always copied, as FALSE when unset.
      rtc.setDiscoverable(original.isDiscoverable());
    }
    // deep copy for Entity Key

    if (original.getEntityKey() != null) {
      rtc.setEntityKey(original.getEntityKey());
    }
    // deep copy for rollupLevel
    if (original.extractRollupLevels() != null) {
      rtc.storeRollupLevels(original.extractRollupLevels());
    }
    // deep copy for technology key

    if (original.isPopulated("TECHNOLOGYKEY")) {
      if (original.getTechnologyKey() != null) {
        rtc.setTechnologyKey(original.getTechnologyKey());
      }
    }
    // deep copy for resource number
    if (original.isPopulated("RESOURCEDELETENUM")) {
      if (original.getResouceDeleteNumber() != null) {
        rtc.setResouceDeleteNumber(original.getResouceDeleteNumber());
      }
    }
    // deep copy for UserLabel
    if (original.isPopulated("USERLABEL")) {
      if (original.getUserLabel() != null) {
        if (!(original.getUserLabel().trim().length() == 0)) {
          rtc.setUserLabel(original.getUserLabel());
        }
      }
    }

    /* deep copy for get PackageName */
    if (original.isPopulated("PACKAGENAME")) {
      rtc.setPackageName(original.getPackageName());
    }

    // deep copy of Total Resource Key
    if (!(original.getTotalResourceKey() == null)) {
      rtc.setTotalResourceKey(original.getTotalResourceKey());
    }
    // deep copy of Total Resource Name
    if (!(original.getTotalResourceName() == null)) {
      if (original.getTotalResourceName().trim().length() > 0) {
        rtc.setTotalResourceName(original.getTotalResourceName());
      }
    }

    // deep copy for Base Resource Types
    if (original.extractBaseResourceTypes() != null) {
      rtc.storeBaseResourceTypes(original.extractBaseResourceTypes());
    }
    // deep copy for Base Resource Roles
    if (original.extractBaseResourceRoles() != null) {
      rtc.storeBaseResourceRoles(original.extractBaseResourceRoles());
    }
    // deep copy for Base Resource Type Names
    if (original.extractBaseResTypeNames() != null) {
      rtc.storeBaseResTypeNames(original.extractBaseResTypeNames());
    }

    return rtc;
  }// end of deepcopy

  public String getUserLabel() throws OMIllegalStateException {
    return (String) getAttribute("USERLABEL");
  }

  /**
   * Label must be 1 to 64 characters.
   */
  public void setUserLabel(String userLabel) throws OMIllegalArgumentException {
    if (userLabel == null || userLabel.length() == 0) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(80));
    }
    if (userLabel.length() > 64) {
      CTLogger category = getTraceAccess();
      Object[] array = { "64" };
      throw new OMIllegalArgumentException(category.error(81, array));
    }

    super.put("USERLABEL", userLabel);
  }// end of set user label

  public String getNamingSyntax() throws OMIllegalStateException {
    return (String) getAttribute("NAMINGSYNTAX");
  }

  /**
   * Naming syntax must be 1 to 32 characters.
   */
  public void setNamingSyntax(String namingSyntax) throws OMIllegalArgumentException {

    if (namingSyntax == null || namingSyntax.length() == 0) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(82));
    }
    if (namingSyntax.length() > 32) {
      CTLogger category = getTraceAccess();
      Object[] array = { "32" };
      throw new OMIllegalArgumentException(category.error(83, array));
    }

    super.put("NAMINGSYNTAX", namingSyntax);
  }// end of set naming syntax

  public String getDataOrigin() throws OMIllegalStateException {
    return (String) getAttribute("DATAORIGIN");
  }

  /**
   * Data origin must be 1 to 32 characters.
   */
  public void setDataOrigin(String dataOrigin) throws OMIllegalArgumentException {

    if (dataOrigin == null || dataOrigin.length() == 0) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(84));
    }
    if (dataOrigin.length() > 32) {
      CTLogger category = getTraceAccess();
      Object[] array = { "32" };
      throw new OMIllegalArgumentException(category.error(97, array));
    }

    super.put("DATAORIGIN", dataOrigin);
  }// end of set data origin

  public String getCreator() throws OMIllegalStateException {
    return (String) getAttribute("CREATOR");
  }

  /**
   * Creator must be 1 to 32 characters.
   */
  public void setCreator(String creator) throws OMIllegalArgumentException {

    if (creator == null || creator.length() == 0) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(85));
    }
    if (creator.length() > 32) {
      CTLogger category = getTraceAccess();
      Object[] array = { "32" };
      throw new OMIllegalArgumentException(category.error(96, array));
    }

    super.put("CREATOR", creator);

  }// end of set creator

  public Date getCreationDate() throws OMIllegalStateException {
    return (Date) getAttribute("CREATIONDATE");
  }

  public void setCreationDate(Date creationDate) throws OMIllegalArgumentException {
    if (creationDate == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(86));
    }
    super.put("CREATIONDATE", creationDate);
  }// end of setCreationDate

  public EntityKey getTechnologyKey() throws OMIllegalStateException {
    return (EntityKey) getAttribute("TECHNOLOGYKEY");
  }

  public void setTechnologyKey(EntityKey technologyKey) throws OMIllegalArgumentException {
    if (technologyKey == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(87));
    }
    super.put("TECHNOLOGYKEY", technologyKey);
  }// end of set technologyKey

  public String getDescription() throws OMIllegalStateException {
    return (String) getAttribute("DESCRIPTION");
  }

  /**
   * An empty description is allowed, null is not; at most 128 characters.
   */
  public void setDescription(String description) throws OMIllegalArgumentException {
    if (description == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(88));
    }
    if (description.length() > 128) {
      CTLogger category = getTraceAccess();
      Object[] array = { "128" };
      throw new OMIllegalArgumentException(category.error(89, array));
    }

    super.put("DESCRIPTION", description);
  }// end of set description

  public EntityKey getParentKey() throws OMIllegalStateException {
    return (EntityKey) getAttribute("PARENTKEY");
  }

  public void setParentKey(EntityKey parentKey) throws OMIllegalArgumentException {
    if (parentKey == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(300));
    }
    super.put("PARENTKEY", parentKey);
  }// end of set parentKey

  /**
   * Only a stored 1 counts as TRUE; an unset value gives FALSE instead of an exception.
   */
  public Boolean isDiscoverable() {
    try {
      int value = ((Integer) getAttribute("DISCOVERABLE")).intValue();
      if (value == 1) {
        return Boolean.TRUE;
      }
      return Boolean.FALSE;
    } catch (OMIllegalStateException e) {
      return Boolean.FALSE;
    }
  }

  /**
   * A null state throws a NullPointerException before the rule check is reached.
   */
  public void setDiscoverable(Boolean state) throws OMIllegalArgumentException {
    if (state.equals(Boolean.TRUE)) {
      super.put("DISCOVERABLE", INT_ONE_VALUE);
    }
    else {
      if (state.equals(Boolean.FALSE)) {
        super.put("DISCOVERABLE", INT_ZERO_VALUE);
      }
      else {
        CTLogger category = getTraceAccess();
        throw new OMIllegalArgumentException(category.error(349));
      }
    }
  }// end of set discoverable

  /**
   * Reads the stored RESOURCEDELETENUM attribute, which is separate from the resourceDeleteNumber
   * field used by getResourceDeleteNumber.
   */
  public Integer getResouceDeleteNumber() throws OMIllegalStateException {

    return (Integer) getAttribute("RESOURCEDELETENUM");

  }

  public void setResouceDeleteNumber(Integer resourceNumber) throws OMIllegalArgumentException {

    if (resourceNumber == null) {
      CTLogger category = getTraceAccess();
      throw new OMIllegalArgumentException(category.error(475));
    }
    super.put("RESOURCEDELETENUM", resourceNumber);
  }

  /**
   * Throws when the name was never stored, which lets callers tell unset from a stored null.
   */
  protected Object getAttribute(String attributeName) throws OMIllegalStateException {
    if (!super.containsProperty(attributeName)) {
      throw new OMIllegalStateException();
    }
    return super.get(attributeName);
  }// end of get Attribute

  protected CTLogger getTraceAccess() {
    return LoggingManager.getLogger(this.getClass());
  }

  // ------------------------------------------------------------------------
  // Externalizable methods
  // ------------------------------------------------------------------------

  /*
   * The externalizable methods copy and restore the internal state of this
   * object into an object provided by ObjectInput / ObjectOutput instance.
   */
  public synchronized void writeExternal(ObjectOutput out) throws IOException {

    // Serialise the superclass state first.
    super.writeExternal(out);

    // serialise all attributes.
    writeAttribute("CREATIONDATE", out);
    writeAttribute("CREATOR", out);
    writeAttribute("DATAORIGIN", out);
    writeAttribute("DESCRIPTION", out);
    writeAttribute("NAMINGSYNTAX", out);
    writeAttribute("PACKAGENAME", out);
    // Parent keys are tagged by concrete class so the two known key types go through their compact
    // writeExternal form, and only other key classes fall back to Java serialisation.
    if (super.containsProperty("PARENTKEY")) {
      GenericEntityKey key = (GenericEntityKey) super.get("PARENTKEY");
      if (key instanceof TechnologyCategoryKey) {
        out.writeByte(1);
        key.writeExternal(out);
      }
      else if (key instanceof ResourceTypeKey) {
        out.writeByte(2);
        key.writeExternal(out);
      }
      else {
        out.writeByte(3);
        out.writeObject(key);
      }
    }
    else {
      out.writeByte(0);
    }
    writeAttribute("RESOURCEDELETENUM", out);

    // A boolean flag precedes the technology key so readExternal knows whether a key follows; the
    // stored value must be a TechnologyCategoryKey or the cast fails.
    if (super.containsProperty("TECHNOLOGYKEY")) {
      out.writeBoolean(true);
      TechnologyCategoryKey key = (TechnologyCategoryKey) super.get("TECHNOLOGYKEY");
      key.writeExternal(out);
    }
    else {
      out.writeBoolean(false);
    }
    writeAttribute("USERLABEL", out);
    writeAttribute("DISCOVERABLE", out);

    // write out all those local attributes
    out.writeChar(type.toChar());

    // write total resource
    if (totalResourceKey == null) {
      // 0 marks an absent total resource; totalResourceName is written only with a key and must
      // then be non-null for writeUTF.
      out.writeInt(0);
    }
    else {
      out.writeInt(totalResourceKey.intValue());
      out.writeUTF(totalResourceName);
    }

    // write arrays
    // ************
    // rollupLevels
    out.writeInt(rollupLevels.length);
    for (int i = 0; i < rollupLevels.length; i++) {
      rollupLevels[i].writeExternal(out);
    }// end of for

    if (baseResourceTypes == null) {
      out.writeInt(0);
    }
    else {
      out.writeInt(baseResourceTypes.length);
      for (int i = 0; i < baseResourceTypes.length; i++) {
        baseResourceTypes[i].writeExternal(out);
      }
    }

    if (baseResourceRoles == null) {
      out.writeInt(0);
    }
    else {
      out.writeInt(baseResourceRoles.length);
      for (int i = 0; i < baseResourceRoles.length; i++) {
        // writeUTF rejects null, so null entries are written as empty strings and turned back into
        // null on reading.
        out.writeUTF((baseResourceRoles[i] == null) ? "" : baseResourceRoles[i]);
      }
    }

    if (baseResTypeNames == null) {
      out.writeInt(0);
    }
    else {
      out.writeInt(baseResTypeNames.length);
      for (int i = 0; i < baseResTypeNames.length; i++) {
        out.writeUTF((baseResTypeNames[i] == null) ? "" : baseResTypeNames[i]);
      }
    }

    /* write group indicator */
    out.writeInt(giIndex);
    out.writeInt(tagsIndex);
    out.writeInt(tzIndex);

    // write the attributes
    // ********************
    if (attributes == null) {
      out.writeInt(0);
    }
    else {
      out.writeInt(attributes.length);
      for (int i = 0; i < attributes.length; i++) {
        attributes[i].writeExternal(out);
      }
    }

  }// end of write external

  /**
   * Reads fields in exactly the order writeExternal writes them; any change to one side must be
   * mirrored in the other or every later field is misread.
   */
  public synchronized void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Deserialise the superclass state first.
    super.readExternal(in);

    // deserialise all attributes.
    readAttribute("CREATIONDATE", in);
    readAttribute("CREATOR", in);
    readAttribute("DATAORIGIN", in);
    readAttribute("DESCRIPTION", in);
    readAttribute("NAMINGSYNTAX", in);
    readAttribute("PACKAGENAME", in);
    GenericEntityKey key;
    // Tag byte chosen by writeExternal: 0 no parent, 1 TechnologyCategoryKey, 2 ResourceTypeKey,
    // anything else a key written with writeObject.
    switch (in.readByte()) {
      case 0:
        break;
      case 1:
        key = new TechnologyCategoryKey();
        key.readExternal(in);
        super.put("PARENTKEY", key);
        break;
      case 2:
        key = new ResourceTypeKey();
        key.readExternal(in);
        super.put("PARENTKEY", key);
        break;
      default:
        key = (GenericEntityKey) in.readObject();
        super.put("PARENTKEY", key);
        break;
    }
    readAttribute("RESOURCEDELETENUM", in);

    if (in.readBoolean()) {
      final TechnologyCategoryKey techKey = new TechnologyCategoryKey();
      techKey.readExternal(in);
      super.put("TECHNOLOGYKEY", techKey);
    }
    readAttribute("USERLABEL", in);
    readAttribute("DISCOVERABLE", in);
    // initialise those fields coming from the transient static single guy.
    entityDescriptor = factory.getEntityDescriptor();
    entityType = entityDescriptor.getName();
    attributeMap = entityDescriptor.getAttributeMap();

    // read in all local attributes
    type = ResourceTypeValue.Type.fromChar(in.readChar());

    // A total resource key of 0 is the marker for "no total resource", so no name follows it; a
    // real key of 0 therefore comes back as null.
    int tkey = in.readInt();
    if (tkey != 0) {
      totalResourceKey = new Integer(tkey);
      totalResourceName = in.readUTF();
    }// end of if

    // read in array objects
    int sz = in.readInt();
    rollupLevels = new RollupLevel[sz];
    for (int i = 0; i < sz; i++) {
      rollupLevels[i] = new RollupLevel();
      rollupLevels[i].readExternal(in);
    }

    // An empty array and a null array are written alike as length 0, so both come back as null.
    sz = in.readInt();
    if (sz == 0) {
      baseResourceTypes = null;
    }
    else {
      baseResourceTypes = new ResourceTypeKey[sz];
      for (int i = 0; i < sz; i++) {
        baseResourceTypes[i] = new ResourceTypeKey();
        baseResourceTypes[i].readExternal(in);
      }
    }

    sz = in.readInt();
    if (sz == 0) {
      baseResourceRoles = null;
    }
    else {
      baseResourceRoles = new String[sz];
      for (int i = 0; i < sz; i++) {
        baseResourceRoles[i] = in.readUTF();
        // Empty strings were written in place of null entries, so they are mapped back to null; a
        // genuinely empty role is lost this way.
        if (baseResourceRoles[i].length() == 0) {
          baseResourceRoles[i] = null;
        }
      }
    }

    sz = in.readInt();
    if (sz == 0) {
      baseResTypeNames = null;
    }
    else {
      baseResTypeNames = new String[sz];
      for (int i = 0; i < sz; i++) {
        baseResTypeNames[i] = in.readUTF();
        if (baseResTypeNames[i].length() == 0) {
          baseResTypeNames[i] = null;
        }
      }
    }

    /* read group indicator */
    giIndex = in.readInt();
    tagsIndex = in.readInt();
    tzIndex = in.readInt();

    // read the RTAttributes
    int attrSize = in.readInt();
    // A zero count leaves attributes untouched rather than forcing null, so a reused instance
    // keeps any earlier array.
    if (attrSize > 0) {
      attributes = new RTAttribute[attrSize];
      for (int i = 0; i < attributes.length; i++) {
        attributes[i] = new RTAttribute();
        attributes[i].readExternal(in);
      }
    }// end of readin attributes
  }// end of readExternal

  /**
   * Writes the entity key as a ResourceTypeKey.
   */
  protected void writeEntityKey(ObjectOutput out) throws IOException {

    // The flag lets readEntityKey tell a missing key from a present one; a set key must be a
    // ResourceTypeKey.
    if (entityKey != null) {
      out.writeBoolean(true);
      ((ResourceTypeKey) entityKey).writeExternal(out);
    }
    else {
      out.writeBoolean(false);
    }// end of if

  }// end of write entity key

  /**
   * Reads the entity key as a ResourceTypeKey.
   */
  protected void readEntityKey(ObjectInput in) throws IOException, ClassNotFoundException {

    if (in.readBoolean()) {
      final ResourceTypeKey key = new ResourceTypeKey();
      key.readExternal(in);
      entityKey = key;
    }
    else {
      entityKey = null;
    }// end of if

  }// end of readEntity key

  // ------------------------------------------------------------------------

  // get the technology category for this resource type
  public String getTechnologyCategory() {
    return technologyCategory;
  }// end of get technology category

  public void setTechnologyCategory(String technologyCategory) {
    this.technologyCategory = technologyCategory;
  }// end of set technology category

  public void storeRollupLevels(RollupLevel[] rollupLevels) {
    this.rollupLevels = rollupLevels;
  }// end of store rollupLevels

  public RollupLevel[] extractRollupLevels() {
    return rollupLevels;
  }

  // return the total resource key for this resource type
  public Integer getTotalResourceKey() {
    return totalResourceKey;
  }// end of getTotalResourceKey

  // return the total resource name for this resource type
  public String getTotalResourceName() {
    return totalResourceName;
  }// end of getTotalResource name

  public void setTotalResourceKey(Integer totalResourceKey) {
    this.totalResourceKey = totalResourceKey;
  }// end of setTotalResourceKey

  public void setTotalResourceName(String totalResourceName) {
    this.totalResourceName = totalResourceName;
  }// end of setTotalResourceName

  public void setPackageName(String packageName) {
    super.put("PACKAGENAME", packageName);
  }// end of set PackageName

  /**
   * Returns null when no package is set; the debug message is best effort and its failures are
   * ignored.
   */
  public String getPackageName() {
    try {
      return (String) getAttribute("PACKAGENAME");
    } catch (OMIllegalStateException ex) {
      try {
        getTraceAccess().debug4("package not set on Resource Type " + getUserLabel());
      } catch (Exception ex2) {
        // the debug message is optional
      }
      return null;
    }
  }

  /*
   * Export of a type for the resource catalogue snapshot.
   */
  public void appendXML(ProvisionableElement result) throws SAXException {

    // The element name, and which attributes are written, depend on type, so type must be set
    // before export.
    String element = isComposite() ? "compositeResourceType" : "resourceType";

    ProvisionableElement typeElement = result.startElement(element);

    if (technologyCategory != null) {
      typeElement.attribute("technologyCategory", technologyCategory);
    }

    Object value = null;

    // Print Creation Date
    value = super.get("CREATIONDATE");
    if (value != null) {
      typeElement.attribute("creationDate", DateFormatHelper.format(value));
    }
    // Print Creator
    value = super.get("CREATOR");
    if (value != null) {
      typeElement.attribute("creator", value.toString());
    }
    // Data origin, naming syntax and discoverable apply only to non-composite types.
    if (!type.equals(ResourceTypeValue.Type.COMPOSITE)) {
      // Print Data Origin
      value = super.get("DATAORIGIN");
      if (value != null) {
        typeElement.attribute("dataOrigin", value.toString());
      }
      // Print Naming Syntax
      value = super.get("NAMINGSYNTAX");
      if (value != null) {
        typeElement.attribute("namingSyntax", value.toString());
      }
      // Print Discoverable
      value = isDiscoverable();
      if (value != null) {
        typeElement.attribute("discoverable", value.toString());
      }
    }

    // Print Description
    value = super.get("DESCRIPTION");
    if (value != null && value.toString().length() > 0) {
      typeElement.attribute("description", value.toString());
    }

    if (getPackageName() != null && getPackageName().length() > 0) {
      typeElement.attribute("package", getPackageName());
    }

    if (!getType().equals(ResourceTypeValue.Type.COMPOSITE)) {
      /* attributes to totalResource */
      // Print Total Resource Name
      value = totalResourceName;
      if (value != null) {
        typeElement.attribute("totalLabel", value.toString());
      }
      if (getGIIndex() >= 0) {
        typeElement.attribute("gi", Boolean.TRUE.toString());
      }
      if (getTZIndex() >= 0) {
        typeElement.attribute("timezone", Boolean.TRUE.toString());
      }
      if (getTagsIndex() >= 0) {
        typeElement.attribute("tags", Boolean.TRUE.toString());
      }
    }

    // identity for resourceType
    ProvisionableElement keyElement = typeElement.startElement("key");

    // Print user label
    value = super.get("USERLABEL");
    if (value != null) {
      keyElement.attribute("name", value.toString());
    }

    keyElement.endElement();

    // hierarchy for resourceType
    switch (getType()) {
      case HIERARCHICAL: {
        String tableName = null;
        if (this.rollupLevels != null && this.rollupLevels.length > 0) {
          ProvisionableElement hierElement = typeElement.startElement("hierarchy");
          RollupLevel level = null;
          // The last rollup level is skipped, so a hierarchy of 4 levels exports only the first 3.
          int length = this.rollupLevels.length - 1;

          for (int i = 0; i < length; i++) {
            level = this.rollupLevels[i];
            if (level != null) {
              ProvisionableElement levelElement = hierElement.startElement("level");
              String name = level.getName();
              if (name != null) {
                levelElement.attribute("name", name);
              }
              String label = level.getDisplayLabel();
              if (label != null) {
                levelElement.attribute("label", label);
              }
              tableName = level.getTableName();
              if (tableName != null) {
                levelElement.attribute("tableName", tableName);
              }
              levelElement.endElement();
            }
          }
          hierElement.endElement();
        }
        break;
      }
      case COMPOSITE: {
        if (baseResTypeNames != null && baseResTypeNames.length > 0) {
          ProvisionableElement baseElement = typeElement.startElement("baseTypes");

          String role = null;
          String name = null;

          for (int i = 0; i < baseResTypeNames.length; i++) {
            name = baseResTypeNames[i];
            if (name != null) {
              ProvisionableElement levelElement = baseElement.startElement("baseType");
              levelElement.attribute("name", name);
              if (baseResourceRoles != null && i < baseResourceRoles.length) {
                role = baseResourceRoles[i];
                if (role != null) {
                  levelElement.attribute("role", role);
                }
              }

              // The gi, timezone and tags indexes refer to positions in the base type name array,
              // so index i marks this base type; -1 matches none.
              if (getGIIndex() == i) {
                levelElement.attribute("gi", Boolean.TRUE.toString());
              }
              if (getTZIndex() == i) {
                levelElement.attribute("timezone", Boolean.TRUE.toString());
              }
              if (getTagsIndex() == i) {
                levelElement.attribute("tags", Boolean.TRUE.toString());
              }
              RTManagementSessionServer server = RTManagerServerReference.instance().getServer();
              // identify which rollup levels of the base type are needed as
              // possible parent levels.
              HashSet<RollupLevel> possibleLevelsSet = new HashSet<RollupLevel>();
              for (int j = 0; j < rollupLevels.length; j++) {
                // Each rollup level must hold at least i+1 base levels, one per base type, or this
                // indexing fails.
                possibleLevelsSet.add(rollupLevels[j].getBaseLevels()[i]);
              }
              try {
                try {
                  ResourceTypeValue baseType = server.findResourceTypeByName(name);
                  // If every rollup level of the base type is used, the possibleLevel elements are
                  // left out and the element is closed before continue skips the closing call
                  // below.
                  if (baseType.extractRollupLevels().length == possibleLevelsSet.size()) {
                    // BaseType used all rollup levels as possible parent, we
                    // supress the possibleLevel tags on export
                    levelElement.endElement();
                    continue;
                  }
                } catch (OMException ome) {
                  // base type not found: export the possible levels
                }
                // export only those levels which are really needed to be
                // able to associate the resources with the resources of the
                // base type
                RollupLevel[] possibleLevels = new RollupLevel[possibleLevelsSet.size()];
                possibleLevelsSet.toArray(possibleLevels);
                // Sorting gives a stable export order, since a HashSet has none.
                Arrays.sort(possibleLevels);
                ProvisionableElement pLevel = null;
                for (int j = 0; j < possibleLevels.length; j++) {
                  pLevel = levelElement.startElement("possibleLevel", possibleLevels[j].getName());
                  pLevel.endElement();
                }
              } catch (Exception ex) {
                // Checked failures are wrapped because appendXML only declares SAXException.
                throw new RuntimeException(ex);
              }
              levelElement.endElement();
            }
          }
          baseElement.endElement();
        }

        break;
      }
      default:
        break;
    }// Switch Resource Type

    // Attributes
    if (getAttributes() != null && getAttributes().length > 0) {
      ProvisionableElement attributes = typeElement.startElement("attributes");

      for (int i = 0; i < getAttributes().length; i++) {

        RTAttribute resourceTypeAttribute = getAttributes()[i];

        ProvisionableElement attribute = attributes.startElement("attr");

        RollupLevel[] rollupLevels = extractRollupLevels();

        if (rollupLevels != null) {
          // A level of 0 or less means the attribute is tied to no rollup level, so no level
          // attribute is written.
          if (resourceTypeAttribute.getLevel() > 0) {
            for (int j = 0; j < rollupLevels.length; j++) {
              RollupLevel level = rollupLevels[j];
              if (level.getId() == resourceTypeAttribute.getLevel()) {
                attribute.attribute("level", level.getName());
                break;
              }
            }
          }
        }

        attribute.attribute("name", resourceTypeAttribute.getName());
        attribute.attribute("label", resourceTypeAttribute.getLabel());
        switch (resourceTypeAttribute.getType()) {
          // Types.NULL is handled as integer; an integer attribute with a non-empty reftype is
          // exported as a reference to another resource type instead of a sized integer.
          case Types.NULL:
          case Types.INTEGER:
            if (resourceTypeAttribute.getReftype() != null && resourceTypeAttribute.getReftype().length() > 0) {
              RTManagementSessionServer server = RTManagerServerReference.instance().getServer();
              String referencedResourceTypeName = null;
              String referencedRollupLevelName = null;
              try {
                final ResourceTypeKey resourceTypeKey = new ResourceTypeKey();
                resourceTypeKey.setPrimaryKey(resourceTypeAttribute.getReftype());
                final ResourceTypeValue referencedResourceType = server.findResourceTypeByKey(resourceTypeKey);
                referencedResourceTypeName = referencedResourceType.getUserLabel();
                RollupLevel[] referencedRollupLevels = referencedResourceType.extractRollupLevels();
                for (int j = 0; j < referencedRollupLevels.length; j++) {
                  RollupLevel referencedRollupLevel = referencedRollupLevels[j];
                  if (referencedRollupLevel.getId() == resourceTypeAttribute.getReflevel()) {
                    referencedRollupLevelName = referencedRollupLevel.getName();
                    break;
                  }
                }
                attribute.attribute("reftype", referencedResourceTypeName);
                attribute.attribute("reflevel", referencedRollupLevelName, false);
              } catch (OMException ome) {
                if (getTraceAccess().isDebug1On()) {
                  getTraceAccess().debug1("Unable to render referential attribute" + resourceTypeAttribute.getReftype()
                      + " as the target has been removed");
                }
              }
            }
            else {
              attribute.attribute("type", "integer");
              attribute.attribute("size", String.valueOf(resourceTypeAttribute.getSize()), false);
            }
            break;
          case Types.NUMERIC:
            attribute.attribute("type", "number");
            attribute.attribute("prec", String.valueOf(resourceTypeAttribute.getPrec()), false);
            attribute.attribute("size", String.valueOf(resourceTypeAttribute.getSize()), false);
            break;
          case Types.VARCHAR:
            attribute.attribute("type", "string");
            attribute.attribute("size", String.valueOf(resourceTypeAttribute.getSize()), false);
            break;
          case Types.TIMESTAMP:
            attribute.attribute("type", "date");
            break;
          // Any SQL type other than NULL, INTEGER, NUMERIC, VARCHAR and TIMESTAMP aborts the whole
          // export.
          default:
            throw new RuntimeException("Invalid Resource Type Attribute SQL type: " + resourceTypeAttribute.getType());
        }// end of rsa switch

        attribute.endElement();
      }// end of for loop
      attributes.endElement();
    }// end of attribute array adding

    typeElement.endElement();
  }// end of appendXML method

  // ------------------------------------------------------------------------
  // These methods represent the interface ResourceTypeValue

  public boolean isComposite() {
    return type == ResourceTypeValue.Type.COMPOSITE;
  }

  public boolean isHierarchical() {
    return type == ResourceTypeValue.Type.HIERARCHICAL;
  }

  // return the type of this resource type to be either composite or
  // hierarchical
  public ResourceTypeValue.Type getType() {
    return type;
  }// end of getType

  public void setType(ResourceTypeValue.Type type) {
    this.type = type;
  }

  // return an array of role names, index i holding the role of the base
  // resource type at index i in the base resource type name array.
  public String[] extractBaseResourceRoles() {
    return baseResourceRoles;
  }

  public void storeBaseResourceRoles(String[] roles) {
    this.baseResourceRoles = roles;
  }

  // return an array of the base resource type names for this resource type
  public String[] extractBaseResTypeNames() {
    return baseResTypeNames;
  }

  public void storeBaseResTypeNames(String[] baseTypes) {
    this.baseResTypeNames = baseTypes;
  }

  public ResourceTypeKey[] extractBaseResourceTypes() {
    return this.baseResourceTypes;
  }

  public void storeBaseResourceTypes(ResourceTypeKey[] baseTypes) {
    this.baseResourceTypes = baseTypes;
  }// end of store baseResourceTypes

  /**
   * Sets only the local field; the RESOURCEDELETENUM attribute that is serialised and copied is
   * set by setResouceDeleteNumber.
   */
  public void setResourceDeleteNumber(Integer resourceNumber) {
    this.resourceDeleteNumber = resourceNumber;
  }

  public Integer getResourceDeleteNumber() throws OMIllegalStateException {
    return this.resourceDeleteNumber;
  }

  public int getTagsIndex() {
    return tagsIndex;
  }

  public void setTagsIndex(int tags) {
    this.tagsIndex = tags;
  }

  public int getGIIndex() {
    return giIndex;
  }

  public int getTZIndex() {
    return tzIndex;
  }

  public void setGIIndex(int gi) {
    this.giIndex = gi;
  }

  public void setTZIndex(int timezone) {
    this.tzIndex = timezone;
  }

  // gets the attributes list
  public RTAttribute[] getAttributes() {
    return attributes;
  }

  // set the attributes into the resource type
  public void setAttributes(RTAttribute[] attr) {
    this.attributes = attr;
  }

  // gets the Number of parents from a resource rollup level id
  public int getNumberOfParents(Integer resourceRollupLevelId) throws OMIllegalStateException {

    // any resourceType must have at least a root and a resource level, so
    // having two rollup levels means that there will be 0 parents for that
    // level.
    if (extractRollupLevels() != null) {
      // With two levels or fewer, as the comment above says, every level has 0 parents.
      if (extractRollupLevels().length > 2) {

        // in this resource type, how many rollup levels have it as parents(it
        // gets from the tree the position of the resourceId)
        int numberOfParents = extractRollupLevels().length - 2;

        RollupLevel[] rollupLevels = extractRollupLevels();

        for (int i = 0; i < rollupLevels.length; i++) {

          RollupLevel typelevel = rollupLevels[i];
          if (typelevel.getId() == resourceRollupLevelId.intValue()) {
            break;
          }
          else {
            numberOfParents--;
          }
        }// end of for

        // Going negative means the id was near the end or not found at all; for example 4 levels
        // with no match give 2 - 4 = -2.
        if (numberOfParents < 0) {
          throw new OMIllegalStateException("Wrong number of parents for resource rollup level: " + resourceRollupLevelId
              + " and resource type: " + getUserLabel());
        }// end of if

        return numberOfParents;

      }
      else {
        return 0;
      }// end of if
    }
    else {
      return 0;
    }
  }// end of getNumberOfParents

  /**
   * Calls getPackageName, which can log at debug level when no package is set.
   */
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("[ ");
    buffer.append(super.toString());
    buffer.append(", Entity Type=" + getEntityType());
    buffer.append(", GI Index=" + getGIIndex());
    buffer.append(", TZ Index=" + getTZIndex());
    buffer.append(", Tags Index=" + getTagsIndex());
    buffer.append(", User Name=" + getUserName());
    buffer.append(", Technology Category=" + getTechnologyCategory());
    buffer.append(", Total Resource Name=" + getTotalResourceName());
    buffer.append(", Resource Type=" + getType());
    buffer.append(", Package Name=" + getPackageName());
    buffer.append(", Rollup Levels=[");
    RollupLevel[] levels = extractRollupLevels();
    if (levels != null) {
      for (int i = 0; i < levels.length; i++) {
        if (i > 0) {
          buffer.append(", ");
        }
        buffer.append("[");
        buffer.append(levels[i].getId());
        buffer.append(",");
        buffer.append(levels[i].getName());
        buffer.append(",");
        buffer.append(levels[i].getLevel());
        buffer.append("]");
      }
    }
    buffer.append("]");
    return buffer.toString();
  }// end of string method

}
