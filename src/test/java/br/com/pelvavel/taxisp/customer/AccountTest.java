/*
 * Drives the customer app's account screens end to end under Robolectric, against the backend that
 * AppHost provides. It covers log-in with remember-me and its cache, log-in and new-account
 * refusals, confirmation by SMS token and resend, password recovery, navigation and exit, and the
 * waiting animation. Each test starts from a killed process and clicks and types through AppHost.
 * It waits on conditions for the asynchronous replies, then checks the screens, main's static
 * fields, the backend's accounts and the files in the internal folder.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import anywheresoftware.b4a.keywords.Common;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppHost host;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(RuntimeEnvironment.getApplication());
        // Each test starts from a killed app process. Files in the internal folder stay, as
        // logInRemembersTheCustomer relies on when it restarts.
        host.killProcess();
        backend = AppHost.backend();
    }

    /**
     * Passes the splash screen, then clicks the given button on the first screen.
     */
    private void open(String button) throws Exception {
        host.startPastSplash();
        host.click(button);
    }

    /**
     * Types into the Login fields and clicks, without waiting for the reply; callers wait on the
     * result themselves.
     */
    private void logIn(String email, String password) throws Exception {
        host.type("edtEmail", email);
        host.type("edtPassword", password);
        host.click("btnLogin");
    }

    /**
     * A loginpreferences bound to main's BA, used to write the app's login files directly.
     */
    private static loginpreferences cachedLogin() throws Exception {
        loginpreferences prefs = new loginpreferences();
        prefs._initialize(main.processBA, "", "");
        return prefs;
    }

    private static boolean internal(String file) {
        return Common.File.Exists(Common.File.getDirInternal(), file);
    }

    /** Logging in opens CallTaxi; remember-me keeps the login encoded and the reply, and the next start uses it. */
    @Test
    public void logInRemembersTheCustomer() throws Exception {
        // The last argument creates the account already confirmed, so logging in leads to CallTaxi
        // rather than the token screen.
        backend.createAccount("Ana Lima", "ana.lima@example.com", "(11)91111-2222", "17/05/1990", "senha123", true);
        host.startPastSplash();
        host.logIn("ana.lima@example.com", "senha123", true);
        assertEquals(Integer.parseInt(backend.account("ana.lima@example.com").get("id")), main._customerid);
        assertEquals("Ana Lima", main._customername);
        String prefs = Common.File.ReadString(Common.File.getDirInternal(), "PrefTaxiSP.txt");
        // The saved preferences must not hold the e-mail or the password as plain text; the
        // failure message prints the file.
        assertFalse(prefs, prefs.contains("ana.lima") || prefs.contains("senha123"));
        assertTrue(internal("CacheTaxiSP.txt"));

        host.killProcess();
        host.startPastSplash();
        assertTrue(host.shows("btnCallTaxi"));
        // httputils2service not running means no request was sent, so the customer was read from
        // CacheTaxiSP.txt.
        assertFalse("logged in from the cache, no request", host.running(httputils2service.class));
        assertEquals("Ana Lima", main._customername);
        host.killProcess();
        // Without the cache, the start shows the login form, filled from the encoded preferences.
        Common.File.Delete(Common.File.getDirInternal(), "CacheTaxiSP.txt");
        host.start();
        assertEquals("ana.lima@example.com", host.text("edtEmail"));
        assertEquals("senha123", host.text("edtPassword"));
    }

    /** Log-in refusals: empty fields and no network send nothing; the server's wrong-password and unconfirmed answers. */
    @Test
    public void logInRefusals() throws Exception {
        backend.createAccount("Bia Reis", "bia@example.com", "(11)92222-3333", "01/02/1985", "segredo", false);
        open("btnGoToLogin");
        host.click("btnLogin");
        assertEquals("Informe o seu e-mail para efetuar o login", host.dialog());
        host.type("edtEmail", "bia@example.com");
        host.click("btnLogin");
        assertEquals("Informe sua senha para efetuar o login", host.dialog());
        // The real network info is kept so it can be put back after the no-network case.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, utils' connectivity check reports false and the app refuses
        // before sending anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn("bia@example.com", "errada");
        assertEquals("Sem sinal de celular GPRS/3G. Tente novamente em alguns segundos", host.dialog());
        // Refused before any request, so the HTTP service was never started.
        assertFalse(host.running(httputils2service.class));
        shadowOf(cm).setActiveNetworkInfo(network);

        backend.createAccount("Caio Dias", "caio@example.com", "(11)93333-4444", "01/02/1985", "segredo", true);
        logIn("caio@example.com", "errada");
        // The waiting animation's timer stops when the reply arrives, so its being off marks the
        // end of the request.
        host.waitFor(() -> main._timerforgif.getEnabled() == false);
        assertEquals("E-mail ou senha inválidos", host.dialog());
        assertTrue(host.shows("btnLogin"));

        // An unconfirmed account logs in to the confirmation screen, which shows its phone and
        // writes ConfirmAccount.txt.
        logIn("bia@example.com", "segredo");
        host.waitFor(() -> host.shows("btnConfirmAccount"));
        assertEquals("Celular: (11)92222-3333", host.text("lblPhoneNumber"));
        assertTrue(internal("ConfirmAccount.txt"));
    }

    private void fillNewAccount(String name, String email, String phoneDigits, String birthDigits, String password, String confirm) throws Exception {
        host.type("edtName", name);
        host.type("edtEmail", email);
        host.type("edtPhoneNumber", phoneDigits);
        host.type("edtDateOfBirth", birthDigits);
        host.type("edtPassword", password);
        host.type("edtConfirmPassword", confirm);
    }

    /** A new account waits for the SMS token on ConfirmAccount; the token confirms it, Login follows and its password logs in. */
    @Test
    public void createAndConfirmAnAccount() throws Exception {
        open("btnGoToNewAccount");
        // The field starts with its prefix; typed digits are formatted into it, as the next
        // asserts show.
        assertEquals("Celular: (", host.text("edtPhoneNumber"));
        fillNewAccount("Davi Souza", "davi+taxi@example.com", "11944445555", "03041992", "abc&123", "abc&123");
        assertEquals("Celular: (11)94444-5555", host.text("edtPhoneNumber"));
        assertEquals("Dt. nascimento: 03/04/1992", host.text("edtDateOfBirth"));
        host.click("btnSaveNewAccount");
        host.waitFor(() -> host.shows("btnConfirmAccount"));
        assertTrue(host.dialog(), host.dialog().startsWith("Conta criada com sucesso"));
        assertEquals("Celular: (11)94444-5555", host.text("lblPhoneNumber"));
        assertTrue(internal("ConfirmAccount.txt"));
        assertEquals("false", backend.account("davi+taxi@example.com").get("confirmed"));

        // A wrong token: whichever of two fixed values differs from the one the backend sent.
        host.type("edtToken", "000000".equals(backend.lastToken("(11)94444-5555")) ? "111111" : "000000");
        host.click("btnConfirmAccount");
        // The button becomes enabled again once the reply has been handled.
        host.waitFor(() -> host.view("btnConfirmAccount").isEnabled());
        assertTrue(host.dialog(), host.dialog().contains("Token"));

        host.type("edtToken", backend.lastToken("(11)94444-5555"));
        host.click("btnConfirmAccount");
        host.waitFor(() -> host.shows("btnLogin"));
        assertTrue(host.dialog(), host.dialog().startsWith("Conta confirmada"));
        // Confirming deletes ConfirmAccount.txt, so the next start no longer opens the token
        // screen.
        assertFalse(internal("ConfirmAccount.txt"));
        assertEquals("true", backend.account("davi+taxi@example.com").get("confirmed"));
        logIn("davi+taxi@example.com", "abc&123");
        host.waitFor(() -> host.shows("btnCallTaxi"));
    }

    /** New-account refusals: an empty field, unequal passwords (both cleared); an account already confirmed goes to Login. */
    @Test
    public void newAccountRefusalsAndAnAlreadyConfirmedAccount() throws Exception {
        open("btnGoToNewAccount");
        fillNewAccount("", "eva@example.com", "11955556666", "05061990", "abc", "abc");
        host.click("btnSaveNewAccount");
        assertEquals("Por favor, informe seu nome para criar sua conta", host.dialog());
        fillNewAccount("Eva Luz", "eva@example.com", "11955556666", "05061990", "abc", "abd");
        host.click("btnSaveNewAccount");
        assertEquals("Por favor, confirme sua senha para criar sua conta", host.dialog());
        // Unequal passwords clear both fields, so both are retyped before the next save.
        assertEquals("", host.text("edtPassword"));
        assertEquals("", host.text("edtConfirmPassword"));
        host.type("edtPassword", "abc");
        host.type("edtConfirmPassword", "abc");
        host.click("btnSaveNewAccount");
        host.waitFor(() -> host.shows("btnConfirmAccount"));

        backend.createAccount("Eva Luz", "eva2@example.com", "(11)95555-7777", "05/06/1990", "abc", true);
        // Writes the pending-confirmation file for an account the backend already confirmed. After
        // a restart the app opens the token screen, and a token that was never sent still leads to
        // Login.
        cachedLogin()._accountcreatedandnotconfirmed("", "(11)95555-7777");
        host.killProcess();
        host.start();
        host.type("edtToken", "123456");
        host.click("btnConfirmAccount");
        host.waitFor(() -> host.shows("btnLogin"));
        assertFalse(internal("ConfirmAccount.txt"));
    }

    /** Resend sends a new token by SMS, which then confirms the account. */
    @Test
    public void resendSendsANewToken() throws Exception {
        backend.createAccount("Fabio Melo", "fabio@example.com", "(11)96666-7777", "10/10/1980", "xyz", false);
        // The first token is kept to prove that resend produces a different one.
        String first = backend.lastToken("(11)96666-7777");
        open("btnGoToLogin");
        logIn("fabio@example.com", "xyz");
        host.waitFor(() -> host.shows("btnResendSms"));
        host.click("btnResendSms");
        host.waitFor(() -> host.view("btnResendSms").isEnabled());
        assertTrue(host.dialog(), host.dialog().contains("novo token"));
        String second = backend.lastToken("(11)96666-7777");
        assertNotEquals(first, second);
        host.type("edtToken", second);
        host.click("btnConfirmAccount");
        host.waitFor(() -> host.shows("btnLogin"));
        assertEquals("true", backend.account("fabio@example.com").get("confirmed"));
    }

    /** Recovering the password shows the new one, forgets the cached login, and that password logs in. */
    @Test
    public void recoverPassword() throws Exception {
        backend.createAccount("Gil Costa", "gil+taxi@example.com", "(11)97777-8888", "20/12/1975", "antiga", true);
        open("btnGoToLogin");
        host.click("btnGoToRecoverPassword");
        host.type("edtPhoneNumber", "11977778888");
        host.type("edtEmail", "gil+taxi@example.com");
        // The birth year is off by one, so the backend finds no matching account.
        host.type("edtDateOfBirth", "20121974");
        host.click("btnRecoverPassword");
        host.waitFor(() -> host.view("btnRecoverPassword").isEnabled());
        assertEquals("Os dados informados não conferem com nenhuma conta cadastrada", host.dialog());
        // A cache is written first so the test can check that a successful recovery deletes it.
        cachedLogin()._savecache("<authenticationStatus/>");
        host.type("edtDateOfBirth", "20121975");
        host.click("btnRecoverPassword");
        host.waitFor(() -> host.dialog() != null && host.dialog().startsWith("Sua nova senha é: "));
        // The new password is read from the dialog and must equal the one the backend now holds.
        String password = host.dialog().substring("Sua nova senha é: ".length());
        assertEquals(backend.account("gil+taxi@example.com").get("password"), password);
        assertFalse(internal("CacheTaxiSP.txt"));
        host.click("btnBackToLogin");
        logIn("gil+taxi@example.com", password);
        host.waitFor(() -> host.shows("btnCallTaxi"));
    }

    /** Each back button loads the screen it came from; Exit ends the app with the GPS stopped and the wake lock released. */
    @Test
    public void navigateAndExit() throws Exception {
        backend.createAccount("Ivo Nery", "ivo@example.com", "(11)98888-1212", "01/01/1970", "ivo", true);
        open("btnGoToNewAccount");
        // Back from NewAccount and Back from Login must both return to the first screen.
        host.click("btnBack");
        host.click("btnGoToLogin");
        host.click("btnBack");
        assertTrue(host.shows("btnGoToNewAccount"));
        host.logIn("ivo@example.com", "ivo", false);
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // After login a GPS listener is registered and a wake lock is held; Exit must undo both.
        assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        host.click("btnExit");
        // No activity on top means every screen has finished.
        assertEquals(null, host.top());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** While a request runs the waiting animation cycles through waiting.gif's frames; it stops and hides after. */
    @Test
    public void waitingAnimationRunsWhileARequestDoes() throws Exception {
        CountDownLatch reply = new CountDownLatch(1);
        // Port 0 lets the system pick a free port. The handler blocks on the latch, so the request
        // stays in flight while the animation is sampled.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                reply.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Length 0 makes the JDK server send a chunked body; the 401 status makes the request
            // end through the error callback.
            ex.sendResponseHeaders(401, 0);
            ex.getResponseBody().write("<authenticationStatus><statusCode>2</statusCode></authenticationStatus>".getBytes());
            ex.close();
        });
        slow.start();
        open("btnGoToLogin");
        // The URL is switched after the Login screen opens and before the request is sent.
        main._enviromenturl = "http://127.0.0.1:" + slow.getAddress().getPort();
        logIn("hugo@example.com", "x");
        ImageView progress = host.view("progressbar");
        assertTrue(progress.isShown());
        // Two 100 ms steps of the main looper must show two different bitmaps, which needs more
        // than one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.graphics.Bitmap frame = ((BitmapDrawable) progress.getDrawable()).getBitmap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(frame, ((BitmapDrawable) progress.getDrawable()).getBitmap());
        assertTrue(main.mostCurrent._timergif.getFrameCount() > 1);
        // Opening the latch lets the reply go out; the indicator then hides and its timer stops.
        reply.countDown();
        host.waitFor(() -> !progress.isShown());
        assertFalse(main._timerforgif.getEnabled());
        // Stops the server at once, without waiting for open exchanges.
        slow.stop(0);
    }
}
