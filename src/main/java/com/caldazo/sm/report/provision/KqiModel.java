package com.caldazo.sm.report.provision;

import com.caldazo.om.common.EntityKey;

/**
 * Class to aggregate KQI information.
 */
public class KqiModel {
    /**
     * KQI model name.
     */
    private String name = null;
    /**
     * Entity key.
     */
    private EntityKey entityKey = null;
    /**
     * True only if the kqi has a valid entity key passed during provisioning.
     */
    private boolean validKqi = false;
    /**
     * True if report is associated to kqi model and is default.
     */
    private boolean isReportDefault = false;
    /**
     * True is association to the kqi already exists.
     */
    private boolean association = false;
    /**
     * True if duplicate entry present for kqi model.
     */
    private boolean duplicate = false;

    /**
     * Set the name.
     * 
     * @param name
     *            to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the name.
     * 
     * @return String name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the entity key.
     * 
     * @param entityKey to set.
     */
    public void setEntityKey(EntityKey entityKey) {
        this.entityKey = entityKey;
    }

    /**
     * Get the entity key.
     * 
     * @return EntityKey.
     */
    public EntityKey getEntityKey() {
        return entityKey;
    }

    /**
     * Set as valid KQI.
     */
    public void setValid() {
        validKqi = true;
    }

    /**
     * Is this a valid KQI.
     * 
     * @return boolean.
     */
    public boolean isValid() {
        return validKqi;
    }

    /**
     * Mark KQI as default in report association.
     * @param isDefault
     *            to set.
     */
    public void setDefault(boolean isDefault) {
        // Setting the default also marks an association, but clearing the default leaves the
        // association flag as it was.
        isReportDefault = isDefault;
        if (isDefault) {
            association = true;
        }
    }

    /**
     * Is default report.
     * @return boolean
     */
    public boolean isDefault() {
        return isReportDefault;
    }

    /**
     * Set the association flag.
     * @param association
     *            to set.
     */
    public void setAssociation(boolean association) {
        this.association = association;
    }

    /**
     * Is assocation set.
     * @return boolean
     */
    public boolean isAssociation() {
        return association;
    }

    /**
     * Set the duplicate flag.
     * @param duplicate
     *            to set.
     */
    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    /**
     * Is duplicate entry present.
     * 
     * @return boolean
     */
    public boolean isDuplicate() {
        return duplicate;
    }

    /**
     * Default equals method.
     * 
     * @param o
     *            Object to compare.
     * 
     * @return boolean indicating if the objects are equal
     */
    @Override
    public boolean equals(Object o) {
        // Equality and the hash code depend on the name only, so the flags and the entity key are
        // ignored.
        if (!(o instanceof KqiModel)) {
            return false;
        }

        KqiModel that = (KqiModel) o;
        // Two instances that both have a null name are never equal, yet both hash to 0.
        // If this name is null but the other name is not, the instances are not equal.
        return name != null && name.equals(that.name);
    }

    /**
     * Default hashCode method.
     * 
     * @return int hashcode value.
     */
    @Override
    public int hashCode() {
        if (name != null) {
            return name.hashCode();
        }
        return 0;
    }

}
