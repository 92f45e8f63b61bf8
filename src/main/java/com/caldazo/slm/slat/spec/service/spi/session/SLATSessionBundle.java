package com.caldazo.slm.slat.spec.service.spi.session;

import com.caldazo.util.LocalResource;

/**
 * Class to provide access to resource bundle for all SLATSession related resources like
 * interface names, attribute names, etc.
 */
class SLATSessionBundle extends LocalResource {
    /** The single instance of this resource */
    private static SLATSessionBundle bundle = new SLATSessionBundle(); 

      /** Create a resource bundle for SLAT Session */
    private SLATSessionBundle() {
		// All SLAT session resources resolve against this one base name, so keys like
		// slat.tree.root must live in that bundle.
		super("session/Session");
    }    
    
    /** Return the Bundle */
    public static SLATSessionBundle getSessionBundle() {
        // Always the same instance, created when the class loads, so every caller shares one
        // bundle.
        return bundle;
    }
   

}
