package com.caldazo.sm.report.provision;

/**
 * Class to aggregate Report and KQI Model association information.
 */
public class ReportAssociation
{
    /**
     * KQI Model name for which config add/remove request received.
     */
    private String kqiModelName = null;

    /**
     * True for default report.
     */
    private boolean isDefaultReport = false;

    // Methods
    /**
     * Constructor.
     *
     * @param kqiModelName String
     * @param isDefault True for default model.
     */
    public ReportAssociation(String kqiModelName, boolean isDefault)
    {
        this.kqiModelName = kqiModelName;
        this.isDefaultReport = isDefault;
    }

    /**
     * Set the isDefaultReport flag.
     *
     * @param on
     *        to set.
     */
    public void setDefault(boolean on)
    {
        isDefaultReport = on;
    }

    /**
     * Is default report.
     *
     * @return boolean
     */
    public boolean isDefault()
    {
        return isDefaultReport;
    }

    /**
     * Get the KQI model name.
     *
     * @return String
     */
    public String getKqiModelName()
    {
        return kqiModelName;
    }

    /**
     * Default equals method.
     *
     * @param o
     *        Object to compare.
     *
     * @return boolean indicating if the objects are equal
     */
    @Override
    public boolean equals(Object o)
    {
        // Only the KQI model name is compared; the default flag is ignored.
        if (!(o instanceof ReportAssociation))
        {
            return false;
        }

        ReportAssociation that = (ReportAssociation) o;
        // Two null names are not equal, even though each hashes to 0.
        if (kqiModelName == null && that.kqiModelName == null)
        {
            return false;
        }
        // If this name is null but the other name is not, this throws a NullPointerException.
        return kqiModelName.equals(that.kqiModelName);
    }

    /**
     * Default hashCode method.
     *
     * @return int hashcode value.
     */
    @Override
    public int hashCode()
    {
        if (kqiModelName != null)
        {
            return kqiModelName.hashCode();
        }
        return 0;
    }
}
