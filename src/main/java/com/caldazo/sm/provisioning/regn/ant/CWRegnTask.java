/*
 * Runs the inherited regionalization once for each file matched by the nested fileset. Before each
 * run it repoints the parent's template, model-spec and destination fields at paths beside the
 * match. The topology and the other attributes stay as configured for every pass.
 */
package com.caldazo.sm.provisioning.regn.ant;

import java.io.File;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

public class CWRegnTask extends RegnTask {
	
	/**
	 * Holds only the last fileset added; execute needs one to be set.
	 */
	private FileSet                fileSet                = null;
	
	/**
	 * The fileset for scanning for the templates to be regionalised
	 */
	public void addFileset(FileSet set) {
	    fileSet = set;
	}
	
	/**
	 * Execute method to initiate regionalisation of templates
	 */
	public void execute() {
		
		Project project = getProject();
		DirectoryScanner scanner = fileSet.getDirectoryScanner(project);

		File baseDir = fileSet.getDir(project);
		String baseDirStr = baseDir.getAbsolutePath();
		
		System.out.println( baseDirStr );

		String[] templateFiles = null;

		templateFiles = scanner.getIncludedFiles();

		for( int x=0; x < templateFiles.length; x++) {
			System.out.println( templateFiles[x] );
			
			File f = new File( templateFiles[x] );
			
			// A match directly in the base directory has no parent, so "." is used instead.
			String dirName = f.getParent() == null ? "." : f.getParent();
			
			setDestdir( new File( baseDirStr + "/" + dirName + "/KQIList_gen/" ) );
			setNewModelSpec( new File( baseDirStr + "/" + dirName + "/KQIList_gen/modelSpec.xml" ));
			setNewTemplates( new File( baseDirStr + "/" + templateFiles[x] ) );

			// Unless brokerFile is set, each pass writes a new timestamp-named request file into
			// that match's KQIList_gen directory.
			super.execute();
			
		}
	}

}
