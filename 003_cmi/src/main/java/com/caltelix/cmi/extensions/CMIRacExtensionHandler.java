package com.caltelix.cmi.extensions;

import com.caltelix.cmi.interfaces.ITcVersionAdapter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class CMIRacExtensionHandler
{
	// extension point id of the TcVersionAdapter extension
	// is: com.caltelix.cmi.r2.rac.CMIRIITcVersionAdapter
	private final static String EXT_POINT_TC_VERSION_ADAPTER = "com.caltelix.cmi.r2.rac.CMIRIITcVersionAdapter";
	
	// attribute name for extension points to read the implementation class from
	private final static String EXT_POINT_TC_VERSION_ADAPTER_ATT_CLASS = "class";
		
	// null when needs to be instantiated, else it is instantiated
	static ITcVersionAdapter tcVersionAdapter = null;
	
	// @return TcVersionAdapter given from extension or null when no internal TcVersionAdapter is found.
    public static ITcVersionAdapter getTcVersionAdapter()
    {
    	// The adapter is created lazily and kept in a static field. A failed lookup leaves it
    	// null, so the next call tries again.
    	if(tcVersionAdapter == null)
    	{
	        final IExtensionRegistry extReg = Platform.getExtensionRegistry();				
			IConfigurationElement[] cePdmInfos = extReg.getConfigurationElementsFor(EXT_POINT_TC_VERSION_ADAPTER);
			// Exactly one extension must be registered; zero or several return null.
			if( cePdmInfos.length != 1 ) { // no correct extension
				System.out.println("Found not only one extension for TcVersionAdapter, found " + cePdmInfos.length);
				return null;
			}
			IConfigurationElement ce = cePdmInfos[0];
			if( ce != null ) {
				try {
					// implementation class
					tcVersionAdapter = (ITcVersionAdapter)ce.createExecutableExtension( EXT_POINT_TC_VERSION_ADAPTER_ATT_CLASS );
				} catch (CoreException aEx) {
					// A creation failure is only printed, and null is then returned.
					aEx.printStackTrace();
				}
			}			
    	}
    	return tcVersionAdapter;
    }

}
