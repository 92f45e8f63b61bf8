/*
 * Command-line entry point that exports audit records. Arguments starting with a dash are flags,
 * and the other arguments are sorted by their shape into a record limit, a target folder or an
 * audit type. The tool then either prints records to standard output or writes one file per audit
 * type. With -all, the single type is replaced by every type the audit service reports. Both paths
 * go through the export service, which resumes each type after the last record it exported before
 * and stores the new position.
 */
package com.caldazo.sm.slm.audit.manager.export;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Export audit records process - entry point.
 */
public class SMAuditExportProcess {

	private static final CTLogger category = LoggingManager.getLogger(SMAuditExportProcess.class);
	
	
	public static void main(String[] args) throws SMAuditExportException, IOException {

		if (args.length == 0) {
			System.out.println(usage());
			return;
		}
		List params = new ArrayList();
		List arguments = new ArrayList();
		// Flags are later matched exactly against this list, so an unknown flag such as -x is
		// ignored without any message.
		for (int i=0; i<args.length; i++) {
			if (args[i].startsWith("-")) 
				params.add(args[i]);
			else 
				arguments.add(args[i]);
		}

		// -h
		boolean help = findArgument("-h", params);
		// -h takes precedence over every other flag, and -list over the export flags, because each
		// returns before the rest are read.
		if (help) {
			System.out.println(usage());
			return;
		}

		// -list
		boolean list = findArgument("-list", params);		
		if (list) {
			printListOfAuditTypes();			
			return;
		}
		
		boolean gzip = findArgument("-gzip", params);
		boolean print = findArgument("-print", params);
		boolean purge = findArgument("-purge", params);
		boolean all = findArgument("-all", params);
		
		// Zero is passed on as "no limit", so the whole backlog is exported when no number is
		// given; a null folder is resolved later in saveRecords.
		int maxLineNumber = 0;
		String sysLogFolder = null; 
		String auditType = null;
		// -all
		if (all && arguments.size() > 0) {
			// Values are tested as a number first, then as a folder, and a later value of the same
			// kind overwrites an earlier one, e.g. "100 /tmp 50" gives limit 50 and folder /tmp.
			for (int i=0; i < arguments.size(); i++) {
				String tmp = (String) arguments.get(i);				
				if (isNumberExp(tmp)) {
					maxLineNumber = Integer.parseInt(tmp);
				}else if(isFolderExp(tmp)){
					 sysLogFolder = tmp;
				}else {
					auditType = tmp;
				}
			}
			// With -all, any value that is neither a number nor a folder counts as an audit type
			// and is rejected, e.g. "-all login".
			if(auditType!= null){
				printDuplicateTypeError();
				return;
			}
		}else if (!all) {
			if (arguments.size() == 0) {					
				printAuditTypeNotExistError();
				return;
			}
			boolean isAuditTypeExist=false;
			for (int i=0; i<arguments.size(); i++) {
				String tmp = (String) arguments.get(i);	
				if (isNumberExp(tmp)) {
					maxLineNumber = Integer.parseInt(tmp);
				}else if(isFolderExp(tmp)){
					sysLogFolder = tmp;
				}else {
					isAuditTypeExist= true;
					auditType = tmp;
				}			
			}
			if(!isAuditTypeExist){
				printAuditTypeNotExistError();
				return;
			}
		}		

		// -print ignores the folder, -gzip and -purge. It still runs the same export, so the
		// stored position advances and printed records count as exported for later runs.
		if(print) {
			printRecords(all?"ALL":auditType, maxLineNumber);
		}else{
			saveRecords(all?"ALL":auditType, maxLineNumber, sysLogFolder,gzip,purge);
		}
	}

	/**
	 * The folder is taken from the argument, then the configured default, then the current
	 * directory, and is made canonical before any file name is built from it.
	 */
	private static void saveRecords(String auditType, int lineNumber, String folder, boolean gzip, boolean purge) throws IOException, SMAuditExportException{
		if(folder==null){
			folder = SMAuditExportConstants.DEFAULT_FOLDER;
		}
		if (folder == null) {
			folder = new StringBuffer().append(".").append(File.separator).toString();
		}
		if(folder!=null){
			folder = new File(folder).getCanonicalPath();
		}
		List auditTypes = new ArrayList();
		// ALL is expanded here so that each type gets its own file; the service would write every
		// type into one writer if given ALL.
		if ("ALL".equals(auditType)) {
			auditTypes.addAll(SMAuditService.getInstance().getAuditTypes());
		} else {
			auditTypes.add(auditType);
		}
		for (int i = 0; i < auditTypes.size(); i++) {
			String at = (String) auditTypes.get(i);            
            
			String newFolder = new StringBuffer().append(folder).append(File.separator).toString();
			new File(newFolder).mkdirs();
			String filePrefix=SMAuditExportConstants.FILE_NAME.replaceAll("\\[audit_type\\]", at);
			// Purging runs before the new file is created, so the file written in this pass cannot
			// be removed by it.
			if(purge){
				String purgeFilePrefix=SMAuditExportConstants.FILE_NAME_PURGE_PATTERN.replaceAll("\\[audit_type\\]", at);
				purge(newFolder,purgeFilePrefix);
			}
			
			String newFilePath = new StringBuffer().append(newFolder)
			.append(filePrefix.replaceAll("\\[date\\]", SMAuditExportConstants.FILENAME_DATE_FORMAT.format(new Date())))
			.toString();

			if (gzip && SMAuditExportConstants.FILENAME_GZIP_SUFFIX != null) {
				newFilePath=new StringBuffer().append(newFilePath).append(SMAuditExportConstants.FILENAME_GZIP_SUFFIX).toString();
			}
			
            File newFile = new File(newFilePath);           
            // An existing file of the same name is moved to that name plus .bak instead of being
            // overwritten.
            if (newFile.exists()) {
                File toFile = new File(new StringBuffer().append(
                        newFilePath).append(".bak").toString());
                category.warn(new StringBuffer().append("Rename file: ").append(newFile.getPath()).append(" to ").append(toFile.getPath()).toString());
                newFile.renameTo(toFile);
            }
            newFile.createNewFile();
        	// Returning here also skips every remaining audit type.
        	if (!newFile.exists()) {
        		category.warn(new StringBuffer().append("Cannot create file: ").append(newFile.getPath()).toString());
        		return;
        	}                 
        	if (category.isDebug4On()) {
        		category.debug4(new StringBuffer().append("Save audit ").append(at).append(" info to: ").append(newFile.getPath()).toString());
        	}
        	SMAuditExportService.getInstance().export(at, lineNumber, newFile, gzip);        
		}
	}
	
	/**
	 * Remove old files from given folder. Pattern is used to find expired files being removed
	 * 
	 * @param folder
	 * @param filePrefix
	 */
	private static void purge(String folder,String filePrefix){
		if(category.isDebug4On()){
			category.debug4(new StringBuffer().append("Purge folder=").append(folder).append(" using file prefix=").append(filePrefix).toString());
		}
		// A null or blank pattern disables purging.
		if(filePrefix==null||filePrefix.trim().length()==0){
			return;
		}
		int countFiles=0;
        // listFiles returns null when the folder is not a directory or cannot be read, and then
        // nothing is deleted.
        File[] files = new File(folder).listFiles();
        if(files!=null){
        	for(int i=0;i<files.length;i++){
        		File file=files[i];
        		// String.matches requires the whole file name to match the pattern as a regular
        		// expression. Files that cannot be deleted are only logged.
        		if(file.getName().matches(filePrefix)){
        			boolean deleted=file.delete();
        			if(deleted){
        				countFiles++;
        				if(category.isDebug4On()){
        					category.debug4(new StringBuffer().append("File deleted=").append(file.getPath()).toString());
        				}
        			}else{
        				if(category.isDebug4On()){
        					category.debug4(new StringBuffer().append("Purge: cannot delete file=").append(file.getPath()).toString());
        				}
        			}            			
        		}
        	}
        }           
        if(category.isDebug4On()){
        	category.debug4(new StringBuffer().append(countFiles).append(" files was purged").toString());
        }    
	}
	
	private static void printRecords(String auditType, int maxLineNumber) throws SMAuditExportException {
		// The writer's open and close do nothing. Each formatted record is printed on its own line
		// through toString.
		SMAuditExportService.getInstance().export(auditType, maxLineNumber, new ISMAuditExportWriter() {			
			public void close() 
			throws SMAuditExportException {
			}			
			public void open() 
			throws SMAuditExportException {				
			}
			
			public void saveRecord(Object record)
			throws SMAuditExportException {				
				System.out.println(record.toString());
			}			
		});
	}

	private static void printListOfAuditTypes() {
		List auditTypes = SMAuditService.getInstance().getAuditTypes();
		// A null type list prints nothing.
		if (auditTypes != null) {
			for (int i=0; i<auditTypes.size(); i++) {
				String s = (String) auditTypes.get(i);		
				System.out.println(s);												
			}
		}		
	}
	
	private static boolean findArgument(String argument, List args) {
		// The match is exact and case-sensitive, so -H or --help is not recognized.
		return (args.indexOf(argument) > -1);
	}
	
	private static String usage() {
		return "Usage: \taudit_decoder [-print] -all|<audit_type>\n"
		+"\taudit_decoder [-gzip] [-purge] -all|<audit_type> [<folder>]\n"
		+"\taudit_decoder -list";		
	}
	
	/*
	 *判断是否是数字
	 */
	static boolean isNumberExp(String arg){
		// Returns true when the value has at least one digit and no ASCII letter, e.g. "250" is a
		// number but "v2" is treated as an audit type.
		String regex1 = "[0-9]";
		String regex2 = "[a-zA-Z]";
		Pattern p1 =Pattern.compile(regex1);
		Matcher m1=p1.matcher(arg);
		Pattern p2 =Pattern.compile(regex2);
		Matcher m2=p2.matcher(arg);
		if(m1.find()&&!m2.find()){
			return true;
		}
		return false;
	}
	/*
	 * 判断是否是文件路径
	 */
	static boolean isFolderExp(String arg){
		// Any slash or colon marks a folder, e.g. "./out" or "C:\export"; main tests for a number
		// first.
		String regex = "[/:]";
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(arg);
		if(m.find()){
			return true;
		}
		return false;
	}
	
	static void printAuditTypeNotExistError(){
		System.out.println("Audit type does not exists. Use -list for audit types information.");
	}
	
	static void printDuplicateTypeError(){
		System.out.println("The \"-all\" and \"audit type\" can not coexist in one command.");
	}
	
}
