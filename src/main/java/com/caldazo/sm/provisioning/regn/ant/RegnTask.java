package com.caldazo.sm.provisioning.regn.ant;

import com.caldazo.ant.CTTask;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.provision.core.spi.ProvisionableElementException;
import com.caldazo.provision.core.spi.ProvisionableElementStAXWriter;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.KqiModelRegionalizer;
import com.caldazo.sm.provisioning.regn.kqimodel.KqiModelRegnUpdate;
import com.caldazo.sm.provisioning.regn.reportAssoc.ReportAssociationRegionalizer;
import com.caldazo.sm.provisioning.regn.resource.ResourcesRegionalizer;
import com.caldazo.sm.provisioning.regn.resource.ResourcesUpdate;
import com.caldazo.sm.provisioning.regn.top.TopologyManager;
import com.caldazo.sm.provisioning.regn.top.nrma.NrmaPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.util.FileUtils;
import org.xml.sax.SAXException;

/**
 * Ant Task for performing Regionalization.
 */
public class RegnTask extends CTTask {
	
    private static final String REQUEST = "request.xml";
    private static final String RESOURCES_COMPONENT = "resources";
    private static final String MODELS_COMPONENT = "models";
    private static final String ALL_COMPONENTS = "all";
    /**
     * Used only for content comparisons between the new and current input files.
     */
    private final FileUtils fileUtils;
    
    /**
     * The recently downloaded topology
     */
    private File newTopology = null;
    /**
     * The recently downloaded templates
     */
    private File newTemplates = null;
    /**
     * The recently downloaded model spec
     */
    private File newModelSpec = null;
    
    /**
     * The recently downloaded resource spec
     */
    private File newResourceSpec = null;
    
    /**
     * The topology to update from
     */
    private File currentTopology = null;
    
    /**
     * The template files to update from
     */
    private File currentTemplates = null;
    /**
     * The model spec to update from
     */
    private File currentModelSpec = null;
   
    
    /**
     * The resource model to update from
     */
    private File currentResourceSpec = null;
    
    /** The report association descriptor */
    private File reportAssociations = null;
    
    /**
     * The broker file to append to
     */
    private File brokerFile = null;
    
    /**
     * The directory where a request file should be created if no broker file is specified
     */
    private File destDir = null;
    /**
     * Which component to regionalize
     */
    private String component = ALL_COMPONENTS;
    
    /**
     * The type of the topology being used.
     */
    
    private String topologyType = "NRMA";

    /**
     * Constructor
     */
    public RegnTask() {
        fileUtils = FileUtils.newFileUtils();
    }
    /**
     * The new topology
     */
    public void setNewTopology( File fileName ) {
        this.newTopology = fileName;
    }
    
    /**
     * The new resource Spec
     */
    public void setNewResourceSpec( File fileName ) {
        this.newResourceSpec = fileName;
    }
    
    /**
     * The model spec XML file
     */
    public void setNewModelSpec( File fileName ) {
        this.newModelSpec = fileName;
    }
    
    /**
     * The template XML file
     */
    public void setNewTemplates( File fileName ) {
        this.newTemplates = fileName;
    }
    
    /**
     * The current topology (to update)
     */
    public void setCurrentTopology( File fileName ) {
        this.currentTopology = fileName;
    }
    
    /**
     * The current resource model (to update)
     */
    public void setCurrentResourceSpec( File fileName ) {
        this.currentResourceSpec = fileName;
    }
    
    /**
     * The current model regionalization data (to update)
     */
    public void setCurrentModelSpec( File fileName ) {
        this.currentModelSpec = fileName;
    }
    
    /**
     * The current templates (to update)
     */
    public void setCurrentTemplates( File fileName ) {
        this.currentTemplates = fileName;
    }
    /**
     * The Regionalization broker report association descriptor
     * @param fileName
     */
    public void setReportAssociations( File fileName ) {
    	this.reportAssociations = fileName;
    }
    /**
     * Which component to regionalize e.g. models, resources or all
     * @param component
     */
    public void setComponent( String component) {
    	this.component = component;
    }
    /**
     * What directory should a regionalization file be created in if 
     * brokerFile is not specified.
     */
    public void setDestdir( File destdir ) {
        this.destDir = destdir;
    }
    
    /**
     * What topology type is being used.
     */
    
    public void setTopologyType (String topologyType) {
    	this.topologyType = topologyType;
    }
    
    /**
     * Any failure, including the BuildExceptions raised by the checks, ends as a BuildException
     * with the stack trace printed.
     */
    public void execute() throws BuildException {
    	try {
	        // Determine file to append to
	        File output = getOutputFile();
	        
	        try {
	           
	            Project project = getProject();
	            String topologyDepth = project.getProperty("topology.depth");
	            // Topology levels must be set before regionalize runs, since the regionalizers
	            // read the topology.
	            NrmaPath.setLevels (topologyType);
	            // The value is null when the topology.depth property is not defined.
	            TopologyManager.getTopologyManager().setBaseLevel (topologyDepth);
	            
	            if (regionalize( output ) ) {
	                log("Updates written to " + output);
	            } else {
	                log("No updates required", Project.MSG_VERBOSE);
	            }            
	        }
	        catch (IOException ioexception) {
	        	throw new BuildException(ioexception);
	        }
	        catch (RegionalizationException e) {
	            // On a regionalization failure a newly created output file is deleted; a given
	            // broker file is kept with its earlier requests.
	            if(brokerFile == null && !output.delete()) {
	                log("Unable to delete " + output, Project.MSG_DEBUG);
	            }
	            throw new BuildException(e);
	        }
    	}catch(Exception e) {
    		e.printStackTrace();
    		throw new BuildException(e);
    	}
    }

    /**
     * Throw a BuildException if the file is null or the file does
     * not exist
     * @param fileDesc The file description
     * @param file The file
     * @throws BuildException
     */
    private void checkExists(String fileDesc, File file ) {
        if(file == null) {
            throw new BuildException(fileDesc + " attribute not specified.");
        }
        if(!file.exists()) {
            throw new BuildException(fileDesc + " file " + file + " does not exist.");
        }
    }
    
   
    /**
     * Return true if the file does not exist, throw an exception if it is
     * null.
     * @param fileDesc
     * @param file
     * @return
     * @throws BuildException
     */
    private boolean needsCreating(String fileDesc, File file) {
        if(file == null) {
            throw new BuildException(fileDesc + " attribute not specified.");
        }
        // A missing current topology means no earlier run, which selects first-time creation
        // rather than update.
        return !file.exists();
    }
    
    
    /**
     * Retrieve the ResourcesRegionalizer for operation
     * @return the ResourcesRegionalizer
     */
    private ResourcesRegionalizer getResourcesRegionalizer() throws RegionalizationException {
        checkExists("newTopology",newTopology);
        checkExists("newResourceSpec",newResourceSpec);
        ResourcesRegionalizer resourceReg = new ResourcesRegionalizer();
        resourceReg.init(newTopology.getAbsolutePath(), newResourceSpec.getAbsolutePath());
        return resourceReg;
    }
    /**
     * Retrieve the KQIModelRegionalizer to apply
     * @return the initialised KqiModelRegionalizer
     * @throws RegionalizationException
     */
    private KqiModelRegionalizer getKqiModelRegionalizer() throws RegionalizationException {
        checkExists("newTemplates",newTemplates);
        checkExists("newTopology",newTopology);
        checkExists("newModelSpec",newModelSpec);
        KqiModelRegionalizer modelRegionalizer = new KqiModelRegionalizer();
        modelRegionalizer.init(newTemplates.getAbsolutePath(),newTopology.getAbsolutePath(), newModelSpec.getAbsolutePath());
        // create runs before the caller decides whether models are regionalized, so newTemplates,
        // newTopology and newModelSpec must exist even when component is resources.
        modelRegionalizer.create();
        
        return modelRegionalizer;
    }
    /**
     * Retrieve the ReportAssociationRegionalizer to apply
     * @return the initialised ReportAssociationRegionalizer
     * @throws RegionalizationException
     */
    private ReportAssociationRegionalizer getReportAssociationRegionalizer() throws RegionalizationException {
        checkExists("newTopology",newTopology);
        checkExists("newTemplates",newTemplates);
        checkExists("newModelSpec",newModelSpec);
        checkExists("reportAssociations",reportAssociations);
        
        ReportAssociationRegionalizer reportRegionalizer = new ReportAssociationRegionalizer();
        reportRegionalizer.init(
                newTopology.getAbsolutePath(), 
                newTemplates.getAbsolutePath(), 
                newModelSpec.getAbsolutePath(), 
                reportAssociations.getAbsolutePath());
        return reportRegionalizer;
    }
    
    /**
     * Retrieve the ResourcesUpdate for operation
     */
    private ResourcesUpdate getResourcesUpdate() throws RegionalizationException {
        checkExists("newTopology",newTopology);
        checkExists("newResourceSpec",newResourceSpec);
        checkExists("currentTopology",currentTopology);
        checkExists("currentResourceSpec",currentResourceSpec);
        
        ResourcesUpdate resourceUpdate = new ResourcesUpdate();
        // The true flag is passed as given to ResourcesUpdate.update.
        resourceUpdate.update(newTopology.getAbsolutePath(), newResourceSpec.getAbsolutePath(),
                     currentTopology.getAbsolutePath(), currentResourceSpec.getAbsolutePath(),
                     true);

        return resourceUpdate;
    }
    

    
    
    
    /**
     * Retrieve the KQIModelUpdate to apply
     * 
     */
    private KqiModelRegnUpdate getKqiModelRegnUpdate() throws RegionalizationException {
        checkExists("newTemplates",newTemplates);
        checkExists("newTopology",newTopology);
        checkExists("newModelSpec",newModelSpec);
        checkExists("currentTemplates",currentTemplates);
        checkExists("currentTopology",currentTopology);
        checkExists("currentModelSpec",currentModelSpec);
        KqiModelRegnUpdate modelUpdate = new KqiModelRegnUpdate();
        modelUpdate.update(newTemplates.getAbsolutePath(), newTopology.getAbsolutePath(), newModelSpec.getAbsolutePath(),
                currentTemplates.getAbsolutePath(), currentTopology.getAbsolutePath(), currentModelSpec.getAbsolutePath(), 
                true);
       
        return modelUpdate;
    }
    /**
     * Do the regionalization work, writing the resulting requests to the output file
     * @return true if updates were written
     * @throws RegionalizationException  
     * @throws ProvisionableElementException 
     */
    private boolean regionalize( File output ) throws RegionalizationException, IOException, SAXException, 
    			TransformerConfigurationException, ProvisionableElementException {
        ProvisionableElement document = new ProvisionableElement();
        
        // The output file is opened before any input is checked, so a failing check can leave an
        // empty file behind.
        FileOutputStream fso = new FileOutputStream(output,true);
        OutputStreamWriter osw = new OutputStreamWriter(fso);
        
        ProvisionableElementStAXWriter transformer = new ProvisionableElementStAXWriter(document, osw);
                
        // Built on both paths, so newTopology and newResourceSpec must always exist, whatever the
        // component.
        ResourcesRegionalizer resourceReg = getResourcesRegionalizer();
        
        if(needsCreating("currentTopology",currentTopology)) {
            log("First time creation of regionalization model from external artifacts");
            ProvisionableElement rootElement = document.element("requests");
            // Component values other than resources, models or all add no resource or model
            // requests, though the report associations still run.
            if(component.equals(RESOURCES_COMPONENT) || component.equals(ALL_COMPONENTS)) {
            
            	resourceReg.regionalize(rootElement);
            }
            // Built even when only resources are requested, so it can still fail on missing model
            // files.
            KqiModelRegionalizer modelRegionalizer = getKqiModelRegionalizer();
            if(component.equals(MODELS_COMPONENT) || component.equals(ALL_COMPONENTS)) {
                modelRegionalizer.regionalize(rootElement);
            }
            // Report associations are optional and apply only at first creation, never on update.
            if(reportAssociations != null && reportAssociations.exists()) {
            	ReportAssociationRegionalizer reportRegionalizer = getReportAssociationRegionalizer();
                reportRegionalizer.regionalize(rootElement);
            }
            //Perform the transformation
            transformer.write();
            osw.flush();
            osw.close();
            fso.close();
            return true;
        }
        else {
        	ProvisionableElement rootElement = null;
            // Perform regionalization update
            log("Synchronization of regionalisation model with external artifacts");
            // Topology changes count against both resources and models, so a new topology always
            // triggers both updates.
            boolean topologyStable = fileUtils.contentEquals(newTopology,currentTopology);
            boolean resourceSpecStable = fileUtils.contentEquals(newResourceSpec, currentResourceSpec);
            boolean resourcesStable = topologyStable && resourceSpecStable;
           
            // The requests root is always created, so even a run with no changes writes it out.
            rootElement = document.element("requests");
            if (resourcesStable)
            	log("Provisioned resources are stable", Project.MSG_DEBUG);
            else
            {
            	log("resourceSpec " + ((resourceSpecStable)?"stable":"changed"), Project.MSG_DEBUG);
            	log("topology " + ((topologyStable)?" stable":"changed"), Project.MSG_DEBUG);
            	// The update needs both current files as well as the new ones; currentResourceSpec
            	// is checked only here.
            	ResourcesUpdate resourceUpdate = getResourcesUpdate();
                if(component.equals(RESOURCES_COMPONENT) || component.equals(ALL_COMPONENTS)) {
                    resourceUpdate.regionalize(rootElement);
                }
            }
            	
            boolean modelSpecStable = fileUtils.contentEquals(newModelSpec,currentModelSpec);
            boolean templatesStable = fileUtils.contentEquals(newTemplates,currentTemplates);
            boolean modelsStable = topologyStable && modelSpecStable && templatesStable;
            if(modelsStable) {
                log("Provisioned models are stable", Project.MSG_DEBUG);
                transformer.write();
                osw.flush();
                osw.close();
                fso.close();
                // Returns true only when resources changed, though the stream is written in both
                // cases.
                return !resourcesStable;
            }
            else{
                log("modelSpec " + ((modelSpecStable)?"stable":"changed"), Project.MSG_DEBUG);
                log("templatesSpec " + ((templatesStable)?"stable":"changed"), Project.MSG_DEBUG);
                // Needs the current templates and model spec besides the new files.
                KqiModelRegnUpdate modelUpdate = getKqiModelRegnUpdate();
                if(component.equals(MODELS_COMPONENT) || component.equals(ALL_COMPONENTS)) {
                    
                        modelUpdate.regionalize(rootElement);
                    
                }
                //Perform the transformation
                transformer.write();
                osw.flush();
                osw.close();
                fso.close();
                // True whenever models changed, even if component is resources and nothing was
                // added.
                return true;
            }	
        }
        
    }
    
    /**
     * The broker file to append the regionalization requests to.
     */
    public void setBrokerFile(File brokerFile) {
        this.brokerFile = brokerFile;
    }
    
    /**
     * Returns the file to be used: the broker file if specified, otherwise a new
     * uniquely named file in destDir, creating destDir if needed. Raises exception
     * if neither brokerFile nor destDir is specified.
     * @return
     */
    private File getOutputFile() {
        // If a broker file is specified pass back that.
        if(brokerFile != null) {
            return brokerFile;
        }
        // Create file based on destdir attribute
        if (destDir == null) {
            throw new BuildException("brokerFile or destDir not specified");            
        }
        if (!destDir.exists()) {
            // mkdir creates only the last directory, so destDir's parent must already exist; its
            // result is ignored.
            destDir.mkdir();
        }
        // Names are unique only to the millisecond, so two calls in the same millisecond give the
        // same file and the second run appends to it.
        Long uniq = new Long(System.currentTimeMillis());

        return new File(destDir,uniq + "_" + REQUEST);
    }
    
    /**
     * Appends one line to the file, creating it if absent.
     */
    private void appendLine(File f, String line) throws IOException {
        
        FileOutputStream fos = null;
        PrintStream ps = null;
        try {
            fos = new FileOutputStream(f.getAbsolutePath(),true);
            ps = new PrintStream(fos);
            ps.println(line);
        }
        finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
    }
}
