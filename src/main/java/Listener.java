/**
 * Callback contract: implementers receive the PetAnimation passed to onEvent.
 */
public interface Listener {
    public void onEvent(PetAnimation sprite);
}
