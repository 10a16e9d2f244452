/*
 * Lazily reads environment variables and system properties into static fields and derives working
 * directories from them: a tempdld directory below CMIXMAP, another below CMI_V4_XMAP or a value
 * given to setV4Xmap, and a CMIRII directory below java.io.tmpdir. Each getter keeps its first
 * non-null result, so later environment changes are not seen. The prepare methods empty or create
 * a temp directory once and record success in a flag, so repeated calls do no work until that flag
 * is cleared. getTempDir clears the flag when the directory has disappeared. All of this state is
 * static and shared by every caller in the JVM.
 */
package com.caltelix.cmi.r2.implementation;

import java.io.File;
import java.util.Map;

/**
 * Static config values needed by the RII implementation.
 * Get and set methods for values derived from environment variables.
 */
public class CmiEnvironment {

	    /**
	     * Appended to both xmap roots, e.g. CMIXMAP=/data/xmap gives /data/xmap/tempdld where the
	     * file separator is '/'.
	     */
	    private static final String TEMP_DIR_NAME = "tempdld"; 
	    
	    // $CMIXMAP and CMI_CAT_ENV_SCRIPT 
	    private static String cmiXmap = null;
	    private static String catEnvScript = null;
	    
	    private static String v4Xmap = null;
	    private static String v4XmapOverride = null;

	    /**
	     * The path of the tempdld directory below CMIXMAP, and whether prepareTempDir has emptied
	     * or created it; the flag keeps later calls from wiping the directory again.
	     */
	    private static String tempDir = null;
	    private static boolean tempDirCreated = false;
	    
	    private static String v4TempDir = null;
	    private static boolean v4TempDirCreated = false;
	    
	    /**
	     * CMI_CACHE_PREFERENCES is read only once; cacheChecked marks that the read has happened.
	     */
	    private static boolean cacheEnabled = true;
	    private static boolean cacheChecked = false;
	    
	    private static String cmiriiDir = null;
	      
	    /**
	    * Returns CMIXMAP (if valid).
	    */
	    public static String getCmiXmap() {
	    	// The environment is read only while nothing is cached; a null result stays uncached,
	    	// so each later call reads again and prints the warning again.
	    	if (cmiXmap == null) {
	    		Map<String, String> env = System.getenv();
	    	    if (env != null) {
	    	    	cmiXmap = env.get("CMIXMAP");
	    	    }
	    	}
	        if (cmiXmap == null) {
	        	System.out.println("ENVIRONMENT 'CMIXMAP' not set properly");
	        }
	        return cmiXmap;
	    }

	    // update of tempDir triggered by CMIXMAP
	    private static void updateTempDir() {        
	    	String cmi_xmap = getCmiXmap();
	        if (cmi_xmap == null) {
	            tempDirCreated = false;
	            tempDir = null;
	            return;
	        }
	        // The path is recomputed but tempDirCreated is left as it is, so callers decide
	        // whether the directory must be prepared again.
	        tempDir = cmi_xmap + System.getProperty("file.separator") + TEMP_DIR_NAME;      
	    }
	    
	    /**
	    * Returns the TempDir below $CMIXMAP, prepared again if it does not exist.
	    */
	    public static String getTempDir() {
	    	if (tempDir == null) {
	        	updateTempDir();
	        }
	        if (tempDir == null) {
	            return null;
	        }
	        // If the directory was removed after it was prepared, the flag is reset so that
	        // prepareTempDir recreates it instead of returning early.
	        File tempDirFile = new File(tempDir);
	        if (! tempDirFile.exists()) {
	        	tempDirCreated = false;
	        	prepareTempDir();
	        }
	        return tempDir;
	    }
	    
	    /**
	     * Reset the temporary directory in the configured path:<br>
	     *   Does the directory exist ?<br> 
	     *   1) Yes, is it a directory ?<br>
	     *   1a) yes, try to delete all children<br>
	     *   1b) no, try to delete the file and create a directory<br>
	     *   2) No, create a new tempdir
	     *
	     */
	    public static void prepareTempDir() {
	        // Once the directory has been prepared, later calls return at once and its contents
	        // are kept.
	        if (tempDirCreated) {
	            return;
	        }
	        File dir = null;
	        try {
	            updateTempDir();
	            if (tempDir != null) {
	                dir = new File(tempDir);
	                if (dir != null) {
	                    if (dir.exists()) {
	                        // A plain file at this path is deleted and replaced by a directory; if
	                        // either the delete or the mkdir fails, control falls through to the
	                        // failure message.
	                        if (dir.isDirectory()) {
	                            // 1a)
	                            File[] children = dir.listFiles();
	                            // File.delete removes only files and empty directories and its
	                            // result is ignored, so non-empty subdirectories remain; the
	                            // directory still counts as prepared.
	                            for (int i = 0; children != null && i < children.length; i++) {
	                                File child = children[i];
	                                if (child != null) {
	                                    try {
	                                        child.delete();
	                                    }
	                                    catch (RuntimeException e) {
	                                    }
	                                }
	                            }
	                            tempDirCreated = true;
	                            return;
	                        }
	                        // 1b)
	                        if (dir.delete() && dir.mkdir()) {
	                            tempDirCreated = true;
	                            return;
	                        }
	                    }
	                    else {
	                        // 2)
	                        if (dir.mkdir()) {
	                            tempDirCreated = true;
	                            return;
	                        }
	                    }
	                }
	            }
	        }
	        catch (RuntimeException e) {
	        	System.out.println("RuntimeException:" + e.getMessage());
	        }
	        // Reached on every failure path, including an unset CMIXMAP; the flag stays false, so
	        // the next call tries again.
	        System.out.println("createXmapTempDir failed");
	        tempDirCreated = false;
	    }

	    /**
	    * Returns the V4 TempDir below $CMI_V4_XMAP, null if that is not set.
	    */
	    public static String getV4TempDir() {
	        // Computed once from getV4Xmap; calling setV4Xmap afterwards leaves the cached path
	        // unchanged.
	        if (v4TempDir == null) {
	        	String cmi_v4_xmap = getV4Xmap();
	            if (cmi_v4_xmap == null) {
	                return null;
	            }
	            v4TempDir = cmi_v4_xmap + System.getProperty("file.separator") + TEMP_DIR_NAME;                 
	        }
	        return v4TempDir;
	    }

	    /**
	     * Runs the same steps as prepareTempDir for the V4 directory; once v4TempDirCreated is
	     * true, nothing in this class sets it back to false.
	     */
	    public static void prepareV4TempDir() {
	        if (v4TempDirCreated) {
	            return;
	        }
	        File dir = null;
	        try {
	            getV4TempDir();
	            if (v4TempDir != null) {
	                dir = new File(v4TempDir);
	                if (dir != null) {
	                    if (dir.exists()) {
	                        if (dir.isDirectory()) {
	                            // 1a)
	                            File[] children = dir.listFiles();
	                            for (int i = 0; children != null && i < children.length; i++) {
	                                File child = children[i];
	                                if (child != null) {
	                                    try {
	                                        child.delete();
	                                    }
	                                    catch (RuntimeException e) {
	                                    }
	                                }
	                            }
	                            v4TempDirCreated = true;
	                            return;
	                        }
	                        // 1b)
	                        if (dir.delete() && dir.mkdir()) {
	                            v4TempDirCreated = true;
	                            return;
	                        }
	                    }
	                    else {
	                        // 2)
	                        if (dir.mkdir()) {
	                            v4TempDirCreated = true;
	                            return;
	                        }
	                    }
	                }
	            }
	        }
	        catch (RuntimeException e) {
	        	System.out.println("RuntimeException:" + e.getMessage());
	        }
	        System.out.println("createV4XmapTempDir failed");
	        v4TempDirCreated = false;
	    }
	    
	    public static boolean isCacheEnabled() {
	        if (cacheChecked) {
	            // use cache
	            return cacheEnabled;
	        }
	        Map<String, String> env = System.getenv();
	        // An unset variable yields null, which keeps the cache enabled; only the exact string
	        // OFF disables it, so "off" leaves it on.
	        String cmi_cache_preferences = "ON";
	        if (env != null) {
	        	cmi_cache_preferences = env.get("CMI_CACHE_PREFERENCES");                
	        }
	        if (cmi_cache_preferences != null && cmi_cache_preferences.equals("OFF")) {
	            // switched disabled
	            cacheEnabled = false;
	        }
	        cacheChecked = true;
	        return cacheEnabled;
	    }

        /**
         * Returns CMI_CAT_ENV_SCRIPT (if valid). 
         */
        public static String getCatEnvScript() {
        	// Same lazy read and warning as getCmiXmap, for CMI_CAT_ENV_SCRIPT.
        	if (catEnvScript == null) {
        		Map<String, String> env = System.getenv();
        	    if (env != null) {
        	    	catEnvScript = env.get("CMI_CAT_ENV_SCRIPT");                
        	    }
        	}
            if (catEnvScript == null) {
            	System.out.println("ENVIRONMENT 'CMI_CAT_ENV_SCRIPT' not set properly");
            }
            return catEnvScript;
        }
        
        /**
         * Setting null makes the next getV4Xmap read CMI_V4_XMAP from the environment.
         */
        public static void setV4Xmap(String xmapDir) {
        	v4Xmap = xmapDir;
        }
        /**
        * Returns CMI_V4_XMAP (if valid). 
        */
        public static String getV4Xmap() {
        	// A value given to setV4Xmap takes precedence; the environment is consulted only while
        	// v4Xmap is null.
        	if (v4Xmap == null) {
        		Map<String, String> env = System.getenv();
        		if (env != null) {
        			v4Xmap = env.get("CMI_V4_XMAP");   
                }
        		        }
            // no message if $CMI_V4_XMAP is not set
            return v4Xmap;
        }
        
        public static void setV4XmapOverride(String xmapOverrideDir) {
            v4XmapOverride = xmapOverrideDir;
        }
        /**
        * Returns the Override for $CMI_V4_XMAP (if set). 
        */
        public static String getV4XmapOverride() {
            // Returns only what setV4XmapOverride stored; no environment variable is read.
            return v4XmapOverride;
        }

    public static String getCmiriiDir() {
        if (cmiriiDir == null) {
            // try to set it in java.io.tmpdir
            String dir = System.getProperty("java.io.tmpdir");
            if (dir != null) {
                // Example: java.io.tmpdir=/tmp gives /tmp/CMIRII; the path is cached whether or
                // not mkdir succeeds.
                dir = dir + System.getProperty("file.separator") + "CMIRII";
                File file = new File(dir);
                if (! file.exists()) {
                	file.mkdir();
                }
                cmiriiDir = dir;
            }
        }
        // The CMIXMAP temp directory is used only when java.io.tmpdir is undefined, and that
        // fallback is null when CMIXMAP is unset.
        if (cmiriiDir == null) {
            // fallback
            cmiriiDir = getTempDir();
        }
        return cmiriiDir;
    }
}
