/*
 * Drives VideoTermination through its public calls in the order a caller uses them: register a
 * listener, init, then stream, camera, preference, sys info, encoder and recording calls. One
 * shared instance is fetched once per class with a temporary trace directory. A per-test listener
 * records each callback as an "EVENT param1 param2" string, so tests compare events as text. The
 * @After term returns the engine to its uninitialized state, so every test starts from scratch and
 * a test that skips init sees calls refused.
 */
package cip.mmgr;

import static cip.mmgr.VideoTermination.CallbackEvent.*;
import static cip.mmgr.VideoTermination.ErrorCodes.*;
import static cip.mmgr.VideoTermination.SetRenderPosCmd.*;
import static cip.mmgr.VideoTermination.StreamUpdateFlags.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cip.mmgr.VideoTermination.CallState;
import cip.mmgr.VideoTermination.CallbackEvent;
import cip.mmgr.VideoTermination.EncoderPrefs;
import cip.mmgr.VideoTermination.RenderScaleStyle;
import cip.mmgr.VideoTermination.RenderShowCmd;
import cip.mmgr.VideoTermination.VTPreference;

/**
 * The jobs of VideoTermination, called as a caller calls them, against the native stand-in in stubs/.
 */
public class VideoTerminationTest {

	/**
	 * A class rule, because the instance gets this path once and keeps it;
	 * showCameraSettingsDialogIsTraced reads the trace file back from here.
	 */
	@ClassRule
	public static TemporaryFolder traceDir = new TemporaryFolder();

	/**
	 * Static because getInstance hands back the same object on every call, so all tests share it.
	 */
	private static VideoTermination vt;

	// Events the listener received, as "EVENT param1 param2".
	private final List<String> events = new ArrayList<String>();

	private final VideoTerminationListener listener = (event, p1, p2) -> events.add(event + " " + p1 + " " + p2);

	@BeforeClass
	public static void getInstance() {
		vt = VideoTermination.getInstance(traceDir.getRoot().getPath());
	}

	@After
	public void term() {
		// Runs even when a test never called init, and passes this test's listener so it is
		// deregistered before the next test.
		vt.term(listener);
	}

	private void start() {
		// Registering before init is needed so the events init fires, such as the creation of
		// stream 1, reach the listener.
		assertEquals(0, vt.registerForCallbacks(listener));
		assertEquals(0, vt.init());
	}

	private static String event(CallbackEvent event, int param1, int param2) {
		return event + " " + param1 + " " + param2;
	}

	/**
	 * Stream 1 is the local stream init creates, as the STREAM_IS_LOCAL flag in
	 * engineEventsReachTheListener shows.
	 */
	private static String localInfo() {
		return vt.getStreamInfo(1);
	}

	@Test
	public void engineEventsReachTheListener() {
		start();
		// Exactly two events: callbacks started, then stream 1 created, with its flags ORed into
		// param2.
		assertEquals(Arrays.asList(event(CB_CALLBACKS_STARTED, 0, 0),
				event(CB_STREAM_UPDATE, 1, STREAM_CREATED | STREAM_IS_LOCAL)), events);
	}

	@Test
	public void castCallStateIsLoggedDecodedAndHandedOnRaw() {
		final List<String> logged = new ArrayList<String>();
		Logger log = Logger.getLogger(VideoTermination.class);
		// DEBUG level plus a capturing appender lets the test read the decoded log line.
		log.setLevel(Level.DEBUG);
		log.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) { logged.add(e.getRenderedMessage()); }
			public void close() { }
			public boolean requiresLayout() { return false; }
		});
		vt.registerForCallbacks(listener);

		int ringIn = CallState.TsRingIn.ordinal();
		// The static callback is called directly as the engine would call it, and returns 0.
		assertEquals(0, VideoTermination.NotificationCallback(7, CB_CAST_CALL_STATE.ordinal(), ringIn, 42));
		// The listener receives the raw ordinal and call id, while the log above shows the decoded
		// name "TsRingIn".
		assertEquals(Arrays.asList(event(CB_CAST_CALL_STATE, ringIn, 42)), events);
		assertTrue(logged.toString().contains("callState=TsRingIn, callId=42"));
	}

	@Test
	public void unknownEventIsHandedOnAndReturnsZero() {
		vt.registerForCallbacks(listener);
		// Code 99 matches no CallbackEvent, so the listener is handed a null event with params 1
		// and 2, and 0 is still returned.
		assertEquals(0, VideoTermination.NotificationCallback(7, 99, 1, 2));
		assertEquals(Arrays.asList("null 1 2"), events);
	}

	@Test
	public void initStartsTheEngine() {
		// init succeeds even with no listener registered.
		assertEquals(0, vt.init());
		assertNotNull(vt.getCameras());
	}

	@Test
	public void callsBeforeInitAreRefused() {
		// Before init, setters return RESULT_NOT_INITIALIZED and getters return null instead of
		// throwing.
		assertEquals(RESULT_NOT_INITIALIZED, vt.setSysInfo("vt.name", "value"));
		assertNull(vt.getCameras());
	}

	@Test
	public void termStopsTheEngine() {
		start();
		assertEquals(0, vt.term(listener));
		// After term the local stream no longer exists.
		assertNull(localInfo());
		// term drops the listener first, so the engine's stop event is only logged
		assertFalse(events.contains(event(CB_CALLBACKS_STOPPED, 0, 0)));
	}

	@Test
	public void getStreamInfoDescribesTheStream() {
		start();
		// Stream info is a semicolon-separated list of key=value pairs, starting with id, type,
		// size and fps.
		assertTrue(localInfo().startsWith("id=1;type=local;size=640x480;fps=30;"));
	}

	@Test
	public void unknownStreamIdIsRefused() {
		start();
		assertNull(vt.getStreamInfo(9));
		// An unknown id gives null from getStreamInfo and an error code from renderStream.
		assertEquals(RESULT_INVALID_STREAMID, vt.renderStream(9, 1, RenderShowCmd.RS_SHOW));
	}

	@Test
	public void renderStreamKeepsWindowAndCommand() {
		start();
		assertEquals(0, vt.renderStream(1, 4660, RenderShowCmd.RS_SHOW_FULLSCREEN));
		// The window handle is kept as given, and the show command appears as its number, 2 for
		// RS_SHOW_FULLSCREEN.
		assertTrue(localInfo().contains(";hwnd=4660;show=2;"));
	}

	@Test(expected = NullPointerException.class)
	public void renderStreamWithoutCommandThrows() {
		start();
		vt.renderStream(1, 4660, null);
	}

	@Test
	public void cloneStreamAddsAStream() {
		start();
		assertEquals(0, vt.cloneStream(1));
		// Index 2 because the two init events come first; the clone becomes stream 2 with
		// STREAM_IS_CLONE.
		assertEquals(event(CB_STREAM_UPDATE, 2, STREAM_CREATED | STREAM_IS_CLONE), events.get(2));
		assertTrue(vt.getStreamInfo(2).startsWith("id=2;type=clone;size=640x480;fps=30;"));
	}

	@Test
	public void setRendererPosKeepsWhatTheFlagsRetain() {
		start();
		assertEquals(0, vt.setRendererPos(1, 10, 20, 320, 240, 1, SRP_SHOW));
		// SRP_NOMOVE keeps left 10 and top 20, SRP_NOZORDER keeps z 1 over the 5 passed, the size
		// becomes 160x120 and SRP_HIDE sets visible to 0.
		assertEquals(0, vt.setRendererPos(1, 0, 0, 160, 120, 5, SRP_NOMOVE | SRP_NOZORDER | SRP_HIDE));
		assertTrue(localInfo().contains(";left=10;top=20;width=160;height=120;z=1;visible=0;"));
	}

	@Test
	public void setRendererScaleStyleKeepsTheStyle() {
		start();
		assertEquals(0, vt.setRendererScaleStyle(1, RenderScaleStyle.RSTYLE_CROP));
		// RSTYLE_CROP shows up as scale=2.
		assertTrue(localInfo().contains(";scale=2;"));
	}

	@Test
	public void muteReadsBack() {
		start();
		assertEquals(0, vt.mute(true));
		assertTrue(vt.isMuted());
		assertTrue(events.contains(event(CB_MUTE_UPDATE, vt.MUTE_VIDEO, vt.MUTE_REASON_USER)));
		assertEquals(0, vt.mute(false));
		assertFalse(vt.isMuted());
	}

	@Test
	public void pauseReadsBack() {
		start();
		assertEquals(0, vt.pause(true));
		assertTrue(vt.isPaused());
		assertEquals(0, vt.pause(false));
		assertFalse(vt.isPaused());
	}

	@Test
	public void camerasAreListedAndDescribed() {
		start();
		// Cameras are listed as "id:name" pairs joined by ";", with camera 0 as the default at
		// start.
		assertEquals("0:Stand-in camera 0;1:Stand-in camera 1", vt.getCameras());
		assertEquals("id=0;name=Stand-in camera 0;default=1", vt.getCamera(0));
		assertNull(vt.getCamera(2));
	}

	@Test
	public void setCameraAsDefaultMovesTheDefault() {
		start();
		assertEquals(0, vt.setCameraAsDefault(1));
		assertTrue(vt.getCamera(1).endsWith(";default=1"));
		assertTrue(vt.getCamera(0).endsWith(";default=0"));
		assertTrue(events.contains(event(CB_CAPTURE_DEVICE_SELECTION_UPDATED, 1, 0)));
		// Only ids 0 and 1 exist, so 2 is refused.
		assertEquals(RESULT_INVALID_CAMERAID, vt.setCameraAsDefault(2));
	}

	@Test
	public void showCameraSettingsDialogIsTraced() throws Exception {
		start();
		assertEquals(0, vt.showCameraSettingsDialog("Camera settings", 77, 10, 20));
		// Tracing goes to video-termination.log inside the directory given to getInstance.
		String trace = new String(Files.readAllBytes(new File(traceDir.getRoot(), "video-termination.log").toPath()));
		assertTrue(trace.contains("title=Camera settings parent=77 left=10 top=20"));
	}

	@Test
	public void setPreferenceSetsOnlyTheVideoEnableMode() {
		start();
		assertEquals(0, vt.setPreference(VTPreference.VIDEO_ENABLE_MODE, 3));
		assertEquals("3", vt.getSysInfo("vt.videoEnableMode"));
		assertTrue(events.contains(event(CB_PREFERENCE_UPDATE, VTPreference.VIDEO_ENABLE_MODE.ordinal(), 3)));
		// Any preference other than VIDEO_ENABLE_MODE is refused with -1.
		assertEquals(-1, vt.setPreference(VTPreference.EXPLICIT_CAMERA_ENABLEMENT, 1));
	}

	@Test
	public void sysInfoReadsBack() {
		start();
		// A key never set reads back as null.
		assertNull(vt.getSysInfo("vt.name"));
		assertEquals(0, vt.setSysInfo("vt.name", "value"));
		assertEquals("value", vt.getSysInfo("vt.name"));
	}

	@Test
	public void setCaptureCardPropertiesResizesTheLocalStream() {
		start();
		assertEquals(0, vt.setCaptureCardProperties(1280, 720, 25, false));
		assertTrue(localInfo().startsWith("id=1;type=local;size=1280x720;fps=25;"));
		// Resizing the capture updates stream 1 and reports which properties changed in one ORed
		// flag set.
		assertTrue(events.contains(event(CB_STREAM_UPDATE, 1, STREAM_UPDATED | STREAM_FRAMESIZE | STREAM_FRAMERATE)));
	}

	@Test
	public void encoderPrefsAreSetAndReset() {
		start();
		// ENCODER_PREFS_UNCHANGED leaves maxKbps at its 1024 default, and the "FS_" prefix is
		// dropped from the stored size.
		assertEquals(0, vt.setEncoderPrefs("FS_CIF", 15, 256, EncoderPrefs.ENCODER_PREFS_UNCHANGED, 64));
		assertTrue(localInfo().endsWith(";encoderSize=CIF;encoderFps=15;kbps=256;maxKbps=1024;minKbps=64"));
		assertEquals(0, vt.resetEncoderPrefs());
		// Reset restores VGA, 30 fps, 768, 1024 and 128 kbps.
		assertTrue(localInfo().endsWith(";encoderSize=VGA;encoderFps=30;kbps=768;maxKbps=1024;minKbps=128"));
	}

	@Test
	public void encoderFrameSizeIsTakenWithoutPrefix() {
		start();
		assertEquals(0, vt.setEncoderPrefs("QCIF", 15, 256, 512, 64));
		assertTrue(localInfo().contains(";encoderSize=QCIF;"));
		// Only one "FS_" prefix is dropped, so "FS_FS_CIF" leaves "FS_CIF", which is refused.
		assertEquals(RESULT_INVALID_PARAM, vt.setEncoderPrefs("FS_FS_CIF", 15, 256, 512, 64));
	}

	@Test
	public void recordVideoFromStreamWritesTheFile() {
		start();
		File file = new File(traceDir.getRoot(), "record.txt");
		// The recording query answers 0 or 1 rather than a boolean.
		assertEquals(0, vt.isStreamRecordingVideo(1));
		assertEquals(0, vt.recordVideoFromStream(1, file.getPath()));
		assertEquals(1, vt.isStreamRecordingVideo(1));
		assertTrue(file.length() > 0);
	}

	@Test
	public void playVideoAsStreamPlaysARecording() {
		start();
		String file = new File(traceDir.getRoot(), "play.txt").getPath();
		assertEquals(0, vt.recordVideoFromStream(1, file));
		// Playing onto id 5, which no stream holds yet, creates it as a remote stream.
		assertEquals(0, vt.playVideoAsStream(5, file, true));
		assertEquals(1, vt.isStreamPlayingVideo(5));
		assertTrue(vt.getStreamInfo(5).startsWith("id=5;type=remote;size=640x480;fps=30;"));
		// Creation, remote type and start are reported together in one ORed flag set.
		assertTrue(events.contains(event(CB_STREAM_UPDATE, 5, STREAM_CREATED | STREAM_IS_REMOTE | STREAM_STARTED)));
	}

}
