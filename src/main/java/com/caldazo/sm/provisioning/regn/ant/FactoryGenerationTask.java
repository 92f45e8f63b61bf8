package com.caldazo.sm.provisioning.regn.ant;

import com.caldazo.ant.CTTask;
import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.kqimodel.factory.xml.util.KqiFactoryGenerator;

import org.apache.tools.ant.BuildException;

/**
 * Ant task to create the model elements of the report factory
 * templates from the appropriate generated template.xml file
 */

public class FactoryGenerationTask extends CTTask {

	private String							factoryTemplate= null;
	private String							modelTemplate= null;
	private String							outputFile = null;

	/**
	 * The input for external factory template
	 */
	public void setFactoryTemplate( String fileName ) {
	    factoryTemplate = fileName;
	}

	/**
	 * The regionalised model template
	 */
	public void setModelTemplate( String fileName ) {
	    modelTemplate = fileName;
	}

	/**
	 * The file name for generation the regionalised model
	 */
	public void setOutputFile( String fileName ) {
	    outputFile = fileName;
	}

	/**
	 * Execute the regionalisation request
	 * 
	 * @exception BuildException
	 */
	public void execute() throws BuildException {

		// check models
		if (modelTemplate == null) {
		    throw new BuildException("must specify model template");
		}

		if ( factoryTemplate == null) {
			throw new BuildException("must specify factory template");
		}

		if ( outputFile == null ) {
			throw new BuildException("must specify output file");
		}


		try {
			log( "Regionalising factory " + factoryTemplate );
			log( " using model template " + modelTemplate );
			log( " output " + outputFile );
			
			KqiFactoryGenerator factoryGen = new KqiFactoryGenerator( modelTemplate, factoryTemplate, outputFile );
			
			factoryGen.start();
			
		} catch (RegionalizationException e) {
			// Wrapping keeps the RegionalizationException as the cause of the build failure.
			throw new BuildException(e);
		}
	}
}
