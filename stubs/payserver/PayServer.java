// Stand-in for the game's pay server (a server that can't be had here): a small in-process HTTP
// server on the address the config names. It takes an order request {op, user_id, data, ext},
// makes a real order with its own number and answers {status, msg, data} with the fields the
// way's callback reads. Card charges are refused unless a test's own call accepts them.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class PayServer {
	private static HttpServer server;
	private static final AtomicLong orderCounter = new AtomicLong(1000);
	private static volatile boolean cardChargesAccepted = false;

	public static synchronized void start(String url) throws Exception {
		if (server != null) {
			return;
		}
		URL address = new URL(url);
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext(address.getPath(), new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					InputStream in = exchange.getRequestBody();
					Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
					String body = scanner.hasNext() ? scanner.next() : "{}";
					JSONObject answer;
					try {
						answer = order(new JSONObject(body));
					} catch (Exception e) {
						answer = new JSONObject().put("status", -1).put("msg", "bad request: " + e.getMessage());
					}
					byte[] bytes = answer.toString().getBytes("UTF-8");
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(200, bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
					out.close();
				} catch (Exception e) {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public static void setCardChargesAccepted(boolean accepted) {
		cardChargesAccepted = accepted;
	}

	static JSONObject order(JSONObject request) throws Exception {
		String op = request.optString("op");
		String userId = request.optString("user_id");
		JSONObject data = request.optJSONObject("data");
		JSONObject ext = request.optJSONObject("ext");
		if (ext == null) {
			ext = new JSONObject();
		}
		String price = data == null ? "" : data.optString("Product_Price");
		String name = data == null ? "" : data.optString("Product_Name");
		if (userId.length() == 0 || request.isNull("user_id")) {
			return failure("缺少用户");
		}
		if (price.length() == 0) {
			return failure("缺少价格");
		}
		String orderNo = String.valueOf(orderCounter.incrementAndGet());
		JSONObject fields = new JSONObject().put("order_no", orderNo);
		if (op.equals("way_wap_hegame_secure")) {
			fields.put("res_client_billing_index", String.format("%03d", (int) Double.parseDouble(price)));
			fields.put("res_client_cp_param", orderNo);
		} else if (op.equals("way_wap_wostore_secure")) {
			if (ext.optString("third_channel_id").length() == 0 || ext.optString("partner_app_id").length() == 0) {
				return failure("缺少渠道");
			}
			fields.put("res_client_number", ext.optString("partner_app_id") + "-" + price);
			fields.put("res_client_order_id", orderNo);
		} else if (op.equals("way_wap_aiplay_secure")) {
			if (ext.optString("partner_app_id").length() == 0) {
				return failure("缺少渠道");
			}
			fields.put("res_client_order_no", orderNo);
			fields.put("res_client_desc", name);
			fields.put("res_client_price", price);
		} else if (op.equals("way_wap_weixin_secure")) {
			String nonce = UUID.randomUUID().toString().replace("-", "");
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String prepayId = "prepay" + orderNo;
			fields.put("res_client_app_id", "wx" + ext.optString("pay_channel_id"));
			fields.put("res_client_partner_id", ext.optString("pay_channel_id"));
			fields.put("res_client_prepay_id", prepayId);
			fields.put("res_client_package", "Sign=WXPay");
			fields.put("res_client_nonce_str", nonce);
			fields.put("res_client_timestamp", timestamp);
			fields.put("res_client_sign", md5(prepayId + nonce + timestamp));
		} else if (op.equals("way_wap_ctcard_secure")) {
			if (ext.optString("card_no").length() == 0 || ext.optString("card_password").length() == 0) {
				return failure("请输入卡号和密码");
			}
			if (!cardChargesAccepted) {
				return failure("卡号或密码错误");
			}
		} else {
			return failure("不支持的支付方式");
		}
		return new JSONObject().put("status", 0).put("msg", "下单成功").put("data", fields);
	}

	private static JSONObject failure(String msg) throws Exception {
		return new JSONObject().put("status", -1).put("msg", msg);
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
