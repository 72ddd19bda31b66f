package com.ibm.casemgmt.rest;

import java.util.HashMap;
import java.util.Set;

/**
 * Holds the handler, path info and named path tokens matched for one request. Nothing changes
 * after construction.
 */
public class PathHelper {
    private String handlerClass;
    private HashMap<String, String> values = null;
    private String pathInfo = null;
    private String pchName = null;
    
    private String m_desc = null;
    
    /**
     * 
     * Constructor which builds the PathHelper context for a given path and 
     * servlet context.
     * 
     * @param pathSpecs    the array of matched path spec. values
     * @param pathValues   the array of matched path token values
     * @param handlerClass the handler class
     * @param pathInfo     the matched path info.
     * @param pchName      name of PCH provider
     */
    public PathHelper(String[] pathSpecs, String[] pathValues,
                      String handlerClass, String pathInfo, String pchName) {
        this.handlerClass = handlerClass;
        this.pathInfo = pathInfo;
        this.pchName = pchName;
        // With either array null, values stays null and getParameter returns null for every key.
        if(pathSpecs == null || pathValues == null)
            return;
        
        values = new HashMap<String, String>(2);
        
        int nTokens = pathSpecs.length;
        // Only brace tokens read pathValues[i], so pathValues must be at least as long as the
        // index of the last brace spec. A spec of "{id}" with value "123" stores id=123, and
        // literal specs such as "cases" are skipped. A repeated name keeps the later value.
        for(int i=0;i<nTokens;i++) {
            // Trimming lets " {id} " match, but the stored value is not trimmed.
            String s = pathSpecs[i].trim();
            
            if(s.startsWith("{") && s.endsWith("}")) {
                //trim off braces
                values.put(s.substring(1, s.length() - 1), pathValues[i]);
            }
        }
    }
    
    /**
     * 
     * Override for {@link java.lang.Object#toString()}
     * 
     * @return String representation of the PathHelper object.
     */
    public String toString() {
        // Built once and cached, which holds because the fields never change after construction.
        if(m_desc == null) {
            StringBuffer buf = new StringBuffer();
            buf.append("PathHelper=").append(pathInfo).append(",").append(handlerClass);
            if(values != null) {
                buf.append(", values=[");
                Set keys = values.keySet();
                // Keys come in HashMap order, and each pair is followed by a comma, including the
                // last.
                for(String k: (Set<String>)keys)
                    buf.append(k).append("=").append(values.get(k)).append(",");
                
                buf.append("]");
            }
            m_desc = buf.toString();
        }
        
        return m_desc;
    }
    
    /**
     * 
     * Use this getter to access the HandlerClass value.
     * 
     * @return the name of HandlerClass for this request
     * 
     */
    public String getHandlerClass() {
        return handlerClass;
    }
    
    public String getPCHName() {
        return pchName;
    }
    
    /**
     * 
     * returns the path info of the request
     * 
     * @return the path info of the request
     * 
     */
    public String getPathInfo() {
        return pathInfo;
    }
    
    /**
     * 
     * returns the value for a parameter given its name (key).
     * returns null if key is not defined for this HandlerClass.
     * 
     * @param key the name of the value
     * 
     * @return String representing the value for param with the given key
     * 
     */
    public String getParameter(String key) {
        return values == null ? null : values.get(key);
    }
}
