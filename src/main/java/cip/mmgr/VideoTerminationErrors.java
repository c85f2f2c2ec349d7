package cip.mmgr;

/**
 * Basic VideoTermination result codes and their texts.
 */

final class VideoTerminationErrors {

	// error codes
	static final int VT_OK                                  = 0;
	/**
	 * This matches VideoTerminationStatus.VT_STATUS_ERROR, whose 0xFFFFFFFF equals -1 as an int.
	 */
	static final int VT_ERROR                               = -1;

	static final String VT_OK_TXT                           = "Video Termination OK";
	static final String VT_ERROR_TXT                        = "Video Termination Error";
	

	// Private constructor to prevent instantiation
	private VideoTerminationErrors() { 

	}

}
