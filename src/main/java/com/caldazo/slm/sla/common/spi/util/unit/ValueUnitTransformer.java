/*
 * Converts threshold values between provisioned and transfer form, where only percent units
 * differ, by a factor of 100, and renders them as text; transfer values are turned back into
 * provisioned form before formatting.
 */
package com.caldazo.slm.sla.common.spi.util.unit;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

public class ValueUnitTransformer
{

    private static final ThresholdNumberFormat FORMAT = new ThresholdNumberFormat();

    public static double provisionToTransfer(double provisioned, KqiUnitTypes type)
    {

        // A null or non-percent type returns the value unchanged; for percent, 95 becomes 0.95.
        if (type != null && type.equals(KqiUnitTypes.PERCENT))
        {
            provisioned = provisioned / 100;
        }
        return provisioned;
    }

    public static double transferToProvision(double transfer, KqiUnitTypes type)
    {

        if (type != null && type.equals(KqiUnitTypes.PERCENT))
        {
            transfer = transfer * 100;
        }
        return transfer;
    }

    public static String transferToUIText(double transfer, KqiUnitTypes type)
    {
        return provisionedToUIText(transferToProvision(transfer, type), type);
    }

    public static String provisionedToUIText(double provisioned, KqiUnitTypes type)
    {

        return FORMAT.format(provisioned, true);

    }
}
