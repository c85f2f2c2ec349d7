package cip.mmgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoTerminationTest {

	@Test
	public void unknownEventReturnsZero() {
		assertEquals(0, VideoTermination.NotificationCallback(7, 99, 1, 2));
	}

}
