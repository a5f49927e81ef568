/*
 * 短信网关的替身（stand-in）：本机上代替真正的短信网关，供 test4 发送时连接。
 * 运行：java stubs/SmsGateway.java 端口，只监听 127.0.0.1。
 * 每个 POST 按 Content-Type 里的 charset 解码表单，把 smsMob 里的号码和 smsText 的内容打印到标准输出，算作"发出"，
 * 回答发出的条数（smsMob 里每个逗号分开的号码一条）；smsMob 或 smsText 缺少或为空时回答 -1。Uid 和 Key 不作检查。
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class SmsGateway {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			int at = type.toLowerCase().indexOf("charset=");
			String charset = at < 0 ? "UTF-8" : type.substring(at + 8).trim();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map<String, String> form = new HashMap<>();
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(URLDecoder.decode(kv[0], charset), URLDecoder.decode(kv[1], charset));
			}
			String mob = form.getOrDefault("smsMob", ""), text = form.getOrDefault("smsText", "");
			int sent = -1;
			if (!mob.isEmpty() && !text.isEmpty()) {
				String[] phones = mob.split(",");
				for (String phone : phones)
					System.out.println("to " + phone.trim() + ": " + text);
				sent = phones.length;
			}
			byte[] answer = String.valueOf(sent).getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + args[0]);
	}
}
