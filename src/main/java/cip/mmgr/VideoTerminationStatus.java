/*
 * Maps integer result codes to status constants with display text: a static block fills a lookup
 * map from each constant's code, so get turns a raw int into its constant, and toString gives the
 * text instead of the name.
 */
package cip.mmgr;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * VideoTermination status and error codes
 * 
 */

public enum VideoTerminationStatus {

	VT_STATUS_OK                   (0x00000000,  "Video Termination OK"   ),
	/**
	 * As an int, 0xFFFFFFFF is -1.
	 */
	VT_STATUS_ERROR                (0xFFFFFFFF,  "Video Termination Error");

	private static final Map<Integer,VideoTerminationStatus> lookup = new HashMap<Integer, VideoTerminationStatus>();

	static {
		for(VideoTerminationStatus s : EnumSet.allOf(VideoTerminationStatus.class)) lookup.put(s.getCode(), s);
	}

	private int _code;
	private String _text;
	
	private VideoTerminationStatus(int code, String text) {
		this._code = code;
		this._text = text;
	}

	public int getCode() { return _code; }
	
	/**
	 * Returns null for any code not listed, e.g. get(5).
	 */
	public static VideoTerminationStatus get(int code) { 
		return lookup.get(code); 
	}
	
	@Override
	public String toString () { return _text; }
	
}
