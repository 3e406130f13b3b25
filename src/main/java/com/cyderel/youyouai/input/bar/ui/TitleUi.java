/*
 * Builds the title bar of an input-bar panel as a ConstraintLayout with a back button, a bold
 * title and a full-width collapsed text laid over both. The constructor creates and constrains
 * these fixed views. addPhotoThumbnail then adds a thumbnail and a photo hint, chained after the
 * title or the back button. updatePhotoHintText records isPhotoSelected and lazily adds a
 * screenshot hint anchored to the extension view. setCollapsedMode swaps the collapsed text with
 * the normal views, and the other methods read collapsedText's visibility as the shared
 * collapsed-state flag.
 */
package com.cyderel.youyouai.input.bar.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyderel.youyouai.R;
import com.cyderel.youyouai.data.theme.Theme;
import com.cyderel.youyouai.input.ai.PhotoHintView;
import com.cyderel.youyouai.input.ai.ScreenshotHintView;

import kotlin.text.StringsKt;

import splitties.views.ViewIdsGeneratorKt;
import splitties.views.dsl.core.Ui;
import splitties.views.dsl.core.ViewDslKt;
import splitties.views.dsl.core.experimental.ViewFactoryImpl;

import timber.log.Timber;

/**
 * Implements the splitties Ui contract, so callers get the context and the root view through
 * getCtx and getRoot and attach root themselves.
 */
public final class TitleUi implements Ui {

    /**
     * Holds the ContextThemeWrapper given to the constructor, typed as a plain Context.
     */
    public final Context ctx;
    public final Theme theme;

    public final ConstraintLayout root;
    public final ToolButton backButton;

    public final TextView titleText;

    // Transition mechanism - new collapsed TextView
    public final TextView collapsedText;

    /**
     * Null until addPhotoThumbnail runs; each call replaces it and first removes the previous view
     * from root.
     */
    public View photoThumbnail;

    /**
     * Not assigned in this class; a caller must set it before updatePhotoHintText(false) can
     * create the screenshot hint, which anchors its end to this view.
     */
    public View extension;

    /**
     * A fresh instance is built on every addPhotoThumbnail call; the old one is removed from root
     * first.
     */
    public PhotoHintView photoHintView;

    /**
     * Created at most once, by updatePhotoHintText, and reused afterwards; null until then.
     */
    public ScreenshotHintView screenshotHintView;

    /**
     * Written by updatePhotoHintText and read by addPhotoThumbnail for the hint text and by
     * setCollapsedMode for the screenshot hint's visibility.
     */
    public boolean isPhotoSelected = false;

    @Override
    public Context getCtx() {
        return ctx;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Refers to the same Theme object as theme; the ripple and the screenshot hint read it.
     */
    public final Theme themeRef;

    public TitleUi(ContextThemeWrapper ctx, Theme theme) {
        this.ctx = ctx;
        this.theme = theme;
        this.themeRef = theme;
        backButton = new ToolButton(ctx, R.drawable.back_keyboard, theme);
        // Add contentDescription for accessibility
        backButton.setContentDescription(ctx.getString(R.string.back_to_keyboard));
        // Add click background similar to other tool buttons
        backButton.setBackgroundResource(R.drawable.ai_button_background_selector);
        // The activated state mirrors a dark theme so the state-list background can match it;
        // refreshDrawableState follows so the change is drawn at once.
        backButton.setActivated(theme.isDark());
        backButton.refreshDrawableState(); // Force refresh after activation change
        // Apply tinting to the inner image view
        int tintColor = theme.isDark() ? 0xFFFFFFFF : 0xFF000000;
        backButton.getImage().setImageTintList(ColorStateList.valueOf(tintColor));

        // Initialize TextView with proper styling
        titleText = (TextView) ((ViewFactoryImpl) ViewDslKt.getViewFactory(ctx)).invoke(TextView.class, ctx);
        // Starts without an id; getExistingOrNewId assigns a generated one later if the thumbnail
        // is constrained to the title.
        titleText.setId(View.NO_ID);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setTextColor(theme.getAltKeyTextColor());
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextSize(16f);

        // Initialize collapsed TextView for transition mechanism
        collapsedText = (TextView) ((ViewFactoryImpl) ViewDslKt.getViewFactory(ctx)).invoke(TextView.class, ctx);
        collapsedText.setId(View.NO_ID);
        collapsedText.setTextColor(theme.getAltKeyTextColor());
        collapsedText.setGravity(Gravity.CENTER_VERTICAL);
        collapsedText.setTextSize(16f);
        // Starts hidden; addPhotoThumbnail and updatePhotoHintText treat VISIBLE here as meaning
        // collapsed mode is on.
        collapsedText.setVisibility(View.GONE);
        // Stays inert until updateCollapsedTextInteractivity(true) is called.
        collapsedText.setClickable(false);
        collapsedText.setFocusable(false);
        // 12dp horizontal and 8dp vertical padding; at density 2.0 that is 24px and 16px.
        collapsedText.setPadding(
            dip(collapsedText.getContext(), 12),   // left
            dip(collapsedText.getContext(), 8),    // top
            dip(collapsedText.getContext(), 12),   // right
            dip(collapsedText.getContext(), 8)     // bottom
        );

        root = new ConstraintLayout(ctx);
        root.setId(View.NO_ID);

        // A 29dp square pinned to the start, with top and bottom constraints centring it
        // vertically.
        ConstraintLayout.LayoutParams backParams = new ConstraintLayout.LayoutParams(
                dip(root.getContext(), 29), dip(root.getContext(), 29));
        backParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        backParams.validate();
        root.addView(backButton, backParams);

        // Add margin to prevent overlap with backButton
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, dip(root.getContext(), 36));
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // backButton had no id, so this generates one; constraints refer to views only by id.
        titleParams.startToEnd = ViewIdsGeneratorKt.getExistingOrNewId(backButton);
        titleParams.setMarginStart(dip(root.getContext(), 12));
        titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.validate();
        root.addView(titleText, titleParams);

        // Add collapsedText overlaying the same space
        ConstraintLayout.LayoutParams collapsedParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, dip(root.getContext(), 36));
        collapsedParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // Start and end both bound to the parent, so the text is centred across the whole bar
        // regardless of where the back button sits.
        collapsedParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        collapsedParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        collapsedParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        collapsedParams.validate();
        root.addView(collapsedText, collapsedParams);
    }

    // Converts a dp value to pixels using the context's display density
    private static int dip(Context context, float value) {
        // The product is truncated, not rounded: 29dp at density 2.75 is 79.75, giving 79px.
        return (int) (context.getResources().getDisplayMetrics().density * value);
    }

    /**
     * Add a photo thumbnail to the title area
     */
    public void addPhotoThumbnail(View photoThumbnail) {
        Timber.d("[TitleUi] addPhotoThumbnail called with view: " + photoThumbnail);
        Timber.d("[TitleUi] Current photoThumbnail: " + this.photoThumbnail);
        Timber.d("[TitleUi] collapsedText.isVisible: " + (collapsedText.getVisibility() == View.VISIBLE));
        // Note: We'll conditionally show the photo thumbnail based on collapsed state later
        if (this.photoThumbnail != null) {
            Timber.d("[TitleUi] Removing existing photoThumbnail");
            root.removeView(this.photoThumbnail);
        }
        this.photoThumbnail = photoThumbnail;

        // Determine layout based on whether title is empty
        CharSequence title = titleText.getText();
        // The title is read only now; changing it later does not move a thumbnail that is already
        // placed.
        boolean titleIsEmpty = title == null || StringsKt.isBlank(title);

        // Add photo thumbnail after title with proper constraints
        ConstraintLayout.LayoutParams thumbnailParams = new ConstraintLayout.LayoutParams(
                dip(root.getContext(), 29), dip(root.getContext(), 29));
        // Top and bottom constraints with equal 2dp margins keep the 29dp thumbnail centred
        // vertically.
        thumbnailParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        thumbnailParams.topMargin = dip(root.getContext(), 2);
        thumbnailParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        thumbnailParams.bottomMargin = dip(root.getContext(), 2);
        // A non-blank title such as "Chat" anchors the thumbnail after titleText; a null, empty or
        // whitespace-only title anchors it after the back button, both with a 12dp gap.
        if (!titleIsEmpty) {
            // Title has content - position after title with margin
            thumbnailParams.startToEnd = ViewIdsGeneratorKt.getExistingOrNewId(titleText);
            thumbnailParams.setMarginStart(dip(root.getContext(), 12)); // spacing from title
        } else {
            // Title is empty - position right after back button (no overlap)
            thumbnailParams.startToEnd = ViewIdsGeneratorKt.getExistingOrNewId(backButton);
            thumbnailParams.setMarginStart(dip(ctx, 12)); // small margin from back button
        }
        thumbnailParams.validate();
        root.addView(photoThumbnail, thumbnailParams);

        // Set minimal dimensions
        photoThumbnail.setMinimumWidth(dip(ctx, 29));
        photoThumbnail.setMinimumHeight(dip(ctx, 29));

        // Only show if we're not in collapsed mode
        if (collapsedText.getVisibility() != View.VISIBLE) {
            photoThumbnail.setVisibility(View.VISIBLE);
            Timber.d("[TitleUi] Photo thumbnail set to visible");
        } else {
            // Hidden while collapsed. setCollapsedMode(false) makes it visible later.
            photoThumbnail.setVisibility(View.GONE);
            Timber.d("[TitleUi] Collapsed mode is active, keeping photo thumbnail hidden");
        }

        Timber.d("[TitleUi] Photo thumbnail added successfully, visibility: " + (photoThumbnail.getVisibility() == View.VISIBLE));

        // Add photo hint view next to the photo thumbnail
        if (this.photoHintView != null) {
            root.removeView(this.photoHintView);
        }
        this.photoHintView = new PhotoHintView(ctx);
        this.photoHintView.setTheme(theme);
        // The hint is hidden only while collapsed; otherwise it keeps the view's default
        // visibility.
        if (collapsedText.getVisibility() == View.VISIBLE) {
            this.photoHintView.setVisibility(View.GONE);
        }

        // Set initial text based on photo selection state
        int hintTextRes = isPhotoSelected ? com.cyderel.youyouai.R.string.ai_photo_hint_selected : com.cyderel.youyouai.R.string.ai_photo_hint_idle;
        this.photoHintView.hintTextView.setText(hintTextRes);

        ConstraintLayout.LayoutParams hintParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, dip(root.getContext(), 24));
        hintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        hintParams.topMargin = dip(root.getContext(), 8);
        // Anchored 4dp after the thumbnail, which is why the thumbnail must be added first; 24dp
        // tall with 8dp top and bottom margins.
        hintParams.startToEnd = ViewIdsGeneratorKt.getExistingOrNewId(this.photoThumbnail);
        hintParams.setMarginStart(dip(root.getContext(), 4));
        hintParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        hintParams.bottomMargin = dip(root.getContext(), 8);
        hintParams.validate();
        root.addView(this.photoHintView, hintParams);
        Timber.d("[TitleUi] Photo hint view added successfully");
    }

    /**
     * Set collapsed mode with the specified text
     */
    public void setCollapsedMode(String text, boolean isCollapsed) {
        Timber.d("[TitleUi] setCollapsedMode called with collapsed=" + isCollapsed + ", text='" + text + "'");
        // Collapsing hides the back button, title, thumbnail and both hints, then shows the given
        // text in the overlay.
        if (isCollapsed) {
            // Hide normal UI elements
            backButton.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);

            // Explicitly hide photo thumbnail in collapsed mode
            if (photoThumbnail != null) {
                photoThumbnail.setVisibility(View.GONE);
            }

            // Hide photo hint view in collapsed mode
            if (photoHintView != null) {
                photoHintView.setVisibility(View.GONE);
            }

            // Hide screenshot hint view in collapsed mode
            if (screenshotHintView != null) {
                screenshotHintView.setVisibility(View.GONE);
            }

            // Show collapsed text
            collapsedText.setText(text);
            collapsedText.setVisibility(View.VISIBLE);
            // Entering collapsed mode always clears clickability and the ripple, so a caller
            // wanting a clickable overlay must enable it after this call.
            updateCollapsedTextInteractivity(false);
            Timber.d("[TitleUi] Set to collapsed mode, photo thumbnail hidden");
        } else {
            // Show normal UI elements in their normal states
            backButton.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);

            // Show photo thumbnail if it exists
            if (photoThumbnail != null) {
                photoThumbnail.setVisibility(View.VISIBLE);
            }

            // Show photo hint view if it exists
            if (photoHintView != null) {
                photoHintView.setVisibility(View.VISIBLE);
            }

            // Hide collapsed text
            collapsedText.setVisibility(View.GONE);

            // Show screenshot hint view when exiting collapsed mode, but hide if photo is selected
            if (screenshotHintView != null) {
                // The screenshot hint comes back only when no photo is selected.
                screenshotHintView.setVisibility(isPhotoSelected ? View.GONE : View.VISIBLE);
            }
            Timber.d("[TitleUi] Set to normal mode, photo thumbnail visible: " + (photoThumbnail == null ? null : photoThumbnail.getVisibility() == View.VISIBLE) + ", hint visible: " + (photoHintView == null ? null : photoHintView.getVisibility() == View.VISIBLE));
        }
    }

    /**
     * Clear the click listener of the collapsed text and disable its interactivity
     */
    public void setOnCollapsedTextClickListener() {
        // Removes any listener and then also drops clickability, focus and the ripple background.
        collapsedText.setOnClickListener(null);
        updateCollapsedTextInteractivity(false);
    }

    /**
     * One flag drives clickable, focusable and the background together, so they cannot fall out of
     * step.
     */
    public void updateCollapsedTextInteractivity(boolean enableRipple) {
        collapsedText.setClickable(enableRipple);
        collapsedText.setFocusable(enableRipple);
        if (enableRipple) {
            int highlight = themeRef.getKeyPressHighlightColor();
            // Ripple in the theme's key-press highlight colour, with no content and no mask layer.
            RippleDrawable ripple = new RippleDrawable(
                    ColorStateList.valueOf(highlight),
                    null,
                    null
            );
            // -1 is RippleDrawable.RADIUS_AUTO, so the radius is worked out from the view's
            // bounds.
            ripple.setRadius(-1);
            collapsedText.setBackground(ripple);
        } else {
            collapsedText.setBackground(null);
        }
    }

    /**
     * Update the photo hint text based on photo selection state
     */
    public void updatePhotoHintText(boolean isPhotoSelected) {
        // The flag is stored first so later addPhotoThumbnail and setCollapsedMode calls use it
        // even when no hint views exist yet.
        this.isPhotoSelected = isPhotoSelected;
        if (photoHintView != null) {
            int hintTextRes = isPhotoSelected ? com.cyderel.youyouai.R.string.ai_photo_hint_selected : com.cyderel.youyouai.R.string.ai_photo_hint_idle;
            photoHintView.hintTextView.setText(hintTextRes);
        }

        // Handle screenshot hint view visibility
        if (isPhotoSelected) {
            // Hide screenshot hint when photo is selected
            if (screenshotHintView != null) {
                screenshotHintView.setVisibility(View.GONE);
            }
            Timber.d("[TitleUi] Screenshot hint hidden");
        } else {
            // Show screenshot hint when photo is removed
            if (extension == null) {
                Timber.w("[TitleUi] Cannot show screenshot hint without extension view");
            } else {
                // Built once; later calls only change its visibility.
                if (screenshotHintView == null) {
                    screenshotHintView = new ScreenshotHintView(ctx);
                    screenshotHintView.setTheme(themeRef);
                    ConstraintLayout.LayoutParams screenshotParams = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT, dip(root.getContext(), 24));
                    screenshotParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    screenshotParams.topMargin = dip(root.getContext(), 8);
                    screenshotParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    screenshotParams.bottomMargin = dip(root.getContext(), 8);
                    // Ends 4dp before the start of the extension view; 24dp tall and vertically
                    // centred by 8dp margins.
                    screenshotParams.endToStart = ViewIdsGeneratorKt.getExistingOrNewId(extension);
                    screenshotParams.setMarginEnd(dip(root.getContext(), 4));
                    screenshotParams.validate();
                    root.addView(screenshotHintView, screenshotParams);
                }
                if (screenshotHintView != null) {
                    // In this branch isPhotoSelected is false, so in practice the result depends
                    // only on whether collapsed mode is on.
                    screenshotHintView.setVisibility(collapsedText.getVisibility() != View.VISIBLE && !this.isPhotoSelected ? View.VISIBLE : View.GONE);
                }
                Timber.d("[TitleUi] Screenshot hint shown, visible: " + (screenshotHintView == null ? null : screenshotHintView.getVisibility() == View.VISIBLE));
            }
        }

        Timber.d("[TitleUi] Updated photo hint text, isPhotoSelected: " + isPhotoSelected);
    }

}
