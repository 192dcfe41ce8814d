package MisaNor;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's VservManager, which cannot be had here: it shows no ad. Every exit
 * path of PumpkinCanvas ends in showAtEnd(), so showAtEnd() ends the MIDlet, as the SDK does once
 * its closing ad is done.
 */
public class VservManager {

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
