/*
 * Checks the HTML model report end to end against a running KQI model test server. The test stores
 * one simple model and two combined models in the same category through the management session. It
 * then renders the report twice into strings, once with no argument and once for a single
 * category. The second call passes the category upper-cased, and its output is checked
 * case-insensitively for the category name and for the month-to-date window label that only
 * ReportMonthly carries.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.report;

import static org.junit.Assert.assertTrue;

import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CalculationMethod;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.WindowType;
import com.caldazo.sm.kqims.server.kqimodel.KqiModelTestServer;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The model summary lists, per category, the KQI models the KQI model server holds (MariaDB:
 * -Ddb.host, -Ddb.port, -Ddb.name, -Ddb.user, -Ddb.password, as for KqiModelTestServer).
 */
public class ReporterTest {

  @Test
  public void summaryListsTheServersModels() throws Exception {
    // Started before the lookup so the locator can find the KqiModel management session that every
    // model below is created through.
    KqiModelTestServer.start();
    KqiModelMultiManagementSession session = (KqiModelMultiManagementSession)
        SessionLocatorImpl.getSessionLocator().lookupSession("KqiModel", "Management", "default");
    // Each model gets a name, a kpi flag, a category and a unit before creation; all three share
    // category Reporting so one category argument selects them.
    SimpleKqiModelContent latency = (SimpleKqiModelContent) new SimpleKqiModelFactory().makeEntityValue();
    latency.setModelName("ReportLatency");
    latency.setKpi(Boolean.FALSE);
    latency.setCategory("Reporting");
    latency.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
    session.createEntityByValue(latency);
    CombinedKqiModelContent twice = (CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue();
    twice.setModelName("ReportTwice");
    twice.setKpi(Boolean.FALSE);
    twice.setCategory("Reporting");
    twice.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
    // The parameter binds the formula name lat to ReportLatency, which is why that simple model is
    // created before the combined models that refer to it.
    ComputationParameter parameter = new ComputationParameter("lat");
    parameter.setModelName("ReportLatency");
    parameter.setTemporalAggregation(AggregationAlgorithm.Mean);
    parameter.setResourceAggregation(AggregationAlgorithm.Max);
    CombinedComputation computation = new CombinedComputation();
    computation.setFormula("lat * 2");
    computation.setParameters(new ComputationParameter[] {parameter});
    // The same computation object is stored again in ReportMonthly below, so both combined models
    // compute lat * 2.
    twice.storeComputation(computation);
    session.createEntityByValue(twice);
    // periodic over a to-date window, as the wizard stores it: no periodicity of its own
    CombinedKqiModelContent monthly = (CombinedKqiModelContent) new CombinedKqiModelFactory().makeEntityValue();
    monthly.setModelName("ReportMonthly");
    monthly.setKpi(Boolean.FALSE);
    monthly.setCategory("Reporting");
    monthly.setUnit(KqiUnitTypes.getUnitType(2).toInteger());
    monthly.storeComputation(computation);
    monthly.storeCalculationMethod(CalculationMethod.Periodic);
    // The month-to-date window is what the filtered report is expected to show as Month-to-date.
    monthly.setWindowType(Integer.valueOf(WindowType.MONTHTODATE_INT));
    session.createEntityByValue(monthly);

    // A fresh StringWriter per report, so the second set of checks sees only the filtered output.
    StringWriter out = new StringWriter();
    new Reporter(new PrintWriter(out)).report();
    String html = out.toString();
    // The whole html is the assertion message, so a failure prints the report that was produced.
    assertTrue(html, html.contains("ReportLatency"));
    assertTrue(html, html.contains("ReportTwice"));

    out = new StringWriter();
    // The category is passed upper-cased while the models were stored as Reporting.
    new Reporter(new PrintWriter(out)).report("REPORTING");
    html = out.toString();
    assertTrue(html, html.contains("Month-to-date"));
    assertTrue(html, html.toUpperCase().contains("REPORTING"));
  }
}
