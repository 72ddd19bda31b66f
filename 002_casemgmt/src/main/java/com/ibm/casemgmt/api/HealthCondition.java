package com.ibm.casemgmt.api;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;

/**
 * HealthCondition object represents the status of health case.
 */
public class HealthCondition{

    /*-------------------------------------------------------------
     * fields
     *-------------------------------------------------------------*/
    /**
     * the case folder.
     */
    private Case caseFolder;

    /**
     * the name of the provider.
     */
    private String providerName; 

    /**
     * the flag indicates is the data finalized.
     */
    private Boolean isDataFinalized;

    /**
     * the health details.
     */
    private List<HealthAlert> healthDetails;

    /**
     * the health indicator.
     */
    private Integer healthIndicator;
    
    /**
     * the id
     */
    private Id id;

    /*-------------------------------------------------------------
     * ctor
     *-------------------------------------------------------------*/
    /**
     * ctor.
     */
    HealthCondition(Case caseFolder, Id id, String providerName) {
        // Alerts, indicator and finalized flag stay null until their setters are called.
        this.caseFolder = caseFolder;
        this.providerName = providerName;
        this.id = id;
    }

    public Id getId() {
        return id;
    }
    
    /*-------------------------------------------------------------
     * methods
     *-------------------------------------------------------------*/    
    /**
     * Returns the case folder for this health condition.
     * 
     * @return the case folder for this health condition.
     */
    public Case getCaseFolder() {
        return this.caseFolder;
    }

    /**
     * Sets the case folder for this health condition.
     * 
     */
    public void setCaseFolder(Case caseFolder) {
        this.caseFolder = caseFolder;
    }    

    /**
     * Returns the provider name for this health condition.
     * 
     * @return the provider name for this health condition.
     */
    public String getProviderName() {
        return this.providerName;
    }
    
    /**
     * Sets the provider name for this health condition.
     * 
     */
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
    
    /**
     * Returns the flag indicates is the data finalized.
     * 
     * @return the flag indicates is the data finalized.
     */
    public Boolean getIsDataFinalized() {
        return this.isDataFinalized;
    }

    /**
     * Sets the flag indicates is the data finalized.
     * 
     */
    public void setIsDataFinalized(Boolean isDataFinalized) {
        this.isDataFinalized = isDataFinalized;
    }
    
    
    
    
    /**
     * Returns the health details for this health condition.
     * 
     * @return the health details for this health condition.
     */
    public List<HealthAlert> getHealthDetails(){
        // Null until setHealthDetails has run. After that it is the list itself, which later
        // setHealthDetails or clear calls empty and refill in place, so a caller holding it sees
        // those changes.
        return this.healthDetails;
    }

    /**
     * Sets the health details.
     * 
     */
    public void setHealthDetails(String healthDetails) {
        // Takes the alerts as a JSON string, not a list, and replaces any alerts already held.
        generatedAlertsFromJSON(healthDetails);
    }

    /**
     * Returns the health indicator for this health condition.
     * 
     * @return the health indicator for this health condition.
     */
    public Integer getHealthIndicator() {
        return this.healthIndicator;
    }

    /**
     * Sets the health indicator.
     * 
     */    
    public void setHealthIndicator(Integer healthIndicator) {
        this.healthIndicator = healthIndicator;
    }
    
    /**
     * Clear the health alerts for next update.
     */
    public void clear(){
        // Empties the list but keeps it, so getHealthDetails then returns an empty list rather
        // than null. Before any setHealthDetails it stays null.
        if (this.healthDetails != null){
            this.healthDetails.clear();
        }
    }
    
    
    /*-------------------------------------------------------------
     * private methods.
     *-------------------------------------------------------------*/    
    /**
     * Generate Alerts from alerts in String JSON format
     * 
     * @param alerts in JSON String format
     */
    @SuppressWarnings("unchecked")
    private void generatedAlertsFromJSON(String alerts){
        // Every exception, including parse errors and wrong value types, is rethrown as the
        // A0087E.UNEXPECTED_ERROR case management exception, with the original as cause.
        try {
            // Parsing comes first so that a malformed string throws before the current alerts are
            // cleared. Failures after the clear, such as a missing "alerts" key or a bad entry,
            // leave the list empty or partly filled.
            JSONObject jsonAlerts = new JSONObject(alerts);
            if (this.healthDetails == null){
                this.healthDetails = new ArrayList<HealthAlert>();
            } else {
                this.healthDetails.clear();
            }
            // Expected shape, for example:
            // {"alerts":[{"message":"m","messageKey":"k","arguments":[{"value":"v"}]}]}.
            JSONArray alertArray = jsonAlerts.getJSONArray("alerts");
            if (alertArray != null) {
                Iterator<JSONObject> alertIt = alertArray.iterator();
                // Go to next alert
                while (alertIt.hasNext()) {
                    JSONObject jo = alertIt.next();
                    // A null entry gives an alert with every field empty.
                    HealthAlert alert = HealthAlert.fromJSON(jo);
                    this.healthDetails.add(alert);
                }
            }                
        } catch (Exception ex) {
            // any exception, return the unexpected error
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ex, new Object[0]);
        }
    }
}
