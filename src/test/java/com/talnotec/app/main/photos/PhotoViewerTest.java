/*
 * Tests of the photo viewer: paging with loads on both sides, zoom blocking page swipes and the
 * drag-down close, and a premium photo sending a free fan to the subscription. Further tests cover
 * links by assetId and a single wall photo. Under Robolectric a started activity is only queued,
 * so each test takes the intent the grid or link queued and starts that screen itself through
 * Screens.start. The helpers page, drag, shown and current work together: page swipes the pager
 * and waits until current finds a page lined up with the scroll offset, and shown reads that
 * page's tag as the photo id.
 */
package com.talnotec.app.main.photos;

import static com.talnotec.app.main.photos.MediaScreens.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.talnotec.app.R;
import com.talnotec.app.Screens;
import com.talnotec.app.StandInServer;
import com.talnotec.app.main.homefeed.HomeFeedActivity;
import com.talnotec.app.main.subscriptions.SubscriptionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theViewerOpensAtTheTappedPhotoAndLoadsMorePhotosOnBothSides() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // The grid lists 522 down to 511, so position 5 is 517.
        Activity viewer = tapInTheGrid(5);
        assertEquals("517", shown(viewer));

        // forwards: the older photos came with the first request ("prev" from 520)
        for (String id : new String[]{"516", "515", "514", "513", "512", "511"}) {
            page(viewer, -1);
            assertEquals(id, shown(viewer));
        }
        // backwards past 519: the newer ones come with the "next" request
        for (String id : new String[]{"512", "513", "514", "515", "516", "517", "518", "519", "520", "521", "522"}) {
            page(viewer, 1);
            assertEquals(id, shown(viewer));
        }
    }

    @Test
    public void aZoomedPhotoNeitherPagesNorDragsAndTheCloseButtonOrADragDownClose() {
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        Activity viewer = tapInTheGrid(0);
        ViewPager pager = viewer.findViewById(R.id.media_viewer_pager);
        // Pinching the current page's image zooms it. The following swipe must then leave 522 in
        // place, and the drag must not close the viewer.
        MediaScreens.pinchOut(current(pager).findViewById(R.id.media_viewer_image));
        page(viewer, -1);
        assertEquals("522", shown(viewer));
        drag(viewer);
        assertFalse(viewer.isFinishing());
        // Only the close button finishes a zoomed viewer.
        MediaScreens.tap(viewer.findViewById(R.id.view_pager_close_button));
        assertTrue(viewer.isFinishing());

        // A new viewer starts unzoomed, so the same drag now closes it.
        Activity again = tapInTheGrid(1);
        drag(again);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aPremiumPhotoAsksAFreeFanToGoPremiumWhichOpensTheSubscription() {
        server.signIn(StandInServer.FREE_FAN);
        Activity photos = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class));
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        Screens.waitUntil("the grid", () -> grid.getAdapter().getItemCount() == 12);
        MediaScreens.tap(item(grid, 1, R.id.image_view));
        // The grid's for-result request is kept, since its intent must be passed back with the
        // viewer's result later.
        ShadowActivity.IntentForResult request = shadowOf(photos).getNextStartedActivityForResult();
        Activity viewer = Screens.start(PhotoViewerActivity.class, request.intent);
        Screens.waitUntil("the photos", () -> shown(viewer) != null);
        // One page on from 521 is 520, a premium photo, which the free fan sees without its image.
        page(viewer, -1);
        assertEquals("520", shown(viewer));
        View page = current(viewer.findViewById(R.id.media_viewer_pager));
        assertEquals(View.GONE, page.findViewById(R.id.media_viewer_image).getVisibility());

        MediaScreens.tap(page.findViewById(R.id.go_premium_button));
        assertTrue(viewer.isFinishing());
        // The viewer's result code and data are delivered to the grid by hand. The grid reacts to
        // them by opening the subscription.
        shadowOf(photos).receiveResult(request.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        Screens.idle();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoLinkOpensTheViewerAtThePhotoOrTheSubscriptionForAFreeFan() {
        server.backend().subscribe(StandInServer.SUBSCRIBED_FAN);
        server.signIn(StandInServer.SUBSCRIBED_FAN);
        // A link with assetId 520 makes the subscribed fan's grid open the viewer for a result at
        // that photo.
        Activity link = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class).putExtra("assetId", "520"));
        Screens.waitUntil("the viewer", () -> shadowOf(link).peekNextStartedActivityForResult() != null);
        Activity viewer = Screens.start(PhotoViewerActivity.class, shadowOf(link).getNextStartedActivityForResult().intent);
        Screens.waitUntil("the photo", () -> "520".equals(shown(viewer)));

        server.signIn(StandInServer.FREE_FAN);
        // The same link for a free fan leads straight to the subscription screen, without the
        // viewer.
        Activity locked = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class).putExtra("assetId", "520"));
        Screens.waitUntil("the subscription", () -> shadowOf(locked).peekNextStartedActivity() != null);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWallPhotoOpensAloneAndZoomedItStaysWhileADragDownClosesIt() {
        server.signIn(StandInServer.FREE_FAN);
        Activity home = Screens.start(HomeFeedActivity.class, new Intent(context, HomeFeedActivity.class));
        Screens.waitUntil("the wall", () -> Screens.shows(home, "Good morning"));
        RecyclerView wall = home.findViewById(R.id.comments_recycler_view);
        // Row 1 of the wall holds a photo post; tapping its image passes the image URL to the
        // single photo screen.
        MediaScreens.tap(wall.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_image));
        Intent single = shadowOf(home).getNextStartedActivity();
        assertTrue(single.getStringExtra("extra_image_url").endsWith("/media/photos/506.jpg?v=1&w=320"));

        Activity photo = Screens.start(DismissibleSinglePhotoViewActivity.class, single);
        View image = photo.findViewById(R.id.zoomable_image);
        // A controller on the image view shows the screen set up an image request for the passed
        // URL.
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) image).hasController());
        // Zoomed, the drag must not close the photo; a freshly started one closes on the same
        // drag.
        MediaScreens.pinchOut(image);
        drag(photo);
        assertFalse(photo.isFinishing());

        Activity again = Screens.start(DismissibleSinglePhotoViewActivity.class, single);
        drag(again);
        assertTrue(again.isFinishing());
    }

    /**
     * Callers sign a user in first; the grid must reach all 12 rows so any position up to 11 can
     * be tapped.
     */
    private Activity tapInTheGrid(int position) {
        Activity photos = Screens.start(PhotosActivity.class, new Intent(context, PhotosActivity.class));
        RecyclerView grid = photos.findViewById(R.id.photos_recycler);
        Screens.waitUntil("the grid", () -> grid.getAdapter().getItemCount() == 12);
        MediaScreens.tap(item(grid, position, R.id.image_view));
        Activity viewer = Screens.start(PhotoViewerActivity.class, shadowOf(photos).getNextStartedActivityForResult().intent);
        Screens.waitUntil("the photos", () -> shown(viewer) != null);
        return viewer;
    }

    /** Swipes a page on: -1 to the next photo (finger to the left), 1 to the one before */
    private static void page(Activity viewer, int direction) {
        ViewPager pager = viewer.findViewById(R.id.media_viewer_pager);
        float middle = pager.getWidth() / 2f;
        // The finger travels 80% of the half width each side of the middle; at width 480, middle
        // is 240, and direction −1 moves from 432 to 48 at a height of 200.
        MediaScreens.swipe(pager, middle - direction * middle * 0.8f, 200, middle + direction * middle * 0.8f, 200);
        // After the swipe, frames run until a page lines up again. settle then gives the viewer
        // half a second for the photos it may load next.
        Screens.frames(viewer, "the page to settle", () -> current(pager) != null);
        MediaScreens.settle();
    }

    private static void drag(Activity screen) {
        View layout = screen.findViewById(R.id.drag_parent);
        // The drag runs on the window's decor view, straight down from 50 px to 90% of the drag
        // layout's height, at its horizontal middle.
        MediaScreens.swipe(screen.getWindow().getDecorView(), layout.getWidth() / 2f, 50, layout.getWidth() / 2f, layout.getHeight() * 0.9f);
        Screens.idle();
    }

    /** The id of the photo the viewer shows */
    private static String shown(Activity viewer) {
        View page = current(viewer.findViewById(R.id.media_viewer_pager));
        // The page's tag holds its photo id; null means no page is lined up, for example while the
        // pager is still scrolling.
        return page == null ? null : (String) page.getTag();
    }

    private static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one fully on
            // screen. Mid-scroll no page matches, so the loop returns null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
