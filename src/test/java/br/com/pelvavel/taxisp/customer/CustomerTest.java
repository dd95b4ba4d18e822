/*
 * Drives the customer-data screens end to end through AppHost against the shared backend. Each
 * test seeds an account with its own e-mail address, starts past the splash, logs in and reaches
 * the customer-data submenu. It then acts as a person would and checks both the screen and what
 * the backend stored. setUp builds a fresh host and calls killProcess before anything starts, so
 * static B4A module fields, pending handler messages and waiting calls left by an earlier test do
 * not carry into the next. The backend is started once per JVM, so accounts from earlier tests
 * remain in it.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import anywheresoftware.b4a.keywords.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    private AppHost host;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(RuntimeEnvironment.getApplication());
        // Must come before any start: it resets fields such as mostCurrent and processBA on every
        // module, clears the handler queue, and sets the date format back to MM/dd/yyyy.
        host.killProcess();
        backend = AppHost.backend();
    }

    /**
     * Shared path to the customer-data submenu: splash, login up to the CallTaxi screen, Menu,
     * then Customer data. Each click pumps the looper, so the next activity is on top before the
     * following click looks up its view.
     */
    private void customerData(String email, String password, boolean remember) throws Exception {
        host.startPastSplash();
        host.logIn(email, password, remember);
        host.click("btnMenu");
        host.click("btnCustomerData");
    }

    /** The menu opens the customer data and comes back; its Exit ends the app through main's FinishApp. */
    @Test
    public void menuOpensCustomerDataAndExits() throws Exception {
        backend.createAccount("Nina Rosa", "nina@example.com", "(11)91212-3434", "04/04/1994", "nina", true);
        host.startPastSplash();
        host.logIn("nina@example.com", "nina", false);
        host.click("btnMenu");
        assertTrue(host.top() instanceof menu);
        host.click("btnCustomerData");
        assertTrue(host.top() instanceof customerdatasubmenu);
        host.click("btnBack");
        assertTrue(host.top() instanceof menu);
        // Coming back from the submenu leaves main's return target set to the menu screen.
        assertEquals("Menu", main._screentoloadwhenback);
        host.click("btnExit");
        // Exit finishes every activity, so the host's stack is empty and top() returns null.
        assertEquals(null, host.top());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** The form is filled from the server (birth date dd/MM/yyyy), edited and saved; an empty field is refused. */
    @Test
    public void updateCustomerData() throws Exception {
        backend.createAccount("Otto Lima", "otto@example.com", "(11)93434-5656", "07/08/1979", "otto", true);
        customerData("otto@example.com", "otto", false);
        host.click("btnChangeData");
        // The form is filled by a request to the backend, so the test polls until the name field
        // is non-empty instead of asserting right after the click.
        host.waitFor(() -> host.text("edtName").length() > 0);
        assertEquals("Otto Lima", host.text("edtName"));
        assertEquals("otto@example.com", host.text("edtEmail"));
        // The phone and birth-date fields show a label before the value, while the account holds
        // the bare value.
        assertEquals("Celular: (11)93434-5656", host.text("edtPhoneNumber"));
        assertEquals("Dt. nascimento: 07/08/1979", host.text("edtDateOfBirth"));

        // A name of one space is refused just like an empty one, and the dialog is already up when
        // the click returns.
        host.type("edtName", " ");
        host.click("btnUpdateCustomerData");
        assertEquals("Por favor, informe seu nome para criar sua conta", host.dialog());
        host.type("edtName", "Otto Lima Neto");
        // Typed as eleven bare digits; the saved account is expected to hold them as
        // (11)95656-7878.
        host.type("edtPhoneNumber", "11956567878");
        host.type("edtEmail", "otto+taxi@example.com");
        host.click("btnUpdateCustomerData");
        // The update ends when the button is enabled again, which is the test's sign that the
        // reply has arrived.
        host.waitFor(() -> host.view("btnUpdateCustomerData").isEnabled());
        assertEquals("Dados atualizados com sucesso", host.dialog());
        // The account is looked up by the new e-mail, which shows the change of address was saved
        // as well.
        assertEquals("Otto Lima Neto", backend.account("otto+taxi@example.com").get("customerName"));
        assertEquals("(11)95656-7878", backend.account("otto+taxi@example.com").get("phoneNumber"));
        // The birth date was not edited and must come through the update unchanged.
        assertEquals("07/08/1979", backend.account("otto+taxi@example.com").get("dateOfBirth"));
    }

    /** When the server does not know the customer, the fetch fails with its message and the screen closes. */
    @Test
    public void aFailedFetchClosesTheScreen() throws Exception {
        backend.createAccount("Paulo Reis", "paulo@example.com", "(11)97878-9090", "01/01/1990", "paulo", true);
        // This first start only makes main.processBA exist so that a login cache can be written.
        // The cached customer id was never created on the backend.
        host.start();
        loginpreferences cache = new loginpreferences();
        cache._initialize(main.processBA, "", "");
        cache._savecache("<authenticationStatus><statusCode>1</statusCode><customer><id>999999</id><customerName>Paulo</customerName>"
                + "<phoneNumber>(11)97878-9090</phoneNumber></customer></authenticationStatus>");
        // After the restart the cache acts as a remembered login, so the menu is reached without
        // logIn.
        host.killProcess();
        host.startPastSplash();
        host.click("btnMenu");
        host.click("btnCustomerData");
        host.click("btnChangeData");
        // The failed fetch closes the form and returns to menu. The message is read with
        // lastDialog because the dialog's activity may already be gone.
        host.waitFor(() -> host.top() instanceof menu);
        assertEquals("Cliente não encontrado: 999999", host.lastDialog());
    }

    /** Empty or unequal passwords and a wrong current one are refused; a change forgets the cached login and logs in. */
    @Test
    public void changePassword() throws Exception {
        backend.createAccount("Quel Dias", "quel@example.com", "(11)90101-2323", "12/12/1992", "velha", true);
        // Ticking remember-me writes CacheTaxiSP.txt, which a successful change must later delete.
        customerData("quel@example.com", "velha", true);
        host.click("btnLoadChangePassword");
        // Clicked with every field empty: the current password is checked before the new ones.
        host.click("btnChangePassword");
        assertEquals("Sua senha atual deve ser informada para prossiguir na alteração da senha", host.dialog());
        host.type("edtPassword", "errada");
        host.type("edtNewPassword", "nova1");
        host.type("edtConfirmNewPassword", "nova2");
        host.click("btnChangePassword");
        assertEquals("As novas senhas digitadas não conferem, por favor digite-as novamente", host.dialog());
        // A mismatch clears the confirmation field, so it has to be typed again.
        assertEquals("", host.text("edtConfirmNewPassword"));
        host.type("edtNewPassword", "nova&1");
        host.type("edtConfirmNewPassword", "nova&1");
        host.click("btnChangePassword");
        host.waitFor(() -> host.view("btnChangePassword").isEnabled());
        assertEquals("A senha atual não confere", host.dialog());
        // A refused change keeps the cached login.
        assertTrue(Common.File.Exists(Common.File.getDirInternal(), "CacheTaxiSP.txt"));

        host.type("edtPassword", "velha");
        host.click("btnChangePassword");
        host.waitFor(() -> host.top() instanceof menu);
        assertEquals("Senha alterada com sucesso", host.lastDialog());
        assertEquals("nova&1", backend.account("quel@example.com").get("password"));
        assertFalse(Common.File.Exists(Common.File.getDirInternal(), "CacheTaxiSP.txt"));
        host.killProcess();
        host.startPastSplash();
        // After the restart only the password is typed, and logging in with the new one must reach
        // the CallTaxi screen.
        host.type("edtPassword", "nova&1");
        host.click("btnLogin");
        host.waitFor(() -> host.shows("btnCallTaxi"));
    }
}
