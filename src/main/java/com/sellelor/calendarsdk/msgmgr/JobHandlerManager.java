/*
 * Keeps a map from a root id to its JobHandler, shared through instance(). Callers register, look
 * up and remove handlers by that id.
 */
package com.sellelor.calendarsdk.msgmgr;

import com.sellelor.calendarsdk.common.JobHandler;

import java.util.HashMap;
import java.util.Map;


public class JobHandlerManager {
	private static final String TAG = "JobHandlerManager";
	private static JobHandlerManager instance = null;

	public static JobHandlerManager instance() {
		if (instance == null) {
			// The lock is the TAG string constant, held only while the first instance is created.
			synchronized (TAG) {
				if (instance == null) {
					instance = new JobHandlerManager();
				}
			}
		}
		return instance;
	}

	private Map<Long, JobHandler> jobCache;

	public JobHandlerManager() {
		jobCache = new HashMap<Long, JobHandler>(5);
	}

	public JobHandler getJobHandler(long rootId) {
        return jobCache.get(rootId);
    }

    public void putJobHandler(long rootId, JobHandler jobHandler) {
        // A null handler is ignored, so passing null does not clear an entry; removeJobHandler
        // does that.
        if (jobHandler != null) {
            jobCache.put(rootId, jobHandler);
        }
    }

    /**
     * Returns the removed handler, or null if none was registered for rootId.
     */
    public JobHandler removeJobHandler(long rootId) {
        return jobCache.remove(rootId);
    }

}
