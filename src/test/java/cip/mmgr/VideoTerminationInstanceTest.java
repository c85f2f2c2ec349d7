package cip.mmgr;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Runs in a JVM of its own (see the surefire settings), so the singleton is not made yet.
 */
public class VideoTerminationInstanceTest {

	@Test
	public void getInstanceKeepsTheFirstInstance() {
		try {
			VideoTermination.getInstance(null);
			fail("a null trace dir on the first call must throw");
		} catch (NullPointerException expected) {
		}
		VideoTermination first = VideoTermination.getInstance("first");
		assertSame(first, VideoTermination.getInstance("second"));
		assertSame(first, VideoTermination.getInstance(null));
	}

}
