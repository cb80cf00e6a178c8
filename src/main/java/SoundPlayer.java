import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A class for playing sound, normally an instance of this class is run in it's own thread.
 * MIDP 2.0 only, using the Manager and Player classes.
 * 
 * The requested content type is matched against Manager.getSupportedContentTypes(),
 * either exactly or by an equivalent name. Only one player instance is kept at any
 * time, and it is reused when the same resource is played again.
 * 
 * Equivalent names are handled for "audio/mpeg", "audio/x-wav", "audio/midi",
 * "audio/x-smaf", "application/x-smaf-audio" and "application/x-smaf-phrase".
 */
public class SoundPlayer implements Runnable {

    // The title associated with the file being loaded.
    public String title = "";
    // The location of the resource being loaded.
	private String loadedResource = "";

    // The mime type of the resource being loaded.
	private String loadedMimeType = "";
	
	// The location of the resource being loaded/requested.
	private String resourcePath = "";
	
	// The (best supported match of) mime-type of the resource being loaded.
	private String mimeType = "audio/x-wav";
	
	// True to indicate a pre-load (prefetch and realize) was requested only.
	private boolean preloadOnly = false;
	
	// Tell the CLDC Garbage Collector to run after releasing a
	// player instance. Good for memory consumption.
	private boolean gcAfterRelease = true;
	
	// The MIDP2.0 Player instance.
	private Player player = null;
	
	// The thread to run play detached from event dispatch thread.
	private Thread thread = null;
	
	
    //==========================  Methods  ===================================

	/** Load and play the resource at the path passed in. */
	public boolean play(String resourcePath, String mimeType) {
		// A null result means the device supports neither the type nor an equivalent name.
		String fixedMime = findSupportedType(mimeType);
		if (fixedMime != null) {
			this.resourcePath = resourcePath;
			this.mimeType = fixedMime;
			// Release the old player if a different resource is requested.
			// When playing the same resource, the existing player is reused.
			releasePlayer(false);
			// Create a thread, to not hang up the event thread
			thread = new Thread(this);
			// run() reads the shared fields. A second call before this thread reads them changes
			// what this thread plays.
			thread.start();
			return true;
		} else {
			// This is reset so a failed preload does not turn the next play() into a preload.
			preloadOnly = false;
			System.out.println("Unsupported mime-type: " + mimeType);
			return false;
		}
	}

    /** Load the resource at the path passed in, but don't play
    * it. After load, the sound/player is both prefetched and realized. */
	public boolean preload(String resourcePath, String mimeType) {
		// The flag must be set before play() starts the thread; run() clears it.
		preloadOnly = true;
		return play(resourcePath, mimeType);
	}
	
	public void stop() {
		// Always release the current player.
		releasePlayer(true);
	}

    /** The thread run() method, plays or preloads the requested resource. */
	public void run() {
		try {
			// Create an instance of Player.
			if (preloadOnly) {
				// PRELOAD ONLY
				if (!resourcePath.equals(loadedResource)) {
					// An already loaded resource is left as it is.
					createPlayer();
					player.realize();
					player.prefetch();
				}
				preloadOnly = false;
			} else if (resourcePath.equals(loadedResource)) {
				// PLAY FROM EXISTING PLAYER
				if (loadedMimeType.equals("audio/midi") ||
					loadedMimeType.equals("audio/mid")) {
					try {
						// A negative media time sets the position to zero, which rewinds MIDI
						// before it replays. Any failure is ignored.
						player.setMediaTime(-1);
					} catch (Exception e) { }
				}
				player.start();
			} else {
				// PLAY FROM NEW PLAYER
				createPlayer();
				player.realize();
				// start() prefetches implicitly when the player has only been realized.
				player.start();
			}
		} catch (Exception e) {
			System.out.println("SoundPlayer.run(): " + e.toString());
			preloadOnly = false;
			// Clearing these makes the next request create a new player.
			loadedResource = "";
			loadedMimeType = "";
			if (player != null) {
				try { player.stop(); } catch(MediaException me) { }
				player.deallocate();
				player.close();
				player = null;
				if (gcAfterRelease) System.gc();
			}
		}
    }

    /** Create a player for the requested resource and mime type. */
    private void createPlayer() {
		try {
			// If creation fails, player stays null and the caller's next realize() throws, which
			// run() catches.
			player = Manager.createPlayer(
					getClass().getResourceAsStream(resourcePath),
					mimeType);
		    // A loop count of 1 plays the sound once.
		    player.setLoopCount(1);
		    loadedResource = resourcePath;
		    loadedMimeType = mimeType;
	    } catch (Exception e) {
			System.out.println("SoundPlayer.createPlayer(): " + e.toString());
			if (player != null) {
				try { player.stop(); } catch(MediaException me) { }
				player.deallocate();
				player.close();
				player = null;
				if (gcAfterRelease) System.gc();
			}
	    }
    }

    /** Release a Player resource and set it to null. */
    private void releasePlayer(boolean forceRelease) {
		try {
			// A player is kept only for the same path with no forced release.
			if ((player != null) && 
				(!resourcePath.equals(loadedResource) || forceRelease)) {
				// The last resource loaded was different from this one,
				// or a release was forced: free the old player.
				try { player.stop(); } catch(MediaException me) { }
				player.deallocate();
				player.close();
				player = null;
				loadedResource = "";
				loadedMimeType = "";
				if (gcAfterRelease) System.gc();
			}
		} catch (Exception e) {
			System.out.println("SoundPlayer.releasePlayer(): " + e.toString());
		}
	} 

    /** Find a supported content type that matches, either exactly or by an
    * equivalent name. Returns null if none is supported. */
	public String findSupportedType(String contentType) {
		// Only the request is normalised; the device's types are compared as returned.
		String typeToFind = contentType.toLowerCase().trim();
		// A null protocol asks for the types of every protocol.
		String[] types = Manager.getSupportedContentTypes(null);
	    for (int i=0; i < types.length; i++) {
		    if (typeToFind.equals(types[i])) {
		    	// Found exact match, use this!
		    	return types[i];
		    }
	    }
	    // Didn't find exact match, try equivalent names
	    for (int i=0; i < types.length; i++) {
		    // Equivalent names are tried only after the exact pass fails, and the first match in
		    // the device's list order wins.
		    if (typeToFind.equals("audio/mpeg")) {
		    	if (types[i].equals("audio/mp3")
		    	|| types[i].equals("audio/mpeg3")
		    	|| types[i].equals("audio/x-mpeg")) {
		    		return types[i];
		    	}
		    } else if (typeToFind.equals("audio/x-wav")) {
		    	if (types[i].equals("audio/wav")) {
		    		return types[i];
		    	}
		    } else if (typeToFind.equals("audio/midi")) {
		    	if (types[i].equals("audio/mid")
		    	|| types[i].equals("audio/x-midi")) {
		    		return types[i];
		    	}
		    } else if (typeToFind.equals("audio/x-smaf")) {
		    	if (types[i].equals("audio/mmf")
		    	|| types[i].equals("audio/x-mmf")
		    	|| types[i].equals("application/x-smaf")
		    	|| types[i].equals("application/x-smaf-audio")) {
		    		return types[i];
		    	}
		    } else if (typeToFind.equals("application/x-smaf-audio")
		    	    || typeToFind.equals("application/x-smaf-phrase")) {
		    	if (types[i].equals("audio/mmf")
		    	|| types[i].equals("audio/x-mmf")
		    	|| types[i].equals("audio/x-smaf")) {
		    		return types[i];
		    	}
		    }
	    }
	    return null;
	}
	
}
