/*
 * Robolectric tests of a ride from ConfirmTaxi onward: sending the request, the countdown when
 * nobody accepts, a driver accepting and arriving, cancelling, and rating the driver and car. The
 * helpers chain together. confirmTaxiScreen creates and logs in an account and opens ConfirmTaxi,
 * requestTaxi fills and sends the form, and acceptedRequest has driver 1 accept through the
 * Backend. acceptedOrder runs the first and the last. The static calltaxidriver._ordernumber is
 * the key the tests use to read or change that order, and its rating, at the Backend.
 */
package br.com.pelvavel.taxisp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.DialogInterface;
import android.location.LocationManager;

import anywheresoftware.b4a.objects.MapFragmentWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class TaxiTest {
    private AppHost host;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(RuntimeEnvironment.getApplication());
        // setUp kills the process before each test, and each test creates its own account under
        // its own email.
        host.killProcess();
        backend = AppHost.backend();
    }

    /** Logs a new customer in at Avenida Paulista and opens ConfirmTaxi. */
    private void confirmTaxiScreen(String email) throws Exception {
        // Uses the same phone derivation as PositionTest: "(11)9" plus a number from 10000000 to
        // 99999998 taken from the email's hash.
        backend.createAccount("Rui Alves", email, "(11)9" + (10000000 + Math.abs(email.hashCode()) % 89999999), "09/09/1989", "rui", true);
        host.start();
        // The network reading comes before login so reverse geocoding can fill the street, number
        // and city, all of which btnCallTaxi checks; the 5000 ms lets the splash pass.
        host.location(LocationManager.NETWORK_PROVIDER, -23.5614, -46.6559);
        host.advance(5000);
        host.logIn(email, "rui", false);
        host.waitFor(() -> host.text("edtAddress").length() > 0);
        host.click("btnCallTaxi");
    }

    private void requestTaxi() throws Exception {
        // Money and credit card go into the order's paymentMethod as "Dinheiro;Crédito", in that
        // order; accessible taxi is ticked and extra space is left off.
        host.click("chkMoney");
        host.click("chkCreditCard");
        host.type("edtDestination", "Aeroporto de Congonhas");
        host.type("edtMessageToTaxiDriver", "Portão 2");
        host.click("chkAccessibleTaxi");
        host.click("btnConfirmTaxi");
        // dialog() is checked for null first because the success message appears only after the
        // request is sent.
        host.waitFor(() -> host.dialog() != null && host.dialog().startsWith("Solicitação enviada com sucesso"));
    }

    /** Requests a taxi, driver 1 accepts, and WaitingTaxiDriver shows him with the route. */
    private void acceptedOrder(String email) throws Exception {
        confirmTaxiScreen(email);
        acceptedRequest();
    }

    /** From ConfirmTaxi: requests a taxi, driver 1 accepts, and WaitingTaxiDriver shows him with the route. */
    private void acceptedRequest() throws Exception {
        requestTaxi();
        // One second on either side of acceptOrder lets the app send the request and then pick up
        // the acceptance.
        host.advance(1000);
        backend.acceptOrder(calltaxidriver._ordernumber, 1);
        host.advance(1000);
        // The distance label holds distance and time joined by " - ", for example "240 m - 1 min",
        // once the route is known.
        host.waitFor(() -> host.shows("lblTaxiDriver") && host.text("lblDistanceToCustomer").contains(" - "));
    }

    /** The order number is the customer id and the wall clock's hour, minute and second: a second order waits for the next second so it differs. */
    private void nextSecond() throws Exception {
        // Two orders placed in the same second would get the same number, which is why each second
        // request in this file is preceded by this wait on the wall clock.
        long second = System.currentTimeMillis() / 1000;
        host.waitFor(() -> System.currentTimeMillis() / 1000 != second);
    }

    /** ConfirmTaxi needs a payment, a voucher alone too; the request runs in a foreground service, is pushed, then counted down; nobody accepts. */
    @Test
    public void requestATaxiNobodyAccepts() throws Exception {
        confirmTaxiScreen("rui1@example.com");
        // With no payment ticked, the request is refused before anything is sent.
        host.click("btnConfirmTaxi");
        assertEquals("Pelo menos uma forma de pagamento deve ser informada", host.dialog());
        requestTaxi();
        // The request runs in the callingtaxidriver service, whose foreground notification opens
        // calltaxidriver when tapped.
        Notification n = shadowOf(callingtaxidriver.mostCurrent).getLastForegroundNotification();
        assertEquals("CITY CAB", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Localizando taxistas", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(calltaxidriver.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Map<String, String> order = backend.order(calltaxidriver._ordernumber);
        assertEquals("Dinheiro;Crédito", order.get("paymentMethod"));
        assertEquals("Aeroporto de Congonhas", order.get("destination"));
        assertEquals("Portão 2", order.get("messageToTaxiDriver"));
        assertEquals("true", order.get("accessibleTaxi"));
        assertEquals("false", order.get("extraSpace"));
        // The pickup address is the geocoded street and number, joined by a comma.
        assertEquals("Avenida Paulista, 1578", order.get("pickupAddress"));
        // The confirm button is disabled while a driver is sought and enabled again once the
        // countdown ends.
        assertFalse(host.view("btnConfirmTaxi").isEnabled());
        assertEquals("Por favor aguarde, localizando taxistas", host.text("lblInfo"));

        // The countdown reads 45 one second after the request, then one less each second; 45000 ms
        // more runs it past zero and shows the no-driver message.
        host.advance(1000);
        assertEquals("45 Segundos", host.text("lblInfo"));
        host.advance(1000);
        assertEquals("44 Segundos", host.text("lblInfo"));
        host.advance(45000);
        assertTrue(host.dialog(), host.dialog().startsWith("Nenhum taxista disponível"));
        assertTrue(host.view("btnConfirmTaxi").isEnabled());
        assertTrue(host.shows("pnlAditionalInfo"));
        assertFalse(host.shows("lblInfo"));
        // The lookingtaxidriver service has stopped by then.
        assertFalse(host.running(lookingtaxidriver.class));

        nextSecond();
        // The first request left money and credit card ticked, so clicking them again unticks them
        // and leaves voucher as the only method.
        host.click("chkMoney");
        host.click("chkCreditCard");
        host.click("chkVoucher");
        host.click("btnConfirmTaxi");
        host.waitFor(() -> host.dialog().startsWith("Solicitação enviada com sucesso"));
        assertEquals("a voucher alone pays", "Voucher", backend.order(calltaxidriver._ordernumber).get("paymentMethod"));
    }

    /** A driver accepts: his data, both pins, the route and its distance; polling every 10 s shows his arrival once. */
    @Test
    public void aDriverAcceptsAndArrives() throws Exception {
        acceptedOrder("rui2@example.com");
        // Acceptance stops the lookingtaxidriver service.
        assertFalse(host.running(lookingtaxidriver.class));
        assertEquals("Taxista: João Batista Ferreira", host.text("lblTaxiDriver"));
        assertEquals("Celular: (11)99812-4410", host.text("lblPhoneNumber"));
        assertEquals("Veículo: Chevrolet Spin", host.text("lblCarModel"));
        assertEquals("Placa: FQA-2318", host.text("lblLicensePlate"));
        assertEquals("240 m - 1 min", host.text("lblDistanceToCustomer"));
        MapFragmentWrapper.GoogleMap map = calltaxidriver.mostCurrent._gmaps.getObject();
        // Marker 0 is the customer and marker 1 the driver, each with its own icon.
        assertEquals(2, map.markers.size());
        assertEquals("João Batista Ferreira", map.markers.get(1).title);
        assertNotSame(map.markers.get(0).icon, map.markers.get(1).icon);
        MapFragmentWrapper.Polyline route = map.polylines.get(0);
        // The route runs from the driver at -23.5630 to the customer at -23.5614.
        assertEquals(-23.5630, route.points.get(0).latitude, 1e-5);
        assertEquals(-23.5614, route.points.get(route.points.size() - 1).latitude, 1e-5);
        // The camera centres between the two: (-23.5630 + -23.5614) / 2 = -23.5622.
        assertEquals((-23.5630 - 23.5614) / 2, map.camera.target.latitude, 1e-4);

        backend.markArrival(calltaxidriver._ordernumber);
        // One 10 s poll finds the arrival and stops the timer, so 20 s more brings no second
        // dialog.
        host.advance(10000);
        assertEquals("O taxista já está aguardando no local", host.dialog());
        assertFalse(calltaxidriver._timerwaitingfortaxidriver.getEnabled());
        host.press(DialogInterface.BUTTON_POSITIVE);
        host.advance(20000);
        assertEquals(null, host.dialog());
    }

    /** "Não" keeps the order; "Sim" cancels it at the stand-in and closes; a refused cancel shows why and enables the buttons. */
    @Test
    public void cancelTheOrder() throws Exception {
        acceptedOrder("rui3@example.com");
        // The reply is queued before the click that shows the confirmation.
        host.answerNext(DialogInterface.BUTTON_NEGATIVE);
        host.click("btnCancelOrder");
        assertTrue(host.shows("btnCancelOrder"));
        assertEquals("false", backend.order(calltaxidriver._ordernumber).get("cancelled"));

        // Posts the cancel straight to the Backend as a form body with the order number and
        // customer id, so the app's own cancel that follows is refused.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/youmobitaxi/notification/cancelNotification").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("orderNumber=" + calltaxidriver._ordernumber + "&customerId=" + main._customerid).getBytes());
        assertEquals(200, c.getResponseCode());
        host.answerNext(DialogInterface.BUTTON_POSITIVE);
        host.click("btnCancelOrder");
        // The buttons stay disabled until the refused cancel returns.
        host.waitFor(() -> host.view("btnCancelOrder").isEnabled());
        assertEquals("Este pedido já foi cancelado", host.dialog());
        assertTrue(host.view("btnTaxiDriverArrived").isEnabled());
    }

    /** "Sim" cancels a live order: the stand-in keeps it cancelled, services and polling stop, CallTaxi is back. */
    @Test
    public void cancelAcceptedOrder() throws Exception {
        acceptedOrder("rui4@example.com");
        host.answerNext(DialogInterface.BUTTON_POSITIVE);
        host.click("btnCancelOrder");
        host.waitFor(() -> host.top() instanceof main);
        assertEquals("true", backend.order(calltaxidriver._ordernumber).get("cancelled"));
        assertFalse(host.running(callingtaxidriver.class));
        assertFalse(calltaxidriver._timerwaitingfortaxidriver.getEnabled());
        assertTrue(host.shows("btnCallTaxi"));
        // No confirmation or message dialog is left showing after the return to main.
        assertEquals(0, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
    }

    /** The driver has arrived: services and polling stop, and the rating screen opens for that order and driver. */
    @Test
    public void driverArrivedOpensTheRating() throws Exception {
        acceptedOrder("rui5@example.com");
        String order = calltaxidriver._ordernumber;
        host.click("btnTaxiDriverArrived");
        assertTrue(host.top() instanceof qualifytaxidriver);
        assertTrue(host.shows("btnConfirmComment"));
        assertFalse(host.running(callingtaxidriver.class));
        assertFalse(host.running(qualifytaxidriverservice.class));
        assertFalse(calltaxidriver._timerwaitingfortaxidriver.getEnabled());
        // The rating screen keeps the same order and driver 1, who accepted it.
        assertEquals(order, calltaxidriver._ordernumber);
        assertEquals(1, calltaxidriver._getorder._taxidriverid);
    }

    /**
     * Returns the Bitmap behind a button's background; the tests compare it by identity with the
     * rating screen's two star bitmaps.
     */
    private static Bitmap image(String button, AppHost host) {
        return ((BitmapDrawable) host.view(button).getBackground()).getBitmap();
    }

    /** Stars 1..N of each row take the selected image; both rows and a short comment are needed; the rating is kept. */
    @Test
    public void rateTheDriverAndTheCar() throws Exception {
        acceptedOrder("rui6@example.com");
        String order = calltaxidriver._ordernumber;
        host.click("btnTaxiDriverArrived");
        host.click("btnConfirmComment");
        assertEquals("Por favor, classifique o serviço prestado pelo taxista", host.dialog());
        // Clicking star 4 gives stars 1 to 4 the selected image and leaves star 5 with the other.
        host.click("btn4StarTaxiDriver");
        Bitmap open = qualifytaxidriver.mostCurrent._bmapqualify.getObject(), closed = qualifytaxidriver.mostCurrent._bmap.getObject();
        for (int i = 1; i <= 5; i++)
            assertSame("star " + i, i <= 4 ? open : closed, image("btn" + i + "StarTaxiDriver", host));
        host.click("btnConfirmComment");
        assertEquals("Por favor, classifique o veículo em que o serviço foi prestado", host.dialog());
        // A lower click replaces a higher one: after 5 then 2, star 2 is selected and star 3 is
        // not.
        host.click("btn5StarCar");
        host.click("btn2StarCar");
        assertSame(open, image("btn2StarCar", host));
        assertSame(closed, image("btn3StarCar", host));
        // 501 characters is one over the 500 limit.
        host.type("edtComment", "x".repeat(501));
        host.click("btnConfirmComment");
        assertEquals("Por favor, descreva seu atendimento em no máximo 500 caracteres", host.dialog());
        // Answering positive to the cancel keeps the rating screen, while the negative answer in
        // declineToRate leaves it.
        host.answerNext(DialogInterface.BUTTON_POSITIVE);
        host.click("btnCancelComment");
        assertTrue(host.top() instanceof qualifytaxidriver);

        host.type("edtComment", "Ótimo motorista, carro limpo");
        host.click("btnConfirmComment");
        host.waitFor(() -> host.top() instanceof main);
        // lastDialog reads the thank-you message after the screen has gone back to main.
        assertEquals("Obrigado pela sua avaliação!", host.lastDialog());
        Map<String, String> rating = backend.rating(order);
        // The Backend keeps the driver id, both star counts and the comment under the order
        // number.
        assertEquals("1", rating.get("idTaxiDriver"));
        assertEquals("4", rating.get("numberOfStarsTaxiDriver"));
        assertEquals("2", rating.get("numberOfStarsCar"));
        assertEquals("Ótimo motorista, carro limpo", rating.get("description"));
    }

    /** A second ride in the same process: its request's waiting animation runs and its rating screen's stars change. */
    @Test
    public void aSecondRideInTheSameProcess() throws Exception {
        acceptedOrder("rui8@example.com");
        host.click("btnTaxiDriverArrived");
        // The first ride ends without a rating, and the second starts from main's btnCallTaxi.
        host.answerNext(DialogInterface.BUTTON_NEGATIVE);
        host.click("btnCancelComment");
        host.click("btnCallTaxi");
        // Waiting for a new second gives the second order its own number.
        nextSecond();
        acceptedRequest();
        host.click("btnTaxiDriverArrived");
        host.click("btn3StarCar");
        assertSame(qualifytaxidriver.mostCurrent._bmapqualify.getObject(), image("btn3StarCar", host));
        assertSame(qualifytaxidriver.mostCurrent._bmap.getObject(), image("btn4StarCar", host));
    }

    /** "Não quero avaliar" closes the rating screen without rating. */
    @Test
    public void declineToRate() throws Exception {
        acceptedOrder("rui7@example.com");
        host.click("btnTaxiDriverArrived");
        host.answerNext(DialogInterface.BUTTON_NEGATIVE);
        host.click("btnCancelComment");
        assertTrue(host.top() instanceof main);
        // Declining stores no rating for the order.
        assertEquals(null, backend.rating(calltaxidriver._ordernumber));
    }
}
