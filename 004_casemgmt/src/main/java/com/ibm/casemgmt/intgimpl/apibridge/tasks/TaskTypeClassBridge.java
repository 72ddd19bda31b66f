package com.ibm.casemgmt.intgimpl.apibridge.tasks;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

/**
 * Enhances generic core API interface {@link ClassBridge} with methods specific to Case
 * Management-level entity type {@link TaskType}.
 */
public interface TaskTypeClassBridge extends ClassBridge
{
	/**
	 * Create a new instance of a {@link TaskType} object.
	 * 
	 * @param objectStore object store the TaskType belongs to
	 * @param id TaskType id
	 * @param name TaskType name
	 * @param taskCannonicalName TaskType CanonicalName
	 * @param description TaskType description
	 * @param isEnabled Indicates if the TaskType is enabled
	 * @param isManuallyLaunchable Indicates if the TaskType is manually launched
	 * @param isSystemTaskType Indicates if the TaskType is a System TaskType.
	 * 
	 * @return new TaskType instance
	 */
	public TaskType newInstance(
		ObjectStoreReference objectStore, Id id, String name,
		String taskCannonicalName, String description, boolean isEnabled, boolean isManuallyLaunchable, boolean isSystemTaskType
	);
}
