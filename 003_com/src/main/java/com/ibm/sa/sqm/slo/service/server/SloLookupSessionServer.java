package com.ibm.sa.sqm.slo.service.server;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.sessions.GenericSession;
import com.caldazo.om.support.sessions.GenericSessionServer;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.util.PropertiesHelper;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionManagement;
import com.ibm.sa.sqm.slo.service.spi.session.SloSessionManagementRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The "sqmslo" LookupSession. The SLO definitions are kept in the settings file service/dom/sqmslo
 * (keys com.ibm.slo.def.*, read again on each lookup): "slos" lists the SLO ids; per SLO id
 * name, datasourcetype, model, rollup, resourcetype, dimension (-1), aggregation (an
 * AggregationAlgorithm name, None: each snapshot) and rules (rule ids); per rule id
 * rule.ID.name, priority, tag, warning, violation, aggregate.warning, aggregate.violation.
 */
public class SloLookupSessionServer extends GenericSessionServer implements SloSessionManagementRemote
{
  private static final long serialVersionUID = 1L;

  public SloLookupSessionServer() throws RemoteException
  {
    super("LookupSession", "sqmslo");
  }

  public Session makeProxy() throws RemoteException
  {
    return new Proxy(this);
  }

  public Slo[] getSLO(String dataSourceType) throws RemoteException
  {
    PropertiesHelper h;
    try {
      URLPropertiesConfiguration props = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
        .lookup("service/dom", "sqmslo");
      h = new PropertiesHelper(props.getProperties(), "com.ibm.slo.def.", "slo");
    } catch (Exception ex) {
      category.error(ex);
      throw new RemoteException(ex.getMessage(), ex);
    }
    ArrayList<Slo> slos = new ArrayList<Slo>();
    for (String id : list(h.getString("slos", ""))) {
      String p = id + ".";
      String type = h.getString(p + "datasourcetype", null);
      if (dataSourceType == null ? type != null : !dataSourceType.equals(type))
        continue;
      ArrayList<SloRule> rules = new ArrayList<SloRule>();
      for (String rid : list(h.getString(p + "rules", ""))) {
        String r = "rule." + rid + ".";
        rules.add(new SloRule(Integer.parseInt(rid), h.getString(r + "name", null), h.getInt(r + "priority", 0),
          h.getString(r + "tag", null), h.getString(r + "warning", null), h.getString(r + "violation", null),
          h.getString(r + "aggregate.warning", null), h.getString(r + "aggregate.violation", null)));
      }
      SloRule[] ruleArray = rules.toArray(new SloRule[rules.size()]);
      // the engine groups the rules by runs of equal priority
      Arrays.sort(ruleArray, new Comparator<SloRule>() {
        public int compare(SloRule a, SloRule b)
        {
          return a.getPriority() - b.getPriority();
        }
      });
      slos.add(new Slo(Integer.parseInt(id), h.getString(p + "name", id), h.getString(p + "model", null),
        h.getInt(p + "rollup", 0), h.getString(p + "resourcetype", null), h.getInt(p + "dimension", -1),
        AggregationAlgorithm.getAggregationAlgorithm(h.getString(p + "aggregation", "None")), ruleArray));
    }
    return slos.toArray(new Slo[slos.size()]);
  }

  private static String[] list(String s)
  {
    return s.trim().length() == 0 ? new String[0] : s.trim().split("\\s*,\\s*");
  }

  /** The client side of the session. */
  static final class Proxy extends GenericSession implements SloSessionManagement
  {
    private static final long serialVersionUID = 1L;
    private final SloSessionManagementRemote remote;

    Proxy(SloSessionManagementRemote remote)
    {
      super("LookupSession", "sqmslo");
      this.remote = remote;
    }

    public Slo[] getSLO(String dataSourceType) throws RemoteException
    {
      return remote.getSLO(dataSourceType);
    }
  }
}
