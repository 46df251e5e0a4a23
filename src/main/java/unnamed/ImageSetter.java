/*
 * Stores an image delivered through the callback into its entry's slot.
 */
package unnamed;

import com.sun.lwuit.Image;

final class ImageSetter implements UiCallbacks 
{
	private final CommunityEntry owner;
	
	ImageSetter(CommunityEntry entry) {
		owner = entry;
	}

    public final void setIcon(Image img) {
    	HttpUtils.setImageSlot(owner.getSlot(), img);
    }
}
