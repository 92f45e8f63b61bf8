/*
 * Serializable holder of a time value and a text content, written to and read back from disk by
 * SMAuditExportCachePersistence. The fixed serialVersionUID keeps previously saved files readable
 * as long as the fields stay compatible.
 */
package com.caldazo.sm.slm.audit.manager.export;

import java.io.Serializable;

public class SMAuditExportCache implements Serializable {
	
	 /** identifier field */
    private static final long serialVersionUID = 5106294770033634984L;
    
    private Long time;
    private String contents;
    
    public SMAuditExportCache() {}
    
    public SMAuditExportCache(Long time, String contents) {
    	this.time = time;
    	this.contents = contents;
    	
    }
    
    public Long getTime() {
    	return this.time;
    }
    
    public String getContents() {
    	return this.contents;
    }
    
    public void setTime(Long time) {
    	this.time = time;
    }
    
    public void setContents(String contents) {
    	this.contents = contents;
    }
    
   
}
