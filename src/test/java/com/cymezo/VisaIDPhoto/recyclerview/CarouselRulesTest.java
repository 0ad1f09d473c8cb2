/*
 * Robolectric tests of the photo carousel: a ScrollZoomLayoutManager in a 400 x 200 px
 * RecyclerView over a two-photo PreviewAdapter, with a PagingScrollListener adding each reported
 * page to pages. setUp idles the main looper so the first layout has run before any test reads
 * child positions; settle does the same for smooth scrolls and their snap.
 */
package com.cymezo.VisaIDPhoto.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.util.ScaleTransformer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarouselRulesTest {
    private Activity activity;
    private RecyclerView carousel;
    private ScrollZoomLayoutManager manager;
    private final List<Integer> pages = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        carousel = new RecyclerView(activity);
        // 300 x 400 photos: items 156 dp x 0.75 = 117 px wide at mdpi.
        carousel.setAdapter(new PreviewAdapter(activity, Arrays.asList("a.jpg", "b.jpg"), Arrays.asList(300, 400)));
        // 46 px is the spacing term of the 184 px interval checked below.
        manager = new ScrollZoomLayoutManager(activity, 46, true);
        carousel.setLayoutManager(manager);
        carousel.addOnScrollListener(new PagingScrollListener(pages::add));
        activity.setContentView(carousel, new FrameLayout.LayoutParams(400, 200));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        // Two seconds of looper time is enough here for a smooth scroll and its snap to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View item(int position) {
        // Null when that position is not laid out.
        return manager.findViewByPosition(position);
    }

    @Test
    public void itemsSitOneIntervalApartAndGrowTowardsTheCentre() {
        // interval = (int) (117 x 1.1818182 + 46) = 184; the centred item starts at (400 - 117) / 2.
        assertEquals(117, item(0).getWidth());
        assertEquals(141, item(0).getLeft());
        assertEquals(141 + 184, item(1).getLeft());
        // Item 1, 184 px from centre, is more than an item width away and stays at scale 1.
        assertEquals(ScrollZoomLayoutManager.ZOOM_FACTOR, item(0).getScaleX(), 0.0001f);
        assertEquals(1f, item(1).getScaleX(), 0.0001f);

        carousel.scrollBy(60, 0);
        assertEquals(0, manager.getCenterPosition());
        // Item 0 stays the centre item, its centre 60 px left of the carousel's.
        assertEquals(-60, manager.getAlignOffset());
        // 60 px off centre: 1 + (117 - 60) x 0.36363637 / 117.
        assertEquals(1.1771562f, item(0).getScaleX(), 0.0001f);
        carousel.scrollBy(100, 0);
        // At 160 px item 1 is 184 - 160 = 24 px right of centre, nearer than item 0, so it takes
        // over.
        assertEquals(1, manager.getCenterPosition());
        assertEquals(24, manager.getAlignOffset());

        // Past the first item the carousel stops at it.
        carousel.scrollBy(-300, 0);
        // 160 - 300 would be -140; the offset stops at 0.
        assertEquals(0, carousel.computeHorizontalScrollOffset());
        assertEquals(0, manager.getCenterPosition());
    }

    @Test
    public void forwardLayoutGoesToHigherPositionsAtLowerOffsets() {
        manager = new ScrollZoomLayoutManager(activity, 46, false);
        carousel.setLayoutManager(manager);
        shadowOf(Looper.getMainLooper()).idle();
        carousel.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getCenterPosition());
        // Item 1 is centred at the 141 px left edge item 0 had.
        assertEquals(141, item(1).getLeft());

        carousel.smoothScrollToPosition(2);
        settle();
        assertEquals(2, manager.getCenterPosition());
    }

    @Test
    public void eachSettleSnapsAndReportsOnePage() {
        carousel.smoothScrollBy(60, 0);
        // 60 px is under half the 184 px interval, so the snap returns to item 0 and page 0 is
        // reported.
        settle();
        assertEquals(Collections.singletonList(0), pages);
        assertEquals(0, carousel.computeHorizontalScrollOffset());

        carousel.smoothScrollBy(160, 0);
        settle();
        // From 0, 160 px leaves item 1 24 px away, so the snap completes one full interval.
        assertEquals(Arrays.asList(0, 1), pages);
        assertEquals(184, carousel.computeHorizontalScrollOffset());

        // Other layout managers get no page reports.
        carousel.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        carousel.smoothScrollBy(60, 0);
        settle();
        assertEquals(2, pages.size());
    }

    @Test
    public void adapterLoopsOverMoreThanOnePhoto() {
        // One photo or none is shown as is; only the two-photo adapter loops, over
        // Integer.MAX_VALUE positions.
        PreviewAdapter single = new PreviewAdapter(activity, Collections.singletonList("a.jpg"), null);
        assertEquals(1, single.getItemCount());
        assertEquals(0, new PreviewAdapter(activity, Collections.emptyList(), null).getItemCount());
        PreviewAdapter adapter = (PreviewAdapter) carousel.getAdapter();
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());

        List<Object> clicks = new ArrayList<>();
        adapter.setOnPhotoClickListener((url, position, index) -> clicks.addAll(Arrays.asList(url, position, index)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(carousel, 0);
        adapter.onBindViewHolder(holder, 5);
        holder.itemView.findViewById(R.id.img_preview).performClick();
        // Position 5 of a two-photo loop is photo 5 % 2 = 1, b.jpg; the listener gets url,
        // position and photo index.
        assertEquals(Arrays.asList("b.jpg", 5, 1), clicks);
    }

    @Test
    public void pagesShrinkAwayFromThePagerCentre() {
        ScaleTransformer transformer = new ScaleTransformer();
        View page = new View(activity);
        transformer.transformPage(page, 0);
        assertEquals(1f, page.getScaleX(), 0.0001f);
        assertEquals(0f, page.getTranslationX(), 0.0001f);
        transformer.transformPage(page, 0.5f);
        // Half a page off centre: scale 0.925, between 1 at the centre and 0.85 at -2 and 2, and a
        // 1.85 px pull toward the centre that mirrors on the other side.
        assertEquals(0.925f, page.getScaleY(), 0.0001f);
        assertEquals(-1.85f, page.getTranslationX(), 0.0001f);
        transformer.transformPage(page, -0.5f);
        assertEquals(1.85f, page.getTranslationX(), 0.0001f);
        transformer.transformPage(page, -2);
        assertEquals(0.85f, page.getScaleX(), 0.0001f);
        transformer.transformPage(page, 2);
        assertEquals(0.85f, page.getScaleY(), 0.0001f);
    }
}
