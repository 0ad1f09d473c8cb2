/*
 * Robolectric tests drive the search screen against the stub backend. They type a word and send
 * enter key events, or tap hot-word and history tags, then wait for the views that answer each
 * outcome: result list, no-result view, or toasts when offline or when the server is down. The
 * online config agent is shadowed, so each test can choose the hot-word config value. That static
 * value is reset after each test. History is read from and written to AppPreferences, which lets
 * tests seed it before opening and check what is stored after.
 */
package com.cymezo.VisaIDPhoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.Screens;
import com.cymezo.VisaIDPhoto.StubBackend;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.util.AppPreferences;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * instrumentedPackages lets Robolectric apply the shadow to the online config library's class, so
 * getConfigParams returns the test's value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchActivityTest.ShadowOnlineConfig.class, instrumentedPackages = "com.umeng.onlineconfig")
public class SearchActivityTest {
    /** Test only: the online config's hot word value ("" like the stand-in unless set). */
    @Implements(OnlineConfigAgent.class)
    public static class ShadowOnlineConfig {
        /**
         * Static, so one test's value would leak into the next; tearDown restores it.
         */
        static String value = "";

        @Implementation
        protected String getConfigParams(Context context, String key) {
            return value;
        }
    }

    private SearchActivity activity;

    @Before
    public void setUp() {
        StubBackend.start();
    }

    @After
    public void tearDown() {
        ShadowOnlineConfig.value = "";
    }

    private SearchActivity open(int mode) {
        // The mode is passed as activity_switch. The first test checks that SpecInfoActivity
        // receives it unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("activity_switch", mode);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        return activity;
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private TextView box() {
        return activity.findViewById(R.id.search_edit_text);
    }

    /** Types the word and presses the keyboard's search key: down, then up. */
    private void search(String word) {
        // Focus comes first so the edit text handles the enter key events; both down and up are
        // sent.
        box().requestFocus();
        box().setText(word);
        box().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Assumes every child of the tag layout is a TextView and lists their texts in child order.
     */
    private List<String> tags(int id) {
        ViewGroup layout = activity.findViewById(id);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            words.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void typedKeywordListsTheSpecsAndOpensOne() throws Exception {
        open(1);
        ListView results = activity.findViewById(R.id.spec_list_view);
        // With an empty config value, the hot words come from the cache_word array. With no saved
        // history, the history block is hidden.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.cache_word)), tags(R.id.hotword_tag_layout));
        assertFalse(shown(R.id.cache_root));

        search("日本");
        // The search is asynchronous, so the test polls until the result list shows; the hot words
        // are then hidden.
        Screens.until(() -> shown(R.id.spec_list_view));
        assertFalse(shown(R.id.hot_word_root));
        assertEquals(1, results.getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("日本签证", ((TextView) row.findViewById(R.id.spec_search_item_name)).getText().toString());
        assertEquals("35×45mm", ((TextView) row.findViewById(R.id.spec_search_item_size)).getText().toString());

        shadowOf(results).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("日本签证", ((Spec) next.getSerializableExtra("spec")).getName());
        assertEquals(1, next.getIntExtra("activity_switch", 0));
    }

    @Test
    public void blankTagWordWarnsAndBlankBoxSearches413() throws Exception {
        // The config value is a JSON array of a blank word and one more word. Tapping the blank
        // tag shows a toast and saves nothing, so the history stays null.
        ShadowOnlineConfig.value = "[\" \",\"美国\"]";
        open(0);
        assertEquals(Arrays.asList(" ", "美国"), tags(R.id.hotword_tag_layout));
        ((ViewGroup) activity.findViewById(R.id.hotword_tag_layout)).getChildAt(0).performClick();
        assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());
        assertNull(new AppPreferences(activity).getCacheSearchWords());

        // A box holding only spaces is filled with "413" and searched for, giving a list of two
        // specs.
        search("  ");
        Screens.until(() -> shown(R.id.spec_list_view));
        assertEquals("413", box().getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.spec_list_view)).getCount());
    }

    @Test
    public void offlineFailureNoSpecsAndEmptyListEachShowTheirViews() throws Exception {
        open(0);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the search stop at the offline toast. Exactly one toast is
        // shown and nothing is saved to history, then the network is restored.
        shadowOf(manager).setActiveNetworkInfo(null);
        search("日本");
        assertEquals("未检测到网络", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(new AppPreferences(activity).getCacheSearchWords());
        shadowOf(manager).setActiveNetworkInfo(online);

        // no spec found: the no-result view and hot words, history hidden
        search("火星");
        Screens.until(() -> shown(R.id.error_root));
        assertTrue(shown(R.id.hot_word_root));
        assertFalse(shown(R.id.cache_root));

        // withServerDown runs the block while the backend cannot be reached. The failure restores
        // the start layout, and both words tried so far are in history, newest first.
        Screens.withServerDown(() -> {
            search("日本");
            Screens.until(() -> "无法连接到服务器，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(shown(R.id.cache_root) && shown(R.id.hot_word_root));
        assertFalse(shown(R.id.error_root) || shown(R.id.spec_list_view));
        assertEquals(Arrays.asList("日本", "火星"), tags(R.id.cache_tag_layout));

        // a reply without specs (the server knows no such address) is handled the same way
        search("日本");
        Screens.until(() -> shown(R.id.spec_list_view));
        // Resetting toasts matters because the expected toast repeats the text already shown, so
        // until would otherwise pass at once.
        ShadowToast.reset();
        search("a/b");
        Screens.until(() -> "无法连接到服务器，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.cache_root) && shown(R.id.hot_word_root));
        assertFalse(shown(R.id.spec_list_view));

        // the clear icon empties the box and restores the start layout
        search("火星");
        Screens.until(() -> shown(R.id.error_root));
        Rect rect = new Rect();
        box().getGlobalVisibleRect(rect);
        // The touch lands 5 px inside the box's right edge, where the clear icon sits. Both down
        // and up are sent, so the tap completes.
        box().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.right - 5, rect.centerY(), 0));
        box().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rect.right - 5, rect.centerY(), 0));
        assertEquals("", box().getText().toString());
        assertTrue(shown(R.id.cache_root) && shown(R.id.hot_word_root));
        assertFalse(shown(R.id.error_root) || shown(R.id.spec_list_view));
    }

    @Test
    public void historyIsNewestFirstUniqueAtMostTenKeptAndClearedThroughItsDialog() throws Exception {
        List<String> words = new ArrayList<>();
        // Ten saved words, w0 to w9, fill the history to its limit before the screen opens.
        for (int i = 0; i < 10; i++) {
            words.add("w" + i);
        }
        new AppPreferences(RuntimeEnvironment.getApplication()).setCacheSearchWords(words);
        open(0);
        assertTrue(shown(R.id.cache_root));
        assertEquals(words, tags(R.id.cache_tag_layout));

        ((ViewGroup) activity.findViewById(R.id.cache_tag_layout)).getChildAt(5).performClick();
        // Tapping a history tag moves its word to the front and searches it.
        Screens.until(() -> tags(R.id.cache_tag_layout).get(0).equals("w5"));
        search("火星");
        Screens.until(() -> tags(R.id.cache_tag_layout).get(0).equals("火星"));
        // Worked trace: w0…w9 becomes w5, w0…w4, w6…w9 after the tap. The new search word is then
        // put in front and the list is cut to ten, dropping w9.
        List<String> expected = Arrays.asList("火星", "w5", "w0", "w1", "w2", "w3", "w4", "w6", "w7", "w8");
        assertEquals(expected, tags(R.id.cache_tag_layout));

        // Reopening the screen shows the same order, so the history was saved, not just drawn.
        open(0);
        assertEquals(expected, tags(R.id.cache_tag_layout));
        // The clear icon is the second child of the history header. Confirming the dialog hides
        // the block and saves an empty list rather than null.
        ViewGroup header = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.cache_root)).getChildAt(0);
        header.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(() -> !shown(R.id.cache_root));
        assertEquals(0, tags(R.id.cache_tag_layout).size());
        assertEquals(new ArrayList<String>(), new AppPreferences(activity).getCacheSearchWords());
    }
}
