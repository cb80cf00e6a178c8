/**
 * Holds one feedback message's sheet choice, sprite row and remaining ticks; tick() lowers
 * lifetime to zero, never below.
 */
public class FeedbackMessage
{
	private final DisciplineCanvas owner;
	public boolean	negative	= false;
	public int		imageIndex	= 0;
	public int		lifetime	= 0;


	public FeedbackMessage(DisciplineCanvas owner,int idx, int life, boolean isNegative)
	{
	    this.owner = owner;
		negative = isNegative;
		imageIndex = idx;
		lifetime = life;
	}


	public void tick()
	{
		if (lifetime > 0) lifetime--;
	}
}
