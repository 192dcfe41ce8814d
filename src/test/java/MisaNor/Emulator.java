package MisaNor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts a program as MicroEmulator does, in-process, and lets a test paint its canvas frame by
 * frame.
 */
final class Emulator {

	static MIDlet start(String midlet, int width, int height) {
		Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "--appclassloader", "system", midlet});
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Ends the running MIDlet and starts it again in the same emulator, whose record stores stay. */
	static MIDlet restart() {
		MIDletBridge.getCurrentMIDlet().notifyDestroyed();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * Waits for the MIDlet's canvas to be shown, then shows a blank screen in its place, so that its
	 * repaint loop no longer paints it; returns the canvas.
	 */
	static Canvas hold(MIDlet midlet) {
		Display display = Display.getDisplay(midlet);
		waitFor(display, null);
		Canvas canvas = (Canvas) display.getCurrent();
		Canvas blank = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		display.setCurrent(blank);
		waitFor(display, blank);
		return canvas;
	}

	/** Waits until the display shows the given screen, or any screen for null. */
	private static void waitFor(Display display, Canvas screen) {
		for (int wait = 0; wait < 500; wait++) {
			if (screen == null ? display.getCurrent() != null : display.getCurrent() == screen)
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("the display never showed " + screen);
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	/** True when two colours differ by little, as a JPEG's do from the colour it was saved with. */
	static boolean near(int rgb, int expected) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((rgb >> shift & 0xff) - (expected >> shift & 0xff)) > 24)
				return false;
		}
		return true;
	}

	/** A player that only counts its starts, for a machine with no sound device. */
	static final class CountingPlayer implements Player {
		int starts;
		private int state = REALIZED;

		public void start() {
			starts++;
			state = STARTED;
		}

		public void stop() {
			state = REALIZED;
		}

		public int getState() {
			return state;
		}

		public void realize() {
		}

		public void prefetch() {
		}

		public void deallocate() {
		}

		public void close() {
		}

		public long setMediaTime(long now) {
			return 0;
		}

		public long getMediaTime() {
			return 0;
		}

		public long getDuration() {
			return 0;
		}

		public String getContentType() {
			return null;
		}

		public void setLoopCount(int count) {
		}

		public void addPlayerListener(PlayerListener listener) {
		}

		public void removePlayerListener(PlayerListener listener) {
		}

		public Control[] getControls() {
			return null;
		}

		public Control getControl(String type) {
			return null;
		}
	}
}
