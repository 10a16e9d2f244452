package com.caltelix.cmi.r2.implementation;

import java.io.File;
import java.util.Map;

/**
 * Class for handling of environment settings (XMap, temp directories).
 * 
 */
public class Environment {
	
	/**
	 * Subdirectory name used under both the XMap and the V4 XMap.
	 */
	private static final String tempDirName = "tempdld";	
	
	// The XMap Location (Export and Import Data is putted in this base directory)
	private static String exchangeMap = null;
	
	// Location of CMI Sender Script (read from environment variable CMI_CAT_ENV_SCRIPT)
	private static String cmiSender = null;
	
	// Location of V4 XMap 
	private static String v4XmapRC = null;
	private static String v4XmapCatia = null;
	
	// Full path of tempDir (exchange map) (generated from ExchangeMap and tempDirName)
	private static String tempDirFullPath = null; 
	
	// Has tempDir successfully created (by createXmapTempDir())
	private static boolean tempDirStatusOk = false;
			
	// Full path of v4 tempDir (generated from V4 XMap and tempDirName)
	private static String v4TempDirFullPath = null; 
	
	// Has v4 tempDir successfully created (by createV4XmapTempDir())
	private static boolean v4TempDirStatusOk = false;

	// ON/OFF for use preference cache
	private static boolean cachePreferencesON = true;

	// Already read CMI_CACHE_PREFERENCES
	private static boolean cachePreferencesOk = false;
	
	// full path of teamcenter tempDir CMIRII
	private static String teamcenterTempDir = null;
	
   
    /** 
     * getXmapFullPath
     * @return java.lang.String full path to XMap
     */    
   	public static String getXmapFullPath() {
        
   		// CMIXMAP is read once and cached. Later changes to the environment are not seen. While it
   		// is unset, every call reads it again and prints the warning.
   		if (exchangeMap == null) {
    		Map<String,String> env = System.getenv();
    		if (env != null) {
	        	exchangeMap  = env.get("CMIXMAP");
    		}
    	}
    	if(exchangeMap==null) {
    		System.out.println("ENVIRONMENT 'CMIXMAP' not set properly");
    	}
    	
    	return exchangeMap;
    }
    
    
    /**
     * Builds the full path for the new temp directory in Xmap
     */
    private static void buildTempDirFullPath() {
    	
		String xMap = getXmapFullPath();
        if(xMap == null){
        	// no Xmap
        	tempDirStatusOk = false;
        	tempDirFullPath = null;
        	return;
        }
    	
        String separator = System.getProperty("file.separator");
        tempDirFullPath = xMap +separator +tempDirName;
    }

    /** 
     * getTempDirFullPath
     * @return String full path to temp folder in Xmap
     */ 
    public static String getTempDirFullPath()  {
    	
    	// The path is built once here. createXmapTempDir rebuilds it on each real attempt.
    	if (tempDirFullPath == null){
    		buildTempDirFullPath();
    	}
    	
    	// If the directory has vanished, the flag is reset so createXmapTempDir recreates it
    	// instead of returning early.
    	if ((tempDirFullPath != null) && !(new File(tempDirFullPath).exists())){
    		tempDirStatusOk = false;
    		createXmapTempDir();    		
    	}
    	return tempDirFullPath;
    }
    
    /**
     * createXmapTempDir()
     * Creates the teamcenter temp dir in Xmap
     */
    public static void createXmapTempDir()  {
    	
    	// After one success, later calls do nothing, so the folder is cleared only once unless
    	// getTempDirFullPath resets the flag.
    	if (tempDirStatusOk)
    		return;
    	
    	try {
    		buildTempDirFullPath();
    		
    		if (tempDirFullPath != null) {
	    		File tempDirObject = new File(tempDirFullPath);
		    	
		    	if (tempDirObject != null){
		    	
		    		if (tempDirObject.exists()){
		    		
			    		if(tempDirObject.isDirectory()){
			    			
			    			// clear temp folder (delete files)
			    			File[] directoryContent = tempDirObject.listFiles();
			    			// listFiles returns null on I/O error. Only direct entries are
			    			// deleted. File.delete returns false for non-empty subdirectories, and
			    			// that result is ignored.
			    			for (int i=0; (directoryContent != null) && (i<directoryContent.length); i++) {
			    				File fileToRemove = directoryContent[i];
			    				if (fileToRemove != null) {
			    					try {
					    				fileToRemove.delete();
			    					}
			    					catch (RuntimeException e){
			    						//Delete failed. It is not so anything to worry about.
			    					}
			    				}
		    				}
			    			
				    		// Marked ok even if some entries could not be deleted.
				    		tempDirStatusOk = true;
							return;
						}
		    			else {
			                
			    			// replace file with directory
			    			// for some reasons we found a file and not a directory:
			    			// so we have to delete it (if this fails ...)
			    			if (tempDirObject.delete()){
			    				// try to create directory
        						if (tempDirObject.mkdir()){
        							tempDirStatusOk = true;
        							return;
        						}
        					}
		    			}
              		}
		    		else {
		    			if (tempDirObject.mkdir()) {
							tempDirStatusOk = true;
							return;
		    			}
	    			}
		    	}
    		}
		} catch (RuntimeException e) {
		      System.out.println("RuntimeException:"+e.getMessage());
		}
   		
    	// Reached on every path that did not return, including a failed delete or mkdir.
    	System.out.println("createXmapTempDir failed");
    	tempDirStatusOk = false;
    }
    
    
    /** 
     * getV4TempDirFullPath
     * @return String full path to temp folder in V4 Xmap
     */ 
    public static String getV4TempDirFullPath() {
    	
    	// Cached once the V4 XMap is known. While it is unknown, null is returned and the next
    	// call retries.
    	if (v4TempDirFullPath == null){
    		// Build full path
    		String xMap = getV4XmapRC();
            if(xMap == null){
            	return null;
            }        	
            String separator = System.getProperty("file.separator");
            v4TempDirFullPath = xMap +separator +tempDirName;
    	}
    	
    	return v4TempDirFullPath;
    }
    
    
    /**
     * createV4XmapTempDir()
     * Creates the teamcenter temp dir in V4 Xmap
     */
    public static void createV4XmapTempDir() {
    	
    	if (v4TempDirStatusOk)
    		return;
    	
    	try {
    		// Called for its side effect of filling v4TempDirFullPath.
    		getV4TempDirFullPath();
    		
    		if (v4TempDirFullPath != null) {
	    		File tempDirObject = new File(v4TempDirFullPath);
		    	
		    	if (tempDirObject != null){
		    	
		    		if (tempDirObject.exists()){
		    		
			    		if(tempDirObject.isDirectory()){
			    			
			    			// clear temp folder (delete files)
			    			File[] directoryContent = tempDirObject.listFiles();
			    			for (int i=0; (directoryContent != null) && (i<directoryContent.length); i++) {
			    				File fileToRemove = directoryContent[i];
			    				if (fileToRemove != null) {
			    					try {
					    				fileToRemove.delete();
			    					}
			    					catch (RuntimeException e){
			    						//Delete failed. It is not so anything to worry about.
			    					}
			    				}
		    				}
			    			
				    		v4TempDirStatusOk = true;
							return;
						}
		    			else {
			                
			    			// replace file with directory
			    			// for some reasons we found a file and not a directory:
			    			// so we have to delete it (if this fails ...)
			    			if (tempDirObject.delete()){
			    				// try to create directory
        						if (tempDirObject.mkdir()){
        							v4TempDirStatusOk = true;
        							return;
        						}
        					}
		    			}
              		}
		    		else {
		    			if (tempDirObject.mkdir()) {
							v4TempDirStatusOk = true;
							return;
		    			}
	    			}
		    	}
    		}
	 		
		} catch (RuntimeException e) {
		      System.out.println("RuntimeException:"+e.getMessage());
		}
   		
    	System.out.println("createV4XmapTempDir failed");
    	v4TempDirStatusOk = false;
    }

    /** 
     * getCmiSender
     * @return java.lang.String full path to CMI sender script
     */ 
   	public static String getCmiSender() {
        
    	if (cmiSender == null){
    		Map<String,String> env = System.getenv();
    		if (env != null) {
	        	cmiSender  = env.get("CMI_CAT_ENV_SCRIPT");
    		}
    	}
    	if(cmiSender==null){
    		System.out.println("ENVIRONMENT 'CMI_CAT_ENV_SCRIPT' not set properly");
    	}
    	
    	return cmiSender;
    }
   	
   	/**
   	 * Set the V4 Xmap location. (Xmap where exported data is put)
   	 * @param map
   	 */
   	public static void setV4XmapRC(String map) {
   		// A value set here takes precedence over CMI_V4_XMAP. Null lets the next getV4XmapRC read
   		// the environment again. An already built V4 temp path is not rebuilt.
   		v4XmapRC = map;
   	}
   	
   	/**
   	 * get V4 Xmap location. If not set by setV4XmapRC, the environment is asked.
   	 * @return The XMAP
   	 */
   	public static String getV4XmapRC() {
   		
   		if(v4XmapRC == null) {
   			Map<String,String> env = System.getenv();
   			if(env != null) {
   				v4XmapRC = env.get("CMI_V4_XMAP");
   			}
   		}
   		
   		return v4XmapRC;
   	}
   	
   	public static void setV4XmapCatia(String map) {
   		v4XmapCatia = map;
   	}
   	
   	/**
   	 * No environment fallback, so this stays null until setV4XmapCatia is called.
   	 */
   	public static String getV4XmapCatia() {
   		return v4XmapCatia;
   	}

	
   	 /** 
     * getTeamcenterTempFullPath
     * @return String full path to teamcenter temp folder
     */ 
    public static String getTeamcenterTempFullPath()  {
    
    	// The mkdir result is ignored, so the path is cached even if the directory could not be
    	// created.
    	if (teamcenterTempDir == null){
    		
    		String tmpDir = System.getProperty("java.io.tmpdir");
	    	
	    	if (tmpDir != null) {
	        	String separator = System.getProperty("file.separator");
	        	tmpDir = tmpDir +separator +"CMIRII";
	        	
	        	File file = new File(tmpDir);
    			
    			if (!file.exists()) {
    				file.mkdir();
    			}
    			
    			teamcenterTempDir = tmpDir;
	        }
    	}
    
    	// Reached only when java.io.tmpdir is not set.
    	if (teamcenterTempDir == null){
    		// Fall back to temp folder in Xmap
    		teamcenterTempDir = getTempDirFullPath();
    	}
    	
    	return teamcenterTempDir;    	
    }
    
    /**
	 * Check if cache preferences is on/off (Environment variable CMI_CACHE_PREFERENCES)
	 * On is default value.
	 * If the environment variable is on, then Teamcenter preferences are cached.
	 * @return true if environment variable is on
	 */
	public static boolean isCachePreferencesON() {
		
		// CMI_CACHE_PREFERENCES is read once per process, and the result is cached.
		if (cachePreferencesOk)
			return cachePreferencesON;
		
		Map<String,String> env = System.getenv();
		
		String cachePreferences = "ON";
		
		
		if (env != null) {
        	cachePreferences  = env.get("CMI_CACHE_PREFERENCES");
		}
		
		// Only the exact, case-sensitive "OFF" disables caching. An unset variable or any other
		// value keeps it on.
		if ((cachePreferences != null) && (cachePreferences.equals("OFF"))) {
			cachePreferencesON = false;
		}
		
		cachePreferencesOk = true;
		return cachePreferencesON;
	}
}
