/*
 * Holds a fixed table of seven screen size classes, filled once in the static initializer, each
 * with screen, thumbnail and full image dimensions and three font sizes. findSizeIndex picks the
 * class a given screen falls into, and the index it returns selects the matching entry in each
 * table.
 */
package unnamed;

/**
 * Screen size classes with the matching thumbnail, full-image and font sizes
 */
public final class ScreenSizes {
	
	/*
	 * Constructor is private, this class is not instantiated
	 */
	private ScreenSizes() {}

	/**
	 * All nine arrays are parallel and hold 8 slots; slots 1 to 7 are the size classes, and slot 0
	 * is never assigned, so it stays 0.
	 */
	public static final int[] screenWidths;
	private static int[] screenHeights;
	public static final int[] thumbWidths;
	public static final int[] thumbHeights;
	private static int[] fullWidths;
	private static int[] fullHeights;
	private static final int[] smallFont;
	private static final int[] mediumFont;
	private static final int[] largeFont;
        
        static {
                
        	int[] thumbWidths_=new int[] {
        		30, 40, 50, 70, 75, 90, 110, 120, 140, 150, 190, 230
        	};

        	int[] screenWidths_ = new int[] {
        		128, 176, 240, 320, 400, 500, 600
        	};

        	screenWidths = new int[8];
        	screenHeights = new int[8];

        	thumbWidths = new int[8];
        	thumbHeights = new int[8];

        	fullWidths = new int[8];
        	fullHeights = new int[8];

        	smallFont = new int[8];
        	mediumFont = new int[8];
        	largeFont = new int[8];
                
                int index = 1;
        	screenWidths[index] = 128;
        	screenHeights[index] = 160;

        	thumbWidths[index] = 50;
        	thumbHeights[index] = 30;

        	// In every class the full image size equals the thumbnail size.
        	fullWidths[index] = 50;
        	fullHeights[index] = 30;

        	// Font sizes rise from small to large within each class and grow with the class index.
        	smallFont[index] = 10;
        	mediumFont[index] = 11;
        	largeFont[index] = 12;

                index = 2;
        	screenWidths[index] = 176;
        	screenHeights[index] = 220;

        	thumbWidths[index] = 70;
        	thumbHeights[index] = 40;

        	fullWidths[index] = 70;
        	fullHeights[index] = 40;

        	smallFont[index] = 11;
        	mediumFont[index] = 12;
        	largeFont[index] = 14;

                index = 3;
        	screenWidths[index] = 240;
        	screenHeights[index] = 320;

        	thumbWidths[index] = 90;
        	thumbHeights[index] = 50;

        	fullWidths[index] = 90;
        	fullHeights[index] = 50;

        	smallFont[index] = 12;
        	mediumFont[index] = 14;
        	largeFont[index] = 16;

                // Class 4 is landscape: its height of 240 is below class 3's 320, so the classes
                // are not ordered by height.
                index = 4;
        	screenWidths[index] = 320;
        	screenHeights[index] = 240;

        	thumbWidths[index] = 120;
        	thumbHeights[index] = 75;

        	fullWidths[index] = 120;
        	fullHeights[index] = 75;

        	smallFont[index] = 14;
        	mediumFont[index] = 16;
        	largeFont[index] = 18;

                index = 5;
        	screenWidths[index] = 400;
        	screenHeights[index] = 400;

        	thumbWidths[index] = 150;
        	thumbHeights[index] = 90;

        	fullWidths[index] = 150;
        	fullHeights[index] = 90;

        	smallFont[index] = 22;
        	mediumFont[index] = 24;
        	largeFont[index] = 26;

                index = 6;
        	screenWidths[index] = 500;
        	screenHeights[index] = 500;

        	thumbWidths[index] = 190;
        	thumbHeights[index] = 110;

        	fullWidths[index] = 190;
        	fullHeights[index] = 110;

        	smallFont[index] = 24;
        	mediumFont[index] = 26;
        	largeFont[index] = 28;

                index = 7;
        	screenWidths[index] = 600;
        	screenHeights[index] = 600;

        	thumbWidths[index] = 230;
        	thumbHeights[index] = 140;

        	fullWidths[index] = 230;
        	fullHeights[index] = 140;

        	smallFont[index] = 28;
        	mediumFont[index] = 30;
        	largeFont[index] = 32;
                
        }
		
	/**
	 * @return index of the largest size class that fits into the given screen size, at least 1
	 */
	public static int findSizeIndex(final int width, final int height) {
                // Screens smaller than 128x160 in either dimension still get class 1; for example,
                // 100x100 returns 1.
                int index = 1;
                
                // There is no break, so every class is tested and the highest fitting index wins
                // even after a miss. For 800x480, classes 1 to 5 fit while 6 and 7 (500 and 600
                // high) do not, giving 5; 320x240 skips class 3 but fits class 4.
                for (int i = 1; i < screenWidths.length; i++) {
                    if (width >= screenWidths[i] && height >= screenHeights[i]) {
                        index = i;
                    }
                }
                return index;
	}


}
