package com.caldazo.sm.report.client.reporttool;

import com.caldazo.sm.report.client.reportclient.CTReportingToolConnector;
import com.caldazo.sm.report.client.reporttool.bo.BOConnectorFactory;

/**
 * Report Tool Factory - this class is a factory used by the report manager for
 * creating objects used in communicating with a reporting tool.
 */
public class CTReportToolFactory {

    /**
     * The single instance is built when the class loads, so any failure in the BOConnectorFactory
     * constructor surfaces as a class initialization error on first use.
     */
    private static final CTReportToolFactory INSTANCE = new CTReportToolFactory();
    private final BOConnectorFactory factory = new BOConnectorFactory();

    private CTReportToolFactory() {}

    // 2 = web intelligence launch, 1 = native launch
    public static CTReportingToolConnector createReportToolConnector(int repLauncher){
        if (repLauncher==2)
            return INSTANCE.factory.makeWebiConnector();
        else if (repLauncher==1)
            return INSTANCE.factory.makeNativeConnector();
        else
            throw new IllegalArgumentException("unknown report launch type");
    }

}
