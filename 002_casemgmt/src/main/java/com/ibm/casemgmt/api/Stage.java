package com.ibm.casemgmt.api;

import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.property.Property;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.StageDurationType;
import com.ibm.casemgmt.api.constants.StageStatus;
import com.ibm.casemgmt.intgimpl.CEConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents stages that are part of the case
 * 
 * The stage may or may not have started. If the stage exists, it is represented by its baseTask.
 * Only a subset of the attributes of the Stage are currently exposed.
 *
 */
public final class Stage {

    /** 
     * The logger. 
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    
    /**
     * Every property this class reads from the task is listed here, so the single fetchProperties
     * call in initProperties loads them all. A newly read property must be added here.
     */
    private static String[] STAGE_PROPERTIES = {
            "Id", "TaskState", "CmAcmStageSymbolicName",
            "CmAcmExpectedDurationUnitCount", "CmAcmExpectedDurationUnitType", "CmAcmDueDate",
            "CmAcmTotalRunTime", "CmAcmOnHoldDate","CmAcmWorkingState", "CmAcmCurrentRunOnHoldTime",
            "CmAcmStageStartDate", "CmAcmRestartCount","DateCompleted", "IcnLabel", "IcnDescription",
    };

    /**
     * Returned by getDurationTimeInHours when the stage has no usable duration.
     */
    private static final int NOT_AVAILABLE = -1;
    
    /**
     * The 'base' task that is the corresonding FileNet P8 workflow (task) object.
     */
    protected CmTask baseCmTask;

    /**
     * The stage id.
     */
    protected Id stageId;
    
    /**
     * The Stage name.
     */
    protected String stageName;
    
    /**
     * The Stage symbolic name.
     */
    protected String stageSymbolicName;

    /**
     * The Stage description.
     */
    protected String stageDescription;
    
    /**
     * The Stage status.
     */
    protected StageStatus stageStatus;

    /**
     * The Stage due date value.
     */
    protected Date stageDueDate;
    
    /**
     * The Stage duration.
     */
    protected Integer stageDuration;
    
    /**
     * The Stage duration type.
     */
    protected StageDurationType stageDurationType;
    
    /**
     * The stage estimated start date.
     */
    protected Date stageEstimatedStartDate;

    /**
     * The stage estimated complete date.
     */
    protected Date stageEstimatedCompleteDate;
    
    /**
     * The Stage restart count.
     */
    protected Integer stageRestartCount;
    
    /**
     * constructs the stage instance
     * 
     */
    protected Stage(CmTask task, Stage prevStage) {
        this.baseCmTask = task;
        // prevStage must already be built, because its status, due date and estimated complete
        // date are read here. For the first stage it is null and no estimates are made.
        initProperties(prevStage);
    }

    /**
     * Create an existing instance of stage.
     *
     * @param task The CmTask
     *
     * @param prevStage the previous stage of this stage.
     *
     * return an existing instance of stage.
     */
    static Stage createExistingInstance(CmTask task, Stage prevStage) {
        Stage stage = new Stage(task, prevStage);
        return stage;
    }
    
    /**
     *  
     * @return the due date for the stage.
     */
    public Date getDueDate(){
        return this.stageDueDate;
    }
    
    /**
     * Returns the stage restart count.
     * 
     * @return the number of times the stage was restarted.
     */
    public int getRestartCount(){
        // Never null, because initProperties sets it to 0 when the property is absent. The same
        // holds for getDuration.
        return this.stageRestartCount;
    }
    
    /**
     * Returns the stage duration
     * 
     * @return the duration of the stage.
     */
    public int getDuration(){
        return this.stageDuration;
    }
    
    /**
     * Returns the stage duration type
     * 
     * @return the duration type of the stage.
     */
    public StageDurationType getDurationType(){
        return this.stageDurationType;
    }
    
    /**
     * Returns the stage name.
     * 
     * @return the name of the stage.
     */
    public String getName() {
        return this.stageName;
    }
        
    /**
     * Returns the stage symbolic name.
     * 
     * @return the symbolic name of the stage.
     */
    public String getSymbolicName() {
        return this.stageSymbolicName;
    }    
    /**
     * Returns the stage description.
     * 
     * @return the stage  description.
     */
    public String getDescription() {
        return this.stageDescription;
    }
    
    /**
     * Returns the stage status. 
     * 
     * @return the status of the stage (coded value)
     */
    public StageStatus getStatus() {
        return this.stageStatus;
    }

    /**
     * Returns the stage base task.
     * 
     * @return CmTask   the base task        
     */
    CmTask getBaseTask() {
        return this.baseCmTask;
    }    
    
    /**
     * Returns the stage start date. 
     * 
     * @return the actual start date of a stage 
     */
    public Date getStartedDate() {
        Property stageStartDateProp = this.baseCmTask.getProperties().get("CmAcmStageStartDate");
        return stageStartDateProp.getDateTimeValue();
    }
    
    /**
     * Returns the stage completed date. 
     * 
     * @return the actual completed date of a stage 
     */
    public Date getCompletedDate() {
        return this.baseCmTask.get_DateCompleted();
    }
    
    /**
     * Returns stage estimated start date. 
     * 
     * @return the estimated stage start date
     */
    public Date getStageEstimatedStartDate() {
        return stageEstimatedStartDate;
    }

    /**
     * Returns stage estimated complete date. 
     * 
     * @return the estimated stage complete date
     */
    public Date getStageEstimatedCompleteDate() {
        return stageEstimatedCompleteDate;
    }
    
    /**
     * Init estimated stage start date. 
     * 
     * @return the estimated stage start date
     */
    private Date initStageEstimatedStartDate(Stage prevStage) {
    	// Only a waiting stage with a previous stage gets an estimate. A working predecessor gives
    	// its due date. Any other predecessor gives its own estimated complete date, which is null
    	// unless it was working, or waiting with a duration.
    	Stage currStage = this; 
    	stageEstimatedStartDate = null;
        if (currStage.getStatus() == StageStatus.WAITING && prevStage != null) {
            if (prevStage.getStatus() == StageStatus.WORKING) {
                stageEstimatedStartDate = prevStage.getDueDate();
            } else if (currStage.getStatus() == StageStatus.WAITING) {
                // otherwise the current stage waits until the previous stage's estimated completed date
                stageEstimatedStartDate = prevStage.stageEstimatedCompleteDate;
            }
        }
        
        return stageEstimatedStartDate;
    }

    /**
     * Init estimated stage complete date. 
     * 
     * @return the estimated stage complete date
     */
    private Date initStageEstimatedCompleteDate(Stage prevStage) {
    	// Requires a duration. A working stage uses its due date. A waiting stage adds its
    	// duration to the predecessor's due date if that stage is working, or to its estimated
    	// complete date if it is waiting. For example, a predecessor due Monday 10:00 and a
    	// duration of 2 DAYS give Wednesday 10:00. Any other case gives null.
    	Stage currStage = this;
    	stageEstimatedCompleteDate = null;
        // get the current duration time in hour. 
        int currDurationTime = this.getDurationTimeInHours(currStage);

        // only when a duration is specified
        if (currDurationTime != NOT_AVAILABLE ) {
            if (currStage.getStatus() == StageStatus.WORKING) { 
                stageEstimatedCompleteDate = currStage.getDueDate();
            } else if (currStage.getStatus() == StageStatus.WAITING && prevStage != null) {
                Calendar calendar = Calendar.getInstance();
                Date estStartDate = null; 
                if (prevStage.getStatus() == StageStatus.WORKING) {
                    estStartDate = prevStage.getDueDate();
                } else if (prevStage.getStatus() == StageStatus.WAITING) {
                    // if the previous stage is also waiting, estimate from its estimated completed date
                    estStartDate = prevStage.stageEstimatedCompleteDate;
                }

                if (estStartDate != null) {
                    calendar.setTime(estStartDate);
                    calendar.add(Calendar.HOUR_OF_DAY, currDurationTime);
                    stageEstimatedCompleteDate = calendar.getTime();
                }
            }
        }

        return stageEstimatedCompleteDate;
    }
    
    
    /**
     * Get Stage Duration Time in Hour. 
     * @param stage The stage
     * return duration time in hours for a stage, or -1 if no duration is specified
     */
    public int getDurationTimeInHours(Stage stage) {
        // Examples: 5 HOURS gives 5, 3 DAYS gives 72 and 2 WEEKS gives 336. Any type besides HOURS
        // and DAYS counts as weeks. A count of zero or less, or type NONE, gives -1. Reads the
        // given stage, not this one.
        int durationTime = 0;
        int duration = stage.getDuration();
        StageDurationType durationType = stage.getDurationType();

        // only when a duration is specified
        if (duration > 0 && !(durationType == StageDurationType.NONE)) {
            switch (durationType) {
                case HOURS:
                    durationTime = duration;
                    break;
                case DAYS:
                    durationTime = duration * 24;
                    break;
                default:
                    // consider the unspecified time unit as WEEKS.
                    durationTime = duration * 24 * 7;
                    break;
            }
        } else {
            durationTime = NOT_AVAILABLE;
        }
        
        return durationTime;

    }
    
    /**
     * Get stage over due time in the duration type. 
     * If the stage is overdue, it returns a number greater than zero
     * otherwise; it returns 0.
     * 
     */
    public float getOverDueTime() {
    	// The result is in the stage's duration unit. Only a stage with a due date can be overdue:
    	// a working stage is measured against now, a completed one against its completion date.
    	// The millisecond difference is truncated to whole minutes first, so under a minute gives
    	// 0, and 90 minutes gives 1.5 for HOURS and 0.0625 for DAYS.
    	float overdueTime = 0.0f;
    	Date dueDate = getDueDate();
    	if (dueDate != null) {
    		// overdue not available if the deadline is not set
    		Long overdue = new Long(0);
    		if (this.stageStatus == StageStatus.WORKING) {
    			// calculate the overdue time for an overdue stage

    			// now - due time
    			Date now = new Date();
    			overdue = now.getTime() - dueDate.getTime();
    		} else if (this.stageStatus == StageStatus.COMPLETED) {
    			Date completeTime = getCompletedDate();
    			overdue = completeTime.getTime() - dueDate.getTime();
    		}
    		
    		if (overdue > 0) {
                // overdue time in minutes
                overdueTime = TimeUnit.MILLISECONDS.toMinutes(overdue);
                // Types other than HOURS, DAYS and WEEKS leave the value in minutes.
                switch (this.stageDurationType) {
                case HOURS:
                    overdueTime = overdueTime / 60.0f;
                    break;
                case DAYS:
                    overdueTime = overdueTime / (24 * 60.0f);
                    break;
                case WEEKS:
                    overdueTime = overdueTime / (24.0f * 7 * 60);
                    break;
                //if stage duration type set to minutes, we already converted to minutes
                default:
                    break;
                }
    		}
    	}
        return overdueTime;
    }

    /**
     * Get the time spent (how much time used up). 
     * 
     */
    public float getTimeSpent() {
        // Works in minutes, then converts to the stage's duration unit. For a working or on-hold
        // stage it is the minutes since the stage start, plus CmAcmTotalRunTime, minus
        // CmAcmCurrentRunOnHoldTime, with each missing value counting as 0. Example: a stage
        // started 120 minutes ago with values 30 and 20 gives 130 minutes, about 2.17 in HOURS.
        float calculatedUsedUpTime = 0.0f;
        if (this.stageStatus == StageStatus.WORKING || this.stageStatus == StageStatus.ONHOLD) {
            Date now = new Date();
            Date stDate = getStartedDate();
            int totalRunTimeInMin = 0;
            int onHoldTime = 0;
            if (baseCmTask.getProperties().getInteger32Value("CmAcmTotalRunTime") != null) {
                totalRunTimeInMin = baseCmTask.getProperties().getInteger32Value("CmAcmTotalRunTime");
            }
            if (baseCmTask.getProperties().getInteger32Value("CmAcmCurrentRunOnHoldTime") != null) {
                onHoldTime = baseCmTask.getProperties().getInteger32Value("CmAcmCurrentRunOnHoldTime");
            }
            // calculate the used time in millis second
            Long duration = now.getTime() - stDate.getTime();
            calculatedUsedUpTime = (float)TimeUnit.MILLISECONDS.toMinutes(duration) + totalRunTimeInMin - onHoldTime;

            // if stage is on hold now then considering onHoldDate to substract the onhold time upto now from the calculatedUsedUpTime
            if (this.stageStatus == StageStatus.ONHOLD) {
                // An on-hold stage also loses the minutes since CmAcmOnHoldDate. If it has been on
                // hold for the last 15 minutes, the 130 above becomes 115.
                Date onHoldDate = baseCmTask.getProperties().getDateTimeValue("CmAcmOnHoldDate");
                calculatedUsedUpTime =  calculatedUsedUpTime - TimeUnit.MILLISECONDS.toMinutes(now.getTime() - onHoldDate.getTime());
            }
        } else if(this.stageStatus == StageStatus.COMPLETED || this.stageStatus == StageStatus.WAITING) {
        	// Calculate the used time for completed/Waiting/Not Start stages
            if (baseCmTask.getProperties().getInteger32Value("CmAcmTotalRunTime") != null)  {
                // Completed and waiting stages report only CmAcmTotalRunTime. Any other status
                // gives 0.
                calculatedUsedUpTime = baseCmTask.getProperties().getInteger32Value("CmAcmTotalRunTime");
            }
        }
        
        // calculated used up time
        switch (this.stageDurationType) {
        case HOURS:
            calculatedUsedUpTime = calculatedUsedUpTime / 60.0f;
            break;
        case DAYS:
            calculatedUsedUpTime = calculatedUsedUpTime / (24 * 60.0f);
            break;
        case WEEKS:
            calculatedUsedUpTime = calculatedUsedUpTime / (24.0f * 7 * 60);
            break;
            //if stage duration type set to minutes, we already converted to minutes
        default:
            break;
        }
        
        return calculatedUsedUpTime;
    }

    /**
     * Initialize the retrieved properties from stage task
     * 
     */
    private void initProperties(Stage prevStage) {
        // Must run before the property reads below, which use the fetched values.
        this.baseCmTask.fetchProperties(STAGE_PROPERTIES);
        stageId = this.baseCmTask.get_Id();

        // name
        this.stageName = this.baseCmTask.getProperties().getStringValue("IcnLabel");
        
        // description
        this.stageDescription = this.baseCmTask.getProperties().getStringValue("IcnDescription");

        // symbolic name
        this.stageSymbolicName = this.baseCmTask.getProperties().getStringValue("CmAcmStageSymbolicName");

        // status
        TaskState taskStatus = this.baseCmTask.get_TaskState();
        // TaskState values 0 to 2 map to WAITING, 4 to WORKING or ONHOLD, 5 to COMPLETED, and
        // anything else, including 3, to UNKNOWN.
        switch(taskStatus.getValue()){
        case 0:
        case 1:
        case 2:
        	this.stageStatus = StageStatus.WAITING;
        	break;
        case 4:
        	Integer stageWorkingState = this.baseCmTask.getProperties().getInteger32Value("CmAcmWorkingState");
        	// A working state of 1 marks a started stage as on hold.
        	if ( stageWorkingState != null && stageWorkingState.intValue() == CEConstants.STAGE_ONHOLD_STATUS ){
        	    this.stageStatus = StageStatus.ONHOLD;
        	}else{
        	    this.stageStatus = StageStatus.WORKING;
        	}        	
        	break;
        case 5:
        	this.stageStatus = StageStatus.COMPLETED;
        	break;
        default:
            this.stageStatus = StageStatus.UNKNOWN;
            break;
        }

        // duration
        this.stageDuration = 0;
        // Defaults of 0 and NONE make getDurationTimeInHours return -1 when the task sets no
        // duration.
        this.stageDurationType = StageDurationType.NONE;
        if (this.baseCmTask.getProperties().getInteger32Value("CmAcmExpectedDurationUnitCount") != null){
            this.stageDuration = this.baseCmTask.getProperties().getInteger32Value("CmAcmExpectedDurationUnitCount");
        }
        if (this.baseCmTask.getProperties().getInteger32Value("CmAcmExpectedDurationUnitType") != null) {
            this.stageDurationType = StageDurationType.fromIntValue(this.baseCmTask.getProperties().getInteger32Value("CmAcmExpectedDurationUnitType"));
        }
        
        // due date
        this.stageDueDate = null;
        // Without a due date the stage is never overdue, and it gives no estimate to itself or to
        // the next stage.
        if (this.baseCmTask.getProperties().getDateTimeValue("CmAcmDueDate") != null) {
            this.stageDueDate = this.baseCmTask.getProperties().getDateTimeValue("CmAcmDueDate");
        }
        
        // restart count
        this.stageRestartCount = 0;
        if (this.baseCmTask.getProperties().getInteger32Value("CmAcmRestartCount") != null){
            this.stageRestartCount = this.baseCmTask.getProperties().getInteger32Value("CmAcmRestartCount");
        }
        
        // estimated start/complete date
        initStageEstimatedStartDate(prevStage);
        // Both estimates depend on the status, duration and due date set above, so they must come
        // last.
        initStageEstimatedCompleteDate(prevStage);
    }
}
