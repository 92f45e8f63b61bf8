/*
 * Shared setup for regionalizers: a topology loaded into the shared topology manager, and a text
 * sink that is either standard output or a UTF-8 file. initTopology must run before the topology
 * is used, and initOutput before write, or the text goes to standard output.
 */
package com.caldazo.sm.provisioning.regn.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.top.TopologyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Base of the regionalizers: loads the topology that the templates are expanded over.
 */
public abstract class GenericRegionalizer {

  /**
   * Named after the concrete subclass, since getClass runs on the actual instance.
   */
  protected CTLogger trace = LoggingManager.getLogger(this.getClass());

  protected final TopologyManager topologyMgr = TopologyManager.getTopologyManager();

  /** Where write sends its text; the file named by initOutput, or the standard output. */
  private String output = null;

  protected GenericRegionalizer() {
  }

  protected void initOutput(String file) {
    this.output = file;
    trace.debug2("Regionalizer: output to: " + (file == null ? "stdout" : file));
  }

  protected void write(String text) throws RegionalizationException {
    try {
      if (output == null) {
        System.out.print(text);
        System.out.flush();
        return;
      }
      // Each call reopens the file without append, so the file holds only the text of the last
      // write.
      Writer writer = new OutputStreamWriter(new FileOutputStream(output), "UTF-8");
      try {
        writer.write(text);
      } finally {
        writer.close();
      }
    } catch (IOException e) {
      throw new RegionalizationException("Can't write to: " + output, e);
    }
  }

  protected void initTopology(String file) throws RegionalizationException {
    File f = new File(file);
    // Checked first, so a missing or unreadable path fails here with the path in the message.
    if (!(f.exists() && f.canRead()))
      throw new RegionalizationException("Can't open file: " + f);

    trace.debug2("Regionalizer: using topology: " + file);
    topologyMgr.init(file);
  }
}
