/*
 * Robolectric tests of the account login path. Main.Fetch, given an AccountType ordinal and a
 * request id, starts a login activity for result. The test builds that activity from its launch
 * intent and gives it the answer of the Google account chooser or the Facebook login screen. Its
 * result is then handed back to Main. Each test checks the line the engine received: OnResult with
 * name, token and request id, or OnCancel or OnError with the id. setUp clears the current
 * Facebook token so no earlier login is reused.
 */
package com.seldavex.Core.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.AccountPicker;
import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    static final Account ANN = new Account("ann@example.org", "com.google");
    /**
     * Tokens are stored under this exact scope, so that the Google login's token request finds
     * them.
     */
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";

    Main main;
    AccountManager manager;
    ShadowAccountManager accounts;

    @Before
    public void setUp() {
        Host.prepare();
        // Without this, a token left over from an earlier test would let the Facebook login answer
        // without its screen.
        AccessToken.setCurrentAccessToken(null);
        manager = AccountManager.get(RuntimeEnvironment.getApplication());
        accounts = shadowOf(manager);
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so that work posted by Fetch or by a login
        // activity has finished before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's Fetch: the login activity Main started for it, run with its launch intent. */
    private <T extends Activity> T fetch(int type, int requestId, Class<T> login) {
        main.Fetch(type, requestId);
        idle();
        // The first activity Main started for result must be the expected login class. Building it
        // with that same intent gives it Main's extras, including the request id.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(login.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(login, started.intent).setup().get();
        idle();
        return activity;
    }

    /** The login activity finished: its result goes back to Main. */
    private void finishLogin(Activity login) {
        // The login must have finished itself. receiveResult with its launch intent delivers the
        // result code and data to Main as the answer to that start.
        assertTrue(login.isFinishing());
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @Test
    public void googleLoginWithOneAccount() {
        accounts.addAuthenticator("com.google");
        accounts.addAccount(ANN);
        // With exactly one Google account, the result arrives without any chooser step. Type 1 is
        // Google's ordinal in AccountType, and 5 comes back as the last field of the line.
        manager.setAuthToken(ANN, SCOPE, "tok-ann");
        finishLogin(fetch(1, 5, GoogleActivity.class));
        assertTrue(Host.engine().toString(), Host.engine().contains("SelectAccActivity.OnResult ann@example.org tok-ann 5"));
    }

    @Test
    public void googleChooserAnswersCancelsOrTheTokenFails() throws Exception {
        Account bob = new Account("bob@example.org", "com.google");
        accounts.addAuthenticator("com.google");
        accounts.addAccount(ANN);
        accounts.addAccount(bob);
        manager.setAuthToken(bob, SCOPE, "tok-bob");

        GoogleActivity google = fetch(1, 5, GoogleActivity.class);
        ShadowActivity.IntentForResult chooser = shadowOf(google).getNextStartedActivityForResult();
        // With two accounts, GoogleActivity opens the AccountPicker chooser under request code 10.
        assertEquals(10, chooser.requestCode);
        assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, chooser.intent.getAction());
        // The chooser names the picked account through authAccount and accountType. Only the
        // second account has a stored token, and both its name and token reach the engine.
        shadowOf(google).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", bob.name).putExtra("accountType", bob.type));
        idle();
        finishLogin(google);
        assertTrue(Host.engine().toString(), Host.engine().contains("SelectAccActivity.OnResult bob@example.org tok-bob 5"));

        google = fetch(1, 8, GoogleActivity.class);
        chooser = shadowOf(google).getNextStartedActivityForResult();
        // A cancelled chooser ends as OnCancel with request id 8.
        shadowOf(google).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        finishLogin(google);
        assertTrue(Host.engine().contains("SelectAccActivity.OnCancel 8"));

        google = fetch(1, 10, GoogleActivity.class);
        // Leaving the login with back ends as a cancel too.
        google.onBackPressed();
        finishLogin(google);
        assertTrue(Host.engine().contains("SelectAccActivity.OnCancel 10"));

        accounts.removeAllAccounts();
        accounts.addAccount(new Account("cid@example.org", "com.other"));
        finishLogin(fetch(1, 9, GoogleActivity.class));
        // With only an account of another type left, the error line for request 9 is awaited and
        // returned so its text can be checked; it names an AuthenticatorException.
        String error = Host.await("SelectAccActivity.OnError 9 ");
        assertTrue(error, error.contains("AuthenticatorException"));
    }

    /** The Facebook login screen (the host's part) answers the login started for result. */
    private FacebookActivity facebookAnswers(int requestId, int resultCode, Intent data) {
        // The app id set here, 123, must appear as the app_id extra of the login that LoginManager
        // starts under its own request code.
        main.SetFBAppInfo("123", "Luna");
        FacebookActivity facebook = fetch(2, requestId, FacebookActivity.class);
        ShadowActivity.IntentForResult login = shadowOf(facebook).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, login.requestCode);
        assertEquals("123", login.intent.getStringExtra("app_id"));
        shadowOf(facebook).receiveResult(login.intent, resultCode, data);
        finishLogin(facebook);
        return facebook;
    }

    @Test
    public void facebookLogin() {
        facebookAnswers(6, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "u-42").putExtra(LoginManager.EXTRA_TOKEN, "fb-tok"));
        // The user id and token that the login screen returned, plus request id 6, form the
        // engine's line.
        assertTrue(Host.engine().toString(), Host.engine().contains("SelectAccActivity.OnResult u-42 fb-tok 6"));
        // Main's activity results also reach the social module's CallbackManager.
        assertEquals("onActivityResult 100000 -1", ShadowLog.getLogsForTag("Facebook").get(ShadowLog.getLogsForTag("Facebook").size() - 1).msg);

        // With a token held, the result comes back without the login screen.
        FacebookActivity again = fetch(2, 7, FacebookActivity.class);
        // A second Fetch while the token is held starts no login screen, yet it answers with the
        // same user id and token.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        finishLogin(again);
        assertTrue(Host.engine().contains("SelectAccActivity.OnResult u-42 fb-tok 7"));
    }

    @Test
    public void facebookCancelOrError() {
        facebookAnswers(6, Activity.RESULT_CANCELED, null);
        // A cancelled login screen gives OnCancel. A result carrying an error gives OnError with
        // the FacebookException text, and no token is kept.
        assertTrue(Host.engine().contains("SelectAccActivity.OnCancel 6"));
        facebookAnswers(8, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertTrue(Host.engine().toString(), Host.engine().contains("SelectAccActivity.OnError 8 com.facebook.FacebookException: denied"));
        assertNull(AccessToken.getCurrentAccessToken());

        main.SetFBAppInfo("123", "Luna");
        FacebookActivity facebook = fetch(2, 9, FacebookActivity.class);
        // Back pressed on the Facebook login before any answer is another cancel.
        facebook.onBackPressed();
        finishLogin(facebook);
        assertTrue(Host.engine().contains("SelectAccActivity.OnCancel 9"));
    }

    @Test
    public void appleIsNotSupported() {
        // Type 3 is the Apple ordinal: nothing is started, and the first AccountLogin log line
        // says the type is not supported.
        main.Fetch(3, 7);
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("Type isn't supported", ShadowLog.getLogsForTag("AccountLogin").get(0).msg);
    }
}
