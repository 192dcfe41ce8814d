package MisaNor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts GameCanvas. startApp runs again on every resume, so the canvas and its thread are built
 * only once.
 */
public class MisaNor extends MIDlet {

	private GameCanvas canvas;

	public void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	public void pauseApp() {
		canvas.stopSounds();
		// Pausing during play (3) moves it to the continue dialog (6).
		if (GridUtil.state == 3) {
			GridUtil.state = 6;
		}
	}

	public void destroyApp(boolean unconditional) {
		canvas.stopSounds();
	}
}
