/*
 * Static helpers over SizeSpec. The getters and flag queries delegate straight to the instance,
 * and three factories build specs with different flags set.
 */
package unnamed;

public final class SizeFactory {
    public static int getWidth(SizeSpec sizeSpec) {
        return sizeSpec.getWidth();
    }

    public static int getHeight(SizeSpec sizeSpec) {
        return sizeSpec.getHeight();
    }

    /**
     * Uses the three-argument constructor and sets no flags here.
     */
    public static SizeSpec create(int width, int height, String label) {
        return new SizeSpec(width, height, label);
    }

    /**
     * Enables the primary setting and stores the height as its value: createFixedSize(320, 50)
     * yields a 320 by 50 spec with primary value 50.
     */
    public static SizeSpec createFixedSize(int width, int height) {
        SizeSpec size = new SizeSpec(width, height);
        size.setPrimaryEnabled(true);
        size.setPrimaryValue(height);
        return size;
    }

    /**
     * Mirrors createFixedSize on the secondary setting and leaves the primary setting untouched
     * here.
     */
    public static SizeSpec createFlexibleSize(int width, int height) {
        SizeSpec size = new SizeSpec(width, height);
        size.setSecondaryEnabled(true);
        size.setSecondaryValue(height);
        return size;
    }

    public static boolean isPrimaryEnabled(SizeSpec sizeSpec) {
        return sizeSpec.isPrimaryEnabled();
    }

    public static boolean isSecondaryEnabled(SizeSpec sizeSpec) {
        return sizeSpec.isSecondaryEnabled();
    }

    public static boolean isTertiaryEnabled(SizeSpec sizeSpec) {
        return sizeSpec.isTertiaryEnabled();
    }
}
