package MisaNor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts PumpkinCanvas. startApp runs again on every resume, so the canvas and its thread are
 * built only once.
 */
public class PumpkinMidlet extends MIDlet {

	private PumpkinCanvas canvas;

	public void startApp() {
		if (canvas == null) {
			canvas = new PumpkinCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	public void pauseApp() {
		canvas.stopMusic();
		// Pausing during play (3) moves it to the pause menu (6).
		if (GridUtil.state == 3) {
			GridUtil.state = 6;
		}
	}

	public void destroyApp(boolean unconditional) {
		canvas.stopMusic();
	}
}
