/*
 * Robolectric tests that drive the account screens end to end against a stub cloud server:
 * registration by email and by phone, refused input, sign-in, password reset, and WeChat, Facebook
 * and LINE sign-in. Each test reaches the sign-in screen through loginScreen and then moves on by
 * building the activity named in the intent the previous screen started; open fails the test if
 * that intent names another class. Cloud replies do not arrive within the click, so next and
 * toastAfterClick poll with Cloud.waitFor before they read the started intent or the toast. The
 * server and the static WeChat sign-in code are set per test and cleared in tearDown, and the
 * tests read the active account from AccountPersist.
 */
package com.liveeye;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.landalia.activity.CreateLoginPwdActivity;
import com.landalia.activity.LoginActivity;
import com.landalia.activity.LogoActivity;
import com.landalia.activity.MainActivity;
import com.landalia.activity.RegisterActivity;
import com.landalia.activity.RetPwdActivity;
import com.landalia.activity.SearchListActivity;
import com.landalia.activity.WXBindActivity;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.p2p.core.api.HttpApi;
import com.prinodex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cloudstub.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set in setUp and stopped in tearDown; tests read the verification codes it issued with
     * lastCode and register social users on it.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started before every test, so each test creates the accounts it needs.
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // signInCode is static, so a code set by one WeChat test would otherwise still be in place
        // for the next test.
        WXAPIFactory.signInCode = null;
    }

    /**
     * From the start, signed out: the logo, the home screen that sends on to the sign-in screen.
     */
    private static LoginActivity loginScreen() {
        // The logo screen is the entry point and moves on only after time passes on the main
        // looper.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Runs work the logo screen posted with a delay of up to two seconds, after which it has
        // started the home screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = open(MainActivity.class, shadowOf(logo).getNextStartedActivity());
        // With no active account the home screen starts the sign-in screen; open fails here if it
        // started anything else.
        return open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // Checking the class first turns a wrong screen into a clear assertion failure rather than
        // a cast error or a missing view later on.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent, so its views
        // and listeners are ready to click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The next screen this one opens, waiting for the cloud's answer.
     */
    private static Intent next(Activity activity) {
        // peek leaves the intent queued, so the wait does not use it up; getNextStartedActivity
        // then removes it, and a later call sees the screen after it.
        Cloud.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toastAfterClick(Activity activity, int id) {
        // Cleared first so that a toast left from an earlier step cannot end the wait before this
        // click has been answered.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Cloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Requires the home screen as the next screen and returns it, so callers can go on from there.
     */
    private static MainActivity signIn(LoginActivity login, String account, String pwd) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return open(MainActivity.class, next(login));
    }

    @Test
    public void registerByEmailInChosenCountryThenSignIn() {
        LoginActivity login = loginScreen();
        // The country picker opens as its own screen, built from the intent the sign-in screen
        // started.
        login.findViewById(R.id.tx_country).performClick();
        SearchListActivity countries = open(SearchListActivity.class, shadowOf(login).getNextStartedActivity());
        // Typing filters the list, so the first row afterwards is the first match for the filter.
        type(countries, R.id.et_search, "Germany");
        RecyclerView list = (RecyclerView) countries.findViewById(R.id.recyclerView);
        // A RecyclerView has no child rows until it is measured and laid out, so getChildAt(0)
        // would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // Runs the work the pick posted to the main looper before the register link is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login.findViewById(R.id.tx_register).performClick();

        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(register, R.id.et_email, "anna@example.com");
        register.findViewById(R.id.bt_send_vercode).performClick();
        // The sent panel shows once the cloud has answered the code request; only then does the
        // server hold a code for lastCode to read.
        Cloud.waitFor(() -> register.findViewById(R.id.ll_sended).getVisibility() == View.VISIBLE);
        // Reads the code the server issued for this address in place of the mailbox.
        type(register, R.id.et_vercode, server.lastCode("anna@example.com"));
        type(register, R.id.et_pwd, "secret123");
        type(register, R.id.et_again_pwd, "secret123");
        register.findViewById(R.id.btn_register).performClick();

        // The sign-in click on the next lines succeeds with nothing typed, so the register screen
        // passes both the address and the password along.
        LoginActivity again = open(LoginActivity.class, next(register));
        assertEquals("anna@example.com", ((TextView) again.findViewById(R.id.et_account)).getText().toString());
        again.findViewById(R.id.btn_login).performClick();
        open(MainActivity.class, next(again));
        // The account saved as active after sign-in carries the registered email.
        assertEquals("anna@example.com", AccountPersist.getInstance().getActiveAccountInfo(MyApp.app).email);
    }

    @Test
    public void registerByPhoneThenSignIn() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tx_register).performClick();
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(register, R.id.et_phone, "2025550100");
        register.findViewById(R.id.get_vercode).performClick();
        // In the phone form the backtime view shows once the code request is answered, which is
        // when lastCode can be read.
        Cloud.waitFor(() -> register.findViewById(R.id.backtime).getVisibility() == View.VISIBLE);
        type(register, R.id.et_vercode, server.lastCode("2025550100"));
        type(register, R.id.et_pwd, "secret123");
        register.findViewById(R.id.btn_register).performClick();

        // Back to the sign-in screen under the form, which takes the name and password.
        Intent back = next(register);
        // The register screen returns with CLEAR_TOP, which means the sign-in screen already under
        // it takes the intent rather than a new screen.
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Robolectric records the intent without handing it to the existing activity, so its
        // protected onNewIntent is called by reflection; the sign-in click then works only if that
        // method filled the fields.
        ReflectionHelpers.callInstanceMethod(login, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        login.findViewById(R.id.btn_login).performClick();
        open(MainActivity.class, next(login));
        assertEquals("2025550100", AccountPersist.getInstance().getActiveAccountInfo(MyApp.app).phone);
    }

    @Test
    public void registerFormsRefuseBadInput() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tx_register).performClick();
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        // The phone's country (US) registers by phone: a number of the wrong form is refused.
        type(register, R.id.et_phone, "12");
        // "12" is refused on screen with phone_format_error before any code is requested.
        assertEquals(MyApp.app.getString(R.string.phone_format_error), toastAfterClick(register, R.id.get_vercode));
        // Switches the form to email; the idle lets the switch take effect before the email field
        // is used.
        register.findViewById(R.id.tx_user_email).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        type(register, R.id.et_email, "anna@");
        assertEquals(MyApp.app.getString(R.string.email_format_error), toastAfterClick(register, R.id.bt_send_vercode));
        // A code for an address that has an account is refused; the field stays open for another.
        new Cloud.Answer<HttpResult>().call(l -> HttpApi.getInstance().sendEmailVercode2("ben@example.com", "0", l));
        assertEquals("0", new Cloud.Answer<HttpResult>().call(l -> HttpApi.getInstance().register2("1", "ben@example.com", "", "",
                "secret123", "secret123", "", "1", "1", server.lastCode("ben@example.com"), l)).getError_code());
        type(register, R.id.et_email, "ben@example.com");
        assertEquals(MyApp.app.getString(R.string.email_used), toastAfterClick(register, R.id.bt_send_vercode));
        // After email_used the email field can still be edited, so another address can be tried at
        // once.
        assertTrue(register.findViewById(R.id.et_email).isFocusableInTouchMode());
        // Each step below corrects one field, so each click meets the next rule: digits-only
        // password, then mismatched passwords, then a wrong code.
        type(register, R.id.et_email, "anna@example.com");
        // No code has been requested for this address in this test, so "123456" reaches
        // verification_code_error once the passwords pass.
        type(register, R.id.et_vercode, "123456");
        type(register, R.id.et_pwd, "12345678");
        type(register, R.id.et_again_pwd, "12345678");
        assertEquals(MyApp.app.getString(R.string.device_pwd_format_error), toastAfterClick(register, R.id.btn_register));
        type(register, R.id.et_pwd, "secret123");
        assertEquals(MyApp.app.getString(R.string.pwd_inconsistence), toastAfterClick(register, R.id.btn_register));
        type(register, R.id.et_again_pwd, "secret123");
        assertEquals(MyApp.app.getString(R.string.verification_code_error), toastAfterClick(register, R.id.btn_register));

        // Five codes within half an hour, and the sixth is refused.
        for (int i = 0; i < 6; i++) {
            register.findViewById(R.id.bt_send_vercode).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Cloud.waitFor(() -> register.findViewById(R.id.bt_send_vercode).getVisibility() != View.VISIBLE);
            register.findViewById(R.id.bt_send_vercode).setVisibility(View.VISIBLE);
        }
        // Once the loop has run, a further request is refused with frequently_try_again.
        assertEquals(MyApp.app.getString(R.string.frequently_try_again), toastAfterClick(register, R.id.bt_send_vercode));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        // The account exists on the server before the screens start, so only the sign-in screen's
        // checks are under test.
        Cloud.registerByPhone(server, "86", "13800000007", "secret123");
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, "13800000007");
        type(login, R.id.et_pwd, "");
        // An empty password is refused with input_password.
        assertEquals(MyApp.app.getString(R.string.input_password), toastAfterClick(login, R.id.btn_login));
        type(login, R.id.et_pwd, "secret124");
        assertEquals(MyApp.app.getString(R.string.password_wrong), toastAfterClick(login, R.id.btn_login));
        // A refused sign-in starts no screen and saves no active account.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(MyApp.app));
        // Eleven digits after a 0 are too many for an account id: refused on screen, not left
        // waiting.
        type(login, R.id.et_account, "07700900123");
        // The expected text is built by Utils.getErrorWithCode from login_fail and the code
        // string, so it follows any change to that resource.
        assertEquals(Utils.getErrorWithCode(R.string.login_fail, "30401003"), toastAfterClick(login, R.id.btn_login));
    }

    @Test
    public void forgottenPasswordResetByPhone() {
        Cloud.registerByPhone(server, "86", "13800000008", "secret123");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        RetPwdActivity reset = open(RetPwdActivity.class, shadowOf(login).getNextStartedActivity());
        type(reset, R.id.et_account, "13800000008");
        // The vercode_hassend toast confirms the request was answered before lastCode is read.
        assertEquals(MyApp.app.getString(R.string.vercode_hassend), toastAfterClick(reset, R.id.bt_send_vercode));
        type(reset, R.id.et_vercode, server.lastCode("13800000008"));
        type(reset, R.id.et_pwd, "newsecret9");
        type(reset, R.id.et_again_pwd, "newsecret9");
        reset.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the reset screen once the cloud accepts the new password.
        Cloud.waitFor(reset::isFinishing);

        // No intent or result is passed back by the test, yet the sign-in screen's password field
        // holds the new password.
        assertEquals("newsecret9", ((TextView) login.findViewById(R.id.et_pwd)).getText().toString());
        signIn(login, "13800000008", "newsecret9");
    }

    /**
     * WeChat answers the sign-in at the entry screen; the cloud does not know the user yet, who
     * chooses a new account, and then gives it a password of its own and signs out.
     */
    @Test
    public void wechatFirstSignInMakesAccount() {
        // The server maps "code-1" to a WeChat user named Wei, and signInCode makes the WeChat
        // sign-in in this build return that code.
        server.addWechatUser("code-1", "union-1", "Wei");
        WXAPIFactory.signInCode = "code-1";
        LoginActivity login = loginScreen();
        login.findViewById(R.id.iv_wechat).performClick();
        // The WeChat click starts WXEntryActivity; building it with that intent plays WeChat's
        // reply, after which the sign-in screen starts the bind screen.
        Intent answer = shadowOf(login).getNextStartedActivity();
        assertEquals("com.prinodex.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        WXBindActivity bind = open(WXBindActivity.class, next(login));
        // The greeting uses the nickname the server holds for the WeChat user.
        assertEquals(MyApp.app.getString(R.string.hello, "Wei"), ((TextView) bind.findViewById(R.id.tx_name)).getText().toString());
        bind.findViewById(R.id.tv_newuser).performClick();
        MainActivity home = open(MainActivity.class, next(bind));
        // Home reached: the sign-in screen under the bind screen closes.
        assertTrue(login.isFinishing());
        Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        assertEquals("Wei", account.wxnickname);
        assertEquals(1, account.reserve);

        home.findViewById(R.id.iv_account).performClick();
        // Menu items are looked up by string resource ids, so the account menu must use those ids;
        // the shadow's listener is called directly because Robolectric shows no popup to click.
        MenuItem create = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.string.create_login_pwd);
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(create);
        CreateLoginPwdActivity pwd = open(CreateLoginPwdActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) pwd.findViewById(R.id.input_pwd)).setText("secret123");
        ((EditText) pwd.findViewById(R.id.input_again_pwd)).setText("secret123");
        pwd.findViewById(R.id.btn_create_pwd).performClick();
        Cloud.waitFor(pwd::isFinishing);
        Cloud.Answer<LoginResult> byPassword = new Cloud.Answer<LoginResult>();
        // A direct password sign-in with the account's three_number shows the server stored the
        // new password.
        HttpApi.getInstance().login2(account.three_number, "secret123", byPassword);
        assertEquals("0", byPassword.await().getError_code());

        home.findViewById(R.id.iv_account).performClick();
        MenuItem signOut = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.string.sign_out);
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(signOut);
        // Signing out opens the sign-in screen and clears the active account.
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(MyApp.app));
    }

    @Test
    public void wechatBindsExistingAccountAndSessionLossSignsOut() {
        Cloud.registerByPhone(server, "86", "13800000009", "secret123");
        server.addWechatUser("code-2", "union-2", "Li");
        WXAPIFactory.signInCode = "code-2";
        LoginActivity login = loginScreen();
        login.findViewById(R.id.iv_wechat).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        WXBindActivity bind = open(WXBindActivity.class, next(login));
        // The first click on btn_bind opens the account fields, shown after the idle; later clicks
        // submit them.
        bind.findViewById(R.id.btn_bind).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(bind, R.id.et_account, "13800000009");
        type(bind, R.id.et_pwd, "secret124");
        // A wrong password on the bind screen gives password_error, a different string from the
        // sign-in screen's password_wrong.
        assertEquals(MyApp.app.getString(R.string.password_error), toastAfterClick(bind, R.id.btn_bind));
        type(bind, R.id.et_pwd, "secret123");
        bind.findViewById(R.id.btn_bind).performClick();
        MainActivity home = open(MainActivity.class, next(bind));

        // The same WeChat user now signs in at once, from the one sign-in screen there is.
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        later.findViewById(R.id.iv_wechat).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(later).getNextStartedActivity()).setup();
        // Now bound, the WeChat user goes straight to home with no bind screen.
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
        // The reply reaches only the later sign-in screen; the first one starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        // An entry screen that is open already takes the answer as a new intent.
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        third.findViewById(R.id.iv_wechat).performClick();
        // The entry screen is built with no intent and then given the reply through newIntent,
        // which covers the path where it is already open.
        Robolectric.buildActivity(WXEntryActivity.class).setup().newIntent(shadowOf(third).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next(third).getComponent().getClassName());

        // The session error broadcast on its own makes the home screen return to sign-in and
        // clears the active account.
        MyApp.app.sendBroadcast(new Intent("com.liveeye.SESSION_ID_ERROR"));
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertNull(AccountPersist.getInstance().getActiveAccountInfo(MyApp.app));
    }

    @Test
    public void facebookNewUserMakesAccount() {
        // Sets the user the Facebook sign-in returns in this build; no entry screen is needed, as
        // next(login) gets the bind screen directly.
        com.facebook.login.LoginManager.signInAs("fb-1", "Ana", "Silva");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.iv_facebook).performClick();
        WXBindActivity bind = open(WXBindActivity.class, next(login));
        bind.findViewById(R.id.tv_newuser).performClick();
        open(MainActivity.class, next(bind));
        // The nickname is the last name followed by the first with no space: "Silva" then "Ana"
        // gives "SilvaAna".
        assertEquals("SilvaAna", AccountPersist.getInstance().getActiveAccountInfo(MyApp.app).wxnickname);
    }

    @Test
    public void lineNewUserMakesAccount() {
        com.linecorp.linesdk.auth.LineLoginApi.signInAs(new com.linecorp.linesdk.LineProfile("line-1", "Kai", null));
        LoginActivity login = loginScreen();
        login.findViewById(R.id.iv_line).performClick();
        Intent lineLogin = shadowOf(login).getNextStartedActivity();
        // The LINE screen's result is handed back with RESULT_OK, and the started intent itself
        // serves as the returned data.
        shadowOf(login).receiveResult(lineLogin, Activity.RESULT_OK, lineLogin);
        WXBindActivity bind = open(WXBindActivity.class, next(login));
        bind.findViewById(R.id.tv_newuser).performClick();
        open(MainActivity.class, next(bind));
        // The LINE display name is kept unchanged as the nickname.
        assertEquals("Kai", AccountPersist.getInstance().getActiveAccountInfo(MyApp.app).wxnickname);
    }
}
