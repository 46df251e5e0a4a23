package unnamed;

/**
 * Plain ad record; -1 and -2 mark fields that are not yet set.
 */
public final class AdData {
	
	// public
	public int adId = -1;
	public int slot = -1;
	public String title = "";
	public String imageUrl;
	public boolean active;
	public String clickUrl;
	public int url = -2;
	public int score;
	
}
