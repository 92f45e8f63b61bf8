/*
 * Writes one table's records to a CSV file named for a time interval and queues it for pushing.
 * createFile builds the name and opens a ".tmp" writer, writeRecord appends rows, and
 * closeOutputFile renames the ".tmp" to the final name. pushFiles hands the file root and
 * directory to the shared FilePushHandler. The writer and file name are shared state guarded by
 * the instance lock, so calls must run in this order: createFile (or setOutputFilename then
 * openOutputFile), then writeRecord, then closeOutputFile.
 */
package com.caldazo.sm.agent.blackberry.file;

import com.caldazo.csv.CSVWriter;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;
import com.caldazo.util.PropertiesHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BESMibCSVFileHandler extends Thread {

    private String filenameRoot;
    
    private ArrayList headerInfo;

    private CSVWriter outputFileWriter = null;
    
    private String outputFilename;
    
    private String besName;
    
    private SimpleDateFormat fileDateFormat;

    public static final String FILE_DATE_FORMAT_STR = "yyyyMMdd.HHmm";

    private String dataDirectoryPathstr;
    
    private char csvSeparator;

    protected FilePushHandler pushHandler;

    public BESMibCSVFileHandler(String filenameRoot, ArrayList header, PropertiesHelper props,
            FilePushHandler pushHandler) {
        // The thread name is the file root plus "CSVFileHandler", which tells the handlers of
        // different tables apart.
        super(filenameRoot + "CSVFileHandler");
        
        this.headerInfo = header;
        this.filenameRoot = filenameRoot;
        this.pushHandler = pushHandler;

        this.besName = props.getString("besname");
        this.dataDirectoryPathstr = props.getString("localDir");
        // Only the first character of the configured separator is used; an empty value throws
        // StringIndexOutOfBoundsException.
        this.csvSeparator  = props.getString("csvSeparator").charAt(0);
        fileDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        
        // Timestamps in file names use the adapter time zone, not the JVM default.
        Calendar simpleCal = Calendar.getInstance(TimeZone.getTimeZone(props
                .getString("adapterTimezone")));
        
        fileDateFormat.setCalendar(simpleCal);
        fileDateFormat.applyPattern(FILE_DATE_FORMAT_STR);
        
    }

    public void pushFiles() {

        try {
            // The request carries only the root and the directory. FilePushHandler later pushes
            // every ".csv" there whose name contains the root, so older matching files are
            // included too.
            pushHandler.addPushRequest(new FilePushRequest(filenameRoot,
                    dataDirectoryPathstr));
        } catch (Exception e) {
            BESLogger.error("Exception placing push request for file type("
                    + filenameRoot + ")", e);
        }

    }

    public synchronized void createFile(long startOf, long endOf) throws Exception {

        StringBuffer currentFilename = null;
        
        Date start = new Date(startOf);
        Date end = new Date(endOf);
               
        // Name layout is <localDir>/A<start>-<end>_<besname>_<root>.csv. Each timestamp is a
        // four-digit year, month and day, a dot, then hour and minute.
        currentFilename = new StringBuffer(dataDirectoryPathstr). append(File.separator).
        append("A").
        append(fileDateFormat.format(start)).
        append("-").
        append(fileDateFormat.format(end)).
        append("_").
        append(besName).
        append("_").
        append(getFilenameRoot()).
        append(".csv");
        
        setOutputFilename(currentFilename.toString());
        
        openOutputFile();
    }

    public boolean hasHeader() {
        return ((headerInfo != null) && (headerInfo.size() > 0));
    }

    public ArrayList getFileHeader() {
        return (headerInfo);
    }

    public void setFileHeader(ArrayList header) {
        headerInfo = header;
    }
    
    public String getFilenameRoot() {
        return (filenameRoot);
    }
    
    public synchronized void setOutputFilename(String outputFilename)  {
        this.outputFilename = outputFilename;
    }
    
    public synchronized void closeOutputFile() throws IOException {
        if (outputFileWriter != null) {
            outputFileWriter.flush();
            outputFileWriter.close();
        }
		// The rename runs even if no writer was open. If it fails, only a warning is logged and
		// the data stays in the ".tmp" file.
		File from = new File(outputFilename + ".tmp");
		File to = new File(outputFilename);
		if (! from.renameTo(to)) {
			BESLogger.warn("closeOutputFile: could not rename file " + outputFilename);
		}
        // With the writer cleared, writeRecord does nothing until openOutputFile runs again.
        outputFileWriter = null;
    }
    
    public synchronized void openOutputFile() throws IOException {
		boolean oldFileFound = false;
		CSVWriter csvW;
        
		String tmpFileName = outputFilename + ".tmp";

        // if the final file exists we should append to it
        File tmpfile = new File(outputFilename);
        // If a finished file for the same name exists, it is moved back to ".tmp" so this interval
        // appends to it instead of overwriting it.
        if (tmpfile.exists()) {
        	tmpfile.renameTo(new File(tmpFileName));
        	oldFileFound = true;
        }
        // if the final file does not exist but the tmp does we should append
        File oFile = new File(tmpFileName);
        FileWriter fw;
        // An existing ".tmp" is opened in append mode and marked as old, so no second header is
        // written.
        if (oFile.isFile()) {
        	fw = new FileWriter(tmpFileName, true);
        	oldFileFound = true;
        }
        else {
        	fw = new FileWriter(oFile);
        }
		csvW = new CSVWriter(fw);
        csvW.setQuote('"');
        csvW.setSeparator(csvSeparator);
        outputFileWriter = csvW;
        // The header row goes only into a newly created file.
        if (hasHeader() && (oldFileFound == false)) {
            outputFileWriter.writeRecord(headerInfo);
        }
        BESLogger.info(tmpFileName + " opened");
    }
    
    public synchronized void closeAtExit() {
        try {
            closeOutputFile();
        } catch (Exception e) {
            BESLogger.error("closeAtExit: failed to close output file", e);
        }
    }
    
    public synchronized void writeRecord(ArrayList record) throws IOException {
        if (outputFileWriter != null) {
            outputFileWriter.writeRecord(record);
            // Flushing after each record keeps the ".tmp" file complete on disk at all times.
            outputFileWriter.flush();
        }
    }    

}
