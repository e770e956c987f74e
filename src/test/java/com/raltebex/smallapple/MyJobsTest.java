/*
 * Checks the booking tab, the "My" tab and its baby editors, renaming, password change, settings
 * screens, article sharing and the image loader by driving Robolectric activities, then compares
 * what each screen shows with what the server recorded. Each test registers its own user with a
 * distinct phone number through userWithBaby, so server data read afterwards belongs to that test:
 * one user's babies, or the newest booking or feedback entry. Screens are driven by click and type
 * on view ids. Dialogs are reached through ShadowDialog's latest dialog. Started intents are taken
 * with nextStarted and then opened or answered by hand. The last tests check that invalid input is
 * refused with a toast.
 */
package com.raltebex.smallapple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import app.imageloader.RemoteImageView;
import app.imageloader.RequestFuture;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.account.password.ChangePassword_Act;
import com.raltebex.smallapple.first.LoginOrRegister_Act;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.main.main_index.feed_list.Feed_Page_Act;
import com.raltebex.smallapple.main.main_my.Modify_Name_Act;
import com.raltebex.smallapple.main.main_my.my_set.My_Set_Act;
import com.raltebex.smallapple.main.main_my.my_set.Set_Notice_Act;
import com.raltebex.smallapple.main.main_my.my_set.Set_Notice_Webview_Act;
import com.raltebex.smallapple.main.main_my.my_set.Set_Suggest_Act;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11-17: booking, the "My" tab, rename, password, settings, share, image loader. */
public class MyJobsTest extends AppTestBase {

    /**
     * Birth date for the baby each test creates. The date-picker test overwrites it, so no
     * assertion depends on it.
     */
    private static final LocalDate BORN = LocalDate.of(2023, 1, 15);

    /** Waits for the field to show the text, as the screen redraws after a reply. */
    private static void assertShows(String expected, Activity activity, int id) {
        // The label changes only after the server reply has been handled, so reading it at once
        // could see the old value.
        idleUntil(() -> text(activity, id).equals(expected));
        assertEquals(expected, text(activity, id));
    }

    /** Opens a chooser dialog by its row and picks the radio button. */
    private static void choose(Activity activity, int row, int radio) {
        // The row click must come first, because it creates the dialog that getLatestDialog
        // returns. The radio id is then looked up inside that dialog, not in the activity.
        click(activity, row);
        ShadowDialog.getLatestDialog().findViewById(radio).performClick();
    }

    @Test
    public void bookingTabSendsTheBooking() {
        userWithBaby("13900000011", "豆豆", BORN);
        Main_Act main = open(Main_Act.class, null);
        // Switches to the booking tab so the form field ids below refer to its views.
        click(main, R.id.tab2);
        type(main, R.id.etName_frag_order, "小米");
        // The age field opens a selection dialog instead of taking typed text.
        click(main, R.id.etAge_frag_order);
        ListView ages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_layout_selection_dialog);
        // Clicks the third row (position 2), passing a freshly built adapter view as the clicked
        // view. That row is expected to become the age range checked below under babyyears.
        ages.performItemClick(ages.getAdapter().getView(2, null, ages), 2, 2);
        type(main, R.id.etPhone_frag_order, "13912345678");
        assertEquals("预约成功！", toastAfter(() -> click(main, R.id.btnOrder_frag_order)));
        // Takes the last entry in the server's booking list as the one this click sent.
        Map<String, String> booking = server.bookings().get(server.bookings().size() - 1);
        assertEquals("小米", booking.get("babyname"));
        assertEquals("2-3岁", booking.get("babyyears"));
        assertEquals("13912345678", booking.get("parentphone"));
    }

    @Test
    public void myTabEditsTheBabyAndLogsOut() {
        String user = "13900000012";
        userWithBaby(user, "豆豆", BORN);
        // Built through an ActivityController rather than open, so the same screen can later be
        // paused, stopped, restarted and resumed around other activities.
        ActivityController<Main_Act> shown = Robolectric.buildActivity(Main_Act.class).setup();
        Main_Act main = shown.get();
        // tab3 is the "My" tab. Its labels are filled from the baby created above, so name, sex
        // and phone can be read without waiting.
        click(main, R.id.tab3);
        assertEquals("豆豆", text(main, R.id.baby_name_tv));
        assertEquals("男孩", text(main, R.id.baby_sex_tv));
        assertEquals(user, text(main, R.id.baby_tel_tv));
        // Each chooser sends the change and then redraws, so assertShows waits for the label
        // instead of reading it right away.
        choose(main, R.id.frag_3_baby_sex, R.id.sex_1);
        assertShows("女孩", main, R.id.baby_sex_tv);
        choose(main, R.id.frag_3_baby_relation, R.id.relation_1);
        assertShows("爸爸", main, R.id.baby_relation_tv);
        choose(main, R.id.frag_3_baby_eutocia, R.id.eutocia_2);
        assertShows("剖腹产", main, R.id.baby_eutocia_tv);
        // DatePicker months count from zero, so month 4 passed to updateDate below appears as the
        // fifth month in the label. date_sava confirms the dialog.
        click(main, R.id.frag_3_baby_birthday);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_datepicker)).updateDate(2023, 4, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_sava).performClick();
        assertShows("2023-05-06", main, R.id.baby_birthday_tv);
        click(main, R.id.frag_3_baby_expecteddate);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_datepicker)).updateDate(2023, 4, 9);
        ShadowDialog.getLatestDialog().findViewById(R.id.date_sava).performClick();
        assertShows("2023-05-09", main, R.id.baby_expecteddate_tv);
        // The server returns the babies as JSON text, so each edit is checked as a substring with
        // its exact key, quoting and number form. For example, choosing sex_1 must be stored as
        // sex 2.
        String babies = server.babies(user);
        for (String field : new String[] {"\"sex\":2", "\"related\":1", "\"eutocia\":2",
                "\"birthday\":\"2023-05-06\"", "\"expecteddate\":\"2023-05-09\""}) {
            // Passing the whole JSON as the message shows what was stored when a field is missing.
            assertTrue(babies, babies.contains(field));
        }
        click(main, R.id.frag_3_baby_headicon); // a new avatar: from the album, then the crop returns a bitmap
        // headicon_1 picks the album. The pick is answered with a content URI, and the next
        // started intent, the crop, is answered with a 150 by 150 bitmap in the data extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.headicon_1).performClick();
        Intent pick = nextStarted(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // The upload and the baby update finish asynchronously. The test waits until the stored
        // path names the avatar folder, then checks the full prefix.
        idleUntil(() -> server.babies(user).contains("/avatar/"));
        assertTrue(server.babies(user).contains("\"headiconpath\":\"https://vendor.example/avatar/"));
        // The cropped bitmap is also shown on the tab as a BitmapDrawable.
        assertTrue(((ImageView) main.findViewById(R.id.baby_headicon_iv)).getDrawable() instanceof BitmapDrawable);
        shown.pause().stop(); // the rename screen covers the tab, which shows the new name on its return
        Modify_Name_Act rename = open(Modify_Name_Act.class, null);
        type(rename, R.id.modify_name, "果果");
        click(rename, R.id.name_save);
        // Discards the intent started on save. Only the effect on the covered tab is checked here.
        nextStarted(rename);
        // On its return the tab must show the new name with no server wait. The rename test below
        // shows the name is also written to the name preference.
        shown.restart().resume();
        assertEquals("果果", text(main, R.id.baby_name_tv));

        // Logging out must start the login-or-register screen, clear the login flag and remove the
        // stored account keys.
        click(main, R.id.login_quit);
        assertEquals(LoginOrRegister_Act.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(prefs().getBoolean("islogin", true));
        // Checks with contains rather than values, so a key left behind with an empty string also
        // fails.
        assertFalse(prefs().contains("username") || prefs().contains("sessionid") || prefs().contains("name"));
        shown.pause().stop(); // logging in again while the tab lies below does not crash it
        Login_Act login = open(Login_Act.class, null);
        type(login, R.id.username_editText, user);
        type(login, R.id.password_editText, "secret1");
        // The password userWithBaby registered must still log in after logout.
        click(login, R.id.login_in);
        assertEquals(Main_Act.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void renameBabySavesTheName() {
        String user = "13900000013";
        userWithBaby(user, "豆豆", BORN);
        Modify_Name_Act rename = open(Modify_Name_Act.class, null);
        // The field opens already filled with the current baby name.
        assertEquals("豆豆", text(rename, R.id.modify_name));
        type(rename, R.id.modify_name, "果果");
        click(rename, R.id.name_save);
        assertEquals(Main_Act.class.getName(), nextStarted(rename).getComponent().getClassName());
        // The new name must reach both the server record and the local name preference.
        assertTrue(server.babies(user).contains("\"name\":\"果果\""));
        assertEquals("果果", prefs().getString("name", null));
    }

    @Test
    public void changePasswordSetsTheNewPassword() {
        String user = "13900000014";
        userWithBaby(user, "豆豆", BORN);
        ChangePassword_Act screen = open(ChangePassword_Act.class, null);
        type(screen, R.id.change_input_old, "secret1");
        type(screen, R.id.change_input_new, "secret22");
        type(screen, R.id.change_confirm_new, "secret22");
        assertEquals("密码修改成功!", toastAfter(() -> click(screen, R.id.change_sure)));
        // Both the server and the pwd preference must now hold the new password.
        assertEquals("secret22", server.password(user));
        assertEquals("secret22", prefs().getString("pwd", null));
    }

    @Test
    public void settingsShowVersionNoticesUpdateAndSendFeedback() throws Exception {
        userWithBaby("13900000015", "豆豆", BORN);
        My_Set_Act settings = open(My_Set_Act.class, null);
        assertEquals("小苹果早教V1.2", text(settings, R.id.set_version));
        assertTrue(((ImageView) settings.findViewById(R.id.set_logo)).getDrawable() != null);
        click(settings, R.id.set_notice);
        // Screens started from settings are opened by hand from their intents. The cast fails if
        // settings started a different activity.
        Set_Notice_Act notices = (Set_Notice_Act) open(nextStarted(settings));
        ViewGroup list = (ViewGroup) notices.findViewById(R.id.notice_list);
        // The notice list fills after a server reply, with one child per notice. The server has
        // two.
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        // Clicking the first notice starts its detail page, whose title must match that notice.
        Activity page = open(nextStarted(notices));
        assertTrue(page instanceof Set_Notice_Webview_Act);
        assertEquals("新版本上线", text(page, R.id.notice_title));
        // The settings screen is still usable after the notice screens were opened above it.
        assertEquals("已是最新版本", toastAfter(() -> click(settings, R.id.set_update)));
        click(settings, R.id.set_feedback);
        Set_Suggest_Act suggest = (Set_Suggest_Act) open(nextStarted(settings));
        type(suggest, R.id.suggest_word, "希望增加更多早教游戏内容");
        type(suggest, R.id.suggest_qqtel, "13900000015");
        assertEquals("发送成功，感谢您的反馈！", toastAfter(() -> click(suggest, R.id.suggest_submit)));
        // Takes the last feedback entry as the one just submitted. Its keys are the form names the
        // screen sends.
        Map<String, String> feedback = server.feedback().get(server.feedback().size() - 1);
        assertEquals("希望增加更多早教游戏内容", feedback.get("content"));
        assertEquals("13900000015", feedback.get("phone_qq"));
    }

    @Test
    public void shareFromAnArticleStartsTheChooser() {
        userWithBaby("13900000016", "豆豆", BORN);
        // The article is chosen by the id and type extras. Its title appears only once the article
        // has loaded, which marks the page ready to share.
        Feed_Page_Act page = open(Feed_Page_Act.class,
                new Intent().putExtra("id", 1).putExtra("type", 1));
        idleUntil(() -> text(page, R.id.page_feed_title).length() > 0);
        click(page, R.id.page_feed_shared);
        Intent chooser = nextStarted(page);
        // Sharing wraps the real message in a chooser. The inner intent, read from EXTRA_INTENT,
        // carries the article title as subject and the article text followed by a share link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("科学喂养:母乳喂养的要点", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("按需喂养，注意正确的含乳姿势。 http://www.vendor.example/Share?flag=2&id=1",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageLoaderShowsAServerImageAndFutureWaitsForAResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A plain map serves as the ImageLoader cache and keeps every bitmap for as long as the
        // test runs.
        Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
        RemoteImageView view = new RemoteImageView(context);
        view.setImageUrl("https://vendor.example/img/41.png",
                new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                }));
        // Lays the view out at 64 by 64 so it can issue its request. The assertion below expects
        // the delivered bitmap to be that width.
        view.layout(0, 0, 64, 64);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // ImageLoader batches replies
            return view.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // The future is both the success and the error listener of the request, and setRequest
        // links the request back to it.
        RequestFuture<String> future = RequestFuture.create();
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://api.example/agreement/registerprotocol", future, future);
        future.setRequest(request);
        Volley.newRequestQueue(context).add(request);
        // A bounded wait. If no reply arrives within 10 seconds, get throws, the waiter completes
        // with that exception, and waiter.get below rethrows it.
        FutureTask<String> waiter = new FutureTask<String>(() -> future.get(10, TimeUnit.SECONDS));
        new Thread(waiter).start(); // replies arrive on the main looper, so the wait runs off it
        // The test thread keeps idling the main looper until the waiter finishes, and that idling
        // is what lets the reply be delivered.
        idleUntil(waiter::isDone);
        assertTrue(waiter.get().contains("\"errorcode\":0"));
    }

    // ---- error paths ----

    @Test
    public void bookingWithoutNameOrPhoneIsRefused() {
        userWithBaby("13900000017", "豆豆", BORN);
        Main_Act main = open(Main_Act.class, null);
        click(main, R.id.tab2);
        // An empty name is refused first. Once a name is given, an empty phone gets its own toast,
        // so the checks run name before phone.
        type(main, R.id.etName_frag_order, "");
        assertEquals("请输入宝宝姓名", toastAfter(() -> click(main, R.id.btnOrder_frag_order)));
        type(main, R.id.etName_frag_order, "小米");
        type(main, R.id.etPhone_frag_order, "");
        assertEquals("请输入家长手机号码", toastAfter(() -> click(main, R.id.btnOrder_frag_order)));
    }

    @Test
    public void changePasswordRefusesAWrongOldOrShortPassword() {
        String user = "13900000018";
        userWithBaby(user, "豆豆", BORN);
        ChangePassword_Act screen = open(ChangePassword_Act.class, null);
        // With every field empty, the length rule fails before the old password is compared.
        assertEquals("密码不符合规范(大于6位、小于32位)，请检查!", toastAfter(() -> click(screen, R.id.change_sure)));
        type(screen, R.id.change_input_old, "wrong11");
        type(screen, R.id.change_input_new, "secret22");
        type(screen, R.id.change_confirm_new, "secret22");
        assertEquals("原密码错误，请修改后再试！", toastAfter(() -> click(screen, R.id.change_sure)));
        // A wrong old password leaves the server password unchanged.
        assertEquals("secret1", server.password(user));
    }

    @Test
    public void emptyNameAndShortFeedbackAreRefused() {
        userWithBaby("13900000019", "豆豆", BORN);
        Modify_Name_Act rename = open(Modify_Name_Act.class, null);
        type(rename, R.id.modify_name, "");
        // An empty name is refused before anything is saved.
        assertEquals("宝宝小名不能为空！", toastAfter(() -> click(rename, R.id.name_save)));
        Set_Suggest_Act suggest = open(Set_Suggest_Act.class, null);
        // Counting entries before and after shows the short feedback never reached the server.
        int before = server.feedback().size();
        assertEquals("意见内容必须大于十个字", toastAfter(() -> click(suggest, R.id.suggest_submit)));
        assertEquals(before, server.feedback().size());
    }
}
