/*
 * Stand-in for the three outside servers the app talks to, all on http://localhost:8090:
 *  - the recharge backend: /api/android.aspx (the "4 <CMD> ..." messages) and /api/pgreturn.aspx;
 *  - the plan and number-lookup service: /web-api/get-number and /planinfo/getinfo;
 *  - the payment page (billing): /pg, which answers unpaid unless a test's own call, pay(id), pays it.
 * The backend keeps accounts, wallets, recharges, disputes and wallet requests in memory while it
 * runs, seeded from stubs/data. An OTP or password the backend would text is printed on the console.
 * Run it alone from the project root: java stubs/StubServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;

public class StubServer {
	public static final int PORT = 8090;
	/** The last text the backend sent to each mobile number (the SMS it would send). */
	public static final Map<String, String> sms = new HashMap<>();
	/** The reply to the version check, from its data; a test may change it until the next reset. */
	public static String version;

	static HttpServer server;
	static Map<String, Account> accounts;
	static Map<String, Registration> registrations;
	static Map<String, WalletRequest> requests;
	static List<Recharge> recharges;
	static Set<String> paid;
	static int seq;
	static final Random random = new Random();

	static class Account {
		String id, password, name, type, memberId, email;
		double balance;
		List<String[]> entries = new ArrayList<>(); // amount, balance, factor, millis, narration
	}

	static class Recharge {
		int historyId;
		String user, mobile, operator, txid, apiTx, opRef, status, apiMessage, disputeId;
		double amount;
		long date, disputeDate;
	}

	static class Registration {
		String mobile, password, email, memberId, otp;
	}

	static class WalletRequest {
		String id, user, outcome = "";
		double amount;
		boolean credited;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-ins listening on http://localhost:" + PORT);
	}

	/** Starts the server once per process and (re)loads the seed data. */
	public static synchronized void start() throws IOException {
		reset();
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> {
			String reply;
			int code = 200;
			try {
				reply = handle(exchange);
			} catch (RuntimeException e) {
				reply = "0,Invalid request";
			}
			if (exchange.getResponseHeaders().containsKey("Location")) {
				code = 302;
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public static synchronized void reset() throws IOException {
		accounts = new HashMap<>();
		registrations = new HashMap<>();
		requests = new HashMap<>();
		recharges = new ArrayList<>();
		paid = new HashSet<>();
		seq = 0;
		sms.clear();
		version = String.join(",", data("version.txt").get(0));
		for (String[] a : data("accounts.txt")) {
			Account account = new Account();
			account.id = a[0];
			account.password = a[1];
			account.name = a[2];
			account.type = a[4];
			account.memberId = a[5];
			account.email = a[6];
			accounts.put(a[0], account);
			entry(account, Double.parseDouble(a[3]), "Cr", "Opening balance");
		}
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	/** The test's own call: the payment page pays this wallet request when the user visits it. */
	public static synchronized void pay(String requestId) {
		paid.add(requestId);
	}

	static List<String[]> data(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs", "data", file))) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				rows.add(line.split("\\|"));
			}
		}
		return rows;
	}

	static synchronized String handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		switch (exchange.getRequestURI().getPath()) {
		case "/api/android.aspx":
			return q.containsKey("v") ? version : command(q.get("message").split(" ", -1));
		case "/api/pgreturn.aspx":
			return paymentReturn(q.get("status"), q.get("id"));
		case "/pg":
			exchange.getResponseHeaders().set("Location",
					q.get("ru") + "?status=" + (paid.contains(q.get("reqid")) ? "success" : "fail") + "&id=" + q.get("reqid"));
			return "Redirecting";
		case "/web-api/get-number":
			return numberLookup(q.get("number"));
		case "/planinfo/getinfo":
			return plans(q.get("operator"), q.get("state"));
		default:
			return "Not found";
		}
	}

	static String command(String[] m) throws IOException {
		Account a;
		switch (m[1]) {
		case "offers":
			StringBuilder text = new StringBuilder();
			for (String[] row : data("offers.txt")) {
				text.append(String.join("|", row));
			}
			return "{\"POINTS\":[{\"pageDesc\":" + quote(text.toString()) + "}]}";
		case "OPTRS":
			account(m[2]);
			StringJoiner operators = new StringJoiner(",", "[", "]");
			for (String[] o : data("operators.txt")) {
				if (o[0].equals(m[3])) {
					operators.add("{\"OperatorCode\":" + quote(o[1]) + ",\"OperatorName\":" + quote(o[2]) + ",\"Description\":"
							+ quote(o[3]) + ",\"Status\":" + o[4] + "}");
				}
			}
			return operators.toString();
		case "CIRCLE":
			account(m[2]);
			StringJoiner circles = new StringJoiner(",", "{\"Circle\":[", "]}");
			for (String[] c : data("circles.txt")) {
				circles.add("{\"CircleID\":" + quote(c[0]) + ",\"CircleName\":" + quote(c[1]) + "}");
			}
			return circles.toString();
		case "LOGIN":
			a = accounts.get(m[2]);
			if (a == null || !a.password.equals(m[3])) {
				return "0,Invalid User ID or Password";
			}
			return "1,Login Successful," + a.name + "," + money(a.balance) + "," + a.type + "," + a.memberId + "," + a.email;
		case "FORPASS":
			a = accounts.get(m[2]);
			if (a == null) {
				return "0,Mobile number is not registered";
			}
			text(a.id, "Your password is " + a.password);
			return "1,Password sent to your registered mobile";
		case "CPASS":
			a = accounts.get(m[2]);
			if (a == null || !a.password.equals(m[4])) {
				return "0,Old password is wrong";
			}
			a.password = m[3];
			return "1,Password changed successfully";
		case "REG":
			if (accounts.containsKey(m[2])) {
				return "0,Mobile number is already registered";
			}
			Registration r = new Registration();
			r.mobile = m[2];
			r.email = m[3];
			r.password = m[4];
			r.memberId = "M" + (2000 + ++seq);
			registrations.put(r.mobile, r);
			sendOtp(r);
			return "1,OTP sent to " + r.mobile + "," + r.memberId;
		case "REGV":
			r = registrations.get(m[2]);
			if (r == null || !r.otp.equals(m[6])) {
				return "0,Invalid OTP,-";
			}
			registrations.remove(r.mobile);
			a = new Account();
			a.id = a.name = r.mobile;
			a.password = r.password;
			a.email = r.email;
			a.memberId = r.memberId;
			a.type = "Retailer";
			accounts.put(a.id, a);
			return "1,Registration successful. Login with your mobile number," + a.memberId;
		case "RSOTP":
			r = registrations.get(m[2]);
			if (r == null) {
				return "0,No registration is waiting for an OTP,-";
			}
			sendOtp(r);
			return "1,OTP sent again to " + r.mobile + "," + r.memberId;
		case "LAST":
			a = account(m[2]);
			StringJoiner last = new StringJoiner(",");
			int n = 0;
			for (Recharge c : userRecharges(a.id)) {
				last.add(++n + "." + c.mobile + "- " + c.operator + "- " + c.txid + "- " + c.apiTx + "- " + c.opRef + "- "
						+ new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(c.date) + "- " + money(c.amount) + "- "
						+ c.status);
			}
			return last.add("Balance " + money(a.balance)).add("Records " + n).toString();
		case "RDISLIST":
		case "DISPUTERPT":
			a = account(m[2]);
			StringJoiner list = new StringJoiner(",", "{\"" + m[1] + "\":[", "]}");
			for (Recharge c : userRecharges(a.id)) {
				if (m[1].equals("RDISLIST") || c.disputeId != null) {
					list.add("{\"HistoryID\":" + c.historyId + ",\"MobileNo\":" + quote(c.mobile) + ",\"RechargeAmount\":"
							+ quote(money(c.amount)) + ",\"TransID\":" + quote(c.txid) + ",\"Status\":" + quote(c.status)
							+ ",\"APITransID\":" + quote(c.apiTx) + ",\"APIMessage\":" + quote(c.apiMessage) + ",\"OperatorName\":"
							+ quote(c.operator) + ",\"AddDate\":\"/Date(" + (c.disputeId == null ? c.date : c.disputeDate)
							+ ")/\",\"DisputeID\":" + (c.disputeId == null ? "null" : quote(c.disputeId)) + "}");
				}
			}
			return list.toString();
		case "RDISPUTE":
			a = account(m[2]);
			for (Recharge c : userRecharges(a.id)) {
				if (String.valueOf(c.historyId).equals(m[3])) {
					if (c.disputeId != null) {
						return "0,Dispute already raised for this recharge";
					}
					c.disputeId = "D" + (100 + ++seq);
					c.disputeDate = System.currentTimeMillis();
					c.apiMessage = m[4].replace('_', ' ');
					return "1,Dispute raised: " + c.disputeId;
				}
			}
			return "0,Recharge not found";
		case "WAREQ":
			a = account(m[2]);
			double amount = Double.parseDouble(m[3]);
			if (!(amount > 0)) {
				return "0,Enter a valid amount";
			}
			WalletRequest w = new WalletRequest();
			w.id = String.valueOf(5000 + ++seq);
			w.user = a.id;
			w.amount = amount;
			requests.put(w.id, w);
			return "1," + w.id + "," + money(amount);
		case "WAUPD":
			w = requests.get(m[3]);
			if (w == null || !w.user.equals(m[2])) {
				return "0,Wallet request not found";
			}
			if (w.credited) {
				return "0,Wallet already credited for this request";
			}
			if (!w.outcome.equals("Success")) {
				return "0,Payment not received";
			}
			w.credited = true;
			a = accounts.get(w.user);
			entry(a, w.amount, "Cr", "Wallet top-up " + w.id);
			return "1,Wallet updated successfully," + money(a.balance);
		case "EWTRAN":
			a = account(m[2]);
			SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
			StringJoiner rows = new StringJoiner(",", "{\"EWList\":[", "]}");
			try {
				long from = day.parse(m[3]).getTime(), to = day.parse(m[4]).getTime() + 86400000L;
				for (String[] e : a.entries) {
					long at = Long.parseLong(e[3]);
					if (at >= from && at < to) {
						rows.add("{\"Amount\":" + quote(e[0]) + ",\"Balance\":" + quote(e[1]) + ",\"Factor\":" + quote(e[2])
								+ ",\"CreateDate\":\"/Date(" + at + ")/\",\"Narration\":" + quote(e[4]) + "}");
					}
				}
			} catch (java.text.ParseException e) {
				// an unreadable date lists nothing
			}
			return rows.toString();
		default:
			return recharge(m);
		}
	}

	/** "4 user opcode number amount circle ca ip imei name custno promo ..." paid from the wallet. */
	static String recharge(String[] m) throws IOException {
		Account a = account(m[1]);
		String[] operator = null;
		for (String[] o : data("operators.txt")) {
			if (o[1].equals(m[2]) && o[4].equals("0")) {
				operator = o;
			}
		}
		if (operator == null) {
			return "0,Operator not available";
		}
		double amount = Double.parseDouble(m[4]);
		if (m[3].isEmpty() || m[5].isEmpty() || !(amount > 0)) {
			return "0,Enter a valid number and amount and circle";
		}
		if (a.balance < amount) {
			return "0,Insufficient wallet balance";
		}
		Recharge c = new Recharge();
		c.historyId = 1000 + ++seq;
		c.user = a.id;
		c.mobile = m[3];
		c.operator = operator[2];
		c.amount = amount;
		c.txid = "TX" + c.historyId;
		c.apiTx = "API" + c.historyId;
		c.date = System.currentTimeMillis();
		boolean now = operator[5].equals("now");
		c.status = now ? "Success" : "Pending";
		c.opRef = now ? "OP" + c.historyId : "NA";
		c.apiMessage = now ? "Recharge successful" : "Waiting for the operator";
		recharges.add(c);
		entry(a, -amount, "Dr", "Recharge " + c.mobile + " " + c.operator);
		return now ? "1," + c.txid + ",Success" : "0," + c.txid + ",Pending,PEN,Waiting for the operator";
	}

	static String paymentReturn(String status, String id) {
		WalletRequest w = requests.get(id);
		if (w == null) {
			return "<html><body>Unknown request</body></html>";
		}
		if (!w.outcome.equals("Success")) {
			w.outcome = "success".equals(status) && paid.contains(id) ? "Success"
					: "cancel".equals(status) ? "Aborted" : "Failure";
		}
		return "<html><body>" + w.outcome + "</body></html>";
	}

	static String numberLookup(String number) throws IOException {
		String[] best = null;
		for (String[] s : data("series.txt")) {
			if (number.startsWith(s[0]) && (best == null || s[0].length() > best[0].length())) {
				best = s;
			}
		}
		return best == null ? "{}" : "{\"plan_provider\":" + quote(best[1]) + ",\"plan_code\":" + quote(best[2]) + "}";
	}

	static String plans(String operator, String circle) throws IOException {
		StringJoiner[] columns = new StringJoiner[4];
		for (int i = 0; i < 4; i++) {
			columns[i] = new StringJoiner(",", "[", "]");
		}
		boolean found = false;
		for (String[] p : data("plans.txt")) {
			if (p[0].equals(operator) && p[1].equals(circle)) {
				found = true;
				for (int i = 0; i < 4; i++) {
					columns[i].add(quote(p[i == 0 ? 3 : i == 1 ? 4 : i == 2 ? 5 : 2]));
				}
			}
		}
		if (!found) {
			return "{\"status\":[0,\"No plans found for this operator and circle\"]}";
		}
		return "{\"status\":[1],\"am\":" + columns[0] + ",\"val\":" + columns[1] + ",\"des\":" + columns[2] + ",\"tp\":"
				+ columns[3] + "}";
	}

	static Account account(String id) {
		Account a = accounts.get(id);
		if (a == null) {
			throw new IllegalArgumentException("no such user");
		}
		return a;
	}

	static List<Recharge> userRecharges(String user) {
		List<Recharge> list = new ArrayList<>();
		for (Recharge c : recharges) {
			if (c.user.equals(user)) {
				list.add(0, c);
			}
		}
		return list;
	}

	static void entry(Account a, double amount, String factor, String narration) {
		a.balance += amount;
		a.entries.add(new String[] { money(Math.abs(amount)), money(a.balance), factor,
				String.valueOf(System.currentTimeMillis()), narration });
	}

	static void sendOtp(Registration r) {
		r.otp = String.format("%06d", random.nextInt(1000000));
		text(r.mobile, "Your OTP is " + r.otp);
	}

	static void text(String mobile, String message) {
		sms.put(mobile, message);
		System.out.println("SMS to " + mobile + ": " + message);
	}

	static String money(double value) {
		return String.format(Locale.ENGLISH, "%.2f", value);
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
