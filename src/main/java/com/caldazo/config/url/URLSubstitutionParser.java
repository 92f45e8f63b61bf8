/*
 * Replaces prefix{key} placeholders, "${key}" by default, left to right with values from
 * URLConfigurationAdapter.getEnvProperty, copying all other text unchanged.
 */
package com.caldazo.config.url;

/**
 * Used to parse Strings such as  abcd${USELESS}efg
 */
public final class URLSubstitutionParser {

  private URLSubstitutionParser() {}
  
  public static String applySubstitutions(String value, String prefix) {
    StringBuffer buf = new StringBuffer();
    // A non-null prefix gets "{" appended, so prefix "env" matches "env{".
    prefix = (prefix == null) ? "${" : prefix + "{";
    int cursor = 0;
    int index = 0;
    
    for (index = value.indexOf(prefix, cursor) ; 
         index != -1 ; 
         index = value.indexOf(prefix, cursor) ) {
      buf.append(value.substring(cursor, index));
      int endIndex = value.indexOf('}', index);
      if (endIndex == -1) {
        // With no closing brace, the text from this placeholder onward is appended verbatim after
        // the loop.
        cursor = index;
        break; 
      }
      
      String key = value.substring(index + prefix.length(), endIndex).trim();
      String subst = URLConfigurationAdapter.getEnvProperty(key);
      
      if (subst != null) {
        buf.append(subst);
      }
      else {
        // An unresolved key is kept in place but trimmed, so "${ A }" becomes "${A}".
        buf.append(prefix);
        buf.append(key);
        buf.append("}");
      }
      
      cursor = endIndex + 1;
    }
    
    buf.append(value.substring(cursor));
    
    return buf.toString();
  }
  
  public static String applySubstitutions(String value) {
    return applySubstitutions(value, null);
  }
}
