package com.caldazo.sm.provisioning.regn.ant;

import java.io.File;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

/**
 * Runs the inherited factory generation once per template matched by the nested fileset, pointing
 * the three file settings at that template's own directory before each run.
 */
public class CWFactoryGenerationTask extends FactoryGenerationTask {
	
	private FileSet                fileSet                = null;
	
	/**
	 * The fileset for scanning for the factory templates to be processed.
	 */
	public void addFileset(FileSet set) {
	    fileSet = set;
	}
	
	/**
	 * Execute method to generate the factory for each factory template found.
	 */
	public void execute() {
		
		Project project = getProject();
		// Throws NullPointerException when no nested fileset was added, since fileSet stays null.
		DirectoryScanner scanner = fileSet.getDirectoryScanner(project);

		File baseDir = fileSet.getDir(project);
		String baseDirStr = baseDir.getAbsolutePath();
		
		System.out.println( baseDirStr );

		String[] factoryTemplateFiles = null;

		factoryTemplateFiles = scanner.getIncludedFiles();

		for( int x=0; x < factoryTemplateFiles.length; x++) {
			System.out.println( factoryTemplateFiles[x] );
			
			File f = new File( factoryTemplateFiles[x] );
			
			// Null when the match sits directly in the base directory, so the current
			// directory "." stands in for it in the built paths.
			String dirName = f.getParent() == null ? "." : f.getParent();
			
			// For a match "a/b/factory.xml" under base "/x" this gives
			// "/x/a/b/KQIList_gen/modelSpec.xml".
			setOutputFile( baseDirStr + "/" + dirName + "/KQIList_gen/modelSpec.xml" );
			setFactoryTemplate( baseDirStr + "/" + factoryTemplateFiles[x] );
			setModelTemplate( baseDirStr + "/" + dirName + "/template.xml" );
			
	        // The settings are overwritten on every pass, so the parent sees only the current
	        // template's files.
	        super.execute();
		}
	}

}
