/*
 * Checks that VideoTerminationStatus.get maps a numeric code to its shared constant, that the
 * constant reports that code and its text, and that an unmapped code such as 5 yields null.
 */
package cip.mmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class VideoTerminationStatusTest {

	@Test
	public void getLooksUpCodes() {
		VideoTerminationStatus ok = VideoTerminationStatus.get(0);
		assertSame(VideoTerminationStatus.VT_STATUS_OK, ok);
		assertEquals(0, ok.getCode());
		assertEquals("Video Termination OK", ok.toString());
		assertSame(VideoTerminationStatus.VT_STATUS_ERROR, VideoTerminationStatus.get(-1));
		assertNull(VideoTerminationStatus.get(5));
	}

}
