/*
 * Tests the account flows by driving Robolectric activities and comparing preferences and server
 * records: starting with and without a saved login, registering, logging in, resetting a password
 * by SMS code and entering baby details. Further tests check that invalid fields, server refusals
 * and an unreachable login server each lead to the expected toast or screen. Test users are
 * created directly through server.call with the form helper. Each has its own phone number, and
 * all share the password PWD. Static back-key flags on the launcher and the login-or-register
 * screen are reset before use, because they outlive a single activity.
 */
package com.raltebex.smallapple.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltebex.smallapple.AppTestBase;
import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.account.Register_Act;
import com.raltebex.smallapple.account.password.PasswordReset1_Act;
import com.raltebex.smallapple.account.password.PasswordReset2_Act;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.Main_Act;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5 (start, register, log in, password reset, baby info), then the error paths they rest on. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Password for every test user. At seven characters it passes the length checks that reject
     * "12345" below.
     */
    private static final String PWD = "secret1";

    // ---- the jobs ----

    @Test
    public void startLogsTheSavedUserInAndOpensMainAfterFetchingTheAvatar() {
        userWithBaby("13800000101");
        // Marks the user as logged in through the preference keys the launcher reads, so it logs
        // in automatically instead of offering the login choice.
        prefs().edit().putBoolean("islogin", true).putString("username", "13800000101").putString("pwd", PWD).apply();
        Welcome_Act welcome = welcome();
        assertEquals(Main_Act.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // The avatar file is named from the phone plus headicon.png under INFO.HEAD_PATH. It is
        // written asynchronously after Main starts, hence the wait.
        File avatar = new File(INFO.HEAD_PATH, "13800000101headicon.png");
        idleUntil(avatar::exists);
        assertTrue(avatar.length() > 0);
        // The name and session id come from the automatic login's reply.
        assertEquals("Mimi", prefs().getString("name", ""));
        assertFalse(prefs().getString("sessionid", "").isEmpty());
    }

    @Test
    public void startWithoutLoginOffersLoginOrRegisterAndBackTwiceExits() throws Exception {
        // exitPressed is static, so a value left over from another test would make the first back
        // press exit at once.
        LoginOrRegister_Act.exitPressed = false;
        Activity choice = open(nextStarted(welcome()));
        assertTrue(choice instanceof LoginOrRegister_Act);
        // The first back shows the exit hint and keeps the screen open. The second back finishes
        // it.
        assertEquals("再按一次退出应用", toastAfter(() -> back(choice)));
        assertFalse(choice.isFinishing());
        back(choice);
        assertTrue(choice.isFinishing());

        // The same kind of static flag on the launcher, reset for the same reason.
        Welcome_Act.backPressed = false;
        Welcome_Act splash = Robolectric.buildActivity(Welcome_Act.class).setup().get();
        back(splash);
        back(splash);
        assertTrue(splash.isFinishing());
        // After the two-second delay nothing is started, because backing out stopped the pending
        // navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void registerStoresTheUserLogsInAndAsksForTheBaby() throws Exception {
        Activity choice = open(LoginOrRegister_Act.class, null);
        click(choice, R.id.register_btn);
        // Built with a controller so the register screen can be paused and stopped later, as a
        // finished screen would be.
        ActivityController<Register_Act> shown = Robolectric.buildActivity(Register_Act.class, nextStarted(choice)).setup();
        Activity register = shown.get();
        click(register, R.id.register_agreement);
        WebView text = open(nextStarted(register)).findViewById(R.id.agreement_webview);
        // The agreement is loaded into the WebView as data once the server answers. It is compared
        // with the content field the server returns for the same path.
        idleUntil(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertEquals(server.call("/agreement/registerprotocol", form()).get("content").getAsString(),
                shadowOf(text).getLastLoadDataWithBaseURL().data);

        type(register, R.id.tel_edit, "13800000102");
        type(register, R.id.pass_edit, PWD);
        // Ticks the agreement, which registering requires, as the error test shows.
        click(register, R.id.register_agree);
        // The helper thread takes the server's monitor as soon as the new user's password is
        // stored. It holds the monitor until this latch is released or 15 seconds pass.
        CountDownLatch stopped = new CountDownLatch(1);
        new Thread(() -> { // the server answers the login sent after registering once the finished screen stopped
            while (server.password("13800000102") == null) {
                // A busy wait; onSpinWait only hints the processor and does not sleep.
                Thread.onSpinWait();
            }
            synchronized (server) {
                try {
                    stopped.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        click(register, R.id.do_register);
        assertEquals(BabyInfo_Act.class.getName(), nextStarted(register).getComponent().getClassName());
        // Pausing and stopping come before the latch is released, so the held-back login answer
        // arrives only after the screen has stopped.
        shown.pause().stop();
        stopped.countDown();
        assertEquals(PWD, server.password("13800000102"));
        // The login after registering completes in the background, so the test waits for the flag
        // before reading the account keys.
        idleUntil(() -> prefs().getBoolean("islogin", false));
        assertEquals("13800000102", prefs().getString("username", ""));
        assertFalse(prefs().getString("sessionid", "").isEmpty());
    }

    @Test
    public void loginSavesTheAccountAndOpensMain() throws Exception {
        userWithBaby("13800000103");
        Activity choice = open(LoginOrRegister_Act.class, null);
        click(choice, R.id.login_btn);
        Activity login = open(nextStarted(choice));
        // The register and forgot-password links each only start an intent, so the same login
        // screen stays usable for the login below.
        click(login, R.id.regidter_inlogin_tv);
        assertEquals(Register_Act.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login, R.id.forget_password_tv);
        assertEquals(PasswordReset1_Act.class.getName(), nextStarted(login).getComponent().getClassName());

        type(login, R.id.username_editText, "13800000103");
        type(login, R.id.password_editText, PWD);
        click(login, R.id.login_in);
        assertEquals(Main_Act.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(prefs().getBoolean("islogin", false));
        assertEquals(PWD, prefs().getString("pwd", ""));
        assertEquals("Mimi", prefs().getString("name", ""));
    }

    @Test
    public void passwordResetBySmsCodeSetsTheNewPassword() throws Exception {
        // Creates the account directly on the server. The reset needs only the phone, not a baby.
        server.call("/user/register", form("username", "13800000104", "pwd", PWD));
        PasswordReset1_Act reset1 = open(PasswordReset1_Act.class, null);
        type(reset1, R.id.reset1_input_tel, "13800000104");
        assertEquals("验证短信已成功发送，请注意查收！", toastAfter(() -> click(reset1, R.id.reset1_get_verify)));
        assertFalse(reset1.findViewById(R.id.reset1_get_verify).isClickable()); // the 60 s countdown runs
        // Types the code the server issued for that phone.
        type(reset1, R.id.reset1_input_code, server.smsCode("13800000104"));
        click(reset1, R.id.reset1_next);
        Activity reset2 = open(nextStarted(reset1));
        assertTrue(reset2 instanceof PasswordReset2_Act);
        type(reset2, R.id.reset3_input_new, "newpass1");
        type(reset2, R.id.reset_confirm_new, "newpass1");
        click(reset2, R.id.reset3_do_reset);
        assertEquals(Login_Act.class.getName(), nextStarted(reset2).getComponent().getClassName());
        assertEquals("newpass1", server.password("13800000104"));
    }

    @Test
    public void babyInfoWithAvatarIsStoredAndOpensMain() {
        loggedInUser("13800000105");
        BabyInfo_Act screen = open(BabyInfo_Act.class, null);
        type(screen, R.id.baby_name, "Lulu");
        // Month 2 counts from zero, so the stored birthday falls in the third month, as asserted
        // below.
        pickDate(screen, R.id.baby_info_birthday, 2024, 2, 5);
        click(screen, R.id.baby_info_expecteddate); // confirms the date proposed: today
        ShadowDialog.getLatestDialog().findViewById(R.id.date_sava).performClick();
        // This choose matches radio buttons by their label text, unlike the id-based helper in
        // MyJobsTest.
        choose(screen, R.id.baby_info_sex, "女孩");
        choose(screen, R.id.baby_info_eutocia, "剖腹产");
        choose(screen, R.id.baby_info_related, "其他");
        click(screen, R.id.baby_info_headicon); // from the album, then the crop returns a bitmap
        ShadowDialog.getLatestDialog().findViewById(R.id.headicon_1).performClick();
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = nextStarted(screen);
        // The crop uses the camera crop action, and its result returns the bitmap in the data
        // extra.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        click(screen, R.id.baby_info_save);
        assertEquals(Main_Act.class.getName(), nextStarted(screen).getComponent().getClassName());
        // The server returns the babies as a JSON array, and the only baby is at index 0.
        JsonObject baby = JsonParser.parseString(server.babies("13800000105")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Lulu", baby.get("name").getAsString());
        assertEquals("2024-03-05", baby.get("birthday").getAsString());
        assertEquals(LocalDate.now().toString(), baby.get("expecteddate").getAsString());
        // Joining the three codes lets one assertion check them all: the labels chosen above map
        // to sex 2, eutocia 2 and related 3.
        assertEquals("2 2 3", baby.get("sex") + " " + baby.get("eutocia") + " " + baby.get("related"));
        assertTrue(baby.get("headiconpath").getAsString().startsWith("https://vendor.example/avatar/"));
        assertEquals("Lulu", prefs().getString("name", ""));
    }

    // ---- error paths ----

    @Test
    public void screensRejectEmptyAndWrongFields() {
        Register_Act register = open(Register_Act.class, null);
        // Each toast is the first failing check for the current input, so fields are filled one
        // step at a time. The order is: empty phone, ten digits, a valid phone with no password, a
        // five-character password, then no agreement tick.
        assertEquals("请输入手机号码！", toastAfter(() -> click(register, R.id.do_register)));
        type(register, R.id.tel_edit, "1380000010");
        assertEquals("请输入正确的手机号码！", toastAfter(() -> click(register, R.id.do_register)));
        type(register, R.id.tel_edit, "13800000106");
        assertEquals("请输入密码！", toastAfter(() -> click(register, R.id.do_register)));
        type(register, R.id.pass_edit, "12345");
        assertEquals("密码应大于6位！", toastAfter(() -> click(register, R.id.do_register)));
        type(register, R.id.pass_edit, PWD);
        assertEquals("请阅读并同意用户注册协议！", toastAfter(() -> click(register, R.id.do_register)));

        Login_Act login = open(Login_Act.class, null);
        // Login checks the phone format before looking at the password.
        type(login, R.id.username_editText, "138");
        assertEquals("请输入正确的手机号码！", toastAfter(() -> click(login, R.id.login_in)));
        type(login, R.id.username_editText, "13800000106");
        assertEquals("请输入密码！", toastAfter(() -> click(login, R.id.login_in)));

        PasswordReset1_Act reset1 = open(PasswordReset1_Act.class, null);
        // The reset screen refuses an empty phone, then a ten-digit one. It also refuses to go on
        // without a code.
        assertEquals("请输入您注册时所用的手机号码", toastAfter(() -> click(reset1, R.id.reset1_get_verify)));
        type(reset1, R.id.reset1_input_tel, "1380000010");
        assertEquals("手机号码不符合规范请重新输入", toastAfter(() -> click(reset1, R.id.reset1_get_verify)));
        type(reset1, R.id.reset1_input_tel, "13800000106");
        assertEquals("请输入您收到的验证码！", toastAfter(() -> click(reset1, R.id.reset1_next)));

        PasswordReset2_Act reset2 = open(PasswordReset2_Act.class, null);
        // Length is checked before the two new passwords are compared.
        type(reset2, R.id.reset3_input_new, "12345");
        type(reset2, R.id.reset_confirm_new, "12345");
        assertEquals("密码不符合规范(大于6位、小于32位)，请检查!", toastAfter(() -> click(reset2, R.id.reset3_do_reset)));
        type(reset2, R.id.reset3_input_new, "newpass1");
        type(reset2, R.id.reset_confirm_new, "newpass2");
        assertEquals("两次密码不一致，请检查！", toastAfter(() -> click(reset2, R.id.reset3_do_reset)));

        BabyInfo_Act baby = open(BabyInfo_Act.class, null);
        // Saving with nothing filled in is refused with one general toast.
        assertEquals("请先完善宝宝信息！", toastAfter(() -> click(baby, R.id.baby_info_save)));
    }

    @Test
    public void serverRefusalsShowTheirToasts() {
        // The account already exists, so registering it again must be refused and must not change
        // its password.
        server.call("/user/register", form("username", "13800000107", "pwd", PWD));
        Register_Act register = open(Register_Act.class, null);
        type(register, R.id.tel_edit, "13800000107");
        type(register, R.id.pass_edit, "other12");
        click(register, R.id.register_agree);
        assertEquals("对不起，该账户已注册，请直接登录!", toastAfter(() -> click(register, R.id.do_register)));
        // After that refusal, the register screen sends the user to login.
        assertEquals(Login_Act.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals(PWD, server.password("13800000107"));

        Login_Act login = open(Login_Act.class, null);
        type(login, R.id.username_editText, "13800000107");
        type(login, R.id.password_editText, "wrong12");
        assertEquals("密码错误，请重新输入！", toastAfter(() -> click(login, R.id.login_in)));
        // A wrong password also clears the password field and leaves the login flag unset.
        assertEquals("", text(login, R.id.password_editText));
        assertFalse(prefs().getBoolean("islogin", false));

        PasswordReset1_Act reset1 = open(PasswordReset1_Act.class, null);
        type(reset1, R.id.reset1_input_tel, "13800000107");
        // Only requests the SMS; its toast is not checked here.
        toastAfter(() -> click(reset1, R.id.reset1_get_verify));
        // Prefixing x keeps the code non-empty but wrong, so the server's verification fails
        // rather than the empty-field check.
        type(reset1, R.id.reset1_input_code, "x" + server.smsCode("13800000107"));
        assertEquals("验证码验证失败，请核实后再试！", toastAfter(() -> click(reset1, R.id.reset1_next)));
        // A failed verification starts no further screen.
        assertEquals(null, shadowOf(reset1).getNextStartedActivity());
    }

    @Test
    public void autoLoginWithoutAnswerFallsBackToLoginOrRegister() {
        loggedInUser("13800000108");
        Welcome_Act welcome = Robolectric.buildActivity(Welcome_Act.class).setup().get();
        // The URL is replaced after setup but before the looper runs the two-second delay. The
        // test relies on the login being sent only then.
        welcome.loginUrl = "https://localhost:1/user/login"; // nothing listens there: the connection is refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginOrRegister_Act.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // A failed automatic login shows the network toast and clears the login flag.
        assertEquals("网络连接失败，请检查网络设置！", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("islogin", true));
    }

    // ---- helpers ----

    private static Map<String, String> form(String... keysAndValues) {
        // Pairs arguments as key then value. An odd count throws ArrayIndexOutOfBoundsException
        // when reading the last value, and a repeated key keeps its later value. form() with no
        // arguments gives an empty map.
        Map<String, String> form = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return form;
    }

    /** A server user with password PWD and one baby, Mimi, whose avatar is one of the server's images. */
    private void userWithBaby(String phone) {
        // Registers the user, logs in to get a session id, and uses that id to add the baby. The
        // baby's avatar path is one of the server's images, which the start test fetches.
        server.call("/user/register", form("username", phone, "pwd", PWD));
        String session = server.call("/user/login", form("username", phone, "pwd", PWD)).get("sessionid").getAsString();
        server.call("/baby/addinfo", form("sessionid", session, "name", "Mimi", "birthday", "2024-01-02",
                "expecteddate", "2024-01-10", "sex", "2", "eutocia", "1", "related", "2",
                "headiconpath", "https://vendor.example/img/11.png"));
    }

    /** The launcher after its 2 s. */
    private static Welcome_Act welcome() {
        // Setup, then two seconds on the main looper, lets the launcher's delayed step run so the
        // intent it starts can be read.
        Welcome_Act welcome = Robolectric.buildActivity(Welcome_Act.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return welcome;
    }

    private static void back(Activity screen) {
        // Sends only the key-down event, which is enough for these screens, as the back test
        // shows.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        // Read once into a local, so the date update and the save click both target the same
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_datepicker)).updateDate(year, month, day);
        dialog.findViewById(R.id.date_sava).performClick();
    }

    private static void choose(Activity screen, int group, String label) {
        // Clicks every button whose text equals the label. If none matches, nothing is clicked and
        // the test fails later on the stored value.
        RadioGroup choices = screen.findViewById(group);
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton choice = (RadioButton) choices.getChildAt(i);
            if (choice.getText().toString().equals(label)) {
                choice.performClick();
            }
        }
    }
}
