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
			int giggleWav = 0;
			int lastGiggle = 0;
			int theRand = 0;
			int soundLengths[] = { 1500, 1000, 1600 }; // Length in Ms
			while (running)
			{
				theRand = engine.randomInt(3);
				while (theRand == lastGiggle)
				{
					theRand = engine.randomInt(3);
				}
				lastGiggle = theRand;
				giggleWav = theRand;

				if (giggleRequested)
				{
					giggleRequested = false;
					// Start tickling sound effect
					this.engine.playSound("giggle" + giggleWav);
					System.out.println("Playing giggle" + giggleWav + ".wav and waiting " + soundLengths[giggleWav] + "ms");

					// Add a length so that the sound effect plays out.
					try
					{
						Thread.sleep(soundLengths[giggleWav] + 600);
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
