package com.ibm.casemgmt.api;

import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.intgimpl.messages.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Health Alert object
 */
public class HealthAlert {
    /*-------------------------------------------------------------
     * fields
     *-------------------------------------------------------------*/
    /**
     * the message string.
     */
    private String message;

    /**
     * the resource key.
     */    
    private String resourceKey;

    /**
     * the parameters.
     */
    private List<String> parameters = new ArrayList<String>();

    /*-------------------------------------------------------------
     * ctor
     *-------------------------------------------------------------*/
    /**
     * default ctor.
     */
    private HealthAlert(){
    }

    /*-------------------------------------------------------------
     * methods
     *-------------------------------------------------------------*/    
    /**
     * Returns the default value of the message.
     * 
     * @return the default value of the message.
     */
    public String getDefaultMessage(){
        return this.message;
    }

    /**
     * Returns the localized message for the given locale.
     * 
     * @param inputLocale the Locale used to localize the message.
     * 
     * @return the message that is localized for inputLocale.
     */
    public String getLocalizedMessage(Locale inputLocale) {
        // Start from the raw message so that any failure while localizing still leaves the caller
        // with it.
        String localizedMsg = this.message;
        
        try {
            Message msgBundle = null;
            // Without parameters the key-only constructor is used. Otherwise the parameters are
            // passed in list order, which is the order they arrived in the JSON.
            if (this.parameters != null && !this.parameters.isEmpty()) {
                String[] params = this.parameters.toArray(new String[0]);
                msgBundle = new Message(this.resourceKey, (Object[])params);
            } else {
                msgBundle = new Message(this.resourceKey);
            }
            
            // A null locale falls back to the locale of the current UserContext.
            Locale locale = inputLocale == null ? getCurrentLocale() : inputLocale; 
            localizedMsg = msgBundle.getFormattedText(locale);
        } catch (Exception e) {
            // intentional no-op.
            // if any error during localization, return the default value.        
        }
        
        return localizedMsg;
    }

    /**
     * Returns the resource key.
     * 
     * @return the resource key
     */
    public String getResourceKey(){
        return this.resourceKey;
    }
    
    /**
     * Returns the parameters.
     * 
     * @return the parameters
     */
    public List<String> getParameters(){
        // This is the alert's own list, so changes made through it change the alert and what
        // getLocalizedMessage formats.
        return this.parameters;
    }
    
    /**
     * Clear the parameters that are used for string format
     */
    public void clearParameters() {
        if (this.parameters != null){
            this.parameters.clear();
        }
    }

    /**
     * Initialize the object from JSON Object
     *        
     * @throws JSONException
     */    
    static HealthAlert fromJSON(JSONObject alertJSON)
            throws JSONException {

        // A null JSON object yields an alert with null message and key and no parameters.
        HealthAlert alertObj = new HealthAlert();
        if (alertJSON == null)
            return alertObj;

        try {
            alertObj.message = (String) alertJSON.get("message");
            alertObj.resourceKey = (String) alertJSON.get("messageKey");

            JSONArray argumentsArray = (JSONArray)alertJSON.get("arguments");
            if (argumentsArray != null) {
                Iterator<JSONObject> it = argumentsArray.iterator();
                while (it.hasNext()) {
                    JSONObject jo = it.next();
                    // Each element of "arguments" must be an object. Its "value" string is
                    // appended, so array order becomes parameter order.
                    String arguValue = (String)jo.get("value");
                    if (alertObj.parameters == null)
                        alertObj.parameters = new ArrayList<String>();
                    
                    alertObj.parameters.add(arguValue);
                }
            }
        } catch (JSONException ex) {
            throw ex; // intentionally thrown exception and let caller handle the exception with specific message
        }
        return alertObj;
    }
    
    /**
     * Only called when no locale is passed in.
     */
    private static Locale getCurrentLocale() {
        return UserContext.get().getLocale();
    }
}
