package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.core.callback.PromotionCallback;
import com.valnezo.core.model.promotion.PromotionCodes;
import com.valnezo.core.model.promotion.PromotionInfo;
import com.valnezo.core.thread.UiHandler;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.image.ImageLoader;
import com.valnezo.sdk.util.ImageRequest;
import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.sdk.openurl.ActionOpener;
import com.valnezo.sdk.widget.AvatarImageView;
import com.valnezo.sdk.widget.IconView;
import com.valnezo.store.token.SessionToken;
import com.valnezo.store.visible.messaging.DTStoreMessage;
import com.valnezo.store.visible.messaging.DTStoreMessageElement;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.ixdetec.baseframe.file.DensityUtils;
import com.ixdetec.bqmmsdk.manager.SdkManager;
import com.ixdetec.bqmmsdk.widget.EmojiTextView;
import com.ixdetec.bqmmsdk.widget.LabelView;
import com.ixdetec.bqmmsdk.resourceutil.IdUtil;
import com.ixdetec.bqmmsdk.resourceutil.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * The message view displaying sticker messages and stickers.
 */
public class DTStoreMessageView extends RelativeLayout {

    public final static String EMOJITYPE = "emojitype";
    public final static String FACETYPE = "facetype";
    public final static String WEBTYPE = "webtype";

    final AvatarImageView avatarView;
    final LabelView labelView;
    private EmojiTextView emojiTextView;

    IconView leftIconView;
    IconView rightIconView;
    TextView badgeTextView;

    PromotionCodes promotion;
    String clickUrl;
    private String stickerCode;
    private BQMMMessageTextClickedListener clickListener;

    private ContextThemeWrapper themeContext;

    /**
     * {@inheritDoc}
     */
    public DTStoreMessageView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * {@inheritDoc}
     * @param textStyleRes The resource ID of style used for the internal emoji text view.
     */
    public DTStoreMessageView(Context context, int textStyleRes) {
        this(context, null, 0, textStyleRes);
    }

    /**
     * {@inheritDoc}
     */
    public DTStoreMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * {@inheritDoc}
     */
    public DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every public constructor ends here. A textStyleRes of 0 means look up the style named
     * "DTStoreMessageView"; if that lookup throws, the value stays 0.
     */
    private DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr, int textStyleRes) {
        super(context, attrs, defStyleAttr);

        if (textStyleRes == 0) {
            try {
                textStyleRes = ResourceUtil.getResourceId(context, "style", "DTStoreMessageView");
            } catch (ClassNotFoundException ignored) {
            }
        }
        // Only the emoji text view is built on this themed context, so the style reaches it and
        // none of the sibling views.
        themeContext = new ContextThemeWrapper(context, textStyleRes);

        emojiTextView = new EmojiTextView(themeContext);
        emojiTextView.setId(IdUtil.generateId());

        emojiTextView.setId(IdUtil.generateId());
        // This id is the anchor for every RelativeLayout rule below. Children draw in the order
        // added, so the emoji view goes first and the icons, avatar, badge and label draw over or
        // around it.
        int emojiId = emojiTextView.getId();

        // All text set on the emoji view passes through modifyTextBeforeDisplay, which subclasses
        // can override.
        emojiTextView.setOnSetTextListener(new EmojiTextView.OnSetTextListener() {
            @Override
            public CharSequence onSetText(CharSequence text) {
                return DTStoreMessageView.this.modifyTextBeforeDisplay(text);
            }
        });

        addView(emojiTextView);

        leftIconView = new IconView(context);
        LayoutParams leftIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning all four edges to the emoji view stretches each icon view over the whole
        // message area. Both start GONE until a promotion badge supplies an icon.
        leftIconParams.addRule(ALIGN_LEFT, emojiId);
        leftIconParams.addRule(ALIGN_TOP, emojiId);
        leftIconParams.addRule(ALIGN_RIGHT, emojiId);
        leftIconParams.addRule(ALIGN_BOTTOM, emojiId);
        leftIconView.setLayoutParams(leftIconParams);
        leftIconView.setVisibility(GONE);
        addView(leftIconView);

        rightIconView = new IconView(context);
        LayoutParams rightIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightIconParams.addRule(ALIGN_LEFT, emojiId);
        rightIconParams.addRule(ALIGN_TOP, emojiId);
        rightIconParams.addRule(ALIGN_RIGHT, emojiId);
        rightIconParams.addRule(ALIGN_BOTTOM, emojiId);
        rightIconView.setLayoutParams(rightIconParams);
        rightIconView.setVisibility(GONE);
        addView(rightIconView);

        // avatar/icon view
        avatarView = new AvatarImageView(getContext());
        LayoutParams avatarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The avatar sits at the top-right corner of the emoji view.
        avatarParams.addRule(ALIGN_RIGHT, emojiTextView.getId());
        avatarParams.addRule(ALIGN_TOP, emojiTextView.getId());
        avatarView.setVisibility(GONE);
        addView(avatarView, avatarParams);

        FrameLayout badgeWrapper = new FrameLayout(context);
        LayoutParams badgeWrapperParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The wrapper spans the emoji view's width, with its bottom 4dp above the emoji view's
        // bottom edge, so the badge text appears centred near the bottom.
        badgeWrapperParams.addRule(ALIGN_BOTTOM, emojiId);
        badgeWrapperParams.addRule(ALIGN_LEFT, emojiId);
        badgeWrapperParams.addRule(ALIGN_RIGHT, emojiId);
        int dp4 = ScreenUtil.dpToPx(context, 4.0F);
        badgeWrapperParams.bottomMargin = dp4;
        badgeWrapper.setLayoutParams(badgeWrapperParams);

        badgeTextView = new TextView(context);
        FrameLayout.LayoutParams badgeTextViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        badgeTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        badgeTextView.setLayoutParams(badgeTextViewParams);
        badgeTextView.setPadding(dp4, dp4, dp4, dp4);
        badgeTextView.setGravity(Gravity.CENTER);
        badgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeTextView.setVisibility(GONE);
        badgeWrapper.addView(badgeTextView);
        addView(badgeWrapper);

        // label view
        labelView = new LabelView(context);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label goes below the message, against the parent's left edge, with a 6dp gap.
        labelParams.addRule(BELOW, emojiTextView.getId());
        labelParams.addRule(ALIGN_PARENT_LEFT);
        labelParams.topMargin = DensityUtils.dpToPx(6.0F);
        labelView.setLayoutParams(labelParams);
        labelView.setVisibility(GONE);
        addView(labelView);

        clickListener = new BQMMMessageTextClickedListener(this);
        // This calls super because this class's setOnClickListener is overridden to only swap the
        // delegate. The internal listener therefore stays installed for the view's whole life.
        super.setOnClickListener(clickListener);
    }

    /**
     * This clears the promotion and hides all overlays. For EMOJITYPE the avatar and label are
     * GONE and take no space. For any other type they are INVISIBLE and keep their space, so the
     * layout does not shift when a promotion arrives.
     */
    final void updateViewsForType(String type) {
        promotion = null;
        avatarView.setVisibility(TextUtils.equals(type, EMOJITYPE)? GONE : INVISIBLE);
        labelView.setVisibility(TextUtils.equals(type, EMOJITYPE)? GONE : INVISIBLE);

        leftIconView.setVisibility(GONE);
        rightIconView.setVisibility(GONE);
        badgeTextView.setVisibility(GONE);
    }

    /**
     * Set the maximum width for the internal emoji edit text view. This value is measured in
     * pixels.
     *
     * @param maxWidth A maximum width (in pixels) for the internal text view.
     */
    public void setMaxWidth(int maxWidth) {
        emojiTextView.setMaxWidth(maxWidth);
    }

    /**
     * Set the maximum width for the internal emoji edit text view. This value is measured in
     * density-independent pixels. Conversion to pixels depends on the current display density.
     *
     * @param maxWidthDp A maximum width (in dips) for the internal text view.
     */
    public void setMaxWidthDip(float maxWidthDp) {
        setMaxWidth(DensityUtils.dpToPx(maxWidthDp));
    }

    /**
     * A null code does nothing. On success, type 1 with info and type 3 with a url each set
     * clickUrl, which onClick later passes to openAction. Any other result resets the view as
     * FACETYPE.
     */
    private void loadPromotion(final String stickerCode) {
        if (stickerCode != null) {
            labelView.setVisibility(INVISIBLE);

            Analytics.fetchPromotion(stickerCode, new PromotionCallback() {
                @Override
                public void success(PromotionCodes promo) {
                    if (!TextUtils.equals(stickerCode, DTStoreMessageView.this.stickerCode)) {
                        return;
                    }
                    promotion = promo;

                    updateViews();

                    // updateViews only posts its work. If the reset in the else branch runs before
                    // the posted task, the task reads a null promotion and shows nothing.
                    if (promotion.type == 1 && promotion.info != null) {
                        clickUrl = ActionOpener.openWithTracking(promotion.info.title, "imagetail_1", null, null);
                    } else if (promotion.type == 3 && promotion.url != null) {
                        clickUrl = ActionOpener.openWithTracking(promotion.url, "imagetail_3", null, null);
                    } else {
                        updateViewsForType(FACETYPE);
                    }
                }

                @Override
                public void fail(int code, String message) {
                    if (!TextUtils.equals(stickerCode, DTStoreMessageView.this.stickerCode)) {
                        return;
                    }
                    promotion = null;
                    updateViews();
                }
            });
        }
    }

    /**
     * This runs on the UI handler. Only a type 1 promotion with non-null info changes anything;
     * every other state leaves the views as they are.
     */
    final void updateViews() {
        UiHandler.handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local, so a reset that happens while the task runs
                // cannot change the rest of this pass.
                PromotionCodes promotion = DTStoreMessageView.this.promotion;

                if (promotion == null || promotion.type != 1 || promotion.info == null) {
                    return;
                }

                String iconUrl = promotion.info.imageUrl;
                if (iconUrl != null) {
                    avatarView.setVisibility(VISIBLE);
                    // The promotion icon loads as a 25dp square.
                    int size = DensityUtils.dpToPx(25.0F);
                    avatarView.loadImage(iconUrl, size, size, null);
                }

                String[] labels = promotion.info.names;
                // A missing first or second name becomes "". The label becomes visible only if at
                // least one name is non-empty; otherwise it keeps its earlier visibility.
                String firstLabel = labels.length > 0 ? labels[0] : "";
                String secondLabel = labels.length > 1 ? labels[1] : "";
                labelView.setFirstLabel(firstLabel, promotion.info.sizes[0]);
                labelView.setSecondLabel(secondLabel, promotion.info.sizes[1]);

                if (!TextUtils.isEmpty(firstLabel) || !TextUtils.isEmpty(secondLabel)) {
                    labelView.setVisibility(VISIBLE);
                }

                if (promotion.info.badge != null) {
                    PromotionInfo badge = promotion.info.badge;
                    // The badge text shows when the badge has a title or a background colour. The
                    // text colour is applied only when one is given.
                    if (badge.title != null || badge.backgroundColor != null) {
                        badgeTextView.setVisibility(VISIBLE);
                        if (badge.title != null) {
                            badgeTextView.setText(badge.title);
                        }
                        if (badge.backgroundColor != null) {
                            badgeTextView.setBackgroundColor(badge.backgroundColor);
                        } else {
                            ImageLoader.load(badgeTextView, null);
                        }
                        if (badge.textColor != null) {
                            badgeTextView.setTextColor(badge.textColor);
                        }
                    } else {
                        badgeTextView.setVisibility(GONE);
                    }

                    // icons[0] feeds the left icon view and icons[1] the right one. A null entry
                    // hides its view.
                    if (badge.icons[0] != null) {
                        leftIconView.setVisibility(VISIBLE);
                        ImageLoader.load(leftIconView, new ImageRequest(badge.icons[0], null, getResources(), false, null));
                    } else {
                        leftIconView.setVisibility(GONE);
                    }

                    if (badge.icons[1] != null) {
                        rightIconView.setVisibility(VISIBLE);
                        ImageLoader.load(rightIconView, new ImageRequest(badge.icons[1], null, getResources(), false, null));
                    } else {
                        rightIconView.setVisibility(GONE);
                    }
                } else {
                    // Without a badge, the badge text and both icons are hidden.
                    badgeTextView.setVisibility(GONE);
                    leftIconView.setVisibility(GONE);
                    rightIconView.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * {@see #setStickerSize(int)}
     */
    @Deprecated
    public void setBigEmojiShowSize(int size) {
        setStickerSize(size);
    }

    /**
     * Set the width and height for stickers displayed in the message view. This value is measured
     * in pixels.
     *
     * @param size The width and height (in pixels) for stickers in the message view.
     */
    public void setStickerSize(int size) {
        emojiTextView.setStickerSize(size);
    }

    /**
     * {@see #setEmojiSize(int)}
     */
    @Deprecated
    public void setSmallEmojiShowSize(int size) {
        setEmojiSize(size);
    }

    /**
     * Set the width and height for emoji displayed in the message view. This value is measured in
     * pixels.
     *
     * @param size The width and height (in pixels) for emoji in the message view.
     */
    public void setEmojiSize(int size) {
        emojiTextView.setEmojiSize(size);
    }

    /**
     * Set the message view content to the sticker with the specified sticker code.
     * @param stickerCode The sticker code.
     */
    public void showSticker(String stickerCode) {
        // This builds a one-element STICKER message. FACETYPE makes showMessage fetch a promotion
        // for it.
        DTStoreMessage message = new DTStoreMessage(1);
        message.add(new DTStoreMessageElement(DTStoreMessageElement.Type.STICKER, stickerCode));
        showMessage(message, FACETYPE);
    }

    /**
     * Set the message view content to the sticker with the specified sticker code.
     * @param sticker The sticker object.
     */
    public void showSticker(DTStoreSticker sticker) {
        showSticker(sticker.code);
    }

    /**
     * Set the message view content to the specified text.
     * @param text The text.
     */
    public void showText(String text) {
        // A text message uses EMOJITYPE, so no promotion is fetched and the avatar and label
        // collapse.
        DTStoreMessage message = new DTStoreMessage(1);
        message.add(new DTStoreMessageElement(DTStoreMessageElement.Type.TEXT, text));
        showMessage(message, EMOJITYPE);
    }

    /**
     * Set the message view content to the message. The message type can be represented with string
     * contants {@link #EMOJITYPE}, {@link #FACETYPE}, {@link #WEBTYPE}.
     * @param message The message to display.
     * @param type Type of message. Pass one of the following values:
     *             <ul>
     *                  <li>{@link #EMOJITYPE}</li>
     *                  <li>{@link #FACETYPE}</li>
     *                  <li>{@link #WEBTYPE}</li>
     *             </ul>
     */
    public void showMessage(DTStoreMessage message, String type) {
        // A null message is ignored and the previous content stays. type must not be null, because
        // of type.equals below.
        if (message != null) {
            emojiTextView.setMessage(message.toString(), type, message.toJSONArray());

            updateViewsForType(type);

            // The sticker code is cleared for every message. It is set again only for a FACETYPE
            // message with at least one element, decoded from that first element's value.
            stickerCode = null;
            if (type.equals(FACETYPE) && message.size() > 0) {
                stickerCode = SessionToken.decode(message.get(0).value).value;
                loadPromotion(stickerCode);
            }
        }
    }

    /**
     * Hold back the click listener until the internal text view permits it.
     *
     * @see #setOnClickListener(OnClickListener)
     */
    public void setDisableNextListenerUntilSuccess() {
        // Once set, the delegate runs only while the emoji view reports scrolling. Nothing in this
        // class clears the flag.
        clickListener.disableNextUntilSuccess = true;
    }

    /**
     * Set the size ratio of unicode emojis in text mode.
     *
     * @param ratio The size ratio of unicode emojis in text mode.
     */
    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        emojiTextView.setUnicodeEmojiSpanSizeRatio(ratio);
    }

    /**
     * Retrieve the current sticker code displayed in the message view.
     * @return The sticker code.
     */
    public String getStickerCode() {
        return stickerCode;
    }

    /**
     * Register a listener to be called when the message view is clicked.
     * @param l The click listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // This replaces the delegate only. Promotion and link handling in the internal listener
        // still runs before it.
        clickListener.setDelegate(l);
    }

    /**
     * Specify whether the internal text view is scrolling.
     *
     * @param scrolling Whether the internal text view is scrolling.
     */
    public void setScrolling(boolean scrolling) {
        emojiTextView.setScrolling(scrolling);
    }

    /**
     * Set text for the internal text view of the message view.
     *
     * @param text The text to be set.
     */
    public void setText(CharSequence text) {
        emojiTextView.setText(text);
    }

    public void setTextColor(int color) {
        emojiTextView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        emojiTextView.setTextSize(unit, size);
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        emojiTextView.setMovementMethod(movementMethod);
    }

    /**
     * Override this method to modify the text before it is displayed in the message view.
     * @param text The original text.
     */
    public CharSequence modifyTextBeforeDisplay(CharSequence text) {
        // By default the text is returned unchanged.
        return text;
    }

    /**
     * Span classes that conflict with emoji display. Put the span class into the array and
     * the emojis will not replace the span.
     * @param classes Conflict span classes.
     */
    public void setConflictSpanClasses(Class[] classes) {
        emojiTextView.setConflictSpanClasses(classes);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static class BQMMMessageTextClickedListener implements OnClickListener {

        /**
         * The view is held weakly; once it has been collected, clicks do nothing.
         */
        private WeakReference<DTStoreMessageView> viewRef;
        private OnClickListener delegate;
        private boolean disableNextUntilSuccess = false;

        BQMMMessageTextClickedListener(DTStoreMessageView view) {
            viewRef = new WeakReference<>(view);
        }

        void setDelegate(OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            DTStoreMessageView view = viewRef.get();
            if (view == null) {
                return;
            }

            // The Activity is found by unwrapping the view's context; without one, no URL opens.
            Activity activity = findActivity(view.getContext());
            if (activity != null) {
                // A promotion action URL takes priority over a URL clicked inside the text. Only
                // one of them opens per click.
                if (view.promotion != null && view.promotion.info != null && view.promotion.info.actionUrl != null) {
                    ActionOpener.openAction(activity, view.promotion.info.actionUrl, view.promotion.info.title, "imagetail_adclick", null, view.clickUrl);
                } else if (view.emojiTextView.getClickedUrl() != null) {
                    SdkManager.getInstance().openUrl(activity, view.emojiTextView.getClickedUrl());
                }
            }

            // The delegate runs after the built-in handling, and only if it is not held back or
            // the text view is scrolling.
            if (delegate != null && (!disableNextUntilSuccess || view.emojiTextView.isScrolling())) {
                delegate.onClick(v);
            }
        }
    }
}
