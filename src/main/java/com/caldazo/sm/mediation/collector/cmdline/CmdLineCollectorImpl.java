/*
 * Runs configured command-line templates and feeds each command's output file to parsers.
 * Templates are registered by name with loadCmd, filled with named parameters through
 * updateCmdParameter and queued with a parser through activate; the last two throw for a name that
 * loadCmd has not registered. process walks the queued commands in activation order: it builds a
 * timestamped output path, substitutes it and the parameters into the template, splits the result
 * into arguments, runs it through the executor and hands the resulting local file to every parser
 * registered for that command.
 */
package com.caldazo.sm.mediation.collector.cmdline;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.batch.BatchProcessor;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollector;
import com.caldazo.sm.mediation.spi.collector.cmdline.CmdLineCollectorConfiguration;
import com.caldazo.sm.mediation.spi.parser.Parser;
import com.caldazo.sm.mediation.spi.raw.LocalFileData;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.utilities.executor.Executor;
import com.caldazo.util.FastTokenizer;

import java.io.FileNotFoundException;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class CmdLineCollectorImpl
  implements CmdLineCollector
{
  /**
   * Loaded command descriptions keyed by command name; loadCmd rejects a name already present.
   */
  final Map cmdMap = new HashMap();

  final CTLogger trace = LoggingManager.getLogger(getClass());

  /**
   * Commands queued by activate, each held once, in the order they were first activated.
   */
  final ArrayList cmds = new ArrayList();
  final CmdLineCollectorConfiguration params;
  final Executor executor;
  final FastTokenizer tokenizer;
  final String baseDir;
  final SimpleDateFormat dateFormatter;

  final class CmdDescription
  {
    String cmdName;
    String template;
    /**
     * Orders parameter names longest first, then alphabetically, so a longer name is substituted
     * before a shorter one that is its prefix: with "PORT" and "PORTNUM", "$PORTNUM" is replaced
     * first and is not broken up by the "$PORT" replacement.
     */
    Map substitutions = new TreeMap(new Comparator() {
      public int compare (Object a, Object b)
      {
        String s1 = (String) a;
        String s2 = (String) b;

        if (s1.length() != s2.length()) {
          return s2.length() - s1.length();
        }

        return s1.compareTo(s2);
      }
    });
    ArrayList parsers = new ArrayList();

    public CmdDescription (String name, String templ)
    {
      cmdName = name;
      template = templ;
    }


    public void setParam (String name, String value)
    {
      // Setting the same name again replaces its earlier value.
      substitutions.put(name, value);
    }


    /**
     * Returns the first index at or after offset where str occurs in buf, or -1; the outer bound
     * bl-sl keeps the inner comparison from reading past the end.
     */
    int indexIn (StringBuffer buf, String str, int offset)
    {
      int bl = buf.length();
      int sl = str.length();

      for (int i=offset; i<=bl-sl; i++) {
        if (buf.charAt(i) == str.charAt(0)) {
          int j;

          for (j=1; j<sl; j++) {
            if (buf.charAt(i+j) != str.charAt(j)) {
              break;
            }
          }

          if (j == sl) {
            return i;
          }
        }
      }

      return -1;
    }


    public String prepareCmd (String path)
    {
      // Works on a fresh copy so the stored template keeps its placeholders for the next run.
      StringBuffer cmdBuffer = new StringBuffer(template);

      // The template must contain "$OUTFILE"; otherwise updateBuffer throws before any other
      // parameter is applied.
      updateBuffer(cmdBuffer, "OUTFILE", path);

      if (substitutions.size() > 0) {
        Iterator it = substitutions.entrySet().iterator();

        while (it.hasNext()) {
          Map.Entry entry = (Map.Entry) it.next();

          updateBuffer(cmdBuffer, (String) entry.getKey(), (String) entry.getValue());
        }
      }

      return cmdBuffer.toString();
    }


    /**
     * Replaces every occurrence of "$name". The search resumes after the inserted value, so a
     * value containing "$name" itself is left as is.
     */
    void updateBuffer (StringBuffer buf, String name, String val)
    {
      int offset = 0;
      boolean found = false;
      String pName = new StringBuffer().append("$").append(name).toString();

      while ((offset = indexIn(buf, pName, offset)) >= 0) {
        buf.replace(offset, offset+pName.length(), val);
        offset += val.length();
        found = true;
      }

      // A parameter that appears nowhere in the template is treated as a configuration error.
      if (!found) {
        throw new IllegalStateException("Parameter " + name +
          " not found in cmd template: " + buf);
      }
    }
  }

  public CmdLineCollectorImpl (MediationComponents context, Executor exec)
  {
    super();

    this.params = context.getConfigurationItems()
      .getCollectorConfigurationItems()
      .getCmdLineCollectorConfig();
    // getOutputName appends the command name directly to this directory, so it has to end with a
    // separator.
    this.baseDir = params.getCmdBaseDir();
    this.dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-S");
    this.executor = exec;
    this.tokenizer = new FastTokenizer();
    this.tokenizer.setDelimiter(" ");
  }


  public void loadCmd (String cmdName)
  {
    String template = params.getCmdTemplate(cmdName);

    if (template == null) {
      throw new IllegalStateException("Cmd template not found for : " +
        cmdName);
    }

    if (cmdMap.containsKey(cmdName)) {
      throw new IllegalStateException("Duplicate cmd templates : " +
        cmdName);
    }

    cmdMap.put(cmdName, new CmdDescription(cmdName, template));
  }


  public void updateCmdParameter (String cmdName, String parameterName, String value)
  {
    if (!cmdMap.containsKey(cmdName)) {
      throw new IllegalStateException("No such cmd : " + cmdName);
    }

    CmdDescription desc = (CmdDescription) cmdMap.get(cmdName);

    desc.setParam(parameterName, value);
  }


  public void activate (String cmdName, Parser parser)
  {
    CmdDescription desc = (CmdDescription) cmdMap.get(cmdName);

    if (desc == null) {
      throw new IllegalStateException("Command " + cmdName + " not configured");
    }

    // contains compares CmdDescription by identity, so a command is queued once however many
    // parsers are attached, while each call still appends its parser.
    if (!cmds.contains(desc)) {
      cmds.add(desc);
    }

    desc.parsers.add(parser);
  }


  public void process ()
    throws BatchProcessor.BatchProcessingException
  {
    for (int i=0; i<cmds.size(); i++) {
      CmdDescription desc = (CmdDescription) cmds.get(i);
      String path = getOutputName(desc.cmdName);
      String cmd = desc.prepareCmd(path);
      ArrayList arr = tokenizer.parse(cmd);
      String [] args = new String[arr.size()];

      arr.toArray(args);

      try {
        // The executor returns the path to read, which replaces the planned output path.
        path = executor.runCmd(args, path);
      }
      catch (FileNotFoundException exception) {
        // A missing output file stops the batch with a BatchProcessingException built with true.
        throw new BatchProcessor.BatchProcessingException(true);
      }

      RawData data = new LocalFileData(path);

      if (data == null) {
        throw new IllegalStateException("no cmd output found : " + path);
      }

      for (int j=0; j<desc.parsers.size(); j++) {
        Parser p = (Parser) desc.parsers.get(j);
        p.parse(data);
      }

      // The output data is cleaned up only after every parser for this command has read it.
      data.cleanup();
    }
  }


  /**
   * Builds baseDir + name + "-" + timestamp + ".dat"; for example, baseDir "/var/med/" and name
   * "ping" give "/var/med/ping-", then the time in the yyyy-MM-dd-HH-mm-ss-S pattern, then ".dat".
   */
  public String getOutputName (String name)
  {
    StringBuffer buf = new StringBuffer(baseDir);

    buf.append(name);
    buf.append("-");

    StringBuffer tbuf = new StringBuffer();

    dateFormatter.format(new Date(), tbuf, new FieldPosition(0));
    buf.append(tbuf.toString());
    buf.append(".dat");
    return buf.toString();
  }
}
