package cip.mmgr;

/**
 * VideoTermination callback function prototype
 * 
 */

public interface VideoTerminationListener {

	/**
	 * p1 and p2 arrive raw; for CB_CAST_CALL_STATE p1 is the CallState ordinal.
	 */
	public void onVideoTerminationEvent (VideoTermination.CallbackEvent event, int p1, int p2);

}
