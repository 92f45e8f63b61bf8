package com.caldazo.sm.provisioning.regn.reportAssoc;

import com.caldazo.sm.provisioning.regn.RegionalizationException;
import com.caldazo.sm.provisioning.regn.reportAssoc.xml.ReportAssociationParser;
import com.caldazo.xml.common.ParsingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of report associations, keyed by report name.
 */
public class ReportAssociationManager {
	
	private static ReportAssociationManager instance = null;
	private final Map assocs;

	private ReportAssociationManager() {
		this.assocs = new HashMap();
	}
	
	/**
	 * A later association with the same report name replaces the earlier one.
	 */
	public void add(ReportAssociationData assoc) {
		assocs.put(assoc.getReportName(), assoc);
	}
	
	private void clear() {
		assocs.clear();
	}

	public ReportAssociationData[] getAll() {
		return (ReportAssociationData[])assocs.values().toArray(new ReportAssociationData[0]);
	}

    /**
     * The map is cleared only after the file check passes, so a missing or unreadable file leaves
     * the previous associations in place.
     */
    public void init(String file) throws RegionalizationException {
        File f = new File(file);
        if(!(f.exists() && f.canRead())) {
        	throw new RegionalizationException(new StringBuffer("Can't open file: ").append(f).toString());
        }
        clear();
        try {
	        ReportAssociationParser parser = new ReportAssociationParser(file);
	        parser.parse();
        } catch (FileNotFoundException e) {
        	throw new RegionalizationException(e);
        } catch (ParsingException e) {
        	throw new RegionalizationException(e);
        }
    }

    /**
     * Lazily created without synchronization.
     */
    public static ReportAssociationManager getReportAssociationManager() {
    	if (instance == null) {
    		instance = new ReportAssociationManager();
    	}
    	return instance;
    }    
	
}
