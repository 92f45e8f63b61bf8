/*
 * Concrete extension whose type tag is the create_ext constant, the only tag ExtensionFactory
 * recognises when it builds extensions.
 */
package com.caldazo.db.jdbc.relation.extension;

public class CreateExtension extends Extension {
    
    public static final String CREATE_EXT = "create_ext";
    
    public CreateExtension () {
        
    }
    
    public CreateExtension (String extension) {
        super (extension);
    }
    
    @Override
    public String getExtensionType () {
        return CREATE_EXT;
    } 
}
