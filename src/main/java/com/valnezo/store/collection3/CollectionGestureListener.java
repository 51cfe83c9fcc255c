/*
 * Turns gestures on the collection panel into actions, using the panel's ad info, item views,
 * current group and hit test. Single taps and long presses are the only gestures acted on. A
 * tapped item can be the settings button, which opens an overlay window. It can also be an emoji
 * sent through the keyboard's send listener, or a gif sent through Analytics.sendGif. Emoji and
 * gif sends each record a tracking event that carries the send's session id.
 */
package com.valnezo.store.collection3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnezo.image.model.GifDetail;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.codec.IdGenerator;
import com.valnezo.sdk.openurl.ActionOpener;
import com.valnezo.sdk.util.CollectionSpec;
import com.valnezo.store.EventTracker;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.json.EmojiData;
import com.valnezo.store.json.EntryData;
import com.valnezo.store.collection2.CollectionImageView;
import com.valnezo.store.overlay.OverlayWindow;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.manager.SdkManager;
import com.ixdetec.bqmmsdk.stats.event.type.StatEventType;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiSendListener;
import com.ixdetec.bqmmsdk.ui.keyboard.model.EmojiCategory;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

/**
 * Handles taps and long presses on the collection panel. With no ad on the panel (a page of
 * items), a tap sends the tapped grid item. On an ad page, a tap opens the ad's action instead.
 */
class CollectionGestureListener implements GestureDetector.OnGestureListener {

    final CollectionPanel panel;

    final Context context;

    CollectionGestureListener(CollectionPanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // True marks the down event as handled, so the rest of the gesture can reach the detector
        // and produce taps or long presses.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (panel.adInfo == null) {
            int index = panel.indexAt(motionEvent.getX(), motionEvent.getY());
            // Only indices below 8 are looked up in itemViews; larger hit results consume the tap
            // with no action.
            if (index >= 8) {
                return true;
            }
            CollectionImageView imageView = panel.itemViews[index];
            EmojiCategory category = imageView.getItem();
            // An empty slot has no category, so tapping it does nothing.
            if (category == null) {
                return true;
            }
            if (category.isSettingButton) {
                // open setting
                EventTracker.track(StatEventType.clickSettingButtonOnCollectionKeyboard.toString());
                // The context is cast to Activity to build the overlay window, so the listener
                // must be created with an Activity.
                Analytics.showWindow(new OverlayWindow((Activity) context));
            } else {
                // The bounce plays for every non-settings item, even when its item is null or of
                // an unknown type.
                imageView.playBounceAnimation();
                CollectionItem collectionItem = category.item;
                if (collectionItem != null) {
                    // The type string picks the payload class: EmojiData for "emoji" and EntryData
                    // for "gif"; any other type is ignored.
                    if (TextUtils.equals(collectionItem.type, "emoji")) {
                        try {
                            // A payload that does not match its type throws ClassCastException,
                            // and the catch below swallows it along with the whole send.
                            EmojiData emojiData = (EmojiData) collectionItem.data;
                            DTStoreKeyboard keyboard = SdkManager.getInstance().getKeyboard();
                            Emoji emoji = new Emoji();
                            emoji.setEmoCode(emojiData.emoCode);
                            emoji.setGuid(emojiData.guid);
                            emoji.setEmoText(emojiData.emoText);
                            emoji.setThumbail(emojiData.thumbnail);
                            emoji.setMainImage(emojiData.mainImage);
                            emoji.setPackageId(emojiData.packageId);

                            // generate sessionId
                            String sessionId = String.valueOf(System.currentTimeMillis());

                            // track click event
                            {
                                // The click is tracked before the send, whether or not a keyboard
                                // or listener exists; the shared millisecond session id links the
                                // event to the send.
                                BQMMEventParam param = new BQMMEventParam();
                                param.setPackageId(emoji.getPackageId());
                                param.setEmojiId(emoji.getGuid());
                                param.setSessionId(sessionId);
                                EventTracker.track(StatEventType.clickBigEmojiOnCollectionKeyboard.toString(), param);
                            }

                            // 发送大表情
                            if (keyboard != null) {
                                // The emoji reaches the host only when both the keyboard and its
                                // listener exist; otherwise it is dropped silently.
                                EmojiSendListener listener = keyboard.getListener();
                                if (listener != null) {
                                    listener.onSendEmoji(emoji, sessionId);
                                }
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } else if (TextUtils.equals(collectionItem.type, "gif")) {
                        try {
                            // 发送动图
                            EntryData entryData = (EntryData) collectionItem.data;
                            GifDetail gifDetail = new GifDetail();
                            // Gif session ids come from IdGenerator instead of the clock, and
                            // unlike the emoji path the send happens before the click is tracked.
                            String sessionId = IdGenerator.generate(false, null);
                            gifDetail.setSessionId(sessionId);
                            gifDetail.setId(entryData.id);
                            gifDetail.setText(entryData.text);
                            gifDetail.setMainImage(entryData.mainImage);
                            gifDetail.setWidth(entryData.width);
                            gifDetail.setHeight(entryData.height);
                            gifDetail.setThumbnail(entryData.thumbnail);
                            gifDetail.setSource(entryData.source);
                            gifDetail.setExtra(entryData.extra);
                            // Only an animated flag of exactly "1" marks the gif as animated; null
                            // or any other value means static.
                            gifDetail.setAnimated(TextUtils.equals(entryData.animatedFlag, "1"));

                            Analytics.sendGif(false, null, -1, -1, gifDetail);

                            // track click event
                            {
                                BQMMEventParam param = new BQMMEventParam();
                                param.setGifId(entryData.id);
                                param.setSessionId(sessionId);
                                EventTracker.track(StatEventType.clickGifOnCollectionKeyboard.toString(), param);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Assumes currentGroup is non-null whenever an ad is shown. The action opens only when
            // both the spec and an action URL exist.
            CollectionSpec callback = panel.currentGroup.collection;
            if (callback != null && panel.adInfo.actionUrl != null) {
                // The panel's own context is cast to Activity here. The ad's item id, the click
                // tag and the spec's extras all go along with the action URL.
                ActionOpener.open((Activity) panel.getContext(), panel.adInfo.actionUrl, panel.adInfo.itemId, "keyboard_collection_adclick",
                        null, callback.getExtras());
            }
        }
        // Every tap reports itself handled, whether or not anything was sent or opened.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Scrolls are left unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // A preview shows only when no ad is shown. The index goes to showPreview as is, so
        // range handling is left to showPreview.
        if (panel.adInfo == null) {
            int index = panel.indexAt(
                    motionEvent.getX(), motionEvent.getY()
            );
            panel.showPreview(index);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Flings are likewise left unconsumed.
        return false;
    }
}
