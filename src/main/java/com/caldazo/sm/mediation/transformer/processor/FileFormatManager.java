package com.caldazo.sm.mediation.transformer.processor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.transformer.processor.xml.DataProcessorXMLBroker;
import com.caldazo.xml.common.ParsingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 *  This class is used to hold instantiated csv formats. Formats can be loaded
 *  by headername and configuration file name. Getting format by same headername 
 *  from same headername file will return the same format. If we want to have different
 *  formats from the same configuration file we must have different headernames for them.
 *  
 */
public final class FileFormatManager {
	    private static HashMap           contextMap;
        private static HashMap           formatMap;
        private static HashMap           usedMap;
     
        protected static CTLogger category = LoggingManager.getLogger(FileFormatManager.class);

        static {
            contextMap           = new HashMap();
            formatMap            = new HashMap();
            usedMap              = new HashMap();
        }
        private FileFormatManager() {}
        
        /**
         * Method returns a FileFormatDescription that is buffered.
         * 
         * @param headerName - name of the Header to which we want to ge it's factory
         * @param xmlFormatFile - xml configurationfile name
         * @param timerEveryDay - passed to the trigger lookup and part of the buffer key
         * 
         * @return FileFormatDescription
         */
        public static synchronized FileFormatDescription getFormat(String headerName, String xmlFormatFile, String timerEveryDay) throws ParsingException {
                                
        	// Header names are matched case-insensitively by upper-casing before every lookup.
        	headerName = headerName.toUpperCase();
            
        	// Cache key is a plain concatenation, so the same description object is returned for
        	// repeated identical arguments.
        	FileFormatDescription fileFormat = (FileFormatDescription)FileFormatManager.usedMap.get(headerName+xmlFormatFile+timerEveryDay);
            
        	if(fileFormat == null)  fileFormat = loadFormat(headerName, xmlFormatFile, timerEveryDay);
            
 	        return fileFormat;
        }
        
        //Internal method loading all formats in given configuration file. 
        private synchronized static void preloadFormats(String xmlFormatFile) throws ParsingException {
                
               // Each configuration file is parsed once; all its headers are preprocessed and
               // stored under name plus file name.
               if(formatMap.get(xmlFormatFile) == null) {
            	  DataProcessorXMLBroker broker;
                  broker = new DataProcessorXMLBroker(xmlFormatFile, category);
                  
                  List array  = new ArrayList();
                  Iterator iter = broker.getHeaderNames();
                                        
                  while(iter.hasNext()){
                     String name = (String)iter.next();
                     array.add(name);
                  	
                  	 FileFormatPreprocessed preprocessed = new FileFormatPreprocessed(broker, name);
                  	 contextMap.put(name + xmlFormatFile, preprocessed);
                  }
                  formatMap.put(xmlFormatFile, array);
                }
        }

        //Internal method for loading format. Definitions of the configuration file are preloaded first
        private static FileFormatDescription loadFormat(String headerName, String xmlFormatFile, String timerEveryDay)  throws ParsingException {

                  FileFormatPreprocessed fileFormatBuffered;
                  preloadFormats(xmlFormatFile);
                  
                  fileFormatBuffered = (FileFormatPreprocessed)contextMap.get(headerName + xmlFormatFile);

                  // An unknown header is accepted only if the file defines exactly one format.
                  if(fileFormatBuffered == null) {
                  	 //Header not found, fall back to the only format of the file;
                  	 List array = (List)formatMap.get(xmlFormatFile);

                  	 if(array.size() == 1){
                  	 	fileFormatBuffered  =  (FileFormatPreprocessed)contextMap.get(array.get(0)+xmlFormatFile);
                  	 
                  	 } else{
                  	 	category.debug4("Header: "+headerName+ " was not found in csv configuration file: "+xmlFormatFile);
                  	 	throw new ParsingException("Header: "+headerName+ " was not found in csv configuration file: "+xmlFormatFile);
                  	 }
                  }
                                    
                  //create new Instance;
                  FileFormatDescription fileFormat = new FileFormatDescription(fileFormatBuffered, timerEveryDay);
                  usedMap.put(headerName+xmlFormatFile+timerEveryDay, fileFormat);
                  return fileFormat;
        }
        
        public synchronized static List availableFormats(String xmlFormatFile) {
                try {
                   preloadFormats(xmlFormatFile);
                } catch(ParsingException x) {
                  // A parse failure is reported as null rather than an exception.
                  return null;
                }
                return (List)formatMap.get(xmlFormatFile); 
        }	
}
