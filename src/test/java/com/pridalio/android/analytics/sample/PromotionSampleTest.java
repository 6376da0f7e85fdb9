/*
 * Runs PromotionSampleActivity against a local HTTP server that returns an 8×6 PNG for any path.
 * The class-level hooks start and stop the server. After each test the overlay is hidden and the
 * view cache cleared, so each test starts with nothing shown. showSample launches the activity
 * with the image URL as its intent data and polls until overlay finds an attached view.
 */
package com.pridalio.android.analytics.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the promotion example against an image server on this machine's loopback address. */
@RunWith(RobolectricTestRunner.class)
public class PromotionSampleTest {
    static HttpServer server;
    static byte[] png;
    static String imageUrl;

    final PromotionUICache cache = PromotionUICache.getInstance();

    @BeforeClass
    public static void serveImage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is 8 pixels wide, and the test later reads that width back from the decoded
        // bitmap.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Every request gets the same PNG with status 200 and its exact length.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        imageUrl = "http://" + loopback.getHostName() + ":" + server.getAddress().getPort() + "/promo.png";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void hideOverlay() {
        // Hides the sample's ad space and empties the view cache. Without this the next test could
        // start with an overlay already up.
        cache.setVisibility(PromotionSampleActivity.ADSPACE, false, 0, null, 0, false);
        cache.clearViewCache();
    }

    /** Starts the example and waits until its overlay is shown. */
    PromotionSampleActivity showSample() throws InterruptedException {
        Intent intent = new Intent().setData(Uri.parse(imageUrl));
        PromotionSampleActivity activity = Robolectric.buildActivity(PromotionSampleActivity.class, intent).setup().get();
        // Polls up to 500 times with a 10 ms sleep, about five seconds. Each pass idles the main
        // looper so the image load's posted work can run.
        for (int i = 0; i < 500 && overlay() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    ViewGroup overlay() {
        ViewGroup view = cache.getView(PromotionSampleActivity.ADSPACE);
        // A cached view counts as shown only while it has a parent.
        return view != null && view.getParent() != null ? view : null;
    }

    @Test
    public void exampleShowsItsAdspaceOverlayWithThePromotionStoredInSqlite() throws Exception {
        PromotionSampleActivity activity = showSample();
        assertEquals(1, cache.getViewProperty(PromotionSampleActivity.ADSPACE).getPromoId());
        // The builder keeps the downloaded bytes under the URL, and they must equal the served
        // PNG.
        assertArrayEquals(png, PromotionUIBuilder.getInstance().getResource(imageUrl));
        // The overlay is attached directly to the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), overlay().getParent());
        ImageView image = overlay().findViewById(1);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void dontShowAgainHidesItOnTheNextShow() throws Exception {
        PromotionSampleActivity activity = showSample();
        ViewGroup shown = overlay();
        shown.findViewById(3).performClick(); // "Don't show again"
        shown.findViewById(2).performClick(); // close
        assertNull(overlay());

        // Showing again after "don't show again" returns 28676 and attaches no overlay.
        assertEquals(28676, cache.setVisibility(PromotionSampleActivity.ADSPACE, true, 0, activity, 0, false));
        assertNull(overlay());
    }
}
