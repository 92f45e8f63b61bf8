/*
 * Fills a report Context with derived entries before a report is launched: a resource group
 * pattern, the KQI model key, formatted start and end times, and a time zone offset. Two settings
 * are read once from the "slamonitor" configuration when the class loads: whether KQI times are
 * kept, and the start offset in milliseconds. If a lookup throws CTException, the defaults false
 * and 7200000 stay in place. validate reads inputs the caller stored in the context and writes its
 * results back into the same object, so resourceNames, model, the KQI times and parentFrame must
 * be set first.
 */
package com.caldazo.sm.gui.monitor.report.context;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.timezone.CTTZDisplayPolicy;
import com.caldazo.gui.desktop.timezone.CTTZPolicy;
import com.caldazo.gui.desktop.timezone.CTTimeZoneManager;
import com.caldazo.lang.CTException;
import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.report.bundle.ReportBundle;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Create and correct the context.
 */
public final class ReportContext
{
  private final static String TIME = ReportBundle.getString("context.timeformat");
  private final static String WILDCARD = ReportBundle.getString("context.wildcard");
  private final static String SEPARATOR = ReportBundle.getString("context.separator");
  /**
   * Only the static block sets this. The property defaults to "true", and Boolean.valueOf gives
   * false for any other text, ignoring case.
   */
  private static boolean isKpiPrompt = false;
  /**
   * Milliseconds subtracted from the end time to get the start: 7200000 ms is two hours, so an end
   * of 14:00 gives a start of 12:00.
   */
  private static int startTimeOffset = 7200000;
  static
  {
    // Read isKpiPrompt from configuration
    try
    {
      ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration rca = (URLPropertiesConfiguration) manager.lookup(
          "service/dom", "slamonitor");
      String prop = rca.getProperty("slamonitor.report.iskpiprompt", "true");
      isKpiPrompt = Boolean.valueOf(prop).booleanValue();
    }
    catch (CTException ex)
    {
      // Configuration manager could not be created.
      Trace.error(ex);
    }
    // Read startTimeOffset from configuration
    try
    {
      ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration rca = (URLPropertiesConfiguration) manager.lookup(
          "service/dom", "slamonitor");
      String prop = rca.getProperty("slamonitor.report.startpromptoffset", "7200000");
      startTimeOffset = Integer.parseInt(prop);
    }
    catch (CTException ex)
    {
      // Configuration manager could not be created.
      Trace.error(ex);
    }
  }

  private ReportContext()
  {
  }

  /**
   * Add extra valid values into the context.
   * 
   * @param context
   *          to use
   */
  public static void validate(Context context)
  {
    if (Trace.isDebug1On())
    {
      Trace.debug1("Report Context: is kpi prompt    =" + isKpiPrompt);
      Trace.debug1("Report Context: start time offset=" + startTimeOffset);
    }
    // Resource Group
    String[] resNames = (String[]) context.getContext("resourceNames");
    // With no resource names, resourceGroup is left as it was.
    if (resNames != null)
    {
      String resName = SlaVersionFactory.getResourceColumnName(resNames);
      StringBuffer resGroup = new StringBuffer();
      // For a column name C the value becomes wildcard, separator, C, separator, wildcard, with
      // every piece taken from the report bundle.
      resGroup.append(WILDCARD);
      resGroup.append(SEPARATOR);
      resGroup.append(resName);
      resGroup.append(SEPARATOR);
      resGroup.append(WILDCARD);
      context.setContext("resourceGroup", resGroup.toString());
    }
    // Model Key
    String model = (String) context.getContext("model");
    CachedKQIModel info = KQIModelManager.getInstance().getKQIModel(model);
    // modelKey is written only when KQIModelManager knows the model and it has a key; otherwise
    // any earlier value remains and only a debug trace is written.
    if (info != null && info.getModelKey() != null)
    {
      context.setContext("modelKey", info.getModelKey());
    }
    else
    {
      if (Trace.isDebug1On())
        Trace.debug1("ReportContext: cannot retreive model:" + model);
    }
    // Start/end
    Date endTime = (Date) context.getContext("kqiEndTime");
    Date startTime = (Date) context.getContext("kqiStartTime");
    // If either KQI time is missing, both are replaced, so a lone start or end from the context is
    // ignored.
    if (endTime == null || startTime == null)
    {
      // Use current time, start is the configured offset before it
      endTime = new Date();
      long tmp = endTime.getTime();
      tmp -= startTimeOffset;
      startTime = new Date(tmp);
      if (Trace.isDebug2On())
        Trace.debug2("ReportContext: use current date.");
    }
    else
    {
      // With prompting on, the caller's KQI start and end pass through unchanged. With it off,
      // only the KQI end is kept and the start is recomputed from the offset.
      if (isKpiPrompt)
      {
        if (Trace.isDebug1On())
        {
          Trace.debug1("Report context: use kqi start:" + startTime);
          Trace.debug1("Report context: use kqi end  :" + endTime);
        }
      }
      else
      {
        // Subtract the configured offset from the end time
        startTime = new Date(endTime.getTime() - startTimeOffset);
        if (Trace.isDebug1On())
        {
          Trace.debug1("Report context: use offset start:" + startTime);
          Trace.debug1("Report context: use KQI end     :" + endTime);
        }
      }
    }
    // The same formatted strings serve as value and range for both ends, and the end also becomes
    // reportCurrentTime. reportTimeFormat passes the pattern along with them.
    SimpleDateFormat formatter = new SimpleDateFormat(TIME);
    String startTmp = formatter.format(startTime);
    String endTmp = formatter.format(endTime);
    context.setContext("reportStart", startTmp);
    context.setContext("reportStartRange", startTmp);
    context.setContext("reportEnd", endTmp);
    context.setContext("reportEndRange", endTmp);
    context.setContext("reportCurrentTime", endTmp);
    context.setContext("reportTimeFormat", TIME);
    // Timezone
    CTApplicationFrame parentApplic = (CTApplicationFrame) context.getContext("parentFrame");
    // Without a parent frame no TimeZoneOffset is set, and the same holds when the policy matches
    // none of the three cases below.
    if (parentApplic != null)
    {
      CTTZDisplayPolicy disPolicy = parentApplic.getApplication().getTimeZoneManager()
          .getCurrentPolicy();
      CTTZPolicy policy = disPolicy.getPolicy();
      CTTimeZoneManager tzMan = CTDesktopToolkit.getDesktopToolkit().getTimeZoneManager();
      if (policy.equals(CTTZPolicy.SERVER))
      {
        context.setContext("TimeZoneOffset", Context.SERVER_TZ);
      }
      else if (policy.equals(CTTZPolicy.NETWORK))
      {
        context.setContext("TimeZoneOffset", Context.NETWORK_TZ);
      }
      else if (policy.equals(CTTZPolicy.CLIENT))
      {
        // Only the client policy uses the desktop toolkit's time zone manager, storing the client
        // zone's GMT offset as a Double.
        context.setContext("TimeZoneOffset", new Double(tzMan.getClientTimeZone()
            .getGMTOffset()));
      }
    }
  }
}
