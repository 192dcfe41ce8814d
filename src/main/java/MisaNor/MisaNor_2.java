/*
 * Entry point: the first startApp builds the game canvas, shows it and runs it on its own thread,
 * while pause and destroy stop the canvas's sounds.
 */
package MisaNor;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MisaNor_2 extends MIDlet{
	
    private PumpkinGameCanvas canvas;
    public boolean gamestart;

    public MisaNor_2() {
    }

    public void startApp() {
    	try {
            // gamestart keeps later startApp calls, such as a resume, from building a second
            // canvas and thread.
            if (!gamestart) {
            	canvas = new PumpkinGameCanvas(this);
                Display.getDisplay(this).setCurrent(canvas);
                Thread thread=new Thread(canvas);
        	    thread.start();
        	    gamestart=true;
            }       
            else{
            	if(GridUtil.state==3){
            	}
            }  	   
		} catch (Exception e) {

		}
    }

    public void pauseApp() {

    	canvas.stopSounds();
    	// Only state 3 is switched to 6 on pause; other states stay as they are.
    	if(GridUtil.state==3){
    		GridUtil.state = 6;
    	}

    }

    public void destroyApp(boolean unconditional) {
    	canvas.stopSounds();
    }

}
