/*
 * Declares one call that starts translation from a source id to a target id, given the source
 * status.
 */
package com.caltelix.cmi.r2.interfaces.translation;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

public interface ITranslationManager {

    public void startTranslation(IPdmId sourceId,
            IPdmId targetId,
            IPdmStatus sourceStatus);

}
