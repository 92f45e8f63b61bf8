package com.caldazo.sm.sqm.ant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.util.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class KpiDdlGen extends org.apache.tools.ant.Task  {
	
	// Kpi master file (project.basedir + dir.src + /resources/relations/kpi/kpi.xml)
	private String kpifile = null;
	
	//directory where kpi ddl will be generated
	private String todir = null;
	
	//upgrade mode ?
	private boolean upgrade = false;

	//name of the merged XML file which is the concatenation of all the kpi xml files
	private String mergedFileName = null;
	
	//name of the extracted xsl templates
	//see extractXslTemplates()
	private Map templateFileNames = new HashMap();
	
	private static final String STYLE_SHEET_PFX = "Build_";	
	private static final String STYLE_SHEET_SFX = ".xsl";	
	
	private static final String KPI_MERGED_PFX = "kpidata";	
	private static final String KPI_MERGED_SFX = ".tmp";	
	
	//names of xsl templates loaded from the classpath
	//these file names must match those in the resources/db/xslt directory
	private static final String[] STYLE_SHEETS = { 
												  "kpi_tab.ddl",
												  "kpi_trg.ddl",
												  "kpi_sqs.ddl",
												  "kpi_sql.ddl",
												  "kpi_prc.ddl",
												  "kpi_pks.ddl",
												  "kpi_pkb.ddl",
												  "kpi_ind.ddl",
												  "kpi_con.ddl",
												  "kpi_vew.ddl",
												  "kpi_mis.ddl",
												};	
	
	
	public KpiDdlGen()  {
	}

	public void execute() throws BuildException       {
			

			try         {
				Project project = this.getProject();
				String dirSeparator = System.getProperty("file.separator");
				
				//kpi.xml is the master file 
				String absoluteSrcDir = null;
			
				// The files that kpi files extend are named from dir.src, whether kpifile is set on
				// the task or not.
				String srcDir = project.getProperty("dir.src");
				if (srcDir != null) {
					absoluteSrcDir = project.getBaseDir() + System.getProperty("file.separator") + srcDir;
				}
				
				//build full path of kpi.xml
				if (kpifile == null) {
					if (srcDir != null) {						
						kpifile = FileUtils.newFileUtils().resolveFile(project.getBaseDir(),(srcDir + "/resources/relations/kpi/kpi.xml")).getAbsolutePath();
					}
				}
				
				//make sure we have an input kpi file to process
				if (kpifile == null || (new File(kpifile)).exists() == false)  {
					// This also covers an explicit kpifile that does not exist.
					throw( new BuildException("cannot find file " + kpifile));
				}
				
				//build the name of the dir into which all kpi ddl will be dumped
				if (todir == null)  {
					// Relative values are resolved against the project base directory.
					if ((todir = project.getProperty("dir.db.schema")) != null)  {
						todir = FileUtils.newFileUtils().resolveFile(project.getBaseDir(),todir).getAbsolutePath();
						String prname = project.getProperty("ant.project.name");
						int index = prname.lastIndexOf('.');
						if (index != -1)  {
							int findSlash1 = prname.lastIndexOf('/');
							int findSlash2 = prname.lastIndexOf('\\');
							// The dotted prefix is stripped only when the last dot comes after
							// every slash. For example "com.x.kpi" becomes "kpi", but "a.b/c"
							// stays as it is.
							if (findSlash2 < index && findSlash1 < index)  {
								prname=prname.substring(index+1);
							}
						}
						
						//if we are upgrading a build, then create an upgrade subdirectory
						if (this.upgrade == true)  {
							// Upgrade output goes into its own subdirectory so it does not mix
							// with the full build output.
							System.out.println("Upgrading  ");
							todir = todir + dirSeparator + "upgrade";
						}
						
						// This gives for example schema/upgrade/kpi in upgrade mode and schema/kpi
						// otherwise.
						todir = todir + dirSeparator + prname;
											
					}
				}

				//now make sure we have our destination directory
				if (todir == null)  {
					throw( new BuildException("todir parameter must be specified or dir.db.schema property must exist") );
				}
				
				(new File(todir)).mkdirs();
			
				//now we move on to the real work of generating ddl
				List kpiFileList = buildInputXmlFileList(kpifile);
				
				String kpiFileDir = getKpiFilesDirectory(kpifile);
				mergedFileName = concatKpiFiles(absoluteSrcDir,kpiFileDir,kpiFileList);			
				// This is null when the master file lists no entries, and then no template is run.
				if (mergedFileName != null)  {										
					extractXslTemplates(project, this.templateFileNames);
					// HashMap order, so templates run in no fixed order. Each one writes its own
					// output file, named after the template, under todir.
					for (Iterator iter = templateFileNames.keySet().iterator();iter.hasNext();)  {
						String templateName = (String) iter.next();
						processXslTemplate(project,mergedFileName,todir + dirSeparator + templateName,(String) templateFileNames.get(templateName),this.upgrade);
					}
				}
			}
			catch (Exception ex)   {
				// Any failure, including BuildException, is printed here and not rethrown, so the
				// build carries on.
				ex.printStackTrace();
			}
		}

		//setters
		public void setKpifile(String kpifile)  {
			this.kpifile = kpifile;
		}

		public void setTodir(String todir)  {
			this.todir = todir;
		}
		
		public void setUpgrade(boolean upgrade)  {
			this.upgrade = upgrade;
		}
		
		
		//------------------------------------------------------------------------------------------------------------
		//build boilerplate ant java task class
		//but if no project was specified, then we spill out the args needed to run via the command line
		private static final void processXslTemplate(
											  Project taskProject
											, String inputMergedFile
											, String outputFileName
											, String fullXslTemplateName
											, boolean upgrade 
											)  {
			
			if (taskProject != null)  {
				Java java = (Java) taskProject.createTask("java");
				java.setClassname("org.apache.xalan.xslt.Process");
				java.createArg().setValue("-qc");
				java.createArg().setValue("-in");
				java.createArg().setValue(inputMergedFile);
				java.createArg().setValue("-xsl");
				java.createArg().setValue(fullXslTemplateName);
				java.createArg().setValue("-out");
				java.createArg().setValue(outputFileName);
				// This passes the stylesheet parameter upgrade as the string true or false, so
				// every template can switch its output.
				java.createArg().setValue("-param");
				java.createArg().setValue("upgrade");
				if (upgrade == false)  {
					java.createArg().setValue("false");
				}
				else  {
					java.createArg().setValue("true");
				}
				// Not forked, so Xalan must be on the classpath of the running build.
				java.setFork(false);
				java.execute();
			}
			else  {
				// With no project nothing is transformed; the equivalent command line is only
				// printed, without -param.
				System.out.println("Running new Java Task:");
				System.out.println("  java org.apache.xalan.xslt.Process ");
				System.out.println("    -in " + inputMergedFile);
				System.out.println("    -xsl " + fullXslTemplateName);  
				System.out.println("    -out " + outputFileName);
			}
		
			
		}
		
		
		//------------------------------------------------------------------------------------------------------------
		//copy the xsl templates from the classpath into temporary files
		//and record the temporary file name for each template name

		private static final void extractXslTemplates(Project project, Map mapOfExtractedFiles) {
			
			final int READLEN = 2048;			
			byte[] buffer = new byte[READLEN];
			int len;
			
			//extract out the xsl processing files into temporary files
			for (int i=0;i<STYLE_SHEETS.length;i++)  {
				
				// Templates are loaded from the classpath of this class, not from the source tree,
				// so the xslt resources must be packaged with the task.
				InputStream xslData = KpiDdlGen.class.getClassLoader().getResourceAsStream( "resources/db/xslt/" + STYLE_SHEETS[i] );
				if (xslData == null)  {
					throw( new BuildException("unable to extract xsl template " + STYLE_SHEETS[i]) );					
				}
				
				try  {
					//create a temporary name for xsl template
					File tmpXslFile = File.createTempFile(STYLE_SHEET_PFX+STYLE_SHEETS[i], STYLE_SHEET_SFX,new File(System.getProperty("java.io.tmpdir")));
					// The copy is only removed when the VM exits, so it stays usable for the whole
					// build.
					tmpXslFile.deleteOnExit();  //remove the xsl file when the vm exits
					
					// Key is the template name, which becomes the output file name. Value is the
					// canonical path of the extracted copy.
					mapOfExtractedFiles.put(STYLE_SHEETS[i],tmpXslFile.getCanonicalPath());
										
					//copy the template for processing..
					FileOutputStream output = new FileOutputStream(tmpXslFile,false);
					while ((len = xslData.read(buffer)) != -1)  {
						output.write(buffer,0,len);
					}
					output.flush();
					output.close();					
				}
				catch (Exception ex)  {
					throw( new BuildException("unable to copy xsl template " + STYLE_SHEETS[i] + ", " + ex.getMessage()) );
				}				
			}						
		}
	
		
	//------------------------------------------------------------------------------------------------------------
	
	//
	//Extract the xml file names listed in the master kpi file
	//
	private static final List buildInputXmlFileList(String kpifile) {
	
		//Read the input kpi file and extract script file names
		List kpiFileList = new ArrayList();  //just starting from scratch
		org.w3c.dom.Node n;
		org.w3c.dom.Document doc;
		org.apache.xerces.parsers.DOMParser p;
		try {
			p = new org.apache.xerces.parsers.DOMParser();	
			p.parse(kpifile);
			doc = p.getDocument();		

			//manual navigation to the relation/file nodes
			n = doc.getDocumentElement().getFirstChild();
			while (n != null)  {
				if (n.getNodeName().compareToIgnoreCase("relation")==0)  {
					org.w3c.dom.NodeList children = n.getChildNodes();
					if (children == null)  {
						continue;
					}
					int len = children.getLength();
					for (int i=0;i<len;i++)  {
						// Every child of a relation is read as a file name. Only the part after
						// the last slash is kept, so "a/b/x.xml" becomes "x.xml", and all listed
						// files are resolved against the directory of kpi.xml.
						String someFileName = children.item(i).getNodeValue().trim();
						int j;
						if ((j=someFileName.lastIndexOf('/')) != -1)  {
							// A trailing slash marks a directory entry, which is rejected.
							if (j>=someFileName.length()-1)  {
								throw( new BuildException(kpifile + " contains a directory entry:" + someFileName));
							}
							someFileName = someFileName.substring(j+1);
						}
						// Duplicates are checked after stripping the path, so the same name under
						// two directories is also rejected.
						if (kpiFileList.contains(someFileName)==true)  {
							throw( new BuildException( someFileName + " is a duplicate entry in :" + kpifile));
						}
						kpiFileList.add(someFileName);
					}
				}
			
				n = n.getNextSibling();
			}
			
			
			return kpiFileList;
		}
		catch (Exception e) {
			// Every error, including the BuildExceptions thrown above, is replaced by this one
			// message.
			throw(new BuildException("unable to parse file " + kpifile));
		}
	}	
	
	//------------------------------------------------------------------------------------------------------------
	/*
	Run through the list of kpi queries and gather them into a master DOM document
	return a file which we will later hammer with the xslt (over and over)
	*/
	private static final String concatKpiFiles(String srcDir, String directory, List fileList)  {
		
		String fileName = null;
		File outputFile = null;
		
		if (fileList != null && fileList.isEmpty() == false)  {
			String fileDir = System.getProperty("java.io.tmpdir");
			String fileSeparator = System.getProperty("file.separator");				
			
			//build a unique tmpfile name 
			Document rootMergedDocument = null;									
			try {													
				// The prefix must be at least three characters for createTempFile.
				outputFile = File.createTempFile(KPI_MERGED_PFX, KPI_MERGED_SFX, new File(fileDir));
				fileName = outputFile.getCanonicalPath();
				// Removed only at VM exit, so every template run in this build can read the merged
				// file.
				outputFile.deleteOnExit();
				
				//create a XML document for merging DOM results.	
				try {
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					rootMergedDocument = builder.newDocument();						
				}
				catch (ParserConfigurationException e) {
					throw( new BuildException("unable to create DOM document " + e.getMessage()));
				}						
			}
			catch (IOException ex)  {
				throw( new BuildException("unable to create tmp kpi file: " + ex.getMessage()));
			}

			//create an element in the document for attaching the merged files.
			Element rootElement = rootMergedDocument.createElement("relations");
			rootMergedDocument.appendChild(rootElement);
			
			Iterator iter = fileList.iterator();
			Node relationNode = null;
			while (iter.hasNext() == true)  {
				
				//get to the file
				String kpiFileName = (String) iter.next();
				// The directory is "" rather than null when kpi.xml has no parent. Names then
				// start with the file separator instead of ".".
				StringBuffer fullFileName = new StringBuffer( (directory != null)? directory : ".");
				fullFileName.append(fileSeparator);
				fullFileName.append(kpiFileName);	
				
				//append the relation into the merged document
				relationNode = extractKpiFileContent(srcDir,rootMergedDocument,fullFileName.toString(), null);	
				if (relationNode != null)  {
					rootElement.appendChild(relationNode);										
				}				
			}
			
			//dump out the contents
			FileWriter outputFileWriter = null;
			
			try  {
				outputFileWriter = new FileWriter(fileName,false);
				try {
						// An empty system id is given to the merged DOM source.
						Source source = new DOMSource(rootMergedDocument, "");
						Result result = new StreamResult(outputFileWriter);
						Transformer xformer = TransformerFactory.newInstance().newTransformer();
						xformer.transform(source, result);						
				}
				catch (Exception e) {
					throw( new BuildException("unable to transform DOM document into XML file:" + e.getMessage()));
				}
				finally {
						// Runs even when the transform fails, so the writer is flushed and closed
						// before the BuildException propagates.
						outputFileWriter.flush();
						outputFileWriter.close();
				}				
			}
			catch (IOException ex)  {
				throw( new BuildException("unable to create merge file for kpi files:" + ex.getMessage()));			
			}

		}
		return(fileName);
	}

	
	//------------------------------------------------------------------------------------------------------------
	
	//
	//Macro method navigates throughout a kpi xml file
	//Transfers node by node from the source DOM to target DOM.
	//Remember, nodes are backed by a 'container' document so you cannot migrate regardless!
	//forced to "import" nodes from one document to container
	//always returning a relation tag node.
	private static final Node extractKpiFileContent(String directory,Document targetDocument,String kpiFileName,Element addToRelation) {
		
		Node nodeToAppend = null;
		org.w3c.dom.Node n;
		org.w3c.dom.Document doc;
		org.apache.xerces.parsers.DOMParser p;
		try {
			p = new org.apache.xerces.parsers.DOMParser();	
			p.parse(kpiFileName);
			doc = p.getDocument();		

			//manual navigation to the RelationSchema/relation/file nodes
			n = doc.getDocumentElement().getFirstChild();
			while (n != null)  {
				if (n.getNodeName().compareToIgnoreCase("relationschema")==0)  {
					org.w3c.dom.NodeList children = n.getChildNodes();
					if (children == null)  {
						continue;
					}
					int len = children.getLength();
					for (int i=0;i<len;i++)  {
						if (children.item(i).getNodeName().compareToIgnoreCase("relation")==0)  {
							nodeToAppend = extractRelationContent(directory, targetDocument,children.item(i),addToRelation);
							// Only the first relation under the first relationschema is taken. Any
							// later ones in the same file are ignored.
							return(nodeToAppend);
						}
					}
				}
				n = n.getNextSibling();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw( new BuildException( "unable to parse kpi relation file " + kpiFileName));			
		}
		// Reached when no relationschema in the file holds a relation. Parse failures are reported
		// above instead.
		throw( new BuildException( "unable to locate <relation> tag in kpi file " + kpiFileName));
	}

	//------------------------------------------------------------------------------------------------------------
	/*
	Recursive method which navigated throughout the kpi xml files looking for extends entries.
	Once an entry is extracted, the extended file is processed in a similar fashion, gathered down the 
	previous <children> of the parent <relation>
	All children are migrated to the parent as they occur
	*/
	private static final Node extractRelationContent(String directory, Document targetDocument, Node relationContent,Node existingRelationContent)   {
		
		org.w3c.dom.NodeList children = relationContent.getChildNodes();
		int len = children.getLength();
		Node newRelationContent = null;
		
		//migrate our <relation> tag to the output document
		//don't really need to go down the <extends>, <children>, and <stringvalue> tags
		//all being children of its parent
		if (existingRelationContent == null)  {
			// Only the relation element itself is copied here. Its children are appended one by
			// one below, so each extends entry can be replaced by the content of the file it
			// names.
			newRelationContent = targetDocument.importNode(relationContent,false);
		}
		else  {
			newRelationContent = existingRelationContent;
		}
		
		//dig down the children
		for (int i=0;i<len;i++)  {
			
			//if extends and recurse down other files attaching their content into the kpi file
			if (children.item(i).getNodeName().compareToIgnoreCase("extends")==0)  {
				Element element = (Element) children.item(i);
				org.w3c.dom.NodeList textChildren = element.getChildNodes();
				if (textChildren != null)  {
					int zlen = textChildren.getLength();
					for (int z=0;z<zlen;z++)  {
						//get our sub-document names
						String extendFileName = textChildren.item(z).getNodeValue().trim();
					
						String fileSeparator = System.getProperty("file.separator");
						StringBuffer fullFileName = new StringBuffer( (directory != null)? directory : ".");
						fullFileName.append(fileSeparator);
						fullFileName.append(extendFileName);									
									
						//recurse
						extractKpiFileContent(directory, targetDocument, fullFileName.toString(), (Element) newRelationContent );	
					}
				}
			}
			
			//otherwise, just import nodes into our container (deep)		
			else  {
				// Nodes from a parsed file belong to that file's document. They must be imported
				// (deep) into the merged document before they can be appended.
				newRelationContent.appendChild(targetDocument.importNode(children.item(i),true));
			}
		}
		
		return(newRelationContent);
	}
	
	//------------------------------------------------------------------------------------------------------------
	
	//
	//determine the canonical directory of the kpi file, or "" if it has none
	//
	private static final String getKpiFilesDirectory(String kpiFileName)  {
		
		File theKpiFile = new File(kpiFileName);
		File parentDir = null;
		String tmpDirectory = "";
		// With no parent, "" is returned. A failing canonical path also leaves "".
		if (  ( parentDir = theKpiFile.getParentFile() ) != null)  {
			try {
				tmpDirectory = parentDir.getCanonicalPath();
			}
			catch (Exception ex)  {
				
			}
		} 
		return(tmpDirectory);
	}
	

///////////////////////////////////////////////////////////////////////////////
// testing methods for command line invocation
	
	public static void main(String[] args) {
		
		String afile = "C:/Dev/workarea/project/src/java/resources/relations/kpi/kpi.xml";
		List kpiFileList = buildInputXmlFileList(afile);			
		String kpiFileDir = getKpiFilesDirectory(afile);
		
		String outputFileName = concatKpiFiles("C:/Dev/workarea/project/src/java/",kpiFileDir,kpiFileList);
		
		
		Map outputFiles = new HashMap();
		extractXslTemplates(null, outputFiles);
		for (Iterator iter = outputFiles.keySet().iterator();iter.hasNext();)  {
			String templateName = (String) iter.next();
			processXslTemplate(null,outputFileName,"TARGETDIR/"+templateName,(String) outputFiles.get(templateName),false);
		}
		
		try {
			// This delays VM exit, which is when the deleteOnExit temp files get removed.
			Thread.sleep(20000);
		}
		catch (Exception ex)  {
		}
	}		
}
