/*
 * Command-line tool that loads, appends or dumps the data of one cached resource type, or writes a
 * starter parser script for it. main initialises the resource cache, the constructor resolves the
 * type and reads locale, encoding and directory settings, and then a single option method runs
 * before the JVM exits. Loading runs the type's .bl parser script over a CSV file, and the
 * ResourceSync pipe maps each parsed row onto the type relation and hands it to the shared
 * SyncInterface between start and commit. Failure paths log a SyncErrors code and exit with status
 * 1.
 */
package com.caldazo.sm.rm.sync.adapter;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.jdbc.type.xml.TypeXMLBroker;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.service.timezone.management.TimeZoneLookupManager;
import com.caldazo.service.timezone.type.SimpleTimeZone;
import com.caldazo.sm.mediation.bl.BLRuntime;
import com.caldazo.sm.mediation.bl.call.BLCallable;
import com.caldazo.sm.mediation.bl.parser.BLParser;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.raw.RawData;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.sync.service.SyncService;
import com.caldazo.sm.rm.sync.service.SyncServiceProxy;
import com.caldazo.sm.rm.sync.service.util.TypeRelation;
import com.caldazo.sm.sqm.util.RelationDef;
import com.caldazo.util.PropertiesHelper;
import com.caldazo.xml.sax.util.XMLReader;
import com.ibm.icu.util.ULocale;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides ResourceType data loading/dumping operations.
 * Requirements (order of arguments strictly fixed):<br>
 * System.getProperty("application.name") must resolve to the ServiceManager "ApplicationName"
 * entry <br>
 * args[0] Option (case sensitive):<br>
 * -i initialise data loading parser configuration file $cfgdir/resourcename.bl.<br>
 * -l load current type data from $datadir/resourcename.csv (with synchronisation).<br>
 * -a append.<br>
 * -d dump current type data into $dumpdir.<br>
 * args[1] Required resource type (must exist in the cache).
 * 
 */

public class SyncAdapter {
  /**
   * Static logger through which main and the instance methods report their SyncErrors codes before
   * exiting.
   */
  private static final CTLogger trace = LoggingManager.getLogger(SyncAdapter.class);

  public static void main(String[] args) {
    // Both the option and the type name are required; with fewer than two arguments nothing else
    // runs.
    if (args.length < 2) {
      trace.fatal(SyncErrors.INVARG);
      System.exit(1);
    }
    
    try {
      // The cache must be ready before the constructor runs, since the constructor looks the type
      // up in RTCache.
      RTCache.init();
    } catch (OMException ex) {
      trace.fatal(SyncErrors.CACHEINIT, ex);
      System.exit(1);
    }
    
    SyncAdapter adapter = new SyncAdapter(args[1]);
    
    // Options are matched exactly and case-sensitively; each branch exits, so at most one runs,
    // and an unmatched option falls through to the INVARG exit below.
    if ("-i".equals(args[0])) {
      adapter.init();
      System.exit(0);
    }
    
    if ("-d".equals(args[0])) {
      adapter.dump();
      System.exit(0);
    }
    
    if ("-l".equals(args[0])) {
      adapter.load(SyncService.CommitOperation.SYNC);
      System.exit(0);
    }
    
    if ("-a".equals(args[0])) {
      adapter.load(SyncService.CommitOperation.APPEND);
      System.exit(0);
    }
    
    trace.fatal(SyncErrors.INVARG);
    System.exit(1);
    
  }
  
  private void getResourceType(String typeName) {
    // Fills the type field that every later path relies on; an unknown name ends the process with
    // INVRT instead of leaving the field null.
    type = RTCache.getInstance().getResourceType(typeName);
    if (type == null) {
      trace.fatal(SyncErrors.INVRT, new Object[] { typeName });
      System.exit(1);
    }
  }
  
  public SyncAdapter(String resourceTypeName) {
    getResourceType(resourceTypeName);
    
    try {
      TypeXMLBroker typeBroker = new TypeXMLBroker();
      // Type definitions are parsed before the configuration lookup; any exception here or below
      // exits with INITFAILED.
      XMLReader.parse("resources/publisher/types/types.xml", typeBroker);

      ConfigurationManager cfgManager = ConfigurationManagerFactory.getInstance();
      // The configuration set is chosen by the application.name system property; if the result is
      // not a URLPropertiesConfiguration, the cast fails into the INITFAILED catch.
      URLPropertiesConfiguration cfg = (URLPropertiesConfiguration) cfgManager.lookup(
          "service/dom", System.getProperty("application.name"));
      // Keys such as locale, encoding, cfgdir, datadir and dumpdir are read through this helper,
      // scoped by the string com.caldazo.sqm.rmsync.
      properties = new PropertiesHelper(cfg.getProperties(), "com.caldazo.sqm.rmsync");
      
      String localeString = properties.getString("locale", null);
      // Without a configured locale the JVM default ULocale is used; encoding likewise defaults to
      // UTF-8.
      if (localeString == null) {
        locale = ULocale.getDefault();
      } else {
        locale = new ULocale(localeString);
      }
      encoding = properties.getString("encoding", "UTF-8");
      
    } catch (Exception ex) {
      trace.fatal(SyncErrors.INITFAILED, ex);
      System.exit(1);
    }
  }
  
  /**
   * Looks up the ResourcesSync session and binds a new SyncInterface for this type, locale and
   * encoding to it; the result is also stored in the si field, which load and process(File) read.
   */
  private SyncInterface connect() {
    try {
      SessionLocator locator = SessionLocatorImpl.getSessionLocator();
      SyncServiceProxy session =
          (SyncServiceProxy) locator.lookupSession("ResourcesSync", "Management", "DEFAULT");
      si = SyncInterface.init(type, locale, encoding);
      si.setService(session);
      return si;
    } catch (Exception ex) {
      trace.fatal(SyncErrors.CONNFAILED, new Object[] { ex.getMessage() }, ex);
      System.exit(1);
      // Never reached after System.exit, but needed so the method compiles.
      return null;
    }
  }
  
  private void dump() {
    try {
      si = connect();
      // start is called before dump, the same order load follows before processing rows.
      si.start();
      si.dump(properties.getDirectory("dumpdir", true));
    } catch (Exception ex) {
      trace.fatal(SyncErrors.DUMPFAILED, new Object[] { ex.getMessage() }, ex);
      System.exit(1);
    }
  }
  
  /**
   * Builds cfgdir/<lower-case type name>.xml, e.g. type Router gives <cfgdir>/router.xml.
   */
  private String getRelationName() {
    String configDirectory = properties.getDirectory("cfgdir", false);
    return configDirectory + '/' + type.getName().toLowerCase() + ".xml";
  }
  
  private RelationDef getRelation() {
    String relationFile = "file://" + getRelationName();
    try {
      return new RelationDef(XMLRelationLoader.load(relationFile));
    } catch (Exception ex) {
      trace.fatal(SyncErrors.NORELATION, new Object[]{relationFile,ex.getMessage()}, ex);
      System.exit(1);
    }
    // System.exit does not return, so this only satisfies the compiler.
    return null;
  }
  
  /**
   * Writes a starter parser script <cfgdir>/<type>.bl declaring an INPUT relation with fields per
   * level and attribute, piped through CSVParser into ResourceSync.
   */
  private void init() {
    String configDirectory = properties.getDirectory("cfgdir", false);
    String filename = configDirectory + '/' + type.getName().toLowerCase() + ".bl";
    File file = new File(filename);
    // An existing script is never overwritten; this throw escapes main uncaught rather than
    // exiting through System.exit.
    if (file.exists()) {
      throw new RuntimeException(trace.error(SyncErrors.FILEEXIST, new Object[]{filename}));
    }
    
    PrintWriter printer = null;
    try {
      printer = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
      printer.println("begin parser:");
      printer.println("  relation name='INPUT':");
      RollupLevel[] levels = this.type.getLevels();
      RTAttribute[] attr =
          this.type.getAttributes() == null ? new RTAttribute[0] : this.type.getAttributes();
      // The last level is skipped (length - 1); with levels Region, Site, Node only REGION and
      // SITE fields are written, and with one level none are.
      for (int i = 0; i < levels.length - 1; i++) {
        printer.print("    string ");
        printer.print(levels[i].getName().toUpperCase());
        printer.println(".USERLABEL;");
        // TIMEZONE fields are emitted per level only when the type has a time-zone index.
        if (type.getTzIndex() >= 0){
             printer.print("    string ");
             printer.print(levels[i].getName().toUpperCase());
             printer.println(".TIMEZONE;");
        }
        for (int j = 0; j < attr.length; j++) {
          // An attribute is written under every level when its level is 0 or negative, otherwise
          // only under the level whose id matches; e.g. a NUMERIC attribute CAPACITY of level id
          // 2, where level Site has id 2, gives "    number SITE.CAPACITY;".
          if (attr[j].getLevel() <= 0 || attr[j].getLevel() == levels[i].getId()) {
            // Reference attributes are always declared as strings, whatever their SQL type.
            if (attr[j].getReftype() != null) {
              printer.print("    string ");
            } else {
              switch (attr[j].getType()) {
              case Types.VARCHAR:
                printer.print("    string ");
                break;
              case Types.NUMERIC:
                printer.print("    number ");
                break;
              case Types.INTEGER:
                printer.print("    integer ");
                break;
              case Types.TIMESTAMP:
                printer.print("    date ");
                break;
              }
            }
            printer.print(levels[i].getName().toUpperCase());
            printer.print(".");
            printer.print(attr[j].getName().toUpperCase());
            printer.println(";");
          }
        }
      }
      printer.println("  end relation;");
      
      printer.println("  pipe CSVParser:");
      printer.println("    const Header = 'yes';");
      printer.println("    begin:");
      // This pipe name must match the one registered with addPipeObject in process(File).
      printer.println("      pipe ResourceSync;");
      printer.println("    end;");
      printer.println("  end pipe;");
      
      printer.println("end;");
      
      printer.close();
      // PrintWriter swallows IOExceptions, so checkError after close is where a failed write shows
      // up.
      if (printer.checkError()) {
        trace.fatal(SyncErrors.IOERROR, new Object[] { filename });
        System.exit(1);
      }
    } catch (Exception ex) {
      trace.fatal(SyncErrors.BADINIT, new Object[] { filename, ex.getMessage() }, ex);
      System.exit(1);
    } 
  }
  
  private void load(SyncService.CommitOperation operation) {
    String dataDir = properties.getDirectory("datadir", false);
    String inputFilename = dataDir + '/' + type.getName().toLowerCase() + ".csv";
    File inputFile = new File(inputFilename);
    // The main CSV <datadir>/<type>.csv must exist and be readable, otherwise the load stops with
    // NOCSV.
    if (!inputFile.exists() || !inputFile.canRead()) {
      trace.fatal(SyncErrors.NOCSV, new Object[] { inputFile.getAbsolutePath() });
      System.exit(1);
    }
    
    inputFilename = dataDir + '/' + type.getName().toLowerCase() + "_alias.csv";
    File aliasFile;

    aliasFile = new File(inputFilename);
    
    // The alias file is kept only when present; the tags file is looked for only when the type has
    // a tags index, and likewise set to null when absent.
    if (!aliasFile.exists()) {
      aliasFile = null;
    }
    
    File tagsFile = null;
    if (type.getTagsIndex() >= 0) {
      inputFilename = dataDir + '/' + type.getName().toLowerCase() + "_tags.csv";
      tagsFile = new File(inputFilename);
      if (!tagsFile.exists()) {
        tagsFile = null;
      }
    }
    
    try {
      // Order matters: the temporary table is created before start, process pushes every row, and
      // commit then applies them as SYNC or APPEND.
      si = connect();
      si.createTempTable();
      si.start();
      process(inputFile);
      si.commit(operation);
    } catch (Exception ex) {
      // A failed rollback is only logged; the load still ends with LOADERROR and status 1.
      try {
        if (si != null) {
          si.rollback();
        }
      } catch (Exception exp) {
        trace.error(SyncErrors.BADRBACK, new Object[] { exp.getMessage(), exp });
      }
      trace.fatal(SyncErrors.LOADERROR, new Object[] { ex.getMessage() }, ex);
      System.exit(1);
    }
  }
  
  /**
   * Minimal RawData that only serves the CSV file as a stream; every other member returns null,
   * false or does nothing.
   */
  private static class InputData implements RawData {
    private String inputFile;
    
    @Override
    public void cleanup() {
    }
    
    @Override
    public Date getCollectionExpiry() {
      return null;
    }
    
    @Override
    public String getId() {
      return null;
    }
    
    @Override
    public InputStream getInputStream() throws IOException {
      // Opens a fresh stream on each call; inputFile must be set first, as process(File) does.
      return new FileInputStream(inputFile);
    }
    
    @Override
    public Date getLastModificationTime() {
      return null;
    }
    
    @Override
    public TimeInterval getLocalTimeInterval() {
      return null;
    }
    
    @Override
    public Map getSubsets() {
      return null;
    }
    
    @Override
    public URL getURL() {
      return null;
    }
    
    @Override
    public boolean isAvailable() {
      return false;
    }
  }
  
  /**
   * Pipe target named ResourceSync in the .bl script: reorders each parsed input row into the type
   * relation and forwards it to the SyncInterface.
   */
  public static class ResourceSync implements BLCallable {
    private static final CTLogger trace = LoggingManager.getLogger(ResourceSync.class);
    
    RelationDefinition inputRelation;
    RelationDefinition outputRelation;
    SyncInterface si;
    /**
     * map[i] is the output index for input field i, or -1 when the output relation has no field of
     * that name; tzMap lists output indexes whose values are time-zone names.
     */
    int[] map;
    int[] tzMap;

    @Override
    public void close() {
    }
    
    @Override
    public String[] getProcessCallArguments() {
      return null;
    }
    
    @Override
    public BLCallable initialisationComplete() {
      // Names are compared upper-cased, so input SITE.userlabel matches output SITE.USERLABEL;
      // with duplicate output names the last index wins.
      HashMap<String, Integer> map = new HashMap<String, Integer>();
      for (int i = 0; i < outputRelation.size(); i++) {
        map.put(outputRelation.getFieldName(i).toUpperCase(), i);
      }
      
      this.map = new int[this.inputRelation.size()];

      for (int i = 0; i < this.map.length; i++) {
        this.map[i] = -1;
      }
      
      for (int i = 0; i < this.map.length; i++) {
        Integer ndx = map.get(this.inputRelation.getFieldName(i).toUpperCase());
        if (ndx == null) {
          if (trace.isDebug4On()) {
            trace.debug4("Skipping " + this.inputRelation.getFieldName(i) + ": not found in output");
          }
        } else {
          this.map[i] = ndx.intValue();
        }
      }
      
      ArrayList<Integer> tzMap = new ArrayList<Integer>();
      for (int i = 0; i < this.map.length; i++) {
        // Only mapped VARCHAR inputs whose output name ends in .TIMEZONE are collected; inputs of
        // other types pass through unchanged.
        if ( this.map[i] >= 0){
          String name = outputRelation.getFieldName(this.map[i]).toUpperCase();
          // timezone fields given as strings are later replaced by their ids
          if (name.endsWith(".TIMEZONE")) {
            switch (this.inputRelation.getType(i)) {
              case Types.VARCHAR:
                tzMap.add( this.map[i]); 
                break;
              default: break;
            }
          }
        }
      }
      this.tzMap = new int[tzMap.size()];
      for (int i = 0; i < this.tzMap.length; i++) {
        this.tzMap[i] = tzMap.get(i).intValue();
      }
      return this;
    }
    
    @Override
    public BLCallable instance(String id) {
      // The copy shares outputRelation and si but starts without inputRelation, map and tzMap,
      // which come from setRelation and initialisationComplete.
      ResourceSync resourceSync = new ResourceSync();
      resourceSync.outputRelation = this.outputRelation;
      resourceSync.si = this.si;
      return resourceSync;
    }
    
    @Override
    public void open() {
    }
    
    @Override
    public void setRelation(RelationDefinition relation) {
      this.inputRelation = relation;
    }
    
    @Override
    public void newData(RawData rawData) {
    }
    
    @Override
    public void noMoreData() {
    }
    
    public void process(Object[] row) {
      // Output slots with no matching input stay null. Example: map {2,-1,0} turns row {a,b,c}
      // into {c,null,a} for a three-field output.
      Object[] pass = new Object[this.outputRelation.size()];
      for (int i = 0; i < this.map.length; i++) {
        switch (this.map[i]) {
          case -1: break;
          default: pass[this.map[i]] = row[i];
        }
      }
      for (int i = 0; i < tzMap.length; i++) {
         if ( pass[tzMap[i]] != null) {
              // replace all Timezones in Strings by IDs
              String tzName = pass[tzMap[i]].toString();
              try {
                SimpleTimeZone tz = TimeZoneLookupManager.getInstance().getTimeZoneByName(tzName);
                if (tz == null) {
                  if (trace.isDebug2On()) {
                    trace.debug2("Timezone not found: " + tzName);
                  }
                  // An unknown name or a lookup exception stores null rather than the text, so
                  // these slots carry either an Integer id or null.
                  pass[tzMap[i]] = null;
                } else {
                  pass[tzMap[i]] = new Integer(tz.getID());
                }
             } catch (Exception ex) {
                trace.error(ex);
                pass[tzMap[i]] = null;
              }
         } 
      }
      this.si.processResources(pass);
    }
  }
  
  private void process(File inputFile) {
    File parserFile =
        new File(properties.getDirectory("cfgdir", true) + '/' + type.getName().toLowerCase()
            + ".bl");
    // The pipe object gets the type's output relation and the connected si before parsing, while
    // the parser is given the type's input relation.
    ResourceSync resourceSync = new ResourceSync();
    resourceSync.outputRelation = new RelationDef(TypeRelation.createTypeRelation(type));
    resourceSync.si = si;
    BLParser parser =
        new BLParser(parserFile.getAbsolutePath(), new RelationDef(TypeRelation
            .createInputRelation(type)));
    parser.addPipeObject("ResourceSync", resourceSync);
    BLRuntime runtime = parser.parse();
    InputData data = new InputData();
    data.inputFile = inputFile.getAbsolutePath();
    // The runtime is driven in this order: newData with the file, open, close, then noMoreData.
    runtime.newData(data);
    runtime.open();
    runtime.close();
    runtime.noMoreData();
  }
  
  /**
   * Set in the constructor and read by the option methods; locale and encoding are used only in
   * connect, and si is written by connect.
   */
  private PropertiesHelper properties;
  private String encoding;
  private ULocale locale;
  private CachedResourceType type;
  private SyncInterface si;
}
