/*
 * Shows a form with an indefinite gauge while a given worker thread runs. The constructor makes
 * the form current, starts the worker, then starts a second thread running run, which pulses the
 * gauge every 50 ms until the worker ends or cancelled is set. On cancel, the display switches
 * back to returnScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Shows an indefinite gauge while a worker thread runs.
 */
public final class TimerGaugeForm extends Form 
									 implements Runnable, CommandListener {

	/**
	 * Set by commandAction on the UI thread and polled by run's loop on the animation thread.
	 */
	public boolean cancelled = false;
	public Gauge gauge;
	public Chronometer chronometer;
	public Thread worker;
	public Displayable returnScreen;
	public Command cancelCommand = new Command("Cancel", Command.ITEM, 1);

	public TimerGaugeForm(String title, String label, Chronometer chrono, 
                Thread worker, Displayable returnScreen, boolean showCancelCommand) {
		super(title);
		gauge = new Gauge(label, false, Gauge.INDEFINITE, Gauge.INCREMENTAL_IDLE);
		append(gauge);
		setCommandListener(this);
		if (showCancelCommand) {
			addCommand(cancelCommand);
		}
		chronometer = chrono;
		this.returnScreen = returnScreen;
		this.worker = worker;
		Display.getDisplay(chronometer).setCurrent(this);
		this.worker.start();
		Thread animator = new Thread(this);
		animator.start();
	}

	// Animation thread runs this method until the worker finishes or is cancelled.
	public final void run() {
		while (worker.isAlive() && !cancelled) {
			gauge.setValue(Gauge.INCREMENTAL_UPDATING);
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) {
			}
		}
		// When the worker ends on its own, this method changes no screen.
		if (cancelled) {
			worker = null;
			Display.getDisplay(chronometer).setCurrent(returnScreen);
		}
	}

	// Invoked only for Cancel command
	public final void commandAction(Command c, Displayable d) {
		// Any command lands here, but only cancelCommand is ever added. The worker thread itself
		// keeps running.
		cancelled = true;
	}
}
