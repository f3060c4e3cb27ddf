/*
 * Stand-in for the app's backend (stubs/server), which can't be had: an HTTP server on loopback that the tests
 * and the start runner run in-process. It serves
 *  - the form posts <url_yz><Handler>.ashx (fields action and STEXT, STEXT ciphered with the app's own
 *    EncryptUtil) by calling the static method named after the action in a class of server.api whose HANDLER
 *    is "<Handler>.ashx", and answers its JSON ciphered the same way;
 *  - the SOAP service (…/Service1.svc): the Body's first element names the method, its children are the
 *    parameters (Base64, but time and ticket), answered as <Method>Response/<Method>Result holding the Base64
 *    of the method's JSON; the methods sit in classes whose HANDLER is "Service1.svc";
 *  - every other address: a method of a class whose HANDLER is "page", named after the last path segment
 *    (other characters than letters and digits become '_'; the root is "index"), with the query and form
 *    fields as parameters;
 *    else a news attachment (…/policyfiles/<path>) answers the file stubs/server/data/policyfiles/<path>, and an
 *    image address the placeholder picture stubs/server/data/placeholder.png.
 * The address is the system property galvonex.backend (the app's setting, see util.MyApplication); when it is
 * not set, a free port is taken and the property set.
 */
package server;

import com.galvonex.util.Base64Decoder;
import com.galvonex.util.Base64Encoder;
import com.galvonex.util.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class Backend implements HttpHandler {
	public static final String PROPERTY = "galvonex.backend";
	private static HttpServer server;
	/** "<HANDLER>/<method>" -> method */
	private static final Map<String, Method> routes = new HashMap<String, Method>();

	/** starts the server once; returns its address, e.g. http://127.0.0.1:38080 */
	public static synchronized String start() throws Exception {
		if (server == null) {
			String base = System.getProperty(PROPERTY);
			if (base == null || base.isEmpty()) {
				ServerSocket s = new ServerSocket(0);
				base = "http://127.0.0.1:" + s.getLocalPort();
				s.close();
				System.setProperty(PROPERTY, base);
			}
			loadRoutes();
			Db.reset();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
			server.createContext("/", new Backend());
			server.setExecutor(Executors.newSingleThreadExecutor());
			server.start();
		}
		return System.getProperty(PROPERTY);
	}

	private static void loadRoutes() throws Exception {
		ClassLoader loader = Backend.class.getClassLoader();
		File dir = new File(loader.getResource("server/api").toURI());
		for (String f : dir.list()) {
			if (!f.endsWith(".class") || f.contains("$")) {
				continue;
			}
			Class<?> c = Class.forName("server.api." + f.substring(0, f.length() - 6), true, loader);
			String handler = (String) c.getField("HANDLER").get(null);
			for (Method m : c.getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())
						&& m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class) {
					if (routes.put(handler + "/" + m.getName(), m) != null) {
						throw new IllegalStateException("two classes serve " + handler + "/" + m.getName());
					}
				}
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			byte[] in = readAll(ex.getRequestBody());
			if (last.endsWith(".ashx")) {
				Map<String, String> form = form(new String(in, StandardCharsets.UTF_8));
				String stext = form.containsKey("STEXT") ? form.get("STEXT") : "";
				String plain = stext.isEmpty() ? "" : EncryptUtil.decryptSecret(stext);
				if ("ABNORMAL".equals(plain)) {
					// a few screens send their body as it is
					plain = stext;
				}
				Object out = call(last, new Req(form.get("action"), plain));
				reply(ex, 200, "text/plain; charset=utf-8", EncryptUtil.requestSecret(String.valueOf(out)).getBytes(StandardCharsets.UTF_8));
			} else if (last.endsWith(".svc")) {
				soap(ex, in);
			} else {
				Map<String, String> fields = form(ex.getRequestURI().getRawQuery());
				fields.putAll(form(new String(in, StandardCharsets.UTF_8)));
				String name = last.isEmpty() ? "index" : last.replaceAll("[^A-Za-z0-9]", "_");
				File attachment = new File(Db.DATA, path.substring(Math.max(path.indexOf("/policyfiles/"), 0)));
				if (routes.containsKey("page/" + name)) {
					Object out = routes.get("page/" + name).invoke(null, new Req(name, fields));
					byte[] body = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
					reply(ex, 200, out instanceof byte[] ? "text/html" : "text/html; charset=utf-8", body);
				} else if (path.contains("/policyfiles/") && attachment.isFile()) {
					reply(ex, 200, "application/octet-stream", Files.readAllBytes(attachment.toPath()));
				} else if (last.matches("(?i).*\\.(png|jpg|jpeg|gif|bmp)") || path.contains("/UploadFile/") || path.contains("images/")) {
					reply(ex, 200, "image/png", Files.readAllBytes(new File(Db.DATA, "placeholder.png").toPath()));
				} else {
					reply(ex, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				reply(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static Object call(String handler, Req r) throws Exception {
		Method m = routes.get(handler + "/" + r.action);
		if (m == null) {
			throw new IllegalStateException("no action " + handler + "/" + r.action);
		}
		System.out.println("backend: " + handler + "/" + r.action + " " + r.params);
		return m.invoke(null, r);
	}

	private void soap(HttpExchange ex, byte[] in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(in)).getDocumentElement();
		Element body = firstChild(env);
		Element method = firstChild(body);
		String name = method.getLocalName();
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				String key = n.getLocalName();
				String value = n.getTextContent();
				params.put(key, key.equals("time") || key.equals("ticket") ? value
						: new String(Base64Decoder.GetDecoded(value), StandardCharsets.UTF_8));
			}
		}
		Object out = call("Service1.svc", new Req(name, params));
		String result = Base64Encoder.GetEncoded(String.valueOf(out).getBytes(StandardCharsets.UTF_8));
		String xml = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + name
				+ "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + result + "</" + name + "Result></" + name
				+ "Response></s:Body></s:Envelope>";
		reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstChild(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalStateException("no element in " + e.getTagName());
	}

	private static Map<String, String> form(String text) throws Exception {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return out;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
