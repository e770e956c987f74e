/*
 * End-to-end tests of the main screen and its home tab. Each test creates a user with a baby on
 * the server and opens Main_Act. It then clicks through to growth tests, early games or articles,
 * waiting on the looper for replies and checking the screens, the prefs and the server's records.
 * The last two tests cover the list cache under an expired session and the stage taken from the
 * birthday. home must run before listFrom, since listFrom opens whatever screen was started next.
 */
package com.raltebex.smallapple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.babyinfo.BabyIndexFragment;

import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.main.main_index.early_list.Early_List_Act;
import com.raltebex.smallapple.main.main_index.early_list.Early_Page_Act;
import com.raltebex.smallapple.main.main_index.feed_list.Feed_List_Act;
import com.raltebex.smallapple.main.main_index.feed_list.Feed_Page_Act;
import com.raltebex.smallapple.main.main_index.grow_list.Grow_List_Act;
import com.raltebex.smallapple.util.AppPrefs;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-10: the main screen, the home tab and the content behind it (growth tests, early games, articles). */
public class ContentJobsTest extends AppTestBase {
    /**
     * The six article entries on the home tab, listed in the order of article types 1 to 6 that
     * Feed_List_Act receives.
     */
    private static final int[] FEED_ENTRIES = {R.id.index_science_feeding, R.id.index_science_sleeping,
            R.id.index_protect_sickness, R.id.index_family_firstAid, R.id.index_common_nursing, R.id.index_emotion_deal};
    /**
     * Set by home, then compared with the babyid the server records.
     */
    private int bid;

    /** The main screen on its home tab, once the classify names have come. */
    private Main_Act home(String username, LocalDate birthday) {
        bid = userWithBaby(username, "小苹果", birthday);
        // classifyInfo is static and outlives a test. Clearing it makes idleUntil wait for this
        // screen's own load, not a value left by an earlier test.
        Main_Act.classifyInfo = null;
        Main_Act main = open(Main_Act.class, null);
        idleUntil(() -> Main_Act.classifyInfo != null);
        return main;
    }

    /** Opens the list screen the view starts and waits for its first entries. */
    private static ViewGroup listFrom(Activity from, int listId) throws Exception {
        // Each call consumes the started intent, so the next call opens the screen started after
        // it.
        ViewGroup list = open(nextStarted(from)).findViewById(listId);
        idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void mainScreenLoadsClassifyAndStageSavesIconsAndSwitchesTabs() {
        // The three classify icons are deleted first, so their presence afterwards proves this run
        // saved them.
        File[] icons = new File[3];
        for (int i = 0; i < 3; i++) {
            icons[i] = new File(INFO.CLASSIFY_PATH, (i + 1) + "classifyicon.png");
            icons[i].delete();
        }
        Main_Act main = home("13903100601", LocalDate.now().minusMonths(3));
        assertEquals("大运动", Main_Act.classifyInfo.get(1));
        assertEquals(3, Main_Act.classifyInfo.size());
        // Icons and stageid are written after the names arrive, so this waits for them too. A baby
        // born three months ago is in stage 1.
        idleUntil(() -> icons[0].exists() && icons[1].exists() && icons[2].exists() && prefs().contains("stageid"));
        assertTrue(icons[2].length() > 0);
        assertEquals(1, prefs().getInt("stageid", 0));

        // Each tab click is checked by one view of the new tab becoming shown and one view of the
        // previous tab becoming hidden.
        click(main, R.id.tab2);
        assertTrue(main.findViewById(R.id.btnOrder_frag_order).isShown());
        assertFalse(main.findViewById(R.id.index_baby_name).isShown());
        click(main, R.id.tab3);
        assertTrue(main.findViewById(R.id.login_quit).isShown());
        assertFalse(main.findViewById(R.id.btnOrder_frag_order).isShown());
        click(main, R.id.tab1);
        assertTrue(main.findViewById(R.id.index_baby_name).isShown());
        assertFalse(main.findViewById(R.id.login_quit).isShown());
    }

    @Test
    public void homeTabShowsBabyAndOpensEntries() {
        LocalDate now = LocalDate.now();
        // Born on the first day of a month one year and two months back, the age reads 1岁2个月 plus
        // today's day of month minus one days; on the 10th that is 9 days. One full year gives
        // stage 2.
        Main_Act main = home("13903100701", now.withDayOfMonth(1).minusYears(1).minusMonths(2));
        assertEquals("小苹果", text(main, R.id.index_baby_name));
        assertEquals("1岁2个月" + (now.getDayOfMonth() - 1) + "天", text(main, R.id.index_baby_age));
        assertEquals(2, BabyIndexFragment.babyAge);

        click(main, R.id.index_grow_test);
        assertEquals(Grow_List_Act.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.index_per_train);
        assertEquals(Early_List_Act.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each intent, so each click is matched to its own start
        // and its own type extra.
        for (int type = 1; type <= 6; type++) {
            click(main, FEED_ENTRIES[type - 1]);
            Intent feed = shadowOf(main).getNextStartedActivity();
            assertEquals(Feed_List_Act.class.getName(), feed.getComponent().getClassName());
            assertEquals(type, feed.getIntExtra(Feed_List_Act.EXTRA_TYPE, Feed_List_Act.TYPE_FEED));
        }

        click(main, R.id.index_head_iv); // a new avatar: from the album, then the crop returns a bitmap
        // headicon_1 on the dialog leads to ACTION_PICK. The test then plays the picker's reply,
        // and after it the crop's reply with a 150×150 bitmap in data, the extra getCroppedBitmap
        // reads first.
        ShadowDialog.getLatestDialog().findViewById(R.id.headicon_1).performClick();
        Intent pick = nextStarted(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // Waits until the upload reaches the server, then checks both the stored path and that the
        // head view now shows a bitmap.
        idleUntil(() -> server.babies("13903100701").contains("/avatar/"));
        assertTrue(server.babies("13903100701").contains("\"headiconpath\":\"https://vendor.example/avatar/"));
        assertTrue(((ImageView) main.findViewById(R.id.index_head_iv)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void growthTestPassedIsRecordedAndLeadsToItsEarlyGame() throws Exception {
        Main_Act main = home("13903100801", LocalDate.now().minusMonths(3));
        click(main, R.id.index_grow_test);
        // A stage-1 baby is expected to get two growth tests, and the second row shows 精细动作.
        ViewGroup list = listFrom(main, R.id.eval_list);
        assertEquals(2, list.getChildCount());
        assertTrue(visibleTexts(list.getChildAt(1)).contains("精细动作"));

        // The row's context is the list screen, so its started intent is the one that opens the
        // test page.
        list.getChildAt(0).performClick();
        Activity page = open(nextStarted((Activity) list.getContext()));
        assertEquals("项目 : 俯卧抬头", text(page, R.id.page_test_name));
        click(page, R.id.page_test_pass);
        // Passing a test takes a network round trip. The continue view appears only after the
        // reply, with today's date as the begin time.
        idleUntil(() -> page.findViewById(R.id.page_test_continue).isShown());
        String today = LocalDate.now().toString();
        assertEquals(today, text(page, R.id.page_begin_time));
        // The server must now hold a record for this baby, evaluation 1, with today as the pass
        // date.
        assertTrue(server.evalRecords().stream().anyMatch(r -> r.get("babyid").equals("" + bid)
                && r.get("evaluationid").equals("1") && r.get("passtime").equals(today)));

        click(page, R.id.page_test_continue);
        Intent early = nextStarted(page);
        // Continue leads to the early game, with eid "1" passed as a string extra.
        assertEquals(Early_Page_Act.class.getName(), early.getComponent().getClassName());
        assertEquals("1", early.getStringExtra("eid"));
    }

    @Test
    public void earlyGameShowsItsPlaySteps() throws Exception {
        Main_Act main = home("13903100901", LocalDate.now().minusMonths(3));
        click(main, R.id.index_per_train);
        ViewGroup list = listFrom(main, R.id.early_list);
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        Activity page = open(nextStarted((Activity) list.getContext()));
        ViewGroup steps = page.findViewById(R.id.page_early_play_list);
        // Steps are filled after the game detail arrives. The first eight texts are a section name
        // followed by number and text pairs, in order.
        idleUntil(() -> steps.getChildCount() > 0);
        assertEquals("亲子游戏 : 趴趴抬头操", text(page, R.id.page_early_name));
        assertEquals(Arrays.asList("准备", "1", "选一块平整柔软的垫子。", "2", "准备一个颜色鲜艳、会响的玩具。",
                "游戏", "1", "让宝宝趴在垫子上。"), visibleTexts(steps).subList(0, 8));
    }

    @Test
    public void articlesOfEachKindListAndShowTheirDetail() throws Exception {
        String[] titles = {"母乳喂养的要点", "婴儿的睡眠时间", "预防婴儿湿疹", "宝宝呛奶怎么办", "脐带护理", "多和宝宝说话"};
        Main_Act main = home("13903101001", LocalDate.now().minusMonths(3));
        ViewGroup list = null;
        // Each pass opens one kind's list and checks its first title. list ends as the last kind's
        // list, whose first article is opened below.
        for (int i = 0; i < 6; i++) {
            click(main, FEED_ENTRIES[i]);
            list = listFrom(main, R.id.feed_list_item);
            assertEquals(titles[i], text(list.getChildAt(0), R.id.feed_list_title));
        }

        list.getChildAt(0).performClick();
        Activity page = open(nextStarted((Activity) list.getContext()));
        idleUntil(() -> text(page, R.id.page_feed_title).length() > 0);
        assertEquals("多和宝宝说话", text(page, R.id.page_feed_title));
        WebView web = page.findViewById(R.id.page_feed_webview);
        // The detail is loaded into the WebView as data and begins with the article's first
        // paragraph.
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith("<p>换尿布、喂奶时都可以温柔地和宝宝说话。</p>"));

        // A second copy of the page checks a reply that arrives while the page is stopped.
        ActivityController<Feed_Page_Act> left = Robolectric.buildActivity(Feed_Page_Act.class, page.getIntent());
        synchronized (server) { // the reply waits until the user has left the page
            left.setup().pause().stop();
        }
        left.restart().resume(); // and comes back: the detail still arrives
        // The title must still fill in after the restart, showing the late reply was not dropped.
        idleUntil(() -> text(left.get(), R.id.page_feed_title).length() > 0);
        assertEquals("多和宝宝说话", text(left.get(), R.id.page_feed_title));
    }

    // ---- error paths ----

    @Test
    public void listCacheServesTheSameStageAndAnExpiredSessionSendsToLogin() throws Exception {
        Main_Act main = home("13903101101", LocalDate.now().minusMonths(3));
        // peek leaves the intent in place, so listFrom can still open the list and the same intent
        // can reopen it twice below.
        click(main, R.id.index_science_feeding);
        Intent feed = shadowOf(main).peekNextStartedActivity();
        listFrom(main, R.id.feed_list_item);
        prefs().edit().putString("sessionid", "expired0").apply(); // the server no longer knows the session

        // With the stage unchanged, the list is served from the cache, so the expired session is
        // never sent and one row shows.
        ViewGroup cached = open(Feed_List_Act.class, feed).findViewById(R.id.feed_list_item);
        assertEquals(1, cached.getChildCount());

        BabyIndexFragment.babyAge = 2; // the baby has reached the next stage
        // A new stage bypasses the cache. The request then carries the expired session, and the
        // test expects the login-expired toast, a start of Login_Act and islogin reset to false.
        Activity fetched = open(Feed_List_Act.class, feed);
        assertEquals("当前登录失效，请重新登录！", toast());
        assertEquals(Login_Act.class.getName(), nextStarted(fetched).getComponent().getClassName());
        assertFalse(prefs().getBoolean("islogin", true));
    }

    @Test
    public void stageFollowsTheBirthdayAndWithoutOneListsLoadNothing() {
        // Given the application context at construction, so getBabyAge can read resources before
        // any other call.
        AppPrefs appPrefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs().edit().putString("birthday", LocalDate.now().toString()).apply();
        // A birthday of today gives zero age and stage 1. Nine years ago would be stage 10, but
        // the test expects the cap at 6. No birthday gives {"", 0}.
        assertArrayEquals(new Object[] {"0岁0个月0天", 1}, appPrefs.getBabyAge());
        prefs().edit().putString("birthday", LocalDate.now().minusYears(9).toString()).apply();
        assertEquals(6, appPrefs.getBabyAge()[1]);
        prefs().edit().remove("birthday").apply();
        assertArrayEquals(new Object[] {"", 0}, appPrefs.getBabyAge());

        // Stage 0, which is what the home tab sets when there is no birthday.
        BabyIndexFragment.babyAge = (Integer) appPrefs.getBabyAge()[1]; // as the home tab sets it
        for (Class<? extends Activity> screen : Arrays.asList(Grow_List_Act.class, Early_List_Act.class)) {
            Activity list = open(screen, null);
            // Waits for the loading dialog to close, so the checks below see everything the screen
            // did on opening.
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // a request (no session here) would be answered 106: a toast and Login_Act
            assertNull(ShadowToast.getLatestToast());
            assertNull(shadowOf(list).getNextStartedActivity());
            // Each screen has its own list view, and it must stay empty.
            int listId = screen == Grow_List_Act.class ? R.id.eval_list : R.id.early_list;
            assertEquals(0, ((ViewGroup) list.findViewById(listId)).getChildCount());
        }
    }
}
