/*
 * Supplies tinted and composed drawables for a fixed set of resource ids. A single instance is
 * built lazily under the class lock. create wires it to the DrawableResourceManager singleton and
 * installs a Hooks object whose callbacks work per resource id: they supply a replacement
 * drawable, a color filter, a tint list, a tint mode, or per-layer tints for seek and rating bars.
 * Colors come from theme attributes resolved through ThemeColors at call time, and filters are
 * obtained through getColorFilter. The instance methods are synchronized and forward to that
 * resource manager.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class DrawableManager
{
    /**
     * Blend mode used for tints unless a case picks MULTIPLY; set to SRC_IN in the static block.
     */
    public static final PorterDuff.Mode DEFAULT_MODE;
    public static DrawableManager INSTANCE;
    /**
     * Assigned only inside create; an instance made with the public constructor alone has it null,
     * so the forwarding methods below need an instance from getInstance.
     */
    public DrawableResourceManager resourceManager;
    
    static {
        DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    }
    
    public DrawableManager() {
    }
    
    public static PorterDuff.Mode getDefaultMode() {
        return DrawableManager.DEFAULT_MODE;
    }
    
    /**
     * Lazy singleton: the first call runs create, and later calls return the cached instance; both
     * methods hold the class lock, so concurrent first calls build it once.
     */
    public static synchronized DrawableManager getInstance() {
        if (DrawableManager.INSTANCE == null) {
            create();
        }
        return DrawableManager.INSTANCE;
    }
    
    /**
     * The static synchronized modifier and the inner block take the same class monitor, which is
     * reentrant, so the nested block adds no extra blocking.
     */
    public static synchronized PorterDuffColorFilter getColorFilter(final int n, final PorterDuff.Mode mode) {
        synchronized (DrawableManager.class) {
            return DrawableResourceManager.getColorFilter(n, mode);
        }
    }
    
    /**
     * Checks INSTANCE again, so a direct call after initialization leaves the existing instance
     * and its hooks in place.
     */
    public static synchronized void create() {
        synchronized (DrawableManager.class) {
            if (DrawableManager.INSTANCE == null) {
                DrawableManager.INSTANCE = new DrawableManager();
                (DrawableManager.INSTANCE.resourceManager = DrawableResourceManager.getInstance()).setHooks(new DrawableResourceManager.Hooks() {
                    // Groups below are matched with containsId; in tintDrawable the normal,
                    // activated and multiply groups are tested in that order, and the first hit
                    // wins.
                    public final int[] normalIds = { RDrawable.abc_textfield_search_default_mtrl_alpha,
                            RDrawable.abc_textfield_default_mtrl_alpha, RDrawable.abc_ab_share_pack_mtrl_alpha };
                    // Read only by getTintList, which gives these ids the theme's
                    // colorControlNormal state list.
                    public final int[] colorFilterIds = { RDrawable.abc_ic_commit_search_api_mtrl_alpha, RDrawable.abc_seekbar_tick_mark_material,
                            RDrawable.abc_ic_menu_share_mtrl_alpha, RDrawable.abc_ic_menu_copy_mtrl_am_alpha,
                            RDrawable.abc_ic_menu_cut_mtrl_alpha, RDrawable.abc_ic_menu_selectall_mtrl_alpha,
                            RDrawable.abc_ic_menu_paste_mtrl_am_alpha };
                    public final int[] activatedTintIds = { RDrawable.abc_textfield_activated_mtrl_alpha,
                            RDrawable.abc_textfield_search_activated_mtrl_alpha, RDrawable.abc_cab_background_top_mtrl_alpha,
                            RDrawable.abc_text_cursor_material, RDrawable.abc_text_select_handle_left_mtrl,
                            RDrawable.abc_text_select_handle_middle_mtrl, RDrawable.abc_text_select_handle_right_mtrl };
                    public final int[] multiplyTintIds = { RDrawable.abc_popup_background_mtrl_mult, RDrawable.abc_cab_background_internal_bg,
                            RDrawable.abc_menu_hardkey_panel_mtrl_mult };
                    public final int[] tabTintIds = { RDrawable.abc_tab_indicator_material, RDrawable.abc_textfield_search_material };
                    public final int[] checkableTintIds = { RDrawable.abc_btn_check_material, RDrawable.abc_btn_radio_material,
                            RDrawable.abc_btn_check_material_anim, RDrawable.abc_btn_radio_material_anim };
                    
                    // Builds composite drawables for four ids and returns null for any other. The
                    // cab background stacks the internal background beneath the top layer, each
                    // loaded through the manager; both of those layer ids also appear in the tint
                    // groups above. The three rating bar ids differ only in the star size
                    // dimension passed to createRatingBarDrawable: big, medium and small.
                    @Override
                    public Drawable createDrawable(final DrawableResourceManager manager, final Context context, final int resId) {
                        if (resId == RDrawable.abc_cab_background_top_material) {
                            return new LayerDrawable(new Drawable[] { manager.getDrawable(context, RDrawable.abc_cab_background_internal_bg), manager.getDrawable(context, RDrawable.abc_cab_background_top_mtrl_alpha) });
                        }
                        if (resId == RDrawable.abc_ratingbar_material) {
                            return this.createRatingBarDrawable(manager, context, RDimen.abc_star_big);
                        }
                        if (resId == RDrawable.abc_ratingbar_indicator_material) {
                            return this.createRatingBarDrawable(manager, context, RDimen.abc_star_medium);
                        }
                        if (resId == RDrawable.abc_ratingbar_small_material) {
                            return this.createRatingBarDrawable(manager, context, RDimen.abc_star_small);
                        }
                        return null;
                    }
                    
                    // Applies a color filter for ids in the normal, activated or multiply groups
                    // and for the list divider and dialog background, then returns true; any other
                    // id is left as is and yields false. For example, an id in multiplyTintIds
                    // gets the theme's colorBackground blended with MULTIPLY and keeps its alpha.
                    @Override
                    public boolean tintDrawable(final Context context, final int resId, final Drawable drawable) {
                        final PorterDuff.Mode defaultMode = getDefaultMode();
                        // An alpha of -1 means the drawable's alpha is left untouched; only the
                        // list divider sets one: Math.round(40.8f) = 41 out of 255, about 16
                        // percent opacity.
                        int alpha = 0;
                        boolean tint = true;
                        int colorAttr;
                        PorterDuff.Mode mode;
                        if (this.containsId(this.normalIds, resId)) {
                            colorAttr = RAttr.colorControlNormal;
                            mode = defaultMode;
                            alpha = -1;
                        }
                        else if (this.containsId(this.activatedTintIds, resId)) {
                            colorAttr = RAttr.colorControlActivated;
                            mode = defaultMode;
                            alpha = -1;
                        }
                        else if (this.containsId(this.multiplyTintIds, resId)) {
                            colorAttr = android.R.attr.colorBackground;
                            mode = PorterDuff.Mode.MULTIPLY;
                            alpha = -1;
                        }
                        else if (resId == RDrawable.abc_list_divider_mtrl_alpha) {
                            colorAttr = android.R.attr.colorForeground;
                            mode = defaultMode;
                            alpha = Math.round(40.8f);
                        }
                        else if (resId == RDrawable.abc_dialog_material_background) {
                            colorAttr = android.R.attr.colorBackground;
                            mode = defaultMode;
                            alpha = -1;
                        }
                        else {
                            // colorAttr 0 is never resolved, because tint is false on this path.
                            tint = false;
                            mode = defaultMode;
                            colorAttr = 0;
                        }
                        Drawable mutate = drawable;
                        if (tint) {
                            // Mutating first gives the drawable its own state, so the filter does
                            // not spread to other drawables that share the same cached resource;
                            // when DrawableChecks refuses, the filter goes on the drawable as
                            // passed.
                            if (DrawableChecks.canSafelyMutate(drawable)) {
                                mutate = drawable.mutate();
                            }
                            mutate.setColorFilter(getColorFilter(ThemeColors.getThemeAttrColor(context, colorAttr), mode));
                            if (alpha != -1) {
                                mutate.setAlpha(alpha);
                            }
                            return true;
                        }
                        return false;
                    }
                    
                    // Only the switch thumb asks for MULTIPLY; null is returned for every other
                    // id.
                    @Override
                    public PorterDuff.Mode getTintMode(final int resId) {
                        if (resId == RDrawable.abc_switch_thumb_material) {
                            return PorterDuff.Mode.MULTIPLY;
                        }
                        return null;
                    }
                    
                    // Maps an id to a ColorStateList, testing single ids and groups in a fixed
                    // order and returning null when nothing matches. The three button ids and the
                    // switch thumb get lists built from theme colors by the create methods below,
                    // and six branches load a color resource through CompatResources.
                    @Override
                    public ColorStateList getTintList(final Context context, final int resId) {
                        if (resId == RDrawable.abc_edit_text_material) {
                            return CompatResources.getColorStateList(context, RColor.abc_tint_edittext);
                        }
                        if (resId == RDrawable.abc_switch_track_mtrl_alpha) {
                            return CompatResources.getColorStateList(context, RColor.abc_tint_switch_track);
                        }
                        if (resId == RDrawable.abc_switch_thumb_material) {
                            return this.createSwitchTintList(context);
                        }
                        if (resId == RDrawable.abc_btn_default_mtrl_shape) {
                            return this.createDefaultButtonTintList(context);
                        }
                        if (resId == RDrawable.abc_btn_borderless_material) {
                            return this.createBorderlessTintList(context);
                        }
                        if (resId == RDrawable.abc_btn_colored_material) {
                            return this.createColoredTintList(context);
                        }
                        if (resId == RDrawable.abc_spinner_mtrl_am_alpha || resId == RDrawable.abc_spinner_textfield_background_material) {
                            return CompatResources.getColorStateList(context, RColor.abc_tint_spinner);
                        }
                        if (this.containsId(this.colorFilterIds, resId)) {
                            return ThemeColors.getThemeAttrColorStateList(context, RAttr.colorControlNormal);
                        }
                        if (this.containsId(this.tabTintIds, resId)) {
                            return CompatResources.getColorStateList(context, RColor.abc_tint_default);
                        }
                        if (this.containsId(this.checkableTintIds, resId)) {
                            return CompatResources.getColorStateList(context, RColor.abc_tint_btn_checkable);
                        }
                        if (resId == RDrawable.abc_seekbar_thumb_material) {
                            return CompatResources.getColorStateList(context, RColor.abc_tint_seek_thumb);
                        }
                        return null;
                    }
                    
                    // Tints the layers of the seek bar track and of the three rating bar drawables
                    // and returns true; any other id returns false. For those ids the drawable
                    // must be a LayerDrawable, or the cast throws ClassCastException. The track
                    // uses colorControlNormal for background and secondary progress and
                    // colorControlActivated for progress. Rating bars use the disabled form of
                    // colorControlNormal for the background and colorControlActivated for both
                    // progress layers.
                    @Override
                    public boolean tintSeekBarOrRating(final Context context, final int resId, final Drawable drawable) {
                        if (resId == RDrawable.abc_seekbar_track_material) {
                            final LayerDrawable layerDrawable = (LayerDrawable)drawable;
                            this.tintDrawableWithMode(layerDrawable.findDrawableByLayerId(android.R.id.background), ThemeColors.getThemeAttrColor(context, RAttr.colorControlNormal), getDefaultMode());
                            this.tintDrawableWithMode(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColors.getThemeAttrColor(context, RAttr.colorControlNormal), getDefaultMode());
                            this.tintDrawableWithMode(layerDrawable.findDrawableByLayerId(android.R.id.progress), ThemeColors.getThemeAttrColor(context, RAttr.colorControlActivated), getDefaultMode());
                            return true;
                        }
                        if (resId != RDrawable.abc_ratingbar_material && resId != RDrawable.abc_ratingbar_indicator_material
                                && resId != RDrawable.abc_ratingbar_small_material) {
                            return false;
                        }
                        final LayerDrawable layerDrawable = (LayerDrawable)drawable;
                        this.tintDrawableWithMode(layerDrawable.findDrawableByLayerId(android.R.id.background), ThemeColors.getDisabledThemeAttrColor(context, RAttr.colorControlNormal), getDefaultMode());
                        final Drawable drawableByLayerId = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
                        final int colorControlActivated = RAttr.colorControlActivated;
                        this.tintDrawableWithMode(drawableByLayerId, ThemeColors.getThemeAttrColor(context, colorControlActivated), getDefaultMode());
                        this.tintDrawableWithMode(layerDrawable.findDrawableByLayerId(android.R.id.progress), ThemeColors.getThemeAttrColor(context, colorControlActivated), getDefaultMode());
                        return true;
                    }
                    
                    // Linear scan; an empty array returns false.
                    public final boolean containsId(final int[] array, final int id) {
                        for (int length = array.length, i = 0; i < length; ++i) {
                            if (array[i] == id) {
                                return true;
                            }
                        }
                        return false;
                    }
                    
                    // Base color 0 is fully transparent, so the idle state shows nothing, and
                    // pressed or focused show only the highlight composited over it.
                    public final ColorStateList createBorderlessTintList(final Context context) {
                        return this.createButtonTintList(context, 0);
                    }
                    
                    // ColorStateList uses the first state set that matches, so disabled is listed
                    // first to win over pressed or focused, and the empty set last acts as the
                    // fallback. Pressed and focused share one color, the theme highlight
                    // composited onto baseColor. The disabled color comes from the disabled form
                    // of colorButtonNormal, whatever baseColor is.
                    public final ColorStateList createButtonTintList(final Context context, final int baseColor) {
                        final int[][] array = new int[4][];
                        final int[] array2 = new int[4];
                        final int highlightColor = ThemeColors.getThemeAttrColor(context, RAttr.colorControlHighlight);
                        final int disabledColor = ThemeColors.getDisabledThemeAttrColor(context, RAttr.colorButtonNormal);
                        array[0] = ThemeColors.DISABLED_STATE_SET;
                        array2[0] = disabledColor;
                        array[1] = ThemeColors.PRESSED_STATE_SET;
                        array2[1] = ColorMath.compositeColors(highlightColor, baseColor);
                        array[2] = ThemeColors.FOCUSED_STATE_SET;
                        array2[2] = ColorMath.compositeColors(highlightColor, baseColor);
                        array[3] = ThemeColors.EMPTY_STATE_SET;
                        array2[3] = baseColor;
                        return new ColorStateList(array, array2);
                    }
                    
                    // colorAccent becomes the base color for every non-disabled state.
                    public final ColorStateList createColoredTintList(final Context context) {
                        return this.createButtonTintList(context, ThemeColors.getThemeAttrColor(context, RAttr.colorAccent));
                    }
                    
                    public final ColorStateList createDefaultButtonTintList(final Context context) {
                        return this.createButtonTintList(context, ThemeColors.getThemeAttrColor(context, RAttr.colorButtonNormal));
                    }
                    
                    // When the thumb attribute resolves to a stateful list, its disabled and
                    // default colors fill the disabled and fallback slots. Otherwise both come
                    // from the single attribute color, the disabled slot through the disabled
                    // variant. The checked thumb is colorControlActivated in either case, and
                    // disabled comes before checked, so a disabled checked switch shows the
                    // disabled color.
                    public final ColorStateList createSwitchTintList(final Context context) {
                        final int[][] array = new int[3][];
                        final int[] array2 = new int[3];
                        final int colorSwitchThumbNormal = RAttr.colorSwitchThumbNormal;
                        final ColorStateList thumbColors = ThemeColors.getThemeAttrColorStateList(context, colorSwitchThumbNormal);
                        if (thumbColors != null && thumbColors.isStateful()) {
                            array[0] = ThemeColors.DISABLED_STATE_SET;
                            array2[0] = thumbColors.getColorForState(array[0], 0);
                            array[1] = ThemeColors.CHECKED_STATE_SET;
                            array2[1] = ThemeColors.getThemeAttrColor(context, RAttr.colorControlActivated);
                            array[2] = ThemeColors.EMPTY_STATE_SET;
                            array2[2] = thumbColors.getDefaultColor();
                        }
                        else {
                            array[0] = ThemeColors.DISABLED_STATE_SET;
                            array2[0] = ThemeColors.getDisabledThemeAttrColor(context, colorSwitchThumbNormal);
                            array[1] = ThemeColors.CHECKED_STATE_SET;
                            array2[1] = ThemeColors.getThemeAttrColor(context, RAttr.colorControlActivated);
                            array[2] = ThemeColors.EMPTY_STATE_SET;
                            array2[2] = ThemeColors.getThemeAttrColor(context, colorSwitchThumbNormal);
                        }
                        return new ColorStateList(array, array2);
                    }
                    
                    // Builds a three-layer drawable at the size of dimenId: a full star as
                    // background, a half star as secondary progress, and a horizontally repeating
                    // full star as progress. Layer ids are set so tintSeekBarOrRating can find
                    // each layer.
                    public final LayerDrawable createRatingBarDrawable(final DrawableResourceManager manager, final Context context, final int dimenId) {
                        final int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenId);
                        final Drawable starDrawable = manager.getDrawable(context, RDrawable.abc_star_black_48dp);
                        final Drawable halfStarDrawable = manager.getDrawable(context, RDrawable.abc_star_half_black_48dp);
                        BitmapDrawable bitmapDrawable;
                        BitmapDrawable bitmapDrawable2;
                        // A star that is already a bitmap of exactly the target size, say 48 by 48
                        // for a 48 pixel dimension, is reused as the background. Its bitmap is
                        // wrapped again for progress, so the tile mode set on the progress layer
                        // leaves the background untouched.
                        if (starDrawable instanceof BitmapDrawable && starDrawable.getIntrinsicWidth() == dimensionPixelSize && starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
                            bitmapDrawable = (BitmapDrawable)starDrawable;
                            bitmapDrawable2 = new BitmapDrawable(bitmapDrawable.getBitmap());
                        }
                        else {
                            // Any other star, such as one of another size or kind, is drawn once
                            // into a square ARGB_8888 bitmap, and both layers wrap that bitmap in
                            // separate BitmapDrawable objects.
                            final Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                            final Canvas canvas = new Canvas(bitmap);
                            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                            starDrawable.draw(canvas);
                            bitmapDrawable = new BitmapDrawable(bitmap);
                            bitmapDrawable2 = new BitmapDrawable(bitmap);
                        }
                        // Repeating along X lets the progress layer show several stars side by
                        // side when its bounds are wider than one star.
                        bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT);
                        BitmapDrawable bitmapDrawable3;
                        if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
                            bitmapDrawable3 = (BitmapDrawable)halfStarDrawable;
                        }
                        else {
                            final Bitmap bitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                            final Canvas canvas2 = new Canvas(bitmap2);
                            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                            halfStarDrawable.draw(canvas2);
                            bitmapDrawable3 = new BitmapDrawable(bitmap2);
                        }
                        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { bitmapDrawable, bitmapDrawable3, bitmapDrawable2 });
                        // Ids are assigned by layer index, matching the order of the array above.
                        layerDrawable.setId(0, android.R.id.background);
                        layerDrawable.setId(1, android.R.id.secondaryProgress);
                        layerDrawable.setId(2, android.R.id.progress);
                        return layerDrawable;
                    }
                    
                    // A null mode falls back to SRC_IN through getDefaultMode; mutation follows
                    // the same rule as in tintDrawable.
                    public final void tintDrawableWithMode(final Drawable drawable, final int color, PorterDuff.Mode defaultMode) {
                        Drawable mutate = drawable;
                        if (DrawableChecks.canSafelyMutate(drawable)) {
                            mutate = drawable.mutate();
                        }
                        if (defaultMode == null) {
                            defaultMode = getDefaultMode();
                        }
                        mutate.setColorFilter(getColorFilter(color, defaultMode));
                    }
                });
            }
        }
    }
    
    /**
     * Static forwarder; unlike the instance methods below, it does not depend on getInstance
     * having run.
     */
    public static void tintDrawable(final Drawable drawable, final TintInfo tintInfo, final int[] array) {
        DrawableResourceManager.tintDrawable(drawable, tintInfo, array);
    }
    
    /**
     * Instance methods lock on this object, which is a different monitor from the class lock held
     * by getInstance and getColorFilter.
     */
    public synchronized Drawable getDrawable(final Context context, final int n) {
        return this.resourceManager.getDrawable(context, n);
    }
    
    /**
     * Forwards to loadDrawable rather than getDrawable and passes the boolean through unchanged.
     */
    public synchronized Drawable getDrawableCompat(final Context context, final int n, final boolean b) {
        return this.resourceManager.loadDrawable(context, n, b);
    }
    
    public synchronized ColorStateList getTintList(final Context context, final int n) {
        return this.resourceManager.getTintList(context, n);
    }
    
    public synchronized void clear(final Context context) {
        this.resourceManager.clear(context);
    }
}
