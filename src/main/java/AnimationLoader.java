/**
 * Loads a PetAnimation asynchronously.
 */
public class AnimationLoader implements Runnable
{
	/** PetAnimation to be loaded. */
	private PetAnimation animation = null;
	/** Listener to handle animation loaded event */
	private Listener listener = null;
	
	public AnimationLoader(PetAnimation a, Listener l)
	{
		animation = a;
		listener = l;
	}
	
	/**
	 * Start asynchronous loading.
	 */
	public void start()
	{
		(new Thread(this)).start();
	}
	
	/**
	 * Asynchronous loaded implementation.  Loads animation and then calls <code>Listener</code> event handler.
	 */
	public void run()
	{
		// Runs on the thread from start(), so the listener is called on that thread, and only
		// after every image has loaded.
		animation.loadResources();
		listener.onEvent(animation);
	}
}
