package com.caltelix.cmi.r2.core.internal;

/**
 * Result codes.
 */
public class V4ResultCodes {
	
	/**
	 * Codes 100 to 103 belong to a set still to follow; 101 to 103 match CANCEL, FAILED and
	 * PARTIAL_OK for that set.
	 */
	public static final int CODE_OBJSETFOLLOWS         = 100; // wait for set to follow
	public static final int CODE_OBJSETFOLLOWS_CANCEL  = 101; // follow set will be canceled
	public static final int CODE_OBJSETFOLLOWS_FAILED  = 102; // follow set failed without any processed objects
	public static final int CODE_OBJSETFOLLOWS_PARTIAL_OK  = 103; // follow set was processed with some failed objects
	
	/**
	 * The final results are spaced apart: 105, 110, 120 and 130.
	 */
	public static final int CODE_OK         = 105; // succeeded
	public static final int CODE_CANCEL     = 110; // canceled
	public static final int CODE_FAILED     = 120; // failed without any processed objects
	public static final int CODE_PARTIAL_OK = 130; // objects were processed with some failed objects

	/**
	 * Lies below every other code.
	 */
	public static final int CODE_NO_ANSWER  = 99;  // no answer yet
	
}
