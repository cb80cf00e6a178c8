/**
 * Plays giggle sounds on its own thread when keyReleased requests them. start creates the thread
 * only while none has been made, and stop just clears running, so the loop ends after its current
 * sleep. Each pass picks a giggle number from engine.randomInt(3) that differs from the previous
 * pick. If a request is pending, the thread plays "giggle" plus that number and sleeps the listed
 * length plus 600 ms; otherwise it sleeps 250 ms. Requests arriving meanwhile merge into the one
 * flag.
 */
public class GiggleSoundPlayer implements Runnable
{
	private final DisciplineCanvas	owner;
	private PetGame									engine;
	private volatile boolean						running;
	private Thread									thread;
	private volatile boolean						giggleRequested;


	GiggleSoundPlayer(DisciplineCanvas owner,PetGame engine)
	{
	    this.owner = owner;
		this.running = false;
		this.thread = null;
		this.giggleRequested = false;
		this.engine = engine;
	}


	public void run()
	{
		synchronized (this)
		{
			int lastGiggle = 0;
			int giggle = 0;
			int soundLengths[] = { 1500, 1000, 1600 }; // Length in Ms
			while (running)
			{
				giggle = engine.randomInt(3);
				while (giggle == lastGiggle)
				{
					giggle = engine.randomInt(3);
				}
				lastGiggle = giggle;

				if (giggleRequested)
				{
					giggleRequested = false;
					// Start tickling sound effect
					this.engine.playSound("giggle" + giggle);
					System.out.println("Playing giggle" + giggle + ".wav and waiting " + soundLengths[giggle] + "ms");

					// Add a length so that the sound effect plays out.
					try
					{
						Thread.sleep(soundLengths[giggle] + 600);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					try
					{
						Thread.sleep(250);
					}
					catch (Exception e)
					{
					}

				}
			}
		}
	}


	public void start()
	{
		if (thread == null)
		{
			running = true;

			thread = new Thread(this);
			thread.start();
		}
	}


	public void stop()
	{
		this.running = false;
	}


	public void requestGiggle()
	{
		this.giggleRequested = true;
	}

}
