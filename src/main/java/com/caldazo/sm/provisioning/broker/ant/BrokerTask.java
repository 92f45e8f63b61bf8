package com.caldazo.sm.provisioning.broker.ant;

import com.caldazo.ant.AntLogger;
import com.caldazo.ant.BootstrapHelper;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.processor.ErrorPolicy;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.broker.ProvisioningBrokerFactory;
import com.caldazo.provision.core.broker.spi.ProvisioningBroker;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.spi.ProvisioningResponse;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.taskdefs.Sequential;
import org.apache.tools.ant.taskdefs.optional.XMLValidateTask;
import org.apache.tools.ant.types.Mapper;
import org.apache.tools.ant.types.XMLCatalog;
import org.apache.tools.ant.util.FileNameMapper;
import org.apache.tools.ant.util.FileUtils;

/**
 * Task to generate/update response files from request files. <p>
 *
 * This task will only process request files when one of the following conditions is
 * true:
 * <ul>
 * <li>The destination file does not exist</li>
 * <li>The source file has changed</li>
 * <li>force has been set to true</li>
 * </ul>
 * <p>
 *
 * Request files are selected from the base directory and their responses are
 * written to the destination directory. A single request can also be
 * processed by setting the request and response attributes.
 */
public final class BrokerTask extends MatchingTask {

  /** Property name in the project that contains the home directory for dirs. */
  private static final String SAPROVDIR = "caldazo.env.SAPROVDIR";

  /**
   * Utilities used for file operations
   */
  private final FileUtils fileUtils;

  /**
   * for validation of the request config
   */
  private final XMLValidateTask validator;

  /**
   * The destination directory into which the response files should be written
   */
  private File destDir = null;

  /**
   * The request file to process.
   */
  private File inFile = null;
  private File basedir = null;

  /**
   * The Response to write to, result of request
   */
  private File outFile = null;

  private boolean force=false;

  /** boolean flag to run validation */
  private boolean validate=true;

  private File schema=null;
  /**
   * whether the included directories should be scanned for request files
   */
  private boolean performDirectoryScan = true;

  private ErrorManager errorMgr=new ErrorManager();

  private ProvisioningBroker broker=null;
  private Mapper mapperElement = null;

  public BrokerTask() {
    fileUtils = FileUtils.newFileUtils();
    validator = new XMLValidateTask();
  }

  /**
   * Logs the message to the project and to the AntLogger.
   *
   * @param msg the message to log
   * @param msgLevel the message's log level
   */
  public void log(final String msg, final int msgLevel) {
    super.log(msg, msgLevel);
    // Every message also goes to AntLogger regardless of the level Ant filters by.
    AntLogger.instance.log(msg,msgLevel);

  }
  /**
   * Defines the mapper to map source to destination files.
   *
   * @param mapper the mapper to use
   * @exception BuildException if more than one mapper is defined
   */
  public void addMapper(final Mapper mapper) {
    // Only one mapper may be nested, since each request must map to exactly one response file.
    if (mapperElement != null) {
      throw new BuildException("Cannot define more than one mapper",
                               getLocation());
    }
    mapperElement = mapper;
  }
  /**
   * If true, process requests even if the response is up to date.
   *
   * @param force true if always process.
   */
  public void setForce(boolean force) {
    this.force = force;
  }
//set request config schema
  public void setSchema(File xsd) {
    // Fails at configuration time, so a missing schema is reported before any request is
    // processed.
    if(!xsd.exists()){
       throw new BuildException("Schema file "+xsd+" does not exist");
    }
    this.schema=xsd;
  }
  public void setValidate(boolean validate){
     this.validate=validate;
  }
  /**
   * Set the base directory; optional, default is the current working
   * directory.
   *
   * @param basedir the base directory
   */
  public void setBasedir(File basedir) {
    this.basedir = basedir;
  }

  /**
 * Set the destination directory into which the response files should be copied
 * to.
 * @param destdir the name of the destination directory
 */
  public void setDestdir(File destdir) {
    this.destDir = destdir;
  }

  /**
   * Set the single request file to process; optional.
   *
   * @param infile the source for this task
   */
  public void setRequest(File infile) {
    this.inFile = infile;
  }

  /**
   * Set the output file;  optional.
   *
   * @param outfile the name of the response file to create.
   */
  public void setResponse(File outfile) {
    this.outFile = outfile;
  }

  /**
   * add a catalog for entity resolution.
   *
   * @param xmlCatalog an XMLCatalog instance
   *
   */
  public void addConfiguredXMLCatalog(XMLCatalog xmlCatalog) {
    this.validator.addConfiguredXMLCatalog(xmlCatalog);
  }

  private Sequential errors=null;
  private Sequential noErrors=null;
  public void addErrors(Sequential tasksContainer) {
    // At most one <errors> and one <noErrors> block may be nested. Either one runs after
    // processing, as decided by ErrorManager.checkErrors.
    if (this.errors != null) {
      throw new BuildException("You must not nest more than one <errors> into <brokerTask>");
    }
    this.log("errors added. Processing will be best effort.", Project.MSG_DEBUG);
    this.errors= tasksContainer;
  }
  public void addNoErrors(Sequential tasksContainer) {
    if (this.noErrors != null) {
      throw new BuildException("You must not nest more than one <noErrors> into <brokerTask>");
    }
    this.log("noErrors added", Project.MSG_DEBUG);
    this.noErrors= tasksContainer;
  }

  private class ErrorManager{
   private int attempts=0;
   private int failures=0;
   /**
    * Counts every response and returns true only for a non-successful status, which also adds a
    * failure.
    */
   private boolean checkError(ProvisioningResponse response){
      attempts++;

      ProvisioningStatus status = response.getProvisioningStatus();
      if (status == ProvisioningStatus.SUCCESSFUL)
        return false;

      String out=status+" generating "+response.getResponseFile();
      // Without an <errors> element the first unsuccessful response aborts the build; with one,
      // the failure is counted and processing goes on.
      if(errors==null)throw new BuildException(out+". Aborting in absense of <errors> element");
      log(out, Project.MSG_ERR);
      failures++;
      return true;

    }
   /**
    * Runs <noErrors> only when at least one file was processed and none failed. Runs <errors>
    * whenever a failure was counted, even if no files were attempted.
    */
   void checkErrors(){
      if(failures==0) {
        if (attempts>0){
           log("Successfully processed "+attempts+" file"
           +((attempts> 1)?"s":""));
           if(noErrors!=null){
             noErrors.execute();
           }
        }
        return ;
      }
      if(attempts>0){
           log("Errors processing "+failures+"/"+attempts
           +" files");
      }
      if(errors!=null){
         errors.execute();
      }
   }

   void reset(){
    attempts=0;
    failures=0;

  }

  }

  /**
   * Sets the destination directory from the project property if none was given.
   *
   * @exception BuildException if the project property is not set
   */
  private void checkDestDir() {
    if(destDir !=null) return;
    Project project=getProject();
    String saprovdir=project.getProperty(SAPROVDIR);
    if(saprovdir==null) throw new BuildException("Project property \""+SAPROVDIR+"\" not set");
    File provDir = new File(saprovdir);
    Target target=getOwningTarget();
    // With no destdir, responses go to a subdirectory of the SAPROVDIR property named after the
    // owning target.
    destDir=new File(provDir,target.getName());
  }

  /**
   * Process all infiles selected by the resources.
   *
   *
   * @exception BuildException if the processing fails.
   */
  public void execute() throws BuildException {
    // The broker is fetched on every execute, so the factory's current broker is used for each
    // run.
    setupBroker();
    // Checked before basedir is defaulted, so a missing request file fails the task without
    // scanning anything.
    if(inFile!=null && !inFile.exists()){
      throw new BuildException("Request file "+inFile.toString()+" does not exist",getLocation());
    }
    // if we were not passed a base directory, use the project's basedir property
    if (basedir == null) {
      basedir = getProject().resolveFile(".");
    }
    try{
    //if a single out and in file
    if(inFile!=null) {
      // A single request needs an explicit response file; no mapper or destination directory is
      // used for it.
      if(outFile==null) throw new BuildException("response attribute not specified");
      process(inFile, outFile);
      return;
    }

    // Only needed for scanning; the single request/response pair ignores destDir.
    checkDestDir();

    DirectoryScanner scanner = getDirectoryScanner(basedir);
    log("Output to " + destDir, Project.MSG_DEBUG);
    String[] list = scanner.getIncludedFiles();
    for (int i = 0; i < list.length; i++) {
      process(basedir, list[i], destDir);
    }

    if (performDirectoryScan) {
      // Process the files inside the included directories
      list = scanner.getIncludedDirectories();
      for (int j = 0; j < list.length; ++j) {

        File srcBaseDir = new File(basedir, list[j]);
        String[] files = srcBaseDir.list();
        // Only the direct entries of each included directory are processed. Nested directories are
        // skipped later in process(). Names are resolved against basedir, prefixed with the included
        // directory.
        for (int i = 0; i < files.length; ++i) {
          process(basedir, list[j] + File.separator + files[i], destDir);
        }
      }
    }
    errorMgr.checkErrors();
    }
    finally{ errorMgr.reset();}
  }

  /**
   *
   * @param baseDir base directory
   * @param xmlFile source file
   * @param destDir destination directory
   * @exception throws BuildException on process error
   */
  private void process(File baseDir, String xmlFile, File destDir) throws BuildException {
    File outFile = null;
    File inFile=null;

    try {

      inFile =new File(baseDir,xmlFile);
      if(inFile.isDirectory()){
       log("Skipping "+inFile+" it is a directory.", Project.MSG_VERBOSE);
       return;
      }
      // With no mapper the response file takes the same relative name as the request.
      String[] outFileName ={xmlFile};
      if(mapperElement!=null){
        FileNameMapper mapper = mapperElement.getImplementation();
        outFileName = mapper.mapFileName(xmlFile);
      }
      // A mapper returning null or no names means the request has no response file, so it is
      // skipped rather than failed.
      if(outFileName==null|| outFileName.length==0){
        log("Skipping "+inFile+" it cannot get mapped to output.", Project.MSG_VERBOSE);
        return;
      }
      // Only a one-to-one mapping is accepted; a mapper giving several names for one request skips
      // that request.
      if(outFileName == null || outFileName.length>1){
        log("Skipping "+inFile+" its mapping is ambiguous.", Project.MSG_VERBOSE);
        return;
      }

      outFile=new File(destDir,outFileName[0]);
      // The response is rebuilt when the request is newer than it; a missing response has
      // lastModified 0, so it is always built. Equal timestamps skip the file here.
      if (force || inFile.lastModified() > outFile.lastModified()) {
        ensureDirectoryFor(outFile);
        execute(inFile, outFile);
        log("Response to request "+inFile+" written to "+outFile, Project.MSG_VERBOSE);
      }
    } catch (BuildException ex) {
      log(ex.getMessage(),Project.MSG_DEBUG);
      StackTraceElement[] element=ex.getStackTrace();
      for(int i=0;i<element.length;i++) {
        log("at "+element[i].toString(),Project.MSG_DEBUG);
      }
      // Rewraps the build failure after logging its stack trace at debug level. Unlike other
      // exceptions, the response file is kept here.
      throw new BuildException(ex);
    }catch (Exception ex) {
      log(ex.getMessage(),Project.MSG_DEBUG);
      StackTraceElement[] element=ex.getStackTrace();
      for(int i=0;i<element.length;i++) {
        log("at "+element[i].toString(),Project.MSG_DEBUG);
      }
      log("Failed to process " + inFile, Project.MSG_INFO);
      // Removes a partial response so a later run sees it as missing and reprocesses the request.
      if(outFile != null) {
        outFile.delete();
      }
      throw new BuildException(ex);
    }
  }


  /**
   * @param inFile input file
   * @param outFile output file
   * @exception throws BuildException on process error
   */
  private void process(File inFile, File outFile) throws BuildException {
    try {
      log("In file " + inFile + " time: " + inFile.lastModified(), Project.MSG_DEBUG);
      log("Out file " + outFile + " time: " + outFile.lastModified(), Project.MSG_DEBUG);
      // Unlike the scanned path, equal timestamps are processed here: only a strictly older
      // request is skipped.
      if (!force && inFile.lastModified() < outFile.lastModified()) {
        log("Skipping input file " + inFile + " because it is older than output file "
         + outFile, Project.MSG_DEBUG);
      } else {
        ensureDirectoryFor(outFile);

        log("Processing " + inFile + " to " + outFile, Project.MSG_VERBOSE);
        execute(inFile, outFile);
        // Reports success or failure at once for the single-request path. The scanned path reports
        // once after the whole loop in execute().
        errorMgr.checkErrors();
      }
    } catch (BuildException ex) {
      log("Failed to process " + inFile, Project.MSG_INFO);

      throw new BuildException(ex);
    } catch (Exception ex) {
      log("Failed to process " + inFile, Project.MSG_INFO);
      if(outFile != null) {
        outFile.delete();
      }
      throw new BuildException(ex);
    }
  }
   private void ensureDirectoryFor(File targetFile) throws BuildException {
    File directory = fileUtils.getParentFile(targetFile);
    // The parent directory is created on demand, so the mapper can produce response paths with new
    // subdirectories.
    if (!directory.exists()) {
      if (!directory.mkdirs()) {
        throw new BuildException("Unable to create directory: "
                                 + directory.getAbsolutePath());
      }
    }
  }
  /**
   * Ant calls init after the project is set, so the validator can copy the project, target and
   * task name from this task.
   */
  public void init(){
    configureSchemaValidator();
  }
/**
 * Builds one validator for the whole task that checks W3C XML Schema and warns instead of failing
 * on a missing grammar; the schema file itself is added per request in validate().
 */
private void configureSchemaValidator(){
  validator.setProject(getProject());
  validator.setOwningTarget(getOwningTarget());
  validator.setTaskName(getTaskName());
  validator.init();
  validator.setWarn(true);
  // set http://apache.org/xml/features/validation/schema true
  XMLValidateTask.Attribute attribute= validator.createAttribute();
  attribute.setName("http://apache.org/xml/features/validation/schema");
  attribute.setValue(true);
  // set http://java.sun.com/xml/jaxp/properties/schemaLanguage
  XMLValidateTask.Property property = validator.createProperty();
  property.setName("http://java.sun.com/xml/jaxp/properties/schemaLanguage");
  property.setValue("http://www.w3.org/2001/XMLSchema");
}
public void setupBroker(){
  ProvisioningBrokerFactory brokerFactory=ProvisioningBrokerFactory.getProvisioningBrokerFactory();
  broker=brokerFactory.getProvisioningBroker();
}
/**
   * Validates the request and has the broker write the response to the given file.
   *
   * @param requestFile the request file to execute.
   * @param responseFile the response file to create.
   */
  private void execute(File requestFile, File responseFile) throws BuildException {
    if(requestFile ==null)throw new BuildException("No requestFile specified");
    if(!requestFile.exists()) throw new BuildException("Request file \""+requestFile+"\" does not exist");
    validate(requestFile);
    if(responseFile==null) throw new BuildException("No responseFile specified");
    // An existing response is deleted before provisioning. If deletion fails the task stops, so
    // the broker never writes over an old response.
    if(responseFile.exists()){
      if(responseFile.isDirectory()){
        throw new BuildException("Response file "+responseFile+" is a directory");
      }
      log("Deleting obsolete response file "+responseFile,Project.MSG_DEBUG);
      boolean deleteSuccess=responseFile.delete();
      if(!deleteSuccess)throw new BuildException("Unable to delete obsolete response file "+responseFile);
    }
    log("Executing request in "+requestFile, Project.MSG_DEBUG);
    // The request is attributed to the JVM user running the build.
    String requestedBy=System.getProperty("user.name");
    ProvisioningRequest request=new ProvisioningRequest(requestedBy,requestFile);
    request.setResponseFile(responseFile);
    // A nested <errors> element asks the broker to resume after errors, which matches the counting
    // behaviour in checkError.
    if(this.errors!=null ){
      request.setErrorPolicy(ErrorPolicy.RESUME_ON_ERROR);
    }
    try {
      ProvisioningResponse response=broker.provision(request);
      errorMgr.checkError(response);
    }catch(ProvisionException e){
     throw new BuildException(e);
    }
    log("Response written to "+ responseFile, Project.MSG_DEBUG);

  }
  private void validate(File requestFile){
   if(!validate) return;
   // Validation is on by default, so a schema must be given unless validate is set to false.
   if(schema==null)throw new BuildException("No schema specified for validation");
   log("Validating "+requestFile+" using "+schema, Project.MSG_DEBUG);
   // Each validation adds one more schemaSource property to the shared validator, so repeated
   // calls accumulate properties of the same name.
   XMLValidateTask.Property property = validator.createProperty();
   property.setName("http://java.sun.com/xml/jaxp/properties/schemaSource");
   property.setValue(schema.getAbsolutePath());
   this.validator.setFile(requestFile);
   this.validator.execute();

 }
  /**
   * Runs one forced, validated request outside an Ant build: args are config root, schema, request
   * file and response file. The bootstrap task runs under a target named "broker".
   */
  public static void main(String[] args){
      Project project = new Project();
      project.setProperty("com.caldazo.config.root",args[0]);
      project.addTaskDefinition("wmcInit",BootstrapHelper.class);
      project.addTaskDefinition("provision",BrokerTask.class);
      Target target=new Target();
      target.setProject(project);
      target.setName("broker");
      BootstrapHelper bootstrap = new BootstrapHelper();
      bootstrap.setProject(project);
      bootstrap.setOwningTarget(target);
      bootstrap.execute();
      BrokerTask brokerTask=new BrokerTask();
      brokerTask.setProject(project);
      brokerTask.init();
      brokerTask.setSchema(new File(args[1]));
      brokerTask.setRequest(new File(args[2]));
      brokerTask.setResponse(new File(args[3]));
      brokerTask.setValidate(true);
      brokerTask.setForce(true);
      brokerTask.execute();
   }

}
