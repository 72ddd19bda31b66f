/*
 * Checks a case's stages as the fixture builds them. Three stages come back in link order, with
 * the last one waiting. The current stage can be placed on hold and released once; a second
 * release fails with A0873E.CURR_STAGE_NOT_ONHOLD_ERROR because the stage is working again.
 */
package com.ibm.casemgmt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.casemgmt.api.constants.StageStatus;
import com.ibm.casemgmt.api.exception.CaseMgmtException;

import java.util.List;

import org.junit.Test;

public class StageTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("StageTOS");

    @Test
    public void stagesComeInOrderAndTheCurrentOneIsHeldAndReleased() {
        Case caseInstance = fixture.newCase("Stages");
        fixture.addStages(caseInstance, "Intake", "Review", "Payment");

        List<Stage> stages = caseInstance.fetchStages();
        assertEquals(3, stages.size());
        assertEquals("Intake", stages.get(0).getName());
        assertEquals("Review", stages.get(1).getName());
        assertEquals(StageStatus.WAITING, stages.get(2).getStatus());

        // Hold and release act on the current stage, which the fixture set to Intake, the first
        // name passed.
        caseInstance.placeCurrentStageOnHold();
        assertEquals(StageStatus.ONHOLD, caseInstance.fetchCurrentStage().getStatus());
        caseInstance.releaseCurrentOnHoldStage();
        assertEquals(StageStatus.WORKING, caseInstance.fetchCurrentStage().getStatus());
        try {
            caseInstance.releaseCurrentOnHoldStage();
            fail();
        } catch (CaseMgmtException e) {
            assertEquals("A0873E.CURR_STAGE_NOT_ONHOLD_ERROR", e.getKey());
        }
    }
}
