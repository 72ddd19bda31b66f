/*
 * Deploys one case type of a solution by creating a set of sub-handlers and running each one's
 * work, wrapped in a DeploymentStep, across several phases: labelVersions, preProcessSDFCaseType,
 * prePEDeploy, processBatchItemPrePEDeploy, collectWorkflows, postPEDeploy and
 * processBatchItemPostPEDeploy. Flags taken from the deploy list decide which steps run; with no
 * deploy list, every flag stays true and the deployment is full. The phases must run in that
 * order, because later phases use sub-handlers and the case type folder that earlier phases
 * create. All sub-handlers share one inner context, which exposes this handler's case type folder
 * and configuration scratchpad. Each update writes that scratchpad to the folder.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.util.Id;
import com.ibm.acm.icmbuilder.api.deploylist.DeployList;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentStep;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.CaseClassDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.CaseStructureHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.DynamicTaskHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.InitiatingDocTypeHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.TaskTypesHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyTemplateHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.pe.CaseTypeXPDLHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.pe.WorkflowCollector;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.DeployedCaseTypeInfo;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumHashTimePattern;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.StagesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TasksType;

import filenet.vw.api.VWSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * A handler responsible for deploying a single case type of a solution.
 */
public final class CaseTypeHandler extends SolutionDeploymentHandler {
	/**
	 * Logs under a shared category name rather than this class's name.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$
	
	/**
	 * Joins the case type name to the number token; for case type "Claim" the identifier format
	 * becomes "Claim-{number}".
	 */
	private static final String DASH = "-"; //$NON-NLS-1$ 
	/**
	 * Milliseconds, because it is compared with differences of System.currentTimeMillis();
	 * throttled updates run at most once per 10 seconds.
	 */
	private static final long CASE_UPDATE_INTERVAL = 10000; 
	
	private final CaseTypeType sdfCaseType;
	
	/**
	 * One context instance is given to every sub-handler and DeploymentStep. It reads this
	 * handler's fields on each call, so sub-handlers see values assigned after they were built.
	 */
	private final CaseSubHandlerContextImpl caseSubHandlerContext = new CaseSubHandlerContextImpl();
	/**
	 * Built once in initializeCaseTypeDeployment. Sub-handlers reach it through
	 * getCaseConfiguration, and updateCaseTypeDeployment writes it to the case type folder.
	 */
	private CaseConfiguration caseConfigurationScratchpad;
	
	/**
	 * Null until preProcessSDFCaseType creates it; xpdl, views, rules and task type handlers are
	 * created earlier, in labelVersions.
	 */
	private CaseClassDefinitionHandler caseClassDefHdlr;
	private ViewTypeHandler viewTypeHandler;
	private CaseTypeXPDLHandler xpdlHandler;
	/**
	 * Stays null until initializeCaseTypeDeployment succeeds; a non-null value also marks
	 * initialization as done.
	 */
	private CaseTypeFolder caseTypeFolder;
	private InitiatingDocTypeHandler initDocTypeHandler;
	private CaseStructureHandler caseStructureHandler;
	private TaskTypesHandler taskTypesHandler;
	private CasePagesHandler casePageHandler;
	/**
	 * Zero means no update has happened yet, which makes the next throttled update run at once.
	 */
	private long lastCaseUpdateTime;
	private DynamicTaskHandler dynamicTaskHandler;
	private ViewsHandler caseViewsHandler;
	private RulesHandler rulesHandler;

	/**
	 * Set only on redeployment; while null, no delete is queued and no handle is kept.
	 */
	private CmAbstractPersistable existingDeployedCaseTypeInfoObj;
	private DeployedCaseTypeInfo deployedCaseTypeInfo;
	/**
	 * Each handle stays null unless its object was added to the batch, and
	 * processBatchItemPrePEDeploy checks only non-null handles.
	 */
	private BatchItemHandle existingDeployedCaseTypeInfoBatchItemHandle;
	private BatchItemHandle deployedCaseTypeInfoBatchItemHandle;
	
	/**
	 * True by default, so a full deployment runs every step; the constructor overwrites these only
	 * when a deploy list is given.
	 */
	private boolean isViewsModified = true;
	private boolean isRulesModified = true;
	private boolean isSDFModified = true;
	private boolean isThisCaseTypeModifed = true;
	private boolean isFullDeployment = true;
	private boolean isAnyTodoViewUnderThisCaseTypeModified = true;
	
	/**
	 * A null deploy list keeps the full deployment defaults. Otherwise the per-case-type flags
	 * test membership by name: with "Claim" in getCaseTypes(), the Claim handler gets
	 * isThisCaseTypeModifed true, while other case types get false.
	 */
	public CaseTypeHandler(Context handlerCtx, CaseTypeType caseType, DeployList deployList) {
		super(handlerCtx);
		this.sdfCaseType = caseType;
		if (deployList != null) {
			this.isFullDeployment = false;
			this.isViewsModified = deployList.isViewsModified();
			this.isRulesModified = deployList.isRulesModified();
			this.isSDFModified = deployList.isSdfModified();
			this.isThisCaseTypeModifed = deployList.getCaseTypes().contains(sdfCaseType.getName());
			this.isAnyTodoViewUnderThisCaseTypeModified = deployList.getTodoCaseTypes().contains(sdfCaseType.getName());
		} 
	}

	/**
	 * Narrows the inherited context to this class's Context, which gives access to the solution
	 * type, prefix, locale and lookups.
	 */
	private Context getCaseTypeContext() {
		return (Context) handlerCtx;
	}
	
	/**
	 * Creates the workflow, view, rule and task type sub handlers and labels the versions
	 * of the parts that were modified.
	 */
	public void labelVersions() {
		// Each handler is created even when its step is skipped, because later phases call it
		// regardless of flags; for example, collectWorkflows always calls xpdlHandler and
		// processBatchItemPostPEDeploy always calls taskTypesHandler.
		this.xpdlHandler = new CaseTypeXPDLHandler(caseSubHandlerContext, sdfCaseType);
		DeploymentStep step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				xpdlHandler.labelVersions();
			}
		};
		if (this.isThisCaseTypeModifed) {
			step.carryOutStep();
		}
		
		caseViewsHandler = new ViewsHandler(caseSubHandlerContext, sdfCaseType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				caseViewsHandler.labelVersions();
			}
		};
		if (this.isViewsModified) {
			step.carryOutStep();
		}
		
		this.rulesHandler = new RulesHandler(caseSubHandlerContext, getCaseTypeContext().getSolutionType(), sdfCaseType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				rulesHandler.labelVersions();
			}
		};
		// Rules are relabelled when either the rules or the solution definition changed.
		if (this.isRulesModified || this.isSDFModified) {
			step.carryOutStep();
		}
		
		TasksType actsType = sdfCaseType.getTasks();
		this.taskTypesHandler = new TaskTypesHandler(caseSubHandlerContext, actsType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				taskTypesHandler.labelVersions();
			}
		};
		if (this.isSDFModified || this.isThisCaseTypeModifed || this.isAnyTodoViewUnderThisCaseTypeModified) {
			step.carryOutStep();
		}
		
	}
	

	/**
	 * Needs labelVersions first, since the xpdl, task type and views steps below use handlers it
	 * created. Every handler made here is built even when its step is skipped, because prePEDeploy
	 * and processBatchItemPrePEDeploy call caseClassDefHdlr with no flag check.
	 */
	public void preProcessSDFCaseType() {
		String ctName = sdfCaseType.getName(); 
		CaseMgmtLogger.trace(logger, "Case Type name: " + ctName); //$NON-NLS-1$ 
		DepLog.detail(logger, this.handlerCtx, "A0113I.DEPLOY_CHK_CASE_TYPE", sdfCaseType.getName()); //$NON-NLS-1$
		
		this.caseClassDefHdlr = new CaseClassDefinitionHandler(caseSubHandlerContext, sdfCaseType);
		DeploymentStep step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				caseClassDefHdlr.preProcessSDFCaseType();
			}
		};
		if (this.isSDFModified) {
			step.carryOutStep();
		}
		
		// Uses the xpdlHandler built in labelVersions; preprocessing runs only when this case type
		// is listed as modified.
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				xpdlHandler.preProcessSDF();
			}
		};
		if (this.isThisCaseTypeModifed) {
			step.carryOutStep();
		}
		
		this.viewTypeHandler = new ViewTypeHandler(caseSubHandlerContext, sdfCaseType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				viewTypeHandler.preProcessSDFCaseType();
			}
		};
		if (this.isSDFModified) {
			step.carryOutStep();
		}
		
		this.initDocTypeHandler = new InitiatingDocTypeHandler(caseSubHandlerContext, sdfCaseType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				initDocTypeHandler.preProcessSDFCaseType();
			}
		};
		if (this.isSDFModified) {
			step.carryOutStep();
		}
	
		this.caseStructureHandler = new CaseStructureHandler(caseSubHandlerContext, sdfCaseType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				caseStructureHandler.preProcessSDFCaseType();
			}
		};
		if (this.isSDFModified) {
			step.carryOutStep();
		}
	
		// Same trigger as the task type labelling step, so the handler preprocesses exactly when
		// it labelled.
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				taskTypesHandler.preProcessSDF();
			}
		};
		if (this.isSDFModified || this.isThisCaseTypeModifed || this.isAnyTodoViewUnderThisCaseTypeModified) {
			step.carryOutStep();
		}
	
		this.casePageHandler = new CasePagesHandler(caseSubHandlerContext, sdfCaseType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				casePageHandler.preProcessSDFCaseType();
			}
		};
		if (this.isSDFModified) {
			step.carryOutStep();
		}
		
		this.dynamicTaskHandler = new DynamicTaskHandler(caseSubHandlerContext, sdfCaseType);
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				dynamicTaskHandler.preProcessSDF();
			}
		};
		if (this.isSDFModified) {
			step.carryOutStep();
		}
		
		// Views are preprocessed when either the definition or the views changed, which is wider
		// than the views-only trigger used when labelling and deploying.
		step = new DeploymentStep(caseSubHandlerContext) {
			@Override
			protected void doStepWork() {
				caseViewsHandler.preProcessSDF();
			}
		};
		if (this.isSDFModified || this.isViewsModified) {
			step.carryOutStep();
		}
	}
	
	/**
	 * Prepares the folder and configuration, then queues object store changes into the caller's
	 * batch. Results of the batch are checked later, in processBatchItemPrePEDeploy. If anything
	 * throws inside the try, the finally block still tries to persist the scratchpad and then lets
	 * the first exception propagate. The performance log after the finally block runs only when no
	 * exception escapes.
	 */
	public void prePEDeploy(final UpdatingBatch updatingBatch) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		DepLog.detail(logger, this.handlerCtx, "A0114I.DEPLOY_CASE_TYPE", sdfCaseType.getName()); //$NON-NLS-1$
		// Called before the try, so a failure here skips the recovery update; caseTypeFolder is
		// still null at that point anyway.
		initializeCaseTypeDeployment();
		boolean completed = false;
		try {
			final UpdatingBatch ub = updatingBatch;
			// Runs regardless of flags, ahead of the info object steps that ask this handler
			// whether it is redeploying.
			caseClassDefHdlr.preLoadClassDefinition();
			if (this.isFullDeployment || this.isSDFModified) {
				// on redeployment, the existing case type info object is deleted in the same batch
				loadExistingDeployedCaseTypeInfo();
				// create a new instance to reflect the latest config in case type sdf file
				createCaseTypeInfoObject(ub);
				// Configures before queuing, so the batch holds the final values; this also hands
				// the info object to the class definition handler before its deployToObjectStore
				// step runs.
				configureCaseTypeInfoObject();
				// add the instance to batch
				saveDeployedCaseTypeInfo(ub);

			}
			
			DeploymentStep step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					caseClassDefHdlr.deployToObjectStore(ub); 	
				}
			};
			if (this.isSDFModified) {
				step.carryOutStep();
			}
			
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					initDocTypeHandler.deployToObjectStore(ub);
				}
			};
			if (this.isSDFModified) {
				step.carryOutStep();
			}
			
		
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					caseStructureHandler.deployToObjectStore();
				}
			};
			if (this.isSDFModified) {
				step.carryOutStep();
			}
			
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					viewTypeHandler.saveToCaseConfiguration();
				}
			};
			if (this.isSDFModified) {
				step.carryOutStep();
			}
			
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					casePageHandler.saveToCaseConfiguration();
				}
			};
			if (this.isSDFModified) {
				step.carryOutStep();
			}			
			
		
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					taskTypesHandler.prePEDeploy(ub);
				}
			};
			if (this.isSDFModified || this.isThisCaseTypeModifed || this.isAnyTodoViewUnderThisCaseTypeModified) {
				step.carryOutStep();
			}
			
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					dynamicTaskHandler.prePEDeploy(ub);
				}
			};
			if (this.isSDFModified) {
				step.carryOutStep();
			}
			
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					caseViewsHandler.deploy();
				}
			};
			if (this.isViewsModified) {
				step.carryOutStep();
			}
			
			// Runs after all steps are queued. A missing template ends only this case type, and
			// the finally block still persists the scratchpad.
			validateCaseTitleProperty();
			
			// completed becomes true only after this persist succeeds, so a failed persist is
			// retried once by the finally block.
			updateCaseTypeDeployment();
			
			completed = true;
		} finally {
			// The safe variant logs its own failure, so the exception from the try block is the
			// one that propagates.
			if (!completed) {
				safeUpdateCaseTypeDeployment();
			}
		}		
		String usageType = "CaseTypeHandler.prePEDeploy()"; //$NON-NLS-1$ 
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * When not redeploying, the field keeps its previous value, which is null on first use.
	 */
	private void loadExistingDeployedCaseTypeInfo() {
		if (this.caseClassDefHdlr.isRedeploying()) {
			this.existingDeployedCaseTypeInfoObj = this.caseClassDefHdlr.getCaseTypeInfoObject();
		}
	}

	/**
	 * The old info object's delete and the new pending instance go into the same batch. The
	 * delete's handle is kept so a failure can be reported.
	 */
	private void createCaseTypeInfoObject(UpdatingBatch ub) {
		if (this.existingDeployedCaseTypeInfoObj != null) {
			this.existingDeployedCaseTypeInfoObj.delete();
			this.existingDeployedCaseTypeInfoBatchItemHandle = ub.add(this.existingDeployedCaseTypeInfoObj, null);
		}
		// A fresh pending instance named after the case type; it replaces the old one rather than
		// updating it.
		this.deployedCaseTypeInfo = DeployedCaseTypeInfo.createPendingInstance(this.getCaseTypeContext().getTargetObjectStore(), sdfCaseType.getName());
	}

	private void configureCaseTypeInfoObject() {
		// A missing quick task setting counts as false.
		Boolean qtAllowedBool = sdfCaseType.isAllowQuickTasks();
		this.deployedCaseTypeInfo.setQuickTasksAllowed(qtAllowedBool != null ? qtAllowedBool.booleanValue() : false);
		
		StagesType stages = sdfCaseType.getStages();
		// Stages are set only when the definition has them; otherwise the instance keeps whatever
		// createPendingInstance gave it.
		if (stages != null) {
			this.deployedCaseTypeInfo.setCaseStages(stages);
		}
		this.caseClassDefHdlr.setCaseTypeInfo(this.deployedCaseTypeInfo); 
	}

	private void saveDeployedCaseTypeInfo(UpdatingBatch ub) {
		// The handle is kept so processBatchItemPrePEDeploy can read this object's save exception.
		this.deployedCaseTypeInfoBatchItemHandle = this.deployedCaseTypeInfo.addToBatch(ub);
	}

	/**
	 * Runs the workflow collection step regardless of flags. It needs labelVersions for
	 * xpdlHandler and prePEDeploy for caseTypeFolder; without the folder, updateCaseTypeDeployment
	 * throws A0054E.
	 */
	public void collectWorkflows(final WorkflowCollector collector) {
		boolean completed = false;
		try {
			final WorkflowCollector collectorParam = collector;
			DeploymentStep step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					xpdlHandler.collectWorkflows(collectorParam);
				}
			};
			step.carryOutStep();
			updateCaseTypeDeployment();
			completed = true;
		} finally {
			if (!completed) {
				safeUpdateCaseTypeDeployment();
			}
		}		
	}

	public void postPEDeploy(final UpdatingBatch updatingBatch) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		boolean completed = false;
		try {
			final UpdatingBatch ub = updatingBatch;
			DeploymentStep step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					taskTypesHandler.postPEDeploy(ub);
				}
			};
			if (this.isThisCaseTypeModifed || this.isSDFModified) {
				step.carryOutStep();
			}
			
			step = new DeploymentStep(caseSubHandlerContext) {
				@Override
				protected void doStepWork() {
					rulesHandler.deploy();
				}
			};
			if (this.isRulesModified || this.isSDFModified) {
				step.carryOutStep();
			}
			updateCaseTypeDeployment();
			
			completed = true;
		} finally {
			if (!completed) {
				safeUpdateCaseTypeDeployment();
			}		
			String usageType = "CaseTypeHandler.postPEDeploy()"; //$NON-NLS-1$ 
			perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
			perfLogger.logCPU(usageType);
		}
	}
	
	/**
	 * Does the setup only once per handler; later calls find caseTypeFolder set and only log
	 * performance. An existing case class definition without a matching case type folder raises a
	 * NEXT_CASE_TYPE exception, which ends only this case type.
	 */
	private void initializeCaseTypeDeployment() {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		if (this.caseTypeFolder == null) {
			String caseTypeName = sdfCaseType.getName();
			// A case class definition without a matching case type folder means the case type cannot be
			// deployed under this name; only this case type is skipped, deployment continues with the next one.
			if (!CaseTypeFolder.caseTypeFolderAlreadyExists(handlerCtx.getTargetObjectStore(), 
					handlerCtx.getSolutionName(), caseTypeName) && this.caseClassDefHdlr.caseClassDefinitionAlreadyExist()) {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CASE_TYPE, 
						"A0144E.CASE_TYPE_ALREADY_EXISTS", caseTypeName); //$NON-NLS-1$
			}
			CaseTypeFolder ctFolder = CaseTypeFolder.initializeNewOrFetchExisting(handlerCtx.getTargetObjectStore(), 
					handlerCtx.getSolutionName(), caseTypeName); 

			CaseConfiguration currentCaseConfig = ctFolder.getCaseConfiguration();
			CaseConfiguration caseConfig = null;
			// A full deployment starts from a new configuration that carries forward the
			// redeployment state of the current one. A partial deployment edits the folder's
			// current configuration directly.
			if (this.isFullDeployment) {
				caseConfig = new CaseConfiguration();
				caseConfig.carryForwardRedeploymentState(currentCaseConfig);
			} else {
				caseConfig = currentCaseConfig;
			}


			// The definition-derived settings are rewritten only when the definition may have
			// changed.
			if (this.isFullDeployment || this.isSDFModified) {
				
				EnumHashTimePattern htp = sdfCaseType.getHashTimePattern();
				// instance folder structure: 1 = YYYY_MM, 2 = YYYY_MM_DD, 3 = YYYY_MM_DD_HH
				int instanceStruct = 3;
				if (htp != null) {
					if (EnumHashTimePattern.YYYY_MM == htp) {
						instanceStruct = 1;
					} else if (EnumHashTimePattern.YYYY_MM_DD == htp) {
						instanceStruct = 2;
					} else if (EnumHashTimePattern.YYYY_MM_DD_HH == htp) {
						instanceStruct = 3;
					} else {
						throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
								"A0053E.INVALID_HASHTIME_PATTERN", htp.toString()); //$NON-NLS-1$
					}
				}
				caseConfig.setInstanceFolderStructure(instanceStruct);
				// Each case name is its number, and each identifier is the case type name, a dash
				// and the number.
				caseConfig.setNameFormat("{number}"); //$NON-NLS-1$
				caseConfig.setIdentifierFormat(caseTypeName + DASH + "{number}"); //$NON-NLS-1$
				
				caseConfig.setCaseTitlePropertyName(sdfCaseType.getCaseTitle());
				// A missing flag defaults to false for external documents and box collaboration,
				// but to true for copying the external document title.
				Boolean allowExternalDocumentsFertlikeItem = sdfCaseType.isAllowExternalDocuments();
				caseConfig.setExternalDocumentsSupport(
						allowExternalDocumentsFertlikeItem != null? allowExternalDocumentsFertlikeItem.booleanValue() : false);
				Boolean allowBoxCollaborationFertlikeItem = sdfCaseType.isAllowBoxCollaboration();
				caseConfig.setBoxCollaborationSupport(
						allowBoxCollaborationFertlikeItem != null? allowBoxCollaborationFertlikeItem.booleanValue() : false);
				Boolean copyExternalDocumentTitleFertlikeItem = sdfCaseType.isCopyExternalDocumentTitle();
				caseConfig.setCopyExternalDocumentTitle(
						copyExternalDocumentTitleFertlikeItem != null? copyExternalDocumentTitleFertlikeItem.booleanValue() : true);

				caseConfig.setDefaultViewReferenceName(sdfCaseType.getDefaultDataView());
			}

			// In a partial deployment, only the ids of the modified part are dropped, so the
			// recorded rule and view ids of unchanged parts carry over.
			if (this.isRulesModified) {
				caseConfig.clearRuleIds();
			}			
			
			if (this.isViewsModified) {
				caseConfig.clearViewIds();	
			}
			
			// Deploys the instance folder before the fields are assigned, so a failure here leaves
			// caseTypeFolder null.
			ctFolder.deployCasesInstanceFolder();

			// Both fields are assigned last, so if any earlier line throws, the next call repeats
			// the whole setup.
			this.caseConfigurationScratchpad = caseConfig;
			this.caseTypeFolder = ctFolder;
		}
		String usageType = "CaseTypeHandler.initializeCaseTypeDeployment()"; //$NON-NLS-1$ 
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * Skipped when the definition names no case title. Otherwise it looks up the template in the
	 * target object store through a fetchless object, and if no template is found it ends only
	 * this case type.
	 */
	private void validateCaseTitleProperty() {
		String caseTitlePropertyName = sdfCaseType.getCaseTitle();
		if (caseTitlePropertyName != null) {
			ObjectStore objStore = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
			PropertyTemplate pt = CEObject.fetchPropertyTemplate(objStore, caseTitlePropertyName);
			if (pt == null) {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CASE_TYPE, 
						"A0486E.CASE_TITLE_PROPERTY_TEMPLATE_NOT_FOUND", caseTitlePropertyName, sdfCaseType.getName()); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Unlike updateCaseTypeDeployment, it does nothing while the folder is null. It updates when
	 * no update has happened yet or when more than 10000 ms have passed: with the last update at
	 * 1000 it skips at 11000, since the difference is exactly 10000 and not greater, and runs at
	 * 11001.
	 */
	private void updateCaseTypeDeploymentAtUpdateIntervalIfExists() {
		if (this.caseTypeFolder != null) {
			long curTime = System.currentTimeMillis();
			if (this.lastCaseUpdateTime == 0 || curTime - this.lastCaseUpdateTime > CASE_UPDATE_INTERVAL) {
				updateCaseTypeDeployment();
			}
		}
	}
	
	/**
	 * The timestamp is recorded before the write, so a failed write still restarts the throttle
	 * interval.
	 */
	private void updateCaseTypeDeployment() {
		if (this.caseTypeFolder == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0054E.INVALID_NULL_CASETYPE_FOLDER"); //$NON-NLS-1$
		}
		long curTime = System.currentTimeMillis();
		this.lastCaseUpdateTime = curTime;
		this.caseTypeFolder.updateDeployment(this.caseConfigurationScratchpad);
	}
	
	/**
	 * Catches every Throwable, Errors included, and logs it as a warning; the finally blocks use
	 * it so a failed update does not replace the exception already propagating.
	 */
	private void safeUpdateCaseTypeDeployment() {
		try {
			updateCaseTypeDeployment();
		} catch (Throwable t) {
			CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
		}
		
	}
	
	/**
	 * Checks the batch results of the deployed case type info object and lets the
	 * case class definition, task type and dynamic task handlers process their batch items.
	 */	
	public void processBatchItemPrePEDeploy() {
		// If both handles hold exceptions, the one from deleting the existing object wins, since
		// it is assigned second.
		EngineRuntimeException deployedCaseTypeInfoERE = null;
		if (this.deployedCaseTypeInfoBatchItemHandle != null && this.deployedCaseTypeInfoBatchItemHandle.hasException()) {
			deployedCaseTypeInfoERE = this.deployedCaseTypeInfoBatchItemHandle.getException();
		}
		if (this.existingDeployedCaseTypeInfoBatchItemHandle != null && this.existingDeployedCaseTypeInfoBatchItemHandle.hasException()) {
			deployedCaseTypeInfoERE = this.existingDeployedCaseTypeInfoBatchItemHandle.getException();
		}
		if (deployedCaseTypeInfoERE != null) {
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CASE_TYPE, 
					"A0829E.SAVE_DEPLOYED_CASE_TYPE_INFO_FAILURE", deployedCaseTypeInfoERE, new Object[0]); //$NON-NLS-1$
		}
		// The task type and dynamic task checks use the same conditions as their prePEDeploy
		// steps, so only handlers that queued batch items are checked.
		this.caseClassDefHdlr.processBatchItem();
		if (this.isSDFModified || this.isThisCaseTypeModifed || this.isAnyTodoViewUnderThisCaseTypeModified) {
			this.taskTypesHandler.processBatchItemPrePEDeploy();
		}
		if (this.isSDFModified) {
			this.dynamicTaskHandler.processBatchItemPrePEDeploy();
		}
	}
	
	/**
	 * Lets the task type handler process its batch items after PE deployment.
	 */	
	public void processBatchItemPostPEDeploy() {
		// Runs regardless of flags, even when postPEDeploy skipped the task type step.
		this.taskTypesHandler.processBatchItemPostPEDeploy();
	}

	/**
	 * @see CaseDeploymentHandlerContext
	 * @see CaseClassDefinitionHandler.Context
	 * @see CaseStructureHandler.Context
	 */	
	private class CaseSubHandlerContextImpl extends SubHandlerContextImpl implements CaseDeploymentHandlerContext, 
			CaseStructureHandler.Context, CaseClassDefinitionHandler.Context {
		
		/**
		 * Every method reads the outer handler's current state or its Context. The folder-based
		 * methods need caseTypeFolder, which is set in initializeCaseTypeDeployment, so they must
		 * not be called before it.
		 */
		@Override
		public PropertyTemplateHandler findPropertyTemplateHandler(CmisPropertyDefinitionType cmisPropDefType) {
			return getCaseTypeContext().findPropertyTemplateHandler(cmisPropDefType);
		}

		@Override
		public VWSession getVWSession() {
			return getCaseTypeContext().getVWSession();
		}

		@Override
		public ObjectStoreReference getTargetObjectStore() {
			return getCaseTypeContext().getTargetObjectStore();
		}

		@Override public String getCaseTypeName() {
			return sdfCaseType.getName();
		}

		@Override
		public CaseConfiguration getCaseConfiguration() {
			// Returns the same instance that updateCaseTypeDeployment writes, so changes made
			// through it are saved on the next update.
			return caseConfigurationScratchpad;
		}

		@Override
		public void updateDeployedCaseTypePeriodicallyIfExists() {
			updateCaseTypeDeploymentAtUpdateIntervalIfExists();
		}
		@Override
		public void updateDeployedCaseType() {
			updateCaseTypeDeployment();
		}
		
		@Override
		public Folder createIfNecessaryAndFetchCaseStructureSubFolder() {
			return caseTypeFolder.createIfNecessaryAndFetchCaseStructureSubFolder();
		}
		
		@Override
		public void associateWithCaseClass(PropertyDefinitionObject caseTypeFolderPropDef) {
			caseTypeFolder.associateWithCaseClass(caseTypeFolderPropDef);
		}

		@Override
		public String getSolutionPrefix() {
			return getCaseTypeContext().getSolutionPrefix();
		}

		@Override
		public String getRulesPersistanceLocale() {
			return getCaseTypeContext().getRulesPersistanceLocale();
		}

		@Override
		public FolderReference getCaseTypeFolderReference() {
			return caseTypeFolder.getFolderReference();
		}
		
		@Override
		public CaseTypeFolder getCaseTypeFolder() {
			return caseTypeFolder;
		}
		
		@Override
		public Id getBusinessObjectId(String businessObjectName){
			return getCaseTypeContext().getBusinessObjectId(businessObjectName);
		}
	}

	/**
	 * Interface for case type deployment handler context.
	 */
	public interface Context extends DeploymentHandlerContext {
		/**
		 * Solution-wide lookups that the sub-handler context forwards; labelVersions also reads
		 * getSolutionType to build the rules handler.
		 */
		PropertyTemplateHandler findPropertyTemplateHandler(CmisPropertyDefinitionType prop);
		SolutionType getSolutionType();
		String getSolutionPrefix();
		String getRulesPersistanceLocale();
		Id getBusinessObjectId(String businessObjectName);
	}
	
}
