package cip.mmgr.example;

import org.apache.log4j.BasicConfigurator;

import cip.mmgr.VideoTermination;
import cip.mmgr.VideoTermination.CallbackEvent;
import cip.mmgr.VideoTermination.RenderShowCmd;
import cip.mmgr.VideoTermination.StreamUpdateFlags;
import cip.mmgr.VideoTerminationListener;

/**
 * Uses VideoTermination as a caller does, following the steps of its class javadoc.
 *   Arguments: the trace directory and the window handle to render the stream in.
 * 
 */

public class VideoTerminationExample {

	// The stream id taken from the CB_STREAM_UPDATE event that creates a stream
	private static int streamId = -1;

	public static void main(String[] args) {

		if (args.length != 2) {
			System.err.println("usage: VideoTerminationExample <traceDir> <hWnd>");
			System.exit(1);
		}
		long hWnd = Long.parseLong(args[1]);
		BasicConfigurator.configure();

		VideoTermination vt = VideoTermination.getInstance(args[0]);
		VideoTerminationListener listener = (event, p1, p2) -> {
			System.out.println("event " + event + " param1=" + p1 + " param2=" + p2);
			if (event == CallbackEvent.CB_STREAM_UPDATE && (p2 & StreamUpdateFlags.STREAM_CREATED) != 0)
				streamId = p1;
		};

		System.out.println("registerForCallbacks returned " + vt.registerForCallbacks(listener));
		System.out.println("init returned " + vt.init());
		System.out.println("stream " + streamId + ": " + vt.getStreamInfo(streamId));
		System.out.println("renderStream returned " + vt.renderStream(streamId, hWnd, RenderShowCmd.RS_SHOW));
		System.out.println("stream " + streamId + ": " + vt.getStreamInfo(streamId));
		System.out.println("term returned " + vt.term(listener));
	}

}
