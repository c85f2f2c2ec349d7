package cip.mmgr;

import cip.trace.JavaTracer;

import org.apache.log4j.Logger;

/**
 * VideoTermination Java wrapper - This class is a Singleton implementation.
 *   The Video Termination Singleton is obtained through the cip.mmgr.VideoTermination.getInstance() static function.
 *   To obtain the Video Termination object, do the following:
 *   
 *   VideoTermination m_VideoTermination = cip.mmgr.VideoTermination.getInstance(traceDir);
 *   
 *   The Video Termination event callback mechanism is initialized by passing a
 *   VideoTerminationListener to registerForCallbacks().
 * 
 *   <h3> How to use this interface </h3>
 *   1. Register to receive video callbacks from Video Termination 
 *      by calling cip.mmgr.VideoTermination.registerForCallbacks().   <br/>
 *   2. Initialize the Video Termination using cip.mmgr.VideoTermination.init(). <br/>
 *   3. Get the stream ID and stream properties from the video callbacks. <br/>
 *   4. Create a render window for the stream ID and obtain the HWND. <br/>
 *   5. Associate the stream and the render window using cip.mmgr.VideoTermination.renderStream(). <br/>
 *   6. cip.mmgr.VideoTermination.getStreamInfo() is used to obtain the properties of an existing stream. <br/>
 * 
 */

public final class VideoTermination
{
    
    // TraceLogger 
	private static final Logger log                                 = Logger.getLogger (VideoTermination.class);    
	private static final JavaTracer logger                          = new JavaTracer();
	
	// Singleton instance field
	private static VideoTermination _instance                       = null;
	
    private String      _traceDir;                                          ///< The path of the trace directory.

	// Used by the callback function to retrieve the corresponding Event
    private static CallbackEvent[] eventType                        = CallbackEvent.values();
    private static CallState[] callState                            = CallState.values();

    // Load the native Video Termination libraries
    static {
        try {
            // This runs once at class load, before any native call. The cast library loads
            // first, and if it fails the second load is skipped. Errors are logged, not
            // rethrown, so the class still loads and each native method then throws
            // UnsatisfiedLinkError when called.
            System.loadLibrary("libcdp-cast-win32");
            System.loadLibrary("libvideo-termination-win32");
        } catch (Throwable e) {
            log.error("Could not load VideoTermination DLL", e);
        }
    }

    /**
     * VideoTermination preferences.
     *  
     */
    public enum VTPreference {
        EXPLICIT_CAMERA_ENABLEMENT,
        VIDEO_ENABLE_MODE
    }
    
    public enum VideoEnableMode {
        VIDEO_DISABLED,
        VIDEO_ENABLE_SEND_AND_RECEIVE,
        VIDEO_ENABLE_SEND_ONLY,
        VIDEO_ENABLE_RECEIVE_ONLY,
        VIDEO_OFF
    }
    
    // Passed to the native renderer by ordinal
    public enum RenderShowCmd {
    	/**
    	 * Order is part of the native interface: renderStream sends the ordinal, so inserting a
    	 * constant shifts every later value.
    	 */
    	RS_HIDE,
        RS_SHOW,
        RS_SHOW_FULLSCREEN,
        RS_SHOW_NOT_VISIBLE
    }
    
    public static interface ErrorCodes {
    	/**
    	 * Each code is RESULT_OFFSET minus its position, e.g. RESULT_INVALID_STREAMID = -1000 - 10
    	 * = -1010.
    	 */
    	int RESULT_OFFSET                                     = -1000;
    	int RESULT_INTERNAL_ERROR                             = -1001;
    	int RESULT_NOT_IMPLEMENTED                            = -1002;
    	int RESULT_NOT_INITIALIZED                            = -1003;
    	int RESULT_FAILURE_CREATE_THREAD                      = -1004;
    	int RESULT_ALLOCATION_FAILURE                         = -1005;
    	int RESULT_NOT_DEFAULT_CAMERA                         = -1006; 
    	int RESULT_NO_DEFAULT_CAMERA                          = -1007;
    	int RESULT_INVALID_RENDER_COMMAND                     = -1008; 
    	int RESULT_INVALID_RENDER_SEQUENCE                    = -1009;
    	int RESULT_INVALID_STREAMID                           = -1010;
    	int RESULT_INVALID_CAMERAID                           = -1011;
    	int RESULT_FUNCTIONCALL_POSTMESSAGE_FAILURE           = -1012;
    	int RESULT_NO_SUCH_PREFERENCE                         = -1013;
    	int RESULT_NO_SUCH_WINDOW                             = -1014;
    	int RESULT_CVTA_RUNNING                               = -1015;
    	int RESULT_NO_SUCH_STATE                              = -1016;
    	int RESULT_INVALID_PARAM                              = -1017;  
    	int RESULT_CCMODE_FORBIDDEN                           = -1018;
    	int RESULT_CAMERA_IN_USE                              = -1019;
    	int RESULT_ALREADY_SHOWING_CAMERA_DIALOG              = -1020;
    	int RESULT_FAILURE_RETRY_LATER                        = -1021;
    	int RESULT_NOT_SUPPORTED                              = -1022;
    }
    
    public interface StreamUpdateFlags {
        /**
         * Each flag is a distinct bit, so several can arrive in one int and are tested with a
         * mask, e.g. STREAM_CREATED | STREAM_IS_LOCAL = 0x1000002.
         */
        int STREAM_UPDATED                                    = 0x0000001;
        int STREAM_CREATED                                    = 0x0000002;
        int STREAM_DESTROYED                                  = 0x0000004;
        int STREAM_WINDOW_IS_FULLSCREEN                       = 0x0000010;
        int STREAM_RENEGOTIATE_VIDEO                          = 0x0000020;
        int STREAM_UPDATE_BITRATE                             = 0x0000040;
        int STREAM_DYNAMIC_THROTTLE_ENCODER                   = 0x0000080;
        int STREAM_CAMERA_CHANGE                              = 0x0000100;
        int STREAM_ENCODER_PREFS_CHANGE                       = 0x0000200;
        int STREAM_STARTED                                    = 0x0000400;
        int STREAM_STOPPED                                    = 0x0000800;
        int STREAM_FRAMESIZE                                  = 0x0010000;
        int STREAM_FRAMERATE                                  = 0x0020000;
        int STREAM_IS_LOCAL                                   = 0x1000000;
        int STREAM_IS_REMOTE                                  = 0x2000000;
        int STREAM_IS_CLONE                                   = 0x4000000;
    }

	// mute flags values, also used as update event data
    public int MUTE_AUDIO = 1;                      ///< Mute all audio. 
    public int MUTE_VIDEO = 2;                      ///< Mute all video. 
    // reason flags values, for setting flags
    public int MUTE_REASON_NONE = 0;
    /**
     * Reason bits start above MUTE_AUDIO and MUTE_VIDEO, so a mute flag and reasons fit in one int
     * without overlap, e.g. MUTE_VIDEO | MUTE_REASON_USER = 0x6.
     */
    public int MUTE_REASON_USER = 0x4;
    public int MUTE_REASON_SCREENSAVER = 0x10;
    public int MUTE_REASON_SLEEP = 0x20;
    public int MUTE_REASON_NOCAMERA = 0x40;
    public int MUTE_REASON_NOPICTURE = 0x80;
    public int MUTE_REASON_CAMERA_IN_USE = 0x100;
    public int MUTE_REASON_WORKSTATION_LOCKED = 0x200;
    public int MUTE_REASON_WORKSTATION_DOCKING = 0x400;
    public int MUTE_REASON_WAITING_CAMERA_START = 0x800;
    
    public static interface SetRenderPosCmd {
        /**
         * Show and hide use the low bits, and the retain flags use bits 16 to 18, so they combine,
         * e.g. SRP_SHOW | SRP_NOMOVE | SRP_NOSIZE = 0x00030001.
         */
        int SRP_SHOW                                          = 0x00000001;   	///< The window is displayed.
        int SRP_HIDE                                          = 0x00000002;   	///< The window is hidden.
        int SRP_NOMOVE                                        = 0x00010000;   	///< Retains the current position.
        int SRP_NOSIZE                                        = 0x00020000;   	///< Retains the current size.
        int SRP_NOZORDER                                      = 0x00040000;   	///< Retains the current Z order position.
    }
    
    /**
     * RenderScaleStyle determines how the image is rescaled to fit in the window
     * when the window is a different size from the stream pixel size i.e. the
     * natural unscaled size of the incoming video.
     * 
     * RSTYLE_STRETCH rescales the image to fill the window, stretching or
     * contracting the image in the vertical and horizontal directions independently.
     * 
     * RSTYLE_LETTERBOX rescales the image while keeping its aspect ratio.
     * Consequently one direction will be rescaled to fit exactly and the other
     * direction will be smaller and will not fill the window.
     * 
     * RSTYLE_CROP rescales the image similarly to RSTYLE_LETTERBOX mode but crops
     * the parts that could not be displayed within the window.
     */
    public enum RenderScaleStyle {
        /**
         * setRendererScaleStyle sends the ordinal, so this order is the native value, e.g.
         * RSTYLE_CROP is sent as 2.
         */
        RSTYLE_STRETCH, 
        RSTYLE_LETTERBOX, 
        RSTYLE_CROP, 
        RSTYLE_ACTUALPIXELS
    }
    
    /**
     * *Goes with CB_CAST_UPDATE*
     * These are the possible values for CastState.
     * 
     */
    public static enum CastState {
        CAST_STATE_NO_PHONE,
        CAST_STATE_DISALLOWED,
        CAST_STATE_PHONE_DETECTED,
        CAST_STATE_CONNECTED,
        CAST_STATE_VIDEO_CAPABLE,
        CAST_STATE_VIDEO_ENABLED,
        CAST_STATE_CONNECTION_DOWN
    }
    
    /**
     * *Goes with CAST_STATE_CONNECTION_DOWN*
     * These are the possible reasons of the CastState change.
     * 
     */
    public static enum CastDownReason {
        CAST_DOWN_REASON_NONE,
        CAST_DOWN_REASON_MISSED_KEEPALIVES,
        CAST_DOWN_REASON_PREMATURE_CLOSE,
        CAST_DOWN_REASON_READ_ERROR,
        CAST_DOWN_REASON_WRITE_ERROR,
        CAST_DOWN_REASON_CONNECTION_REFUSED,
        CAST_DOWN_REASON_CONNECT_TIMEOUT,
        CAST_DOWN_REASON_CONNECTIONS_DISABLED,
        CAST_DOWN_REASON_SOCKET_ERROR
    }
    
    /**
     * *Goes with CB_CAST_CALL_STATE*
     * These are the possible values for the cast call state.
     * 
     */
    public static enum CallState {
        /**
         * callState indexes this list with param1 of CB_CAST_CALL_STATE, so the order must match
         * the native numbering.
         */
        TsIdle,
        TsOffHook,
        TsOnHook,
        TsRingOut,
        TsRingIn,
        TsConnected,
        TsBusy,
        TsCongestion,
        TsHold,
        TsCallWaiting,
        TsCallTransfer,
        TsCallPark,
        TsProceed,
        TsCallRemoteMultiline,
        TsInvalidNumber,
        TsMaxState
    }
       
    /**
     * These are the possible video termination event callback types.
     * The native callback passes the ordinal of the event.
     * 
     */
    public static enum CallbackEvent {
        /**
         * eventType indexes this list by the native ordinal, so new events go only where the
         * native numbering puts them.
         */
        CB_CALLBACKS_STARTED,
        CB_CALLBACKS_STOPPED,
        CB_MUTE_UPDATE,
        CB_STREAM_UPDATE,
        CB_CDP_UPDATE, 
        CB_CAST_UPDATE,                     //Goes with CastState
        CB_CAST_CALL_STATE,                 //param1 is the CallState, param2 the call id
        CB_STREAM_RENDER_LATENCY,
        CB_CAPTURE_DEVICE_ADDED,
        CB_CAPTURE_DEVICE_REMOVED,
        CB_PREFERENCE_UPDATE,
        CB_STREAM_SEND_VIDEO_FAST_UPDATE,
        CB_REMOTE_ESCALATION,
        CB_PENDING_RECEIVE,
        CB_WINDOW_CLOSED,
        CB_CPU_LOAD_ALARM,
        CB_CAMERA_IN_USE,
        CB_VIDEO_RENEGOTIATE,
        CB_CAPTURE_DEVICE_SELECTION_UPDATED
    }
    
    public static interface EncoderPrefs
    {
        int ENCODER_PREFS_UNCHANGED = 0xFFFFFFFF;	///< (-1)
        int ENCODER_PREFS_NONE = 0xFFFFFFFE;		///< (-2)
    }
    	
	/**
	 * Constructor.
	 * 
	 */
	private VideoTermination(String traceDir) {

		if (traceDir == null) throw new NullPointerException("Trace directory cannot be null.");
		_traceDir = traceDir; 
		
		log.info("TRACE_DIR is set to "+_traceDir);
	}

	/**
	 * 
	 * @return The one and only Video Termination object is returned
	 * 
	 */
	public static final synchronized VideoTermination getInstance(String traceDir)
	{
		// The method is synchronized so that concurrent first calls create only one instance. Only
		// the first traceDir is used; later calls return the existing instance whatever they pass.
		// A null traceDir on the first call throws NullPointerException from the constructor.
		if(_instance == null) 
		{
			_instance = new VideoTermination(traceDir);
		}
		
		return _instance;
	}	
	
	/**
	 * This static method is invoked by the native library to dispatch video callbacks.
	 * 
	 * @param nUser             User data passed at registration.
	 * @param nNotification     The ordinal of the CallbackEvent.
	 * @param param1            First event parameter.
	 * @param param2            Second event parameter.
	 * @return Always zero.
	 */
	public static int NotificationCallback(long nUser, int nNotification, int param1, int param2) {
	    CallbackEvent event = null;
	    
	    try 
	    {
	        // The native side passes the event as an ordinal that indexes eventType, so
	        // CallbackEvent constants must keep the native numbering. An unknown or negative
	        // ordinal raises ArrayIndexOutOfBoundsException, which is caught and logged, and event
	        // stays null.
	        event = eventType[nNotification];
	        
	    } catch (Exception e) {
	        
	        log.error("unknown callback event type received from VideoTermination");
	    }
	    
	    // The message is built before the switch, so an unknown event logs as "[null]".
	    String msg = "Video Termination (" + nUser + ") - callback event " + nNotification + " [" + event + "]";
	    
    	if (event != null) switch(event)
        {
            case CB_CALLBACKS_STARTED:
            case CB_CALLBACKS_STOPPED:
            case CB_MUTE_UPDATE:
            case CB_STREAM_UPDATE:
            case CB_CDP_UPDATE:
            case CB_CAST_UPDATE:
            case CB_STREAM_RENDER_LATENCY:
            case CB_CAPTURE_DEVICE_ADDED:
            case CB_CAPTURE_DEVICE_REMOVED:
            case CB_PREFERENCE_UPDATE:
            case CB_STREAM_SEND_VIDEO_FAST_UPDATE:
            case CB_REMOTE_ESCALATION:
            case CB_PENDING_RECEIVE:
            case CB_WINDOW_CLOSED:
            case CB_CPU_LOAD_ALARM:
            case CB_CAMERA_IN_USE:
            case CB_VIDEO_RENEGOTIATE:
            case CB_CAPTURE_DEVICE_SELECTION_UPDATED:
                msg += " param1=" + param1 + ", param2=" + param2;
                break;
                
            case CB_CAST_CALL_STATE:
                // For this event param1 is a CallState ordinal and indexes callState, so CallState
                // constants must keep the native numbering too. No other event decodes its
                // parameters.
                CallState state = callState[param1]; 
                msg += 
                    " callState=" + 
                    state +
                     ", callId=" +
                    param2;
                break;
                
            default:
                log.warn(" Unrecognized video notification event type.");
                break;
        }
        
        log.debug(msg);
        
        // The listener is static and shared by every caller. With none registered, events are only
        // logged. The listener gets param1 and param2 unchanged, including the raw CallState
        // ordinal.
        if (listener != null) {
            listener.onVideoTerminationEvent(event, param1, param2);
        }
        
        // The native caller always receives zero, whatever the listener does.
        return 0;
    }
	
	/**
	 * Initializes the Video Termination 
	 * 
	 * @return Returns a zero if VideoTermination is successfully initialized; otherwise returns an error code.
	 */
	
	public int init() {
		
	    // Initialize the Video Termination APIs.
		int ret = Init(_traceDir);

		// A failure is logged only at debug level, so callers must check the returned code.
		if (ret != VideoTerminationErrors.VT_OK) log.debug("VideoTermination Failed to init - return code= " + ret);
		else log.debug("VideoTermination init succeeded.");

		return ret;
	}

	private static VideoTerminationListener listener = null;
	/**
	 * Register the video termination callback listener
	 * 
	 * @param l the listener to receive events
	 * @return Returns zero on success and a non-zero value if an error occurs.
	 */
	
	public int registerForCallbacks( VideoTerminationListener l ) {

		// The listener is stored before native registration, so events sent as soon as
		// registration completes already reach it. It stays set even when registration fails.
		listener = l;

		// instead of passing an object along with the callback, you can pass an id through userData.
		long           userData = 12345;

        // The native library finds the callback by these names: the class in JNI slash form and
        // the static NotificationCallback. Renaming or moving either without updating these
        // strings stops callback delivery.
        int ret = registerVideoCallback(
                    "cip/mmgr/VideoTermination",
                    "NotificationCallback",
                    userData);


		if (ret != VideoTerminationErrors.VT_OK) log.debug("VideoTermination Failed to register callback - return code= " + ret);
		else log.debug("VideoTermination callback registered.");

		return ret;
	}

	public int term(VideoTerminationListener l) {
		// Clearing the listener before Term() means events raised while the native side shuts down
		// are logged but not forwarded.
		listener = null;
		
		return Term();
	}

	/**
	 * Return a string describing the stream
	 * 
	 * @param streamId
	 * @return
	 */
    public String getStreamInfo(int streamId) {
    	
    	return GetStreamInfo ( streamId );
    	
    }
		
	/**
	 * Display a stream in the given window.
	 * 
	 * @param nStream   Stream identifier obtained from a video notification callback or the GetStreamInfo() function.
	 * @param hWndParent Handle identifying the window to use for the stream display.
	 * @param nShowCmd  The render command.
	 * @return Returns zero on success and a non-zero value if an error occurs.
	 */
	public int renderStream(int nStream, long hWndParent, RenderShowCmd nShowCmd) {
		
		// The ordinal is sent, e.g. RS_SHOW_FULLSCREEN becomes 2. A null nShowCmd throws
		// NullPointerException here.
		return RenderStream(nStream, hWndParent, nShowCmd.ordinal());
	}

	/**
	 * Clone a stream.
	 * 
	 * @param nStream   Stream identifier obtained from a video notification callback or the GetStreamInfo() function.
	 * @return Returns zero on success and a non-zero value if an error occurs.
	 */
	
	public int cloneStream(int nStream) {
     
		return CloneStream(nStream);
	}

	/**
	 * Mute video transmission by setting the "vt.videoMute" system info value.
	 * 
	 * @param bMute If true, video is muted, otherwise it is unmuted
	 * @return 		zero is success, non-zero is error
	 */
	public int mute(boolean bMute) {
	
		return SetSysInfo("vt.videoMute", bMute ? "1" : "0");
	}

	/**
	 * Returns the state of video transmission.
	 * 
	 * @return true unless the "vt.videoMute" system info value is "0"
	 */
	public boolean isMuted() {

		// Any value other than exactly "0" reads as muted, including a null return.
		return !"0".equals(GetSysInfo("vt.videoMute"));
	}

	public int pause(boolean bPause) {
	
		return SetSysInfo("vt.videoPause", bPause ? "1" : "0");
	}
	
	public boolean isPaused() {
		
		// Any value other than exactly "0" reads as paused, including a null return.
		return !"0".equals(GetSysInfo("vt.videoPause"));
	}

	
	/**
	 * Display the camera settings dialog.
	 * 
	 * @param windowTitle       Title of the dialog window.
	 * @param parentWindow      Handle of the parent window.
	 * @param offsetLeft        Number of pixels from left side of the parent window to show the window.
	 * @param offsetTop         Number of pixels from top of the parent window to show the window.
	 * @return 					Returns zero on success and a non-zero value if an error occurs.
	 */
	public int showCameraSettingsDialog(String windowTitle, int parentWindow, int offsetLeft, int offsetTop) {
				
		return ShowCameraSettingsDialog(windowTitle, parentWindow, offsetLeft, offsetTop);
	}

	/**
     * Obtain a list of all cameras registered with the system.
     * 
     * @return String describing the cameras.
	 */
	public String getCameras() {

		return GetCameras();
	}
	
	/**
	 * Obtain information about a camera.
	 * 
     * @param nCameraID         The number of the camera to be queried.
	 * @return                  String describing the camera.
	 */
	public String getCamera(int nCameraID) {

		return GetCameraInfo(nCameraID);
	}
	
	/**
	 * Set a camera as the default camera.
	 * 
     * @param cameraID      Camera identifier.
     * @return              Returns zero on success and a non-zero value if an error occurs.
	 */
	public int setCameraAsDefault(int cameraID) {

		return SetCameraAsDefault(cameraID);
	}

    /**
     * Set a video termination preference.
     *
     * @param pref      The preference to set.
     * @param nValue    The value to set.
     * @return          Returns the result of setting the value, or -1 if the preference is not supported.
     */
    public int setPreference(VTPreference pref, int nValue) {
    
        // VIDEO_ENABLE_MODE is the only preference implemented.
        if (pref == VTPreference.VIDEO_ENABLE_MODE) {
            // nValue is sent as decimal text without a range check, e.g. 3 becomes "3".
            return setSysInfo("vt.videoEnableMode", Integer.toString(nValue));
        } else {
            // EXPLICIT_CAMERA_ENABLEMENT and a null pref both end here, since the identity check
            // cannot throw.
            return VideoTerminationErrors.VT_ERROR;
        }
    }
	
    /**
     * Obtain a particular item of system information.
     * 
     * @param itemDesc The name of the item to query.
     * @return String containing the value of the item.
     */
	public String getSysInfo(String itemDesc) {
		   
	    return GetSysInfo(itemDesc);
	}

	/**
	 * Set a system information value identified by its name.
	 * See getSysInfo().
	 * 
	 * @param point The name of the item
	 * @param value The value to set
	 * @return Returns 0 if successful, or non-zero error code.
	 */
	public int setSysInfo(String point, String value) {
		   
	    return SetSysInfo(point, value);
	}
	
	/**
	 * This function is invoked to setup the video callback mechanism
	 * 
	 * @param className  name of class to receive notifications.
     * @param methodName name of the static method within the class named in className
     * @param nUserData value passed back with each callback so the application can identify the caller.
     * @return Returns zero on success and a non-zero value if an error occurs.
     */
    public int registerVideoCallback(String className, String methodName, long nUserData) {
        
    	return RegisterVideoCallback(className, methodName, nUserData);
    }

	/**
	 * This function is used to set configuration information for the capture card.
	 * 
	 * @param nWidth                  Expected width in pixels of the video encoding. 
	 * @param nHeight                 Expected height in pixels of the video encoding.
	 * @param nFPS                    Expected frame rate of the video encoding
	 * @param interlaced              true = interlaced, false = progressive
	 * @return Returns zero on success and a non-zero value if an error occurs.
	 */
	public int setCaptureCardProperties (int nWidth, int nHeight, int nFPS, boolean interlaced)
	{
		return SetCaptureCardProperties(nWidth, nHeight, nFPS, interlaced);
	}
	
	/**
	 * This function is used to set configuration information for the encoder.
	 * 
	 * @param strFrameSize	
	 * @param nFPS
	 * @param nKBPS
	 * @param nMax_KBPS
	 * @param nMin_KBPS
	 * @return Returns zero on success and a non-zero value if an error occurs.
	 */
	public int setEncoderPrefs (String strFrameSize, int nFPS, int nKBPS, int nMax_KBPS, int nMin_KBPS)
	{	
		// allow user to pass FS_CIF, but remove the FS_ prefix
		if (strFrameSize.startsWith("FS_"))
			strFrameSize = strFrameSize.substring(3);
		
		// Names without the prefix pass through unchanged. A null strFrameSize fails earlier at
		// startsWith with NullPointerException.
		return SetEncoderPrefs (strFrameSize, nFPS, nKBPS, nMax_KBPS, nMin_KBPS);
	}
	
	/**
	 * This function is used to set encoder value to default
	 * 
	 * @return Returns zero on success and a non-zero value if an error occurs.
	 */
	public int resetEncoderPrefs ()
	{
		return ResetEncoderPrefs();
	}
	
	/**
	 * This function allows you to set the position of the renderer.
	 *
     * @param nStream  The stream ID.
     * @param nLeft    horizontal position of upper left corner of window
     * @param nTop     vertical position of upper left corner of window
     * @param nWidth   width of window
     * @param nHeight  height of window
     * @param nZOrder  the Z order position
     * @param nFlags   see the SRP_* family of values
     * @return Returns 0 on success and a non-zero value if an error occurs.
     */
    public int setRendererPos(int nStream, int nLeft, int nTop, int nWidth, int nHeight, int nZOrder, int nFlags) {

        	// nFlags is an OR of SetRenderPosCmd values.
        	return SetRendererPos(nStream, nLeft, nTop, nWidth, nHeight, nZOrder, nFlags);
    }

    /**
     * This function allows you to change the current renderer scaling style.
     *
     * @param nStream   The stream ID to be accessed.
     * @param nStyle    a RenderScaleStyle enum value
     *
     * @return Returns 0 on success and a non-zero value if an error occurs.
     */
    
    public int setRendererScaleStyle(int nStream, RenderScaleStyle nStyle) {
    	
    	// A null nStyle throws NullPointerException at ordinal().
    	return SetRendererScaleStyle(nStream, nStyle.ordinal());
    }

    /**
     * This function starts recording video from the given stream and stores it under the name provided.
     *
     * @param nStreamID The stream ID to record.
     * @param filename  The path to save the recorded file to.
     *
     * @return Returns 0 on success and a non-zero value if an error occurs.
     */
    public int recordVideoFromStream(int nStreamID, String filename)
    {
        return RecordVideoFromStream(nStreamID, filename);
    }

    /**
     * Check if a stream is currently recording video.
     *
     * @param nStreamID The stream ID to check.
     *
     * @return The native result for the query.
     */
    public int isStreamRecordingVideo(int nStreamID)
    {
        return IsStreamRecordingVideo(nStreamID);
    }

    /**
     * Play back the given file and report it as a stream to VT.
     *
     * @param nStreamID The stream ID that the video should be reported as.
     * @param filename  The path of the saved file to play back.
     * @param loop      Whether to loop the playback or just play once.
     *
     * @return Returns 0 on success and a non-zero value if an error occurs.
     */
    public int playVideoAsStream(int nStreamID, String filename, boolean loop)
    {
        return PlayVideoAsStream(nStreamID, filename, loop);
    }

    /**
     * Check if a playback file is currently being streamed into a video stream.
     *
     * @param nStreamID The stream ID to check.
     *
     * @return The native result for the query.
     */
    public int isStreamPlayingVideo(int nStreamID)
    {
        return IsStreamPlayingVideo(nStreamID);
    }

	// Java native methods for the Windows DLL 
	private static native int Init(String traceDir);
	private static native int Term();
	private static native String GetStreamInfo(int nStream);
	private static native int RenderStream(int nStream, long hWnd, int nShowCmd);
	private static native int CloneStream(int nStream);
	private static native int SetRendererPos(int nStream, int nLeft, int nTop, int nWidth, int nHeight, int nZOrder, int nFlags);
	private static native int SetRendererScaleStyle(int nStream, int nScaleStyle);
	private static native String GetCameras();
	private static native String GetCameraInfo(int nCameraID);
	private static native int SetCameraAsDefault(int nCameraID);
	private static native int ShowCameraSettingsDialog(String windowTitle, long parentWindow, int offsetLeft, int offsetTop);
	private static native String GetSysInfo(String name);
	private static native int SetSysInfo(String name, String value);
	private static native int RegisterVideoCallback(String className, String methodName, long nUserData);
	private static native int SetCaptureCardProperties (int nWidth, int nHeight, int nFPS, boolean interlaced);
	private static native int SetEncoderPrefs (String strFrameSize, int nFPS, int nKBPS, int nMax_KBPS, int nMin_KBPS);
	private static native int ResetEncoderPrefs ();
    private static native int RecordVideoFromStream(int StreamID, String Filename);
    private static native int IsStreamRecordingVideo(int StreamID);
    private static native int PlayVideoAsStream(int StreamID, String Filename, boolean Loop);
    private static native int IsStreamPlayingVideo(int StreamID);
}
