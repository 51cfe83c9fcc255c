package com.valnezo.store.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.manager.SdkManager;
import com.ixdetec.bqmmsdk.span.EmojiSpan;
import com.ixdetec.bqmmsdk.span.image.ImageEmojiSpan;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnezo.sdk.widget.DTImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/**
 * The chat rows' emoji views through their own code: a sticker looked up by its code on the emoji
 * server, emoji text, and a custom picture, against a small loopback server made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DTStoreMessageViewTest {

    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/emojis", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String data = query.contains("codes=smile01")
                    ? "[{\"guid\":\"g1\",\"emo_code\":\"smile01\",\"main_image\":\"" + base + "/img/red.png\"}]" : "[]";
            send(exchange, "{\"code\":0,\"data\":" + data + "}", "application/json");
        });
        server.createContext("/img/red.png", exchange -> send(exchange, png(Color.RED, 40, 40), "image/png"));
        server.createContext("/img/wide.png", exchange -> send(exchange, png(Color.BLUE, 200, 100), "image/png"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manifest points the emoji SDK at the relay; the test points it at its own server.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(SdkManager.SERVER_META_DATA, base);
        SdkManager.getInstance().initConfig(activity, "app1", "secret1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showStickerDrawsTheStickerTheEmojiServerNames() throws Exception {
        DTStoreMessageView view = new DTStoreMessageView(activity);
        view.setStickerSize(60);
        activity.setContentView(view);
        view.showSticker("smile01");
        assertEquals("smile01", view.getStickerCode());
        final ImageEmojiSpan span = span(view, ImageEmojiSpan.class);
        assertTrue(span.getDrawable() instanceof ColorDrawable);
        await(() -> span.getDrawable() instanceof BitmapDrawable);
        Bitmap shot = draw(view);
        assertEquals(Color.RED, shot.getPixel(30, shot.getHeight() - 30));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/dtstore-sticker.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void unknownStickerKeepsItsPlaceholder() throws Exception {
        DTStoreMessageView view = new DTStoreMessageView(activity);
        view.showSticker("nosuch");
        ImageEmojiSpan span = span(view, ImageEmojiSpan.class);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(span.getDrawable() instanceof ColorDrawable);
        assertEquals("[nosuch]", text(view).toString());
    }

    @Test
    public void showTextEnlargesItsUnicodeEmoji() {
        DTStoreMessageView view = new DTStoreMessageView(activity);
        view.setUnicodeEmojiSpanSizeRatio(1.5f);
        view.showText("hi \uD83D\uDE00 there");
        Spanned text = text(view);
        assertEquals("hi \uD83D\uDE00 there", text.toString());
        EmojiSpan emoji = span(view, EmojiSpan.class);
        assertEquals(3, text.getSpanStart(emoji));
        assertEquals(5, text.getSpanEnd(emoji));
        assertEquals(1.5f, emoji.getSizeChange(), 0f);
        assertNull(view.getStickerCode());
    }

    @Test
    public void textPassesThroughModifyTextBeforeDisplay() {
        DTStoreMessageView view = new DTStoreMessageView(activity) {
            @Override
            public CharSequence modifyTextBeforeDisplay(CharSequence text) {
                return new SpannableString("<" + text + ">");
            }
        };
        view.showText("abc");
        assertEquals("<abc>", text(view).toString());
    }

    @Test
    public void aClickOnALinkInTheTextOpensItThenTellsTheListener() {
        DTStoreMessageView view = new DTStoreMessageView(activity) {
            @Override
            public CharSequence modifyTextBeforeDisplay(CharSequence text) {
                SpannableString linked = new SpannableString(text);
                linked.setSpan(new URLSpan("http://127.0.0.1/doc"), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return linked;
            }
        };
        final int[] clicks = new int[1];
        view.setOnClickListener(v -> clicks[0]++);
        view.showText("docs and more");
        draw(view);
        TextView text = (TextView) view.getChildAt(0);
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, text.getHeight() / 2f, 0));
        view.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/doc", opened.getDataString());
        assertEquals(1, clicks[0]);
        // a touch beside the link opens nothing
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, text.getWidth() - 2, text.getHeight() / 2f, 0));
        view.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, clicks[0]);
    }

    @Test
    public void dtImageViewShowsTheCustomPictureFittedIntoItsSize() throws Exception {
        final DTImageView image = new DTImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(image);
        activity.setContentView(root);
        image.loadImage(base + "/img/wide.png", "pic7", 100, 100);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(50, 25));
    }

    @Test
    public void aLaterPictureReplacesAnEarlierOneStillLoading() throws Exception {
        final DTImageView image = new DTImageView(activity);
        image.loadImage(base + "/img/red.png", "a", 0, 0);
        image.loadImage(base + "/img/wide.png", "b", 0, 0);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    private static Spanned text(DTStoreMessageView view) {
        return (Spanned) ((TextView) view.getChildAt(0)).getText();
    }

    private static <T> T span(DTStoreMessageView view, Class<T> type) {
        Spanned text = text(view);
        T[] spans = text.getSpans(0, text.length(), type);
        assertEquals(1, spans.length);
        return spans[0];
    }

    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String body, String type) throws java.io.IOException {
        send(exchange, body.getBytes("UTF-8"), type);
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
