/*
 * Command-line tool that loads a session configuration, takes every relation in its schema and
 * writes each relation's table-creation DDL to a file. The constructor reads the relations eagerly
 * and fails when there are none; exportTables then walks them, formatting each with a single
 * FormatTableCreateSQL and writing one DDL block per line pair, also echoing it to standard
 * output.
 */
package com.caldazo.db.oracle.tools;

import com.caldazo.db.jdbc.config.DBSessionConfiguration;
import com.caldazo.db.jdbc.relation.Relation;
import com.caldazo.db.oracle.sql.FormatTableCreateSQL;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.Map;

public class TableExporter { 
	
	private Map 		relations 			= null;
	
	private String 		exportFileName 		= null;
	
	/**
	 * Constructor.
	 * 
	 * @param sessionFile
	 * @param exportFileName
	 * @throws Exception
	 */
	public TableExporter(String sessionFile, String exportFileName) throws Exception {
		
		this.exportFileName = exportFileName;
		
		 // The session file is a classpath resource path, as the usage text in main states.
		 DBSessionConfiguration config = new DBSessionConfiguration(sessionFile);
	     this.relations = config.getSchema().getRelations();
	     
	     // Check relations
	     if (this.relations == null) {
	    	 // A schema whose relation map is null stops construction here, so exportTables can
	    	 // assume a non-null map.
	    	 throw new Exception("Cannot find any relations in specified session file");
	     }
  }
	
	/**
	 * Writes the table creation DDL of every relation to the export file.
	 * 
	 * @throws Exception
	 */
	public void exportTables() throws Exception {
		
		// The export file is overwritten, not appended to, and is closed in the finally block even
		// if a write fails.
		BufferedWriter out = new BufferedWriter(new FileWriter(exportFileName));
		try {
			
			FormatTableCreateSQL exporter = new FormatTableCreateSQL();
			
			for(Iterator iter = this.relations.values().iterator(); iter.hasNext();) {
				
				Relation relation = (Relation) iter.next();
				
				exporter.visit(relation);
				String ddlTableFormat = exporter.format();
				
				out.write(ddlTableFormat);
				// Each DDL block is followed by CRLF regardless of platform line separator.
				out.write("\r\n");
				System.out.println("Export Oracle table DDL - " + ddlTableFormat);
			}
			
		} finally {
			if (out != null)
				out.close();
		}
	}
	
	
	/**
	 * Main method
	 * 
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		
		// Two or three arguments pass this check; only the first two are used.
		if (args.length != 2 && args.length != 3) {
			System.err.println("Usage : ");
			System.err.println("    TableExporter <sessionFile> <exportFileName>");
			System.err.println("    Note : The session file is a resource that much be on the classpath");
			System.err.println("           such as resources/session/session.xml");
			System.exit(-1);
		}
		
		TableExporter tableExporter = new TableExporter(args[0], args[1]);
		tableExporter.exportTables();
	}

}
