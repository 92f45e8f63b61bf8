/*
 * Exposes command-line collector settings under the given prefix with "cmdline" appended directly,
 * no separator added; each command template is stored under a key equal to its command name,
 * beside the "basedir" key.
 */
package com.caldazo.sm.mediation.collector.cmdline;

import com.caldazo.sm.mediation.configuration.MediationConfigurationItem;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollectorConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

public class MediationCmdLineConfigurationItem
  extends MediationConfigurationItem
  implements CmdLineCollectorConfiguration
{

  public MediationCmdLineConfigurationItem (ConfigurationParameters parameters, String prefix, String[] args) {
    super(parameters, prefix + "cmdline", args);
  }

  public String getCmdTemplate (String cmdName)
  {
    return super.getString(cmdName);
  }


  public String getCmdBaseDir ()
  {
    String baseDir = super.getString("basedir");

    return baseDir;
  }

}
