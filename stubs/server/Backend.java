// Stand-in for the app's remote backend: every *.example service the app calls (login, reseller report,
// air charge and charge cards, Etisalat / landline / Internet Egypt / WE BES bills, password change,
// deposit receipts and boxes, new customer lines). It answers on 127.0.0.1:443 only (https,
// self-signed certificate made here with keytool), keeps resellers, credit, bills, sessions and
// operations in memory, starting from stubs/data.json, and computes each answer from the request.
// Run: java -cp <gson jar> stubs/server/Backend.java <dir> [data.json]   (<dir> gets the key/trust
// stores, password "changeit", and a "ready" file once listening; it exits when its parent is gone).
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final String HTTPS_HOSTS = "payments-host.example,billing-api.example,api-host.example,api.example,"
            + "billing-service.example,billing.example,isp-portal.example,payments.example,reseller-api.example,service.example";
    static final char[] PASSWORD = "changeit".toCharArray();
    static final List<String> CTYPE_PROVIDERS = List.of("Cp", "Momken", "Masary", "BEE");
    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, String> sessionKeys = new HashMap<>(); // ResellerId -> key of its last login
    static JsonObject db;
    static long operationNumber = 100000;
    static long requestNumber = 5000;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "target/stubs");
        Files.createDirectories(dir);
        Files.deleteIfExists(dir.resolve("ready"));
        db = GSON.fromJson(Files.readString(Path.of(args.length > 1 ? args[1] : "stubs/data.json")), JsonObject.class);
        makeCertificate(dir);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir.resolve("server.p12"))));
        https.createContext("/", Backend::handle);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        Files.writeString(dir.resolve("ready"), "https 443\n");
        System.err.println("backend stand-in ready on 127.0.0.1:443");
        ProcessHandle parent = ProcessHandle.current().parent().orElse(null);
        while (parent != null && parent.isAlive()) Thread.sleep(2000);
        System.exit(0);
    }

    // ---- certificate and TLS ----

    static void makeCertificate(Path dir) throws Exception {
        Path keyStore = dir.resolve("server.p12"), trustStore = dir.resolve("truststore.p12"), cert = dir.resolve("server.crt");
        for (Path p : List.of(keyStore, trustStore, cert)) Files.deleteIfExists(p);
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String san = "SAN=dns:" + HTTPS_HOSTS.replace(",", ",dns:");
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HTTPS_HOSTS.split(",")[0], "-ext", san, "-keystore", keyStore.toString(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        run(keytool, "-exportcert", "-rfc", "-alias", "backend", "-keystore", keyStore.toString(),
                "-storetype", "PKCS12", "-storepass", "changeit", "-file", cert.toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", cert.toString(),
                "-keystore", trustStore.toString(), "-storetype", "PKCS12", "-storepass", "changeit");
    }

    static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(command[1] + " failed: " + output);
    }

    static SSLContext sslContext(Path keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- HTTP ----

    static void handle(HttpExchange exchange) {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        // the raw target: the app's paths start with "//", which a URI would read as a host name
        String target = exchange.getRequestURI().toString().replaceFirst("[?#].*", "");
        String path = target.replaceAll("/+", "/").toLowerCase();
        int code = 200;
        JsonObject out;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = body.isBlank() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
            synchronized (Backend.class) {
                out = route(host, path, in == null ? new JsonObject() : in);
            }
            if (out == null) {
                code = 404;
                out = reply("404", "Not Found");
            }
        } catch (RuntimeException | IOException e) {
            code = e instanceof JsonParseException ? 400 : 500;
            out = reply(String.valueOf(code), String.valueOf(e));
        }
        try {
            byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (IOException e) {
            System.err.println("write failed: " + e);
        } finally {
            exchange.close();
        }
        JsonObject response = out.has("Response") ? out.getAsJsonObject("Response") : out;
        System.err.println(exchange.getRequestMethod() + " " + host + target + " -> " + code
                + " " + (out.has("State") ? out.get("State").getAsString() + " " : "") + text(response, "Message"));
    }

    static JsonObject route(String host, String path, JsonObject in) {
        if (path.endsWith("/getboxes")) return list("Boxes", db.getAsJsonArray("Boxes"));
        if (path.startsWith("/api/inquery.svc/getcardlist/")) return cardList(path.substring(path.lastIndexOf('/') + 1));
        switch (path) {
            case "/service/loginsvc.svc/login": return login(in);
            case "/service/resellerreportsvc.svc/getreport": return report(in);
            case "/api/inquery.svc/getinvoce": return companyInvoice(in, false);
            case "/api/payment.svc/payinvoice": return companyInvoice(in, true);
            // the same Etisalat path serves home internet bills on billing-service. and mobile bills on api-host.
            case "/service/etisalatsvc.svc/getinvoice":
            case "/service/etisalatsvc.svc/pay":
                return sessionBill(host.startsWith("api-host.") ? "EtisalatMobile" : "EtisalatInternet", "Phone", in, path.endsWith("/pay"));
            case "/service/landbillsvc.svc/getinvoice":
            case "/service/landbillsvc.svc/pay":
                return sessionBill("Landline", "CustomerPhone", in, path.endsWith("/pay"));
            case "/api/inquery.svc/lastinvoice": return internetEgypt(in, false);
            case "/api/payment.svc/paylastinvoice": return internetEgypt(in, true);
            case "/api/inquery.svc/getbesinvoice": return bes(in, false);
            case "/api/payment.svc/bespayinvoice": return bes(in, true);
            case "/api/reseller.svc/updatepassword": return updatePassword(in);
            case "/api/payment.svc/rechargeaccountreseller": return recharge(in);
            case "/api/inquery.svc/governorates":
            case "/api/inquery.svc/centrals":
            case "/api/inquery.svc/ip_packages":
            case "/api/inquery.svc/serviceproviders":
                return ispList(path.substring(path.lastIndexOf('/') + 1), in);
            case "/api/newcustomer.svc/add": return addCustomer(in);
            default: return null;
        }
    }

    // ---- helpers ----

    /** Every reply carries State and Message at the top and Message under "Response" too: callers read either. */
    static JsonObject reply(String state, String message) {
        JsonObject out = new JsonObject(), response = new JsonObject();
        out.addProperty("State", state);
        out.addProperty("Message", message);
        response.addProperty("Message", message);
        out.add("Response", response);
        return out;
    }

    static JsonObject list(String name, JsonArray items) {
        JsonObject out = reply("200", "Success");
        out.add(name, items);
        return out;
    }

    /** The first of the named fields that is present, as text ("" when none). */
    static String text(JsonObject o, String... names) {
        for (String name : names) {
            JsonElement e = o.get(name);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return "";
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.005;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) if (text(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // Fee rule: service cost is 1.00 for amounts under 100, else 2% of the amount; the commission shown
    // is 1% of the amount; total = amount + service cost, and a payment takes the total from the credit.
    static double serviceCost(double amount) {
        return round(amount < 100 ? 1 : amount * 0.02);
    }

    static double total(double amount) {
        return round(amount + serviceCost(amount));
    }

    // Etisalat bills carry no service cost: their screens show and pay the bill's amount alone.
    static double fee(String service, double amount) {
        return service.startsWith("Etisalat") ? 0 : serviceCost(amount);
    }

    // ---- resellers, sessions, credit ----

    static JsonObject reseller(String field, String value) {
        return value.isEmpty() ? null : find(db.getAsJsonArray("Resellers"), field, value);
    }

    /** The reseller whose ResellerId and Secretkey match its last login, else null. */
    static JsonObject bySession(JsonObject in) {
        String id = text(in, "ResellerId"), key = text(in, "Secretkey");
        return !key.isEmpty() && key.equals(sessionKeys.get(id)) ? reseller("ResellerId", id) : null;
    }

    /** The reseller whose user name and password match, else null. */
    static JsonObject byPassword(JsonObject in) {
        JsonObject r = reseller("UserName", text(in, "Username", "UserName"));
        return r != null && text(r, "Password").equals(text(in, "Password")) ? r : null;
    }

    static double credit(JsonObject r) {
        return r.get("Credit").getAsDouble();
    }

    static JsonArray operations(JsonObject r) {
        if (!r.has("Operations")) r.add("Operations", new JsonArray());
        return r.getAsJsonArray("Operations");
    }

    /** Takes the total from the reseller's credit and records the operation; null when the credit is too small. */
    static JsonObject charge(JsonObject r, double amount, double cost, String type, String notes, String phone) {
        double total = round(amount + cost);
        if (credit(r) < total) return null;
        r.addProperty("Credit", round(credit(r) - total));
        JsonObject op = new JsonObject();
        op.addProperty("OperationNumber", String.valueOf(++operationNumber));
        op.addProperty("Amount", amount);
        op.addProperty("Net", total);
        op.addProperty("Type", type);
        op.addProperty("Notes", notes);
        op.addProperty("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        op.addProperty("Phone", phone);
        operations(r).add(op);
        return op;
    }

    static JsonObject login(JsonObject in) {
        JsonObject r = reseller("UserName", text(in, "Username"));
        if (r == null) return reply("404", "Reseller Not Found");
        if (!text(r, "Password").equals(text(in, "Password"))) return reply("401", "Wrong Password");
        String key = randomDigits(32);
        sessionKeys.put(text(r, "ResellerId"), key); // a new login makes the previous key stale
        JsonObject out = reply("200", "Login-Success");
        out.addProperty("SecretKey", key);
        out.add("ResellerId", r.get("ResellerId"));
        return out;
    }

    /** Accepts yyyy-MM-dd and d-M-yyyy. */
    static LocalDate date(String s) {
        String[] p = s.trim().split("[-/]");
        if (p.length != 3) return null;
        try {
            int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[1]), c = Integer.parseInt(p[2]);
            return p[0].length() == 4 ? LocalDate.of(a, b, c) : LocalDate.of(c, b, a);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject report(JsonObject in) {
        JsonObject r = bySession(in);
        if (r == null) return reply("503", "Reseller Not Found");
        LocalDate from = date(text(in, "From")), to = date(text(in, "To"));
        if (from == null || to == null) return reply("400", "Invalid Date");
        JsonArray rows = new JsonArray();
        for (JsonElement e : operations(r)) {
            LocalDate day = LocalDate.parse(text(e.getAsJsonObject(), "Time").substring(0, 10));
            if (!day.isBefore(from) && !day.isAfter(to)) rows.add(e);
        }
        JsonObject out = list("Reports", rows);
        out.addProperty("NetResellerCredit", credit(r));
        return out;
    }

    static JsonObject updatePassword(JsonObject in) {
        JsonObject r = reseller("UserName", text(in, "UserName", "Username"));
        if (r == null) return reply("503", "Reseller Not Found");
        if (!text(r, "Password").equals(text(in, "Password"))) return reply("401", "Old Password Is Wrong");
        if (text(in, "NewPassword").isEmpty()) return reply("400", "New Password Is Required");
        r.addProperty("Password", text(in, "NewPassword"));
        return reply("200", "Success");
    }

    // ---- air charge and charge cards (payments. and payments-host.) ----

    static JsonObject cardList(String companyId) {
        JsonObject company = find(db.getAsJsonArray("CardCompanies"), "CompanyId", companyId);
        if (company == null) return reply("404", "Company Not Found");
        JsonArray cards = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("Cards")) {
            JsonObject card = new JsonObject();
            card.add("Key", e.getAsJsonObject().get("Key"));
            card.add("Value", e.getAsJsonObject().get("Value"));
            cards.add(card);
        }
        JsonObject out = list("CardList", cards);
        out.add("Type", company.get("Type"));
        return out;
    }

    /** GetInvoce / PayInvoice: CompanyId 1-4 are air charges to a phone of that operator, 14-17 charge cards. */
    static JsonObject companyInvoice(JsonObject in, boolean pay) {
        JsonObject r = byPassword(in);
        if (r == null) return reply("401", "Invalid User Name Or Password");
        String companyId = text(in, "CompanyId"), phone = text(in, "Phone");
        double amount = number(text(in, pay ? "AmountInServiceProvider" : "Amount"));
        if (!(amount > 0)) return reply("400", "Invalid Amount");
        JsonObject operator = find(db.getAsJsonArray("Operators"), "CompanyId", companyId);
        JsonObject company = find(db.getAsJsonArray("CardCompanies"), "CompanyId", companyId);
        JsonObject card = null;
        String type, notes;
        if (operator != null) {
            if (!phone.matches("01\\d{9}") || !phone.startsWith(text(operator, "Prefix")))
                return reply("400", "Phone Does Not Belong To " + text(operator, "Name"));
            type = "Air charge";
            notes = text(operator, "Name") + " air charge";
        } else if (company != null) {
            boolean needsCtype = CTYPE_PROVIDERS.contains(text(company, "Type"));
            for (JsonElement e : company.getAsJsonArray("Cards")) {
                JsonObject c = e.getAsJsonObject();
                if (same(c.get("Amount").getAsDouble(), amount) && (!pay || !needsCtype || text(c, "Value").equals(text(in, "Ctype"))))
                    card = c;
            }
            if (card == null) return reply("404", "Card Not Found");
            type = "Charge card";
            notes = text(card, "Key");
        } else {
            return reply("404", "Company Not Found");
        }
        if (!pay) {
            JsonObject details = new JsonObject();
            details.addProperty("AmountInServiceProvider", amount);
            details.addProperty("ServiceCost", serviceCost(amount));
            details.addProperty("Commission", round(amount * 0.01));
            details.addProperty("EndUserPay", total(amount));
            details.addProperty("BalancePayable", credit(r) >= total(amount));
            JsonObject out = reply("200", "Success");
            out.add("BillDetails", details);
            return out;
        }
        String chargeCode = randomDigits(16), serial = randomDigits(12);
        JsonObject op = charge(r, amount, serviceCost(amount), type, card == null ? notes : notes + ", serial " + serial, phone);
        if (op == null) return reply("402", "Not Enough Credit");
        JsonObject out = reply("200", "Success");
        out.add("OperationNumber", op.get("OperationNumber"));
        out.addProperty("ChargeCode", card == null ? "" : chargeCode);
        out.addProperty("SerialNumber", card == null ? "" : serial);
        return out;
    }

    // ---- bills ----

    static JsonObject bill(String service, String phone) {
        String wanted = digits(phone);
        if (wanted.isEmpty()) return null;
        for (JsonElement e : db.getAsJsonObject("Bills").getAsJsonObject(service).getAsJsonArray("List"))
            if (digits(text(e.getAsJsonObject(), "Phone")).equals(wanted)) return e.getAsJsonObject();
        return null;
    }

    static boolean paid(JsonObject bill) {
        return bill.has("Paid") && bill.get("Paid").getAsBoolean();
    }

    static double amount(JsonObject bill) {
        return bill.get("Amount").getAsDouble();
    }

    /** Pays the bill: null when the credit is too small, else the operation (the bill is then marked paid). */
    static JsonObject payBill(JsonObject r, String service, JsonObject bill) {
        String type = text(db.getAsJsonObject("Bills").getAsJsonObject(service), "Type");
        JsonObject op = charge(r, amount(bill), fee(service, amount(bill)), type, text(bill, "ClientName"), text(bill, "Phone"));
        if (op != null) bill.addProperty("Paid", true);
        return op;
    }

    static JsonObject paidReply(JsonObject op) {
        if (op == null) return reply("402", "Not Enough Credit");
        JsonObject out = reply("200", "Success");
        out.add("OperationNumber", op.get("OperationNumber"));
        return out;
    }

    /** Etisalat internet / mobile and landline bills, keyed by the session. */
    static JsonObject sessionBill(String service, String phoneField, JsonObject in, boolean pay) {
        JsonObject r = bySession(in);
        if (r == null) return reply("503", "Reseller Not Found");
        JsonObject bill = bill(service, text(in, phoneField));
        if (bill == null) return reply("404", "Phone Number Not Found");
        if (paid(bill)) return reply("404", "No Unpaid Invoice");
        double amount = amount(bill);
        if (pay) {
            if (!same(number(text(in, "Amount")), amount)) return reply("400", "Amount Does Not Match The Invoice");
            return paidReply(payBill(r, service, bill));
        }
        JsonObject out = reply("200", "Success");
        out.addProperty("Amount", amount);
        out.add("CustomerName", bill.get("ClientName"));
        out.addProperty("ServiceCost", fee(service, amount));
        out.addProperty("Total", round(amount + fee(service, amount)));
        return out;
    }

    /** Internet Egypt: LastInvoice / PayLastInvoice; State 420 when there is no unpaid invoice. */
    static JsonObject internetEgypt(JsonObject in, boolean pay) {
        JsonObject r = byPassword(in);
        if (r == null) return reply("401", "Invalid User Name Or Password");
        JsonObject bill = bill("InternetEgypt", text(in, "Phone"));
        if (bill == null) return reply("420", "No Invoice For This Number");
        if (paid(bill)) return reply("420", "Last Invoice Already Paid");
        if (pay) return paidReply(payBill(r, "InternetEgypt", bill));
        double amount = amount(bill);
        JsonObject details = new JsonObject();
        details.addProperty("Amount", amount);
        details.add("ClientName", bill.get("ClientName"));
        details.add("StartDate", bill.get("StartDate"));
        details.add("EndDate", bill.get("EndDate"));
        details.addProperty("ServiceCost", serviceCost(amount));
        details.addProperty("TotaAmount", total(amount));
        JsonObject out = reply("200", "Success");
        out.add("BillDetails", details);
        return out;
    }

    /** WE BES replies: State is a number and the inquiry fields are always there. */
    static JsonObject besReply(int state, String message, double amount, String name, String phone) {
        JsonObject out = reply(String.valueOf(state), message);
        out.addProperty("State", state);
        out.addProperty("Amount", amount);
        out.addProperty("Name", name);
        out.addProperty("Phone", phone);
        out.addProperty("ServiceCost", amount > 0 ? serviceCost(amount) : 0);
        out.addProperty("Total", amount > 0 ? total(amount) : 0);
        return out;
    }

    /** WE BES: InvoiceType 3 air charge to a 015 phone, 1 home internet bill (typed amount = bill), 2 mobile bill. */
    static JsonObject bes(JsonObject in, boolean pay) {
        String invoiceType = text(in, "InvoiceType"), phone = text(in, "Phone");
        double typed = number(text(in, "Amount"));
        JsonObject r = byPassword(in), bill = null;
        if (r == null) return besReply(503, "Invalid User Name Or Password", 0, "", phone);
        String service = invoiceType.equals("1") ? "WeBesHome" : "WeBesMobile";
        if (invoiceType.equals("3")) {
            if (!phone.matches("015\\d{8}")) return besReply(400, "Phone Must Be A WE Number (015)", 0, "", phone);
            if (!(typed > 0)) return besReply(400, "Invalid Amount", 0, "", phone);
        } else if (invoiceType.equals("1") || invoiceType.equals("2")) {
            bill = bill(service, phone);
            if (bill == null) return besReply(404, "Phone Number Not Found", 0, "", phone);
            if (paid(bill)) return besReply(404, "No Unpaid Invoice", 0, text(bill, "ClientName"), phone);
            if ((pay || invoiceType.equals("1")) && !same(typed, amount(bill)))
                return besReply(400, "Amount Does Not Match The Invoice", 0, text(bill, "ClientName"), phone);
        } else {
            return besReply(400, "Unknown Invoice Type", 0, "", phone);
        }
        double amount = bill == null ? typed : amount(bill);
        String name = bill == null ? "" : text(bill, "ClientName");
        if (!pay) return besReply(200, "Success", amount, name, phone);
        JsonObject op = bill == null ? charge(r, amount, serviceCost(amount), "WE air charge", "WE air charge", phone) : payBill(r, service, bill);
        if (op == null) return besReply(402, "Not Enough Credit", amount, name, phone);
        JsonObject out = besReply(200, "Success", amount, name, phone);
        out.add("OperationNumber", op.get("OperationNumber"));
        return out;
    }

    // ---- deposit receipts ----

    /** True when the base64 text (line breaks allowed) decodes to JPEG or PNG bytes. */
    static boolean isImage(String base64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
            boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            return jpeg || png;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Records a deposit receipt for review; the credit changes only when the deposit is approved (not here). */
    static JsonObject recharge(JsonObject in) {
        JsonObject r = byPassword(in);
        if (r == null) return reply("503", "Invalid User Name Or Password");
        double amount = number(text(in, "Amount"));
        if (!(amount > 0)) return reply("400", "Invalid Amount");
        if (find(db.getAsJsonArray("Boxes"), "Value", text(in, "BoxId")) == null) return reply("400", "Box Not Found");
        if (text(in, "DepositorName").isBlank()) return reply("400", "Depositor Name Is Required");
        if (!isImage(text(in, "RecieptImage"))) return reply("400", "Receipt Image Is Not An Image");
        if (!r.has("Deposits")) r.add("Deposits", new JsonArray());
        JsonObject deposit = new JsonObject();
        deposit.addProperty("Amount", amount);
        deposit.add("BoxId", in.get("BoxId"));
        deposit.add("DepositorName", in.get("DepositorName"));
        deposit.addProperty("ImageBytes", Base64.getMimeDecoder().decode(text(in, "RecieptImage")).length);
        deposit.addProperty("Time", LocalDateTime.now().toString());
        r.getAsJsonArray("Deposits").add(deposit);
        return reply("200", "Success");
    }

    // ---- new customer lines (isp-portal.) ----

    static JsonArray namesAndValues(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = new JsonObject();
            item.add("Name", e.getAsJsonObject().get("Name"));
            item.add("Value", e.getAsJsonObject().get("Value"));
            out.add(item);
        }
        return out;
    }

    static JsonObject ispList(String what, JsonObject in) {
        if (bySession(in) == null) return reply("503", "Reseller Not Found");
        switch (what) {
            case "governorates": return list("Governorates", namesAndValues(db.getAsJsonArray("Governorates")));
            case "ip_packages": return list("Packages", db.getAsJsonArray("IpPackages"));
            case "serviceproviders": return list("ServiceProviders", db.getAsJsonArray("ServiceProviders"));
            default:
                JsonObject gov = find(db.getAsJsonArray("Governorates"), "Value", text(in, "GovernorateId"));
                return gov == null ? reply("404", "Governorate Not Found") : list("Centrals", gov.getAsJsonArray("Centrals"));
        }
    }

    static JsonObject addCustomer(JsonObject in) {
        if (bySession(in) == null) return reply("503", "Reseller Not Found");
        JsonObject line = in.has("LineInformation") ? in.getAsJsonObject("LineInformation") : new JsonObject();
        for (String field : List.of("CustomerName", "CustomerAddress", "CustomerPhone", "Date", "Mobile", "EmailAddress",
                "NationalNumber", "NameOflineOwner", "UCID", "Notes"))
            if (text(line, field).isBlank()) return reply("500", field + " Is Required");
        if (!text(line, "NationalNumber").matches("\\d{14}")) return reply("500", "National Number Must Be 14 Digits");
        JsonObject gov = find(db.getAsJsonArray("Governorates"), "Value", text(line, "GovernorateId"));
        if (gov == null) return reply("500", "Governorate Not Found");
        if (find(gov.getAsJsonArray("Centrals"), "Value", text(line, "CentralId")) == null)
            return reply("500", "Central Not Found In " + text(gov, "Name"));
        if (find(db.getAsJsonArray("IpPackages"), "Value", text(line, "Ip_PackageId")) == null) return reply("500", "IP Package Not Found");
        JsonObject provider = find(db.getAsJsonArray("ServiceProviders"), "Value", text(line, "ServiceProviderId"));
        if (provider == null) return reply("500", "Service Provider Not Found");
        if (find(provider.getAsJsonArray("Packages"), "Value", text(line, "PackageId")) == null)
            return reply("500", "Package Not Found For " + text(provider, "Name"));
        if (line.has("OfferId") && find(provider.getAsJsonArray("Offers"), "Value", text(line, "OfferId")) == null)
            return reply("500", "Offer Not Found For " + text(provider, "Name"));
        for (String field : List.of("FirstAttachment", "SecondAttachment"))
            if (!text(line, field).isEmpty() && !isImage(text(line, field))) return reply("500", field + " Is Not An Image");
        JsonObject customer = line.deepCopy();
        customer.remove("FirstAttachment");
        customer.remove("SecondAttachment");
        customer.addProperty("RequestNumber", String.valueOf(++requestNumber));
        customer.add("ResellerId", in.get("ResellerId"));
        if (!db.has("Customers")) db.add("Customers", new JsonArray());
        db.getAsJsonArray("Customers").add(customer);
        JsonObject out = reply("200", "Success");
        out.add("RequestNumber", customer.get("RequestNumber"));
        return out;
    }
}
