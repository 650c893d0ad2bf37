/*
 * Groups int constants named for styling and font attributes, one per name, for code that refers
 * to those attributes by identifier. As static final primitives set from literals they are
 * compile-time constants that javac copies into each class using them, so changing a value means
 * recompiling those classes.
 */
package unnamed;

public final class AttrIds {
	    public final static int alpha = 2130968635;
	    public final static int font = 2130969090;
	    public final static int fontProviderAuthority = 2130969092;
	    public final static int fontProviderCerts = 2130969093;
	    public final static int fontProviderFetchStrategy = 2130969094;
	    public final static int fontProviderFetchTimeout = 2130969095;
	    public final static int fontProviderPackage = 2130969096;
	    public final static int fontProviderQuery = 2130969097;
	    public final static int fontProviderSystemFontFamily = 2130969098;
	    public final static int fontStyle = 2130969099;
	    public final static int fontVariationSettings = 2130969100;
	    public final static int fontWeight = 2130969101;
	    public final static int lStar = 2130969194;
	    public final static int nestedScrollViewStyle = 2130969423;
	    public final static int queryPatterns = 2130969494;
	    public final static int shortcutMatchRequired = 2130969541;
	    public final static int ttcIndex = 2130969784;
}
