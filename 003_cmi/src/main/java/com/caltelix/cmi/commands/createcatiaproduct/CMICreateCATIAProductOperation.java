/*
 * Starts creation of a CATIA product without making the caller wait. executeOperation sets a
 * status text from the registry on the session and starts a background thread that calls
 * CMIUtil.createCATIAProduct with a new PdmStatus. It then sets the session back to ready straight
 * away. Failures on either thread are only logged as warnings.
 */
package com.caltelix.cmi.commands.createcatiaproduct;

import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;

/**
 * The operation to create a new CATIA product object
 */
public class CMICreateCATIAProductOperation extends AbstractAIFOperation 
{
	/** logger */
	private final Logger logger = Logger.getLogger(this.getClass());
	
	/** registry */
	private final Registry registry = Registry.getRegistry(this.getClass());
	
	/**
	 * constructor
	 */
	public CMICreateCATIAProductOperation() {
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	@Override
	public void executeOperation() throws Exception 
	{
		LogUtil.debug(logger, "CMICreateCATIAProductOperation started");
		
		try {
			TCSession session = (TCSession) getSession();
			if(session != null) {
				String statusText = registry.getString("CMICreateCATIAProduct.STATUS");
				if(statusText != null) {
					session.setStatus(statusText);
				}

				// create the CATIA product in a separate thread
				final PdmStatus pdmStatus = new PdmStatus();
				// The thread is started but never joined, so setReadyStatus below runs before
				// product creation has finished, and this method does not read pdmStatus
				// afterwards.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							CMIUtil.createCATIAProduct(pdmStatus);
						} catch(Exception e) {
							LogUtil.warn(logger, e.toString());
						}
					}
				}).start();
	
				session.setReadyStatus();
			} else {
				LogUtil.warn(logger, "CMICreateCATIAProductOperation failed: no session");
			}
		} catch(Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		
		LogUtil.debug(logger, "CMICreateCATIAProductOperation finished");
	}
}
