/*
 * Tracks a reinitialization run through a status document in the design object store under /IBM
 * Case Manager/Datasets/DevEnvReinitInfo/ plus the connection definition. Progress is written as
 * annotations on that document, each holding a message code and parameter joined by
 * formatStatusEntry. They are read back either as the newest entry (getStatus) or as a
 * time-ordered, localized log (getStatusAll). getStatusAll also sets the succeeded and completed
 * flags, so getReinitObjectStoreStatusResponse reflects the document only after it has run, for
 * example through getReinitObjectStoreMessage or saveStatusDoc. isReinitInProgress infers activity
 * from a checked-out status document whose folder is still changing.
 */
package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.collection.AnnotationSet;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Annotation;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.ContentElementHelper;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.messages.Message;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ObjectStoreReinitStatus
{
    static final int LOG_LEVEL_INFO = 0;
    static final int LOG_LEVEL_WARN = 1;
    static final int LOG_LEVEL_ERROR = 2;
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    private ObjectStoreReference designObjectStore = null;
    private String connectionDefinition = "";
    /**
     * Set only by getStatusAll when it meets a success or failure annotation, and never reset to
     * false afterwards.
     */
    private boolean reinitSucceeded = false;
    private boolean reinitCompleted = false;
    /**
     * Locale string such as en_US; when non-empty it overrides the user context locale for all
     * localized text.
     */
    private String icnLocale = "";
    private Document statusDoc = null;

    /*
     * Returns the ObjectStoreReinitStatus Document.
     */
    Document getStatusDoc()
    {
        return statusDoc;
    }
    /**
     * Returns true or false
     * @return true if this ObjectStoreReinitStatus reinitSucceeded, else false.
     */
    public boolean reinitSucceeded()
    {
        return reinitSucceeded;
    }
    /**
     * Returns true or false
     * @return true if this object store reinit completed , false if re-init is in progress.
     */
    public boolean reinitCompleted()
    {
        return reinitCompleted;
    }
    /*
     * Constructs an ObjectStoreReInitStatus instance.
     */
    public ObjectStoreReinitStatus(ObjectStoreReference designObjStore, String connectionDefinition, String icnLocale)
    {
        designObjectStore = designObjStore;
        this.connectionDefinition = connectionDefinition;
        this.icnLocale =icnLocale;
    }
    /**
     * Sets ObjectStoreReinitStatus Document.
     */
    public void setStatusDoc(Document sDoc)
    {
        this.statusDoc = sDoc;
    }

    /**
     * Reports Initiated until getStatusAll has seen a success or failure annotation, then
     * Succeeded or Failed.
     */
    public String getReinitObjectStoreStatusResponse()
    {

        if(!reinitCompleted)
            return "Initiated";
        else if(reinitSucceeded)
            return "Succeeded";
        else
            return "Failed";
    }
    public String getReinitObjectStoreMessage()
    {
      return getReinitObjectStoreStatus(true);
    }
    /**
     * Resolves the status document lazily. An empty connection definition returns an empty string
     * and a missing folder throws A0100E. A folder without the DevEnvReinitStatus document yields
     * the localized not-available message. A document once found is kept in statusDoc, so later
     * calls skip the lookup.
     */
    public String getReinitObjectStoreStatus(boolean allStatuses)
    {
        String status="";
        if(connectionDefinition.length() == 0) { return status; }
        String connProfileFolder = "/IBM Case Manager/Datasets/DevEnvReinitInfo/" + connectionDefinition;
        Folder reinitFolder =  CEObject.findExistingFolder(designObjectStore, connProfileFolder);
        if (reinitFolder == null)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0100E.REINIT_MISSING_STATUS_OBJECT",
                        ErrorCategory.REINIT_STATUS_NOT_FOUND, new Object[] { connProfileFolder });
            }
        if (statusDoc == null)
            statusDoc = CEObject.getDocument(designObjectStore, reinitFolder, "DevEnvReinitStatus");
        if (statusDoc == null)
           return Message.getText("A0301I.REINIT_STATUS_NOT_AVAILABLE", UserContext.get().getLocale());
        if(allStatuses)
              status = getStatusAll();
        else
            status = getStatus();
          return status;
    }
    /**
     * Returns the localized text of the annotation with the latest creation date, or an empty
     * string when there is none; any failure is rethrown as A0101E.
     */
    public String getStatus()
    {
        String status="";
        try
        {
            Date dateLast = new Date(0);
            Annotation annoLast = null;

                // Use the reservation if the status document is checked out
            Document doc = statusDoc;
            if (statusDoc.get_IsReserved()){
                doc= (Document)statusDoc.get_Reservation();
            }

            AnnotationSet annoSet = doc.get_Annotations();
            for (Iterator<Annotation> iter = annoSet.iterator(); iter.hasNext();) {
                Annotation anno = iter.next();
                Date dateAnno = anno.get_DateCreated();
                // Only a strictly later date replaces the current pick, so among equal timestamps
                // the first one iterated is kept.
                if (dateAnno.compareTo(dateLast) > 0) {
                    dateLast = dateAnno;
                    annoLast = anno;
                }
            }

             if (annoLast != null)
                status = getLocalizedStatus(annoLast.get_DescriptiveText());

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0101E.FAILED_RETRIEVE_REINIT_STATUS", e, new Object[] { e.getLocalizedMessage() });

        }

        return status;
    }
    /**
     * Builds one formatted line per annotation, oldest first. As a side effect it marks the run
     * completed on a failure annotation, and both completed and succeeded on a success annotation.
     * Either the message code or the plain English text counts as a match.
     */
    public String getStatusAll()
    {
       StringBuffer status= new StringBuffer();;
        try
        {

                // Use the reservation if the status document is checked out
            Document doc = statusDoc;
            if (statusDoc.get_IsReserved()){
                doc= (Document)statusDoc.get_Reservation();
            }

            // Create a map with date in millis as key and CE description as value
            SortedMap<Long,String> mapAnno = new TreeMap<Long,String>();
            AnnotationSet annoSet = doc.get_Annotations();
            for (Iterator<Annotation> iter = annoSet.iterator(); iter.hasNext();) {
                Annotation anno = iter.next();
                Date dateAnno = anno.get_DateCreated();
                String text= anno.get_DescriptiveText();
                if(text.contains("A0440I.REINIT_SUCCEEDED") || text.compareTo("Reinitialization succeeded") ==0)
                {
                    reinitSucceeded =true;
                    reinitCompleted =true;
                }
                else
                {
                    if(text.contains("A0441I.REINIT_FAILED") || text.compareTo("Reinitialization failed") ==0)
                    {
                        reinitCompleted =true;
                    }

                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(dateAnno);
                Long millis = cal.getTimeInMillis();
                // The TreeMap orders entries by creation millisecond; two annotations created in
                // the same millisecond share a key, and the one iterated later replaces the other.
                mapAnno.put(millis,text);

            }

            // sort the data by time and construct the output message
            if(!mapAnno.isEmpty())
            {
                Set<Entry<Long, String>> setSorted = mapAnno.entrySet();
                Iterator<Entry<Long, String>> iterSet = setSorted.iterator();
                while(iterSet.hasNext()) {
                    Map.Entry<Long, String> entry = iterSet.next();
                    String mssg = getLocalizedStatus(entry.getValue());
                    Date entryDate = new Date(entry.getKey());
                    Locale userLocale = UserContext.get().getLocale();
                    // A non-empty icnLocale overrides the user context locale. The string is
                    // read as a language tag, so a region part is kept.
                    if(!icnLocale.isEmpty())
                      userLocale = Locale.forLanguageTag(icnLocale.replace('_', '-'));
                    // Each entry is wrapped in the A0526I log-entry message, which receives the
                    // entry date twice and an empty third argument before the localized status
                    // text.
                    Message msg = new Message("A0526I.DEPLOYMENT_LOG_ENTRY", entryDate,
                            entryDate,"", mssg);
                     mssg = msg.getFormattedText(userLocale);
                    status.append(mssg + "\n");
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0101E.FAILED_RETRIEVE_REINIT_STATUS", e, new Object[] { e.getLocalizedMessage() });

        }

        return status.toString();


    }
    /**
     * Reports true only when the status document is checked out and the status folder's
     * DateLastModified changes over a ten-second wait. A reserved document with an unchanged
     * folder, or no document at all, reports false. When the document is reserved, the call blocks
     * for those ten seconds.
     */
    public boolean isReinitInProgress() {
        boolean inProgress = false;

        if(connectionDefinition.length() == 0) { return false; }
        String connProfileFolder = "/IBM Case Manager/Datasets/DevEnvReinitInfo/" + connectionDefinition;
        Folder reinitFolder =  CEObject.findExistingFolder(designObjectStore, connProfileFolder);
        if (reinitFolder == null)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0100E.REINIT_MISSING_STATUS_OBJECT",
                        ErrorCategory.REINIT_STATUS_NOT_FOUND, new Object[] { connProfileFolder });
            }

        // check if the reinit status document has been checked out
        Document doc = CEObject.getDocument(designObjectStore, reinitFolder, "DevEnvReinitStatus");
        if (doc != null && doc.get_IsReserved()) {
            // now check if its properties are changing
            String propValue1 = reinitFolder.getProperties().getDateTimeValue("DateLastModified").toString();
            try {
                Thread.sleep(10 * 1000);
            }
            catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the comparison still runs after the
                // warning is logged.
                CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e);
            }
            reinitFolder.refresh();
            String propValue2 = reinitFolder.getProperties().getDateTimeValue("DateLastModified").toString();
            if (!propValue1.equals(propValue2))
                inProgress = true;
        }

        return inProgress;
    }

    /**
     * Splits text such as "A0517I.REINIT_RETRIEVE_ICM_ROOTFOLDER: /IBM Case Manager" at the first
     * colon into a code and a trimmed parameter, then looks up the localized message. Text without
     * a colon, or starting with one, comes back unchanged; this also covers the plain English
     * success and failure strings.
     */
    private String getLocalizedStatus(String annoText){
        int startParam = annoText.indexOf(":");
        if (startParam <= 0)
            return annoText;

        // For reinitialization the description should have a code followed by the
        // parameter (which can be null).
        String code = annoText.substring(0, startParam);
        String param = annoText.substring(startParam + 1, annoText.length());
        param = param.trim();
        // This lookup without a locale only feeds the trace entry; the returned text comes from
        // the locale-aware lookup below.
        String status = Message.getMessageFromKey(code, param);
        CaseMgmtLogger.trace(logger, status);
        Locale userLocale = UserContext.get().getLocale();
        if(!icnLocale.isEmpty())
         userLocale = Locale.forLanguageTag(icnLocale.replace('_', '-'));
        status = Message.getMessageFromKey(code, userLocale, new Object[] { param });
        return status;
     }
    /**
     * Logging status code into the status document and also in the error log
     *
     * @param logLevel      one of LOG_LEVEL_INFO, LOG_LEVEL_WARN, or LOG_LEVEL_ERROR
     *                      indicating the log level
     * @param errorCode     the status code to log
     * @param param         the parameter to the code
     */
    public void logStatusCode(int logLevel, String errorCode, String param)
    {
        // first append status to status object doc
        if (designObjectStore != null && statusDoc != null)
        {
            // brief pause before adding the status annotation
            try    {
                // The pause spaces annotation creation times apart; getStatusAll keys entries by
                // creation millisecond, so two annotations created in the same millisecond would
                // collapse into one.
                Thread.sleep(500);
            } catch (Exception e) {}

            // The annotation stores the raw code and parameter rather than localized text, so each
            // reader localizes it later in its own locale.
            String status = formatStatusEntry(errorCode, param);
            CEObject.createDocAnnotation(designObjectStore, statusDoc, "Annotation",
                    status);
        }
        // then log to error log
        String status = "";
        // A null parameter selects the one-argument lookup, so no parameter is substituted.
        if (param != null)
            status = Message.getMessageFromKey(errorCode, param);
        else
            status = Message.getMessageFromKey(errorCode);
        // A log level other than the three constants writes no log entry, though the annotation
        // above is still created.
        switch (logLevel)
        {
        case ObjectStoreReinitStatus.LOG_LEVEL_INFO:
            CaseMgmtLogger.info(logger, status);
            break;
        case ObjectStoreReinitStatus.LOG_LEVEL_WARN:
            CaseMgmtLogger.warn(logger, status);
            break;
        case ObjectStoreReinitStatus.LOG_LEVEL_ERROR:
            CaseMgmtLogger.error(logger, status);
            break;
        default:
            break;
        }
    }
    /**
     * Stores the full status log as a text/plain content element named Status and checks the
     * document in as a major version, so statusDoc must be set and checked out beforehand. Because
     * it calls getStatusAll, it also updates the succeeded and completed flags. The text is
     * encoded with the platform default charset.
     */
    public void saveStatusDoc() {
        ContentElementList cel =  statusDoc.get_ContentElements();
        ByteArrayInputStream content = new ByteArrayInputStream(getStatusAll().getBytes());
        cel = ContentElementHelper.createContentElement(cel,
            "Status", "text/plain", content);

        statusDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        statusDoc.save(RefreshMode.REFRESH);

    }

    /**
     * Adds the given text as an annotation unchanged, with no pause and no code formatting. Does
     * nothing when either the design store or the status document is unset.
     */
    public void addToStatusLog(String status)
    {
        if(designObjectStore != null && statusDoc != null)
        CEObject.createDocAnnotation(designObjectStore, statusDoc, "Annotation",
                    status);


    }

    /**
     * For example ("A0520I.REINIT_FILE_CUSTOMOBJECT", null) gives
     * "A0520I.REINIT_FILE_CUSTOMOBJECT: ", which getLocalizedStatus splits back into that code and
     * an empty parameter.
     */
    public static String formatStatusEntry(String errorCode, String param) {
        return errorCode + ": " + (param != null ? param : "");
    }
 }
