/*
 * Holds one technology category as a map of attributes keyed by the names in
 * TechnologyCategoryConstants, held in the inherited GenericEntityValue store. Setters check input
 * against the size limits in the constants and throw OMIllegalArgumentException carrying a
 * logger-built message. Getters throw OMIllegalStateException when the attribute was never put.
 * writeExternal and readExternal exchange the base state, five attributes in a fixed order, and a
 * parent key tagged by its type. After reading, the descriptor is rebuilt from the shared factory.
 * appendXML emits the category as a technologyCategory element.
 */
package com.caldazo.sm.rm.dom.technology;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.util.DateFormatHelper;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.om.common.GenericEntityKey;
import com.caldazo.sm.rm.om.common.GenericEntityValue;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * For transmission to OM from client as a value object.
 */
public final class TechnologyCategoryContent
    extends GenericEntityValue
    implements TechnologyCategoryValue, Externalizable {

    /**
     * version UID for me
     */
    static final long serialVersionUID = -5871667620422585190L;

    /**
     * Factory for generating Values for me
     */
    protected static TechnologyCategoryFactory factory
        = new TechnologyCategoryFactory();

    /**
     * Parent Category Name
     */
    private transient String parentCategoryName = null;

    /**
     * Constructor
     * @param entityDescriptor descriptor of the entity it is implementing
     * @throws OMIllegalArgumentException
     */
    public TechnologyCategoryContent(EntityDescriptor entityDescriptor)
        throws OMIllegalArgumentException {
        super(entityDescriptor);
    }

    /**
     * Constructor
     *
     */
    public TechnologyCategoryContent() {
        super();
    }

    /**
     * Tells an attribute that was never stored apart from a stored value; every getter goes
     * through here.
     */
    protected Object getAttribute(String attr)
        throws OMIllegalStateException {
        if (!super.containsProperty(attr)) {
            throw new OMIllegalStateException();
        }

        return super.get(attr);
    }

    /**
     * A logger for the runtime class is fetched on each call; it is used only to build error
     * messages when validation fails.
     */
    protected CTLogger getTraceAccess() {
        return LoggingManager.getLogger(this.getClass());
    }

    /* (non-Javadoc)
     * @see
     * java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public synchronized void writeExternal(ObjectOutput out)
        throws IOException {
        // Base state goes first, and readExternal reads it back first, so the two methods must
        // stay in step.
        super.writeExternal(out);
        // These five attributes must keep the same order as the readAttribute calls in
        // readExternal.
        writeAttribute(TechnologyCategoryConstants.CATEGORY_NAME, out);
        writeAttribute(TechnologyCategoryConstants.CREATION_DATE, out);
        writeAttribute(TechnologyCategoryConstants.CREATOR, out);
        writeAttribute(TechnologyCategoryConstants.DESCRIPTION, out);
        writeAttribute(TechnologyCategoryConstants.PACKAGENAME, out);
        // The parent key is written after a tag byte: 0 for none, 1 for a TechnologyCategoryKey, 2
        // for a ResourceTypeKey, 3 for any other key, which is sent through writeObject. For
        // example, a ResourceTypeKey parent is written as byte 2 followed by the key's own
        // external form. A property that is present but null matches neither instanceof test, so
        // it is written as tag 3 with a null object.
        if (super.containsProperty(TechnologyCategoryConstants.PARENT_KEY)) {
            GenericEntityKey parentKey = (GenericEntityKey)super.get(TechnologyCategoryConstants.PARENT_KEY);
            if (parentKey instanceof TechnologyCategoryKey) {
                out.writeByte(1);
                parentKey.writeExternal(out);
            }
            else if (parentKey instanceof ResourceTypeKey) {
                out.writeByte(2);
                parentKey.writeExternal(out);
            }
            else {
                out.writeByte(3);
                out.writeObject(parentKey);
            }
        }
        else {
            out.writeByte(0);
        }
    }

    /* (non-Javadoc)
     * @see
     * java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public synchronized void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        readAttribute(TechnologyCategoryConstants.CATEGORY_NAME, in);
        readAttribute(TechnologyCategoryConstants.CREATION_DATE, in);
        readAttribute(TechnologyCategoryConstants.CREATOR, in);
        readAttribute(TechnologyCategoryConstants.DESCRIPTION, in);
        readAttribute(TechnologyCategoryConstants.PACKAGENAME, in);
        GenericEntityKey parentKey;
        // Tags 1 and 2 rebuild the key through its own readExternal; tag 0 stores nothing; any
        // other tag, including 3, reads a serialized object.
        switch(in.readByte()) {
            case 1:
                parentKey = new TechnologyCategoryKey();
                parentKey.readExternal(in);
                super.put(TechnologyCategoryConstants.PARENT_KEY, parentKey);
                break;
            case 2:
                parentKey = new ResourceTypeKey();
                parentKey.readExternal(in);
                super.put(TechnologyCategoryConstants.PARENT_KEY, parentKey);
                break;
            case 0:
                break;
            default:
                parentKey = (GenericEntityKey) in.readObject();
                super.put(TechnologyCategoryConstants.PARENT_KEY, parentKey);
        }
        // The descriptor, entity type and attribute map are not in the stream, so they are
        // restored from the shared static factory.
        this.entityDescriptor = factory.getEntityDescriptor();
        this.entityType = entityDescriptor.getName();
        attributeMap = entityDescriptor.getAttributeMap();
    }

    /**
     * A boolean presence flag comes before the key. The cast requires that the entity key is a
     * TechnologyCategoryKey whenever one is set.
     */
    protected void writeEntityKey(ObjectOutput out)
        throws IOException {
        if (entityKey != null) {
            out.writeBoolean(true);
            ((TechnologyCategoryKey) entityKey).writeExternal(out);
        } else {
            out.writeBoolean(false);
        }
    }

    /**
     * Mirrors writeEntityKey. A false flag clears any key already held.
     */
    protected void readEntityKey(ObjectInput in)
        throws IOException, ClassNotFoundException {
        if (in.readBoolean()) {
            TechnologyCategoryKey key = new TechnologyCategoryKey();
            key.readExternal(in);
            this.entityKey = key;
        } else {
            this.entityKey = null;
        }
    }

    /**
     * Read straight from the map without the presence check; the result iterator uses it as the
     * primary key of the entity key.
     */
    public Object getPKUID() {
        return get("PKUID");
    }

    /**
     * The parent name is transient and is not written by writeExternal, so it is lost when the
     * value is serialized. The result iterator fills it in from its lookup map.
     */
    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String name) {
        parentCategoryName = name;
    }
     
    public String getCategoryName()
           throws OMIllegalStateException {
           return (String) getAttribute(TechnologyCategoryConstants.CATEGORY_NAME);
    }
    /**
     * Null or empty names are rejected, and so is any name longer than 64 characters; a
     * 65-character name fails with 64 passed as the message argument.
     */
    public void setCategoryName(String categoryName)
            throws OMIllegalArgumentException {
               if (categoryName == null || categoryName.length() == 0) {
                CTLogger u = getTraceAccess();
                throw new OMIllegalArgumentException(u.error(57));
            } else if (categoryName.length() > TechnologyCategoryConstants.MAX_CATERGORYNAME_SIZE) {
                CTLogger u = getTraceAccess();
                String[] args = new String[] {String.valueOf(TechnologyCategoryConstants.MAX_CATERGORYNAME_SIZE)};
                throw new OMIllegalArgumentException(u.error(58, args));
            }
            super.put(TechnologyCategoryConstants.CATEGORY_NAME, categoryName);
    }
    public EntityKey getParentKey()
            throws OMIllegalStateException {
            return (EntityKey) getAttribute(TechnologyCategoryConstants.PARENT_KEY);
    }
    /**
     * A null parent key is rejected, so the key can be cleared only by writing the map directly.
     */
    public void setParentKey(EntityKey parentKey)
           throws OMIllegalArgumentException {

           if (parentKey == null) {
               CTLogger u = getTraceAccess();
               throw new OMIllegalArgumentException(u.error(5));
           }
           super.put(TechnologyCategoryConstants.PARENT_KEY, parentKey);
    }
    public String getDescription()
            throws OMIllegalStateException {
            return (String) getAttribute(TechnologyCategoryConstants.DESCRIPTION);
    }
    /**
     * A null description is silently ignored and leaves any earlier value in place. Empty text is
     * accepted, and anything over 128 characters is rejected.
     */
    public void setDescription(String description)
           throws OMIllegalArgumentException {
        if (description == null) {
            return;
        }
        if (description.length() > TechnologyCategoryConstants.MAX_DESCRIPTION_SIZE) {
            CTLogger u = getTraceAccess();
            String[] args = new String[] {String.valueOf(TechnologyCategoryConstants.MAX_DESCRIPTION_SIZE)};
            throw new OMIllegalArgumentException(u.error(408, args));
        }
        super.put(TechnologyCategoryConstants.DESCRIPTION, description);
    }
    /**
     * Limit of 32 characters, reporting the same message as the description limit with 32 as its
     * argument.
     */
    public void setPackageName (String packageName) throws OMIllegalArgumentException {
        if (packageName.length() > TechnologyCategoryConstants.MAX_PACKAGE_SIZE) {
            CTLogger u = getTraceAccess();
            String[] args = new String[] {String.valueOf(TechnologyCategoryConstants.MAX_PACKAGE_SIZE)};
            throw new OMIllegalArgumentException(u.error(408, args));
        }
        super.put(TechnologyCategoryConstants.PACKAGENAME, packageName);
    }
    public String getPackageName() throws OMIllegalStateException {
            return (String) getAttribute(TechnologyCategoryConstants.PACKAGENAME);
    }
    public String getCreator () throws OMIllegalStateException 
    {
        return (String) getAttribute(TechnologyCategoryConstants.CREATOR);
    }
    /**
     * Null or empty creators are rejected, and so is any creator longer than 32 characters.
     */
    public void setCreator (String creator) throws OMIllegalArgumentException {
        if (creator == null || creator.length() == 0) {
            CTLogger u = getTraceAccess();
            throw new OMIllegalArgumentException(u.error(409));
        } else if (creator.length() > TechnologyCategoryConstants.MAX_CREATOR_SIZE) {
            CTLogger u = getTraceAccess();
            String[] args = new String[] {String.valueOf(TechnologyCategoryConstants.MAX_CREATOR_SIZE)};
            throw new OMIllegalArgumentException(u.error(411,args));
        }
        super.put(TechnologyCategoryConstants.CREATOR, creator);
    }
    public Date getCreationDate() throws OMIllegalStateException 
    {
        return (Date) getAttribute(TechnologyCategoryConstants.CREATION_DATE);
    }

    /**
     * A null date is rejected; there is no range check.
     */
    public void setCreationDate(Date creationDate)
        throws OMIllegalArgumentException {
        if (creationDate == null) {
            CTLogger u = getTraceAccess();
            throw new OMIllegalArgumentException(u.error(410));
        }
        super.put(TechnologyCategoryConstants.CREATION_DATE, creationDate);
    }   
    /**
     * Reads the map directly instead of using the getters, so missing attributes are skipped
     * rather than throwing. Each attribute is written only when its value is non-null, and the
     * category name goes in a nested key element.
     */
    public void appendXML (ProvisionableElement xml) throws SAXException
    {
        ProvisionableElement category = xml.startElement("technologyCategory");
        if (parentCategoryName != null) {
            category.attribute("parent", parentCategoryName);
        }

        Object value = super.get(TechnologyCategoryConstants.DESCRIPTION);
        if (value != null) {
            category.attribute("description", value.toString());
        }
        value = super.get(TechnologyCategoryConstants.PACKAGENAME);
        if (value != null) {
            category.attribute("package", value.toString());
        }
        value = super.get(TechnologyCategoryConstants.CREATOR);
        if (value != null) {
            category.attribute("creator", value.toString());
        }
        value = super.get(TechnologyCategoryConstants.CREATION_DATE);
        if (value != null) {
            // Dates are formatted by DateFormatHelper instead of toString, so the XML uses that
            // helper's format.
            category.attribute("creationDate", DateFormatHelper.format(value));
        }
        ProvisionableElement key = category.startElement("key");

        value = super.get(TechnologyCategoryConstants.CATEGORY_NAME);
        if (value != null) {
            key.attribute("name", value.toString());
        }
        key.endElement();
        category.endElement();
    } 
}
