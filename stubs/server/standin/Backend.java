// Stand-in for the app's backend (accounts, SMS tokens, orders, ratings, directions, the driver's side)
// and for Google's reverse geocoding: an in-memory HTTP server on the JDK's com.sun.net.httpserver.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import standin.Http.Fail;
import standin.Http.Reply;

public final class Backend {
    private static final DateTimeFormatter BR_DATE = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("America/Sao_Paulo");

    private static final class Account {
        int id;
        String name, email, phone, sim, password, token;
        LocalDate birth;
        boolean confirmed;
    }

    private interface Handler { Reply handle(Map<String, String> p); }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<Geo.Row> drivers, addresses;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> outbox = new HashMap<>(); // phone digits -> last token
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> ratings = new LinkedHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private int nextId = 1;

    private Backend() throws IOException {
        drivers = Geo.load("drivers.csv");
        addresses = Geo.load("addresses.csv");
        routes.put("POST /taxiapp/customer/createNewAccount", this::createNewAccount);
        routes.put("POST /taxiapp/customer/sendNewToken", this::sendNewToken);
        routes.put("POST /taxiapp/customer/confirmAccount", this::confirmAccount);
        routes.put("POST /taxiapp/customer/authenticate/v2", this::authenticate);
        routes.put("POST /taxiapp/customer/redefinePassword", this::redefinePassword);
        routes.put("GET /youmobitaxi/customer/getCustomerData", this::getCustomerData);
        routes.put("POST /youmobitaxi/customer/updateData", this::updateData);
        routes.put("POST /youmobitaxi/customer/changePassword", this::changePassword);
        routes.put("POST /examplecab/notification/push", this::push);
        routes.put("GET /youmobitaxi/os/getOrderNumber", this::getOrderNumber);
        routes.put("POST /youmobitaxi/notification/cancelNotification", this::cancel);
        routes.put("POST /youmobitaxi/os/qualifyTaxiDriver", this::qualify);
        routes.put("GET /youmobitaxi/geoLocalization/getDirections", this::directions);
        routes.put("GET /maps/api/geocode/json", this::geocode);
        routes.put("POST /standin/driver/accept", p -> driverCall(() -> {
            String n = need(p, "orderNumber", "o número do pedido");
            acceptOrder(n, number(need(p, "driverId", "o taxista")));
            return "Pedido " + n + " aceito pelo taxista " + order(n).get("taxiDriverName");
        }));
        routes.put("POST /standin/driver/arrive", p -> driverCall(() -> {
            String n = need(p, "orderNumber", "o número do pedido");
            markArrival(n);
            return "Chegada do taxista registrada em " + order(n).get("taxiDriverArrivedDateTime");
        }));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::dispatch);
    }

    public static Backend start() throws IOException {
        Backend b = new Backend();
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Handler h = routes.get(method + " " + path);
            if (h == null) {
                boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
                r = known ? Http.text(405, "Método não permitido") : Http.text(404, "Endereço não encontrado: " + path);
            } else {
                String raw = "GET".equals(method) ? ex.getRequestURI().getRawQuery()
                        : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> p = Http.form(raw);
                synchronized (this) {
                    try {
                        r = h.handle(p);
                    } catch (Fail f) {
                        r = Http.text(f.status, f.getMessage());
                    }
                }
            }
        } catch (RuntimeException e) {
            r = Http.text(500, "Erro interno do servidor: " + e);
        }
        byte[] body = r.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    private static String need(Map<String, String> p, String key, String what) {
        String v = p.getOrDefault(key, "").trim();
        if (v.isEmpty()) throw new Fail(400, "Por favor, informe " + what);
        return v;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Número inválido: " + s);
        }
    }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    private static LocalDate birth(String s) {
        try {
            LocalDate d = LocalDate.parse(s.trim(), BR_DATE);
            if (d.isAfter(LocalDate.now(ZONE))) throw new Fail(400, "Data de nascimento inválida: " + s);
            return d;
        } catch (RuntimeException e) {
            throw e instanceof Fail f ? f : new Fail(400, "Data de nascimento inválida (use dd/mm/aaaa): " + s);
        }
    }

    private static String email(String s) {
        String e = s.trim();
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "E-mail inválido: " + e);
        return e;
    }

    private static String phone(String s) {
        if (digits(s).length() < 10) throw new Fail(400, "Número de celular inválido: " + s);
        return s.trim();
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    private Account byPhone(String phone) {
        String d = digits(phone);
        for (Account a : accounts.values()) if (!d.isEmpty() && digits(a.phone).equals(d)) return a;
        return null;
    }

    private Account byId(String id) {
        Account a = accounts.get(number(id));
        if (a == null) throw new Fail(404, "Cliente não encontrado: " + id);
        return a;
    }

    private void checkFree(String email, String phone, Account self) {
        Account e = byEmail(email), p = byPhone(phone);
        if (e != null && e != self) throw new Fail(409, "Este e-mail já está cadastrado: " + email);
        if (p != null && p != self) throw new Fail(409, "Este celular já está cadastrado: " + phone);
    }

    private void sendToken(Account a) {
        a.token = String.format("%06d", random.nextInt(1_000_000));
        outbox.put(digits(a.phone), a.token);
        System.out.println("[SMS] " + a.phone + ": seu token é " + a.token);
    }

    private static final String PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /** An XML element with escaped text. */
    private static String el(String name, Object text) { return "<" + name + ">" + Http.xmlText(String.valueOf(text)) + "</" + name + ">"; }

    private static String customerXml(Account a) {
        return "<customer>" + el("id", a.id) + el("customerName", a.name) + el("email", a.email) + el("phoneNumber", a.phone)
                + el("simCardNumber", a.sim) + el("dataOfBirth", a.birth + "T00:00:00") + "</customer>";
    }

    // ---- accounts ----

    private Account create(String name, String email, String phone, LocalDate birth, String password, String sim, boolean confirmed) {
        checkFree(email, phone, null);
        Account a = new Account();
        a.id = nextId++;
        set(a, name, email, phone, birth, sim);
        a.password = password;
        a.confirmed = confirmed;
        accounts.put(a.id, a);
        if (!confirmed) sendToken(a);
        return a;
    }

    private static void set(Account a, String name, String email, String phone, LocalDate birth, String sim) {
        a.name = name;
        a.email = email;
        a.phone = phone;
        a.birth = birth;
        a.sim = sim;
    }

    private Reply createNewAccount(Map<String, String> p) {
        String phone = phone(need(p, "phoneNumber", "seu celular")), name = need(p, "customerName", "seu nome");
        String email = email(need(p, "emailAddress", "seu e-mail")), confirm = need(p, "confirmEmailAddress", "a confirmação do e-mail");
        LocalDate birth = birth(need(p, "dateOfBirth", "sua data de nascimento"));
        need(p, "password", "sua senha");
        need(p, "confirmPassword", "a confirmação da senha");
        String password = p.get("password"), confirmPassword = p.get("confirmPassword");
        if (!email.equalsIgnoreCase(confirm)) throw new Fail(400, "Os e-mails informados não conferem");
        if (!password.equals(confirmPassword)) throw new Fail(400, "As senhas informadas não conferem");
        Account a = create(name, email, phone, birth, password, p.getOrDefault("simCardNumber", ""), false);
        return Http.text(200, "Conta criada com sucesso. Enviamos um token por SMS para o celular " + a.phone);
    }

    private Account unconfirmed(String phone) {
        Account a = byPhone(phone);
        if (a == null) throw new Fail(404, "Nenhuma conta cadastrada para o celular " + phone);
        if (a.confirmed) throw new Fail(409, "Sua conta já está confirmada e está liberada para uso");
        return a;
    }

    private Reply sendNewToken(Map<String, String> p) {
        Account a = unconfirmed(need(p, "phoneNumber", "seu celular"));
        sendToken(a);
        return Http.text(200, "Enviamos um novo token por SMS para o celular " + a.phone);
    }

    private Reply confirmAccount(Map<String, String> p) {
        Account a = unconfirmed(need(p, "phoneNumber", "seu celular"));
        if (!need(p, "token", "o token recebido por SMS").equals(a.token)) throw new Fail(400, "Token inválido. Confira o token recebido por SMS");
        a.confirmed = true;
        a.token = null;
        return Http.text(200, "Conta confirmada com sucesso. Você já pode entrar com seu e-mail e senha");
    }

    private Reply authenticate(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", "");
        Account a = email.isEmpty() ? null : byEmail(email);
        if (email.isEmpty() || password.isEmpty()) return authFail(400, "Por favor, informe seu e-mail e sua senha", 1, null);
        if (a == null || !a.password.equals(password)) return authFail(401, "E-mail ou senha inválidos", 1, null);
        if (!a.confirmed) return authFail(403, "Sua conta ainda não foi confirmada. Informe o token enviado por SMS", 0, a.phone);
        return Http.xml(200, PROLOG + "<authenticationStatus>" + el("statusCode", 1) + el("message", "Login efetuado com sucesso")
                + customerXml(a) + "</authenticationStatus>");
    }

    private static Reply authFail(int status, String message, int accountStatus, String phone) {
        return Http.xml(status, PROLOG + "<authenticationStatus>" + el("statusCode", 0) + el("message", message)
                + el("accountStatus", accountStatus) + (phone == null ? "" : el("phoneNumber", phone)) + "</authenticationStatus>");
    }

    private Reply redefinePassword(Map<String, String> p) {
        Account a = byPhone(need(p, "phoneNumber", "seu celular"));
        String email = need(p, "email", "seu e-mail");
        LocalDate birth = birth(need(p, "dateOfBirth", "sua data de nascimento"));
        if (a == null || !a.email.equalsIgnoreCase(email) || !a.birth.equals(birth))
            throw new Fail(404, "Os dados informados não conferem com nenhuma conta cadastrada");
        String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        a.password = b.toString();
        return Http.text(200, a.password);
    }

    private Reply getCustomerData(Map<String, String> p) {
        return Http.xml(200, PROLOG + customerXml(byId(need(p, "customerId", "o cliente"))));
    }

    private Reply updateData(Map<String, String> p) {
        Account a = byId(need(p, "customerId", "o cliente"));
        String phone = phone(need(p, "phoneNumber", "seu celular")), name = need(p, "customerName", "seu nome");
        String email = email(need(p, "email", "seu e-mail"));
        LocalDate birth = birth(need(p, "dateOfBirth", "sua data de nascimento"));
        checkFree(email, phone, a);
        set(a, name, email, phone, birth, p.getOrDefault("simCardNumber", a.sim));
        return Http.text(200, "Dados atualizados com sucesso");
    }

    private Reply changePassword(Map<String, String> p) {
        Account a = byId(need(p, "customerId", "o cliente"));
        if (!a.password.equals(p.getOrDefault("password", ""))) throw new Fail(401, "A senha atual não confere");
        need(p, "newPassword", "a nova senha");
        String n = p.get("newPassword");
        if (!n.equals(p.getOrDefault("confirmNewPassword", ""))) throw new Fail(400, "A nova senha e a confirmação não conferem");
        a.password = n;
        return Http.text(200, "Senha alterada com sucesso");
    }

    // ---- orders ----

    private Reply push(Map<String, String> p) {
        String n = need(p, "orderNumber", "o número do pedido");
        Account a = byId(need(p, "customerId", "o cliente"));
        if (Geo.position(need(p, "latitude", "a latitude"), need(p, "longitude", "a longitude")) == null)
            throw new Fail(400, "Posição inválida");
        need(p, "paymentMethod", "a forma de pagamento");
        if (orders.containsKey(n)) throw new Fail(409, "Já existe um pedido com o número " + n);
        Map<String, String> o = new LinkedHashMap<>(p);
        o.put("accepted", "false");
        o.put("idTaxiDriver", "");
        o.put("cancelled", "false");
        o.put("taxiDriverArrivedDateTime", "");
        orders.put(n, o);
        return Http.text(200, "Pedido " + n + " de " + a.name + " enviado aos taxistas");
    }

    private Map<String, String> existing(String n) {
        Map<String, String> o = orders.get(n);
        if (o == null) throw new Fail(404, "Pedido não encontrado: " + n);
        return o;
    }

    private Geo.Row driver(String id) {
        for (Geo.Row d : drivers) if (d.f()[0].equals(id)) return d;
        return null;
    }

    private Reply getOrderNumber(Map<String, String> p) {
        Map<String, String> o = existing(need(p, "orderNumber", "o número do pedido"));
        String x = PROLOG + "<orderService>" + el("orderNumber", o.get("orderNumber")) + el("orderServiceAccepted", o.get("accepted"));
        Geo.Row d = driver(o.get("idTaxiDriver"));
        if (d != null) { // only once accepted: the driver, his position and his distance to the pickup
            double[] pickup = Geo.position(o.get("latitude"), o.get("longitude"));
            String[] f = d.f(); // id;name;phone;car;plate;latitude;longitude
            x += el("distance", Geo.distanceText(Geo.metres(d.lat(), d.lng(), pickup[0], pickup[1]))) + el("latitude", d.lat())
                    + el("longitude", d.lng()) + el("idTaxiDriver", f[0]) + el("taxiDriverName", f[1]) + el("phoneNumber", f[2])
                    + el("carModel", f[3]) + el("licensePlate", f[4]);
        }
        return Http.xml(200, x + el("taxiDriverArrivedDateTime", o.get("taxiDriverArrivedDateTime")) + "</orderService>");
    }

    private Map<String, String> ownOrder(String n, String customerId) {
        Map<String, String> o = existing(n);
        if (number(o.get("customerId")) != number(customerId))
            throw new Fail(403, "Este pedido não pertence a este cliente");
        if ("true".equals(o.get("cancelled"))) throw new Fail(409, "Este pedido já foi cancelado");
        return o;
    }

    private Reply cancel(Map<String, String> p) {
        String n = need(p, "orderNumber", "o número do pedido");
        ownOrder(n, need(p, "customerId", "o cliente")).put("cancelled", "true");
        return Http.text(200, "Pedido " + n + " cancelado");
    }

    private Reply qualify(Map<String, String> p) {
        String n = need(p, "orderNumber", "o número do pedido"), customer = need(p, "idCustomer", "o cliente");
        Map<String, String> o = ownOrder(n, customer);
        String driverId = String.valueOf(number(need(p, "idTaxiDriver", "o taxista")));
        if (!driverId.equals(o.get("idTaxiDriver"))) throw new Fail(409, "Este pedido não foi atendido por este taxista");
        int sd = number(need(p, "numberOfStarsTaxiDriver", "a avaliação do taxista"));
        int sc = number(need(p, "numberOfStarsCar", "a avaliação do veículo"));
        if (sd < 1 || sd > 5 || sc < 1 || sc > 5) throw new Fail(400, "A avaliação deve ter de 1 a 5 estrelas");
        String description = p.getOrDefault("description", "").trim();
        if (description.length() > 500) throw new Fail(400, "O comentário pode ter no máximo 500 caracteres");
        if (ratings.containsKey(n)) throw new Fail(409, "Este pedido já foi avaliado");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("idCustomer", String.valueOf(number(customer)));
        r.put("idTaxiDriver", driverId);
        r.put("numberOfStarsTaxiDriver", String.valueOf(sd));
        r.put("numberOfStarsCar", String.valueOf(sc));
        r.put("description", description);
        ratings.put(n, r);
        return Http.text(200, "Obrigado pela sua avaliação!");
    }

    // ---- maps ----

    private Reply directions(Map<String, String> p) {
        double[] from = Geo.position(p.getOrDefault("originLatitude", ""), p.getOrDefault("originLongitude", ""));
        double[] to = Geo.position(p.getOrDefault("destinationLatitude", ""), p.getOrDefault("destinationLongitude", ""));
        if (from == null || to == null) throw new Fail(400, "Coordenadas de origem ou destino inválidas");
        return Http.json(200, Geo.directions(from, to));
    }

    private Reply geocode(Map<String, String> p) {
        String[] ll = p.getOrDefault("latlng", "").split(",", -1);
        double[] at = ll.length == 2 ? Geo.position(ll[0], ll[1]) : null;
        if (at == null) throw new Fail(400, "Parâmetro latlng inválido: " + p.getOrDefault("latlng", ""));
        return Http.json(200, Geo.geocode(addresses, at[0], at[1]));
    }

    // ---- the driver's side ----

    private interface DriverCall { String run(); }

    private static Reply driverCall(DriverCall c) {
        try {
            return Http.text(200, c.run());
        } catch (IllegalArgumentException e) {
            throw new Fail(404, e.getMessage());
        } catch (IllegalStateException e) {
            throw new Fail(409, e.getMessage());
        }
    }

    private Map<String, String> liveOrder(String n) {
        Map<String, String> o = orders.get(n);
        if (o == null) throw new IllegalArgumentException("Pedido não encontrado: " + n);
        if ("true".equals(o.get("cancelled"))) throw new IllegalStateException("O pedido " + n + " foi cancelado");
        return o;
    }

    /** A driver from drivers.csv accepts the order: it gets that driver and his position. */
    public synchronized void acceptOrder(String orderNumber, int driverId) {
        Map<String, String> o = liveOrder(orderNumber);
        if (driver(String.valueOf(driverId)) == null) throw new IllegalArgumentException("Taxista não encontrado: " + driverId);
        if ("true".equals(o.get("accepted"))) throw new IllegalStateException("O pedido " + orderNumber + " já foi aceito");
        o.put("accepted", "true");
        o.put("idTaxiDriver", String.valueOf(driverId));
    }

    /** The accepted driver is at the pickup: sets taxiDriverArrivedDateTime to now. */
    public synchronized void markArrival(String orderNumber) {
        Map<String, String> o = liveOrder(orderNumber);
        if (!"true".equals(o.get("accepted"))) throw new IllegalStateException("O pedido " + orderNumber + " ainda não foi aceito");
        if (!o.get("taxiDriverArrivedDateTime").isEmpty()) throw new IllegalStateException("A chegada já foi registrada");
        o.put("taxiDriverArrivedDateTime", LocalDateTime.now(ZONE).format(STAMP));
    }

    // ---- for tests ----

    /** The last token sent by SMS to that phone (matched by digits), or null. */
    public synchronized String lastToken(String phone) { return outbox.get(digits(phone)); }

    public synchronized void createAccount(String name, String email, String phone, String birthDdMmYyyy, String password, boolean confirmed) {
        try {
            create(name, email(email), phone(phone), birth(birthDdMmYyyy), password, "", confirmed);
        } catch (Fail f) {
            throw new IllegalArgumentException(f.getMessage());
        }
    }

    public synchronized Map<String, String> account(String email) {
        Account a = byEmail(email);
        if (a == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(a.id));
        m.put("customerName", a.name);
        m.put("email", a.email);
        m.put("phoneNumber", a.phone);
        m.put("dateOfBirth", a.birth.format(BR_DATE));
        m.put("password", a.password);
        m.put("simCardNumber", a.sim);
        m.put("confirmed", String.valueOf(a.confirmed));
        return m;
    }

    /** Every field the push sent, plus accepted, idTaxiDriver, cancelled, taxiDriverArrivedDateTime (and the driver's name). */
    public synchronized Map<String, String> order(String orderNumber) {
        Map<String, String> o = orders.get(orderNumber);
        if (o == null) return null;
        Map<String, String> m = new LinkedHashMap<>(o);
        Geo.Row d = driver(o.get("idTaxiDriver"));
        if (d != null) m.put("taxiDriverName", d.f()[1]);
        return m;
    }

    public synchronized Map<String, String> rating(String orderNumber) {
        Map<String, String> r = ratings.get(orderNumber);
        return r == null ? null : new LinkedHashMap<>(r);
    }
}
