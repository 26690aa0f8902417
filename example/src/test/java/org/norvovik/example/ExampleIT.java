/*
 * Launches the example's OSGi framework once as a separate JVM on a free port, then checks the JSP
 * pages it serves over HTTP. The setup copies the framework's merged output into console on a
 * daemon thread, and some tests search that text for log lines. The helpers get, status and open
 * all build URLs from the shared port. The process is destroyed after all tests have run.
 */
package org.norvovik.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the example's framework once, as the README does, and requests its pages.
 */
public class ExampleIT {

	private static final String ALICE = "<http://example.org/people#alice>";

	/**
	 * StringBuffer is synchronized, which matters because the reader thread appends while test
	 * methods read.
	 */
	private static final StringBuffer console = new StringBuffer();

	private static Process framework;

	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 makes the OS pick a free port; the socket is closed again so that the
		// framework can bind it.
		try(ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		framework = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dorg.osgi.service.http.port=" + port,
				"-cp", "target/plugins/org.eclipse.osgi.jar" + File.pathSeparator + "target/lib/*",
				"org.eclipse.core.runtime.adaptor.EclipseStarter", "-configuration", "target/configuration", "-consoleLog")
				.redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try(BufferedReader in = new BufferedReader(new InputStreamReader(framework.getInputStream()))) {
				for(String line; (line = in.readLine()) != null; ) console.append(line).append('\n');
			} catch(IOException ex) {
			}
		});
		// As a daemon, the reader does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// status gives -1 while nothing listens yet, so refused connections count as not ready.
		// 120 tries at 500 ms allow about a minute before the test fails with the console output.
		for(int i = 0; status("people.jsp") != 200; i++) {
			if(i == 120) fail("The example did not start:\n" + console);
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void stop() {
		framework.destroy();
	}

	@Test
	public void servlet() throws Exception {
		assertTrue(get("people.jsp").contains("people#alice"));
		// getResponseCode returns 500 without throwing, so status reports it. The console must
		// also show the JSP error logged by the framework.
		assertEquals(500, status("broken.jsp"));
		assertTrue(console.toString(), console.toString().contains("Error processing JSP: /broken.jsp"));
	}

	@Test
	public void sparql() throws Exception {
		assertTrue(get("people.jsp").contains("Unread after the sparql tag:."));
		assertEquals(500, status("outside.jsp"));
	}

	@Test
	public void select() throws Exception {
		// The same query is shown with resultType=nodes as full node text with the datatype URI,
		// and with resultType=literals as the qname and the bare lexical value.
		assertTrue(get("people.jsp?resultType=nodes").contains("people#alice</a> 30^^http://www.w3.org/2001/XMLSchema#int"));
		assertTrue(get("people.jsp?resultType=literals").contains(">ex:alice</a> 30<"));
		String neither = get("people.jsp");
		assertTrue(neither.contains(">http://example.org/people#bob</a> 25<"));
		assertFalse(neither.contains("No people."));
	}

	@Test
	public void fetch() throws Exception {
		assertTrue(get("person.jsp").contains("Fetched: ex:age=30 ex_age=30"));
	}

	@Test
	public void ask() throws Exception {
		assertTrue(get(ask("\"30\"^^xsd:int")).contains("Found: true"));
		assertTrue(get(ask("\"31\"^^xsd:int")).contains("Found: false"));
	}

	@Test
	public void eval() throws Exception {
		assertTrue(get("person.jsp").contains("<h1>Alice &lt;A&amp;B&gt;</h1>"));
	}

	@Test
	public void let() throws Exception {
		assertTrue(get("person.jsp").contains("QName: ex:alice "));
	}

	@Test
	public void labelOutQName() throws Exception {
		String page = get("person.jsp");
		assertTrue(page.contains("ex:alice http://example.org/page?a&amp;b</p>"));
		assertTrue(page.contains("Label: A &amp; B</p>"));
		assertTrue(page.contains("Out: Zo&#xeb; http://example.org/page?a&amp;b</p>"));
	}

	@Test
	public void queryVariables() throws Exception {
		// A bare 30 instead of a quoted, typed literal makes ask.jsp answer 500.
		assertEquals(500, status(ask("30")));
		String robots = "people.jsp?type=" + encode("<http://example.org/people#Robot>");
		assertFalse(get(robots).contains("No people."));
		// The type parameter alters the result only when jspBindVariables=true is also sent.
		// Without it the page still lists people; with it the page shows No people.
		assertTrue(get(robots + "&jspBindVariables=true").contains("No people."));
	}

	@Test
	public void models() throws Exception {
		// Takes the id from the Activator's log line in console. Naming that Model shows carol but
		// not alice, while an unknown id still gives a page with alice.
		Matcher id = Pattern.compile("jspModelId=(\\w+)").matcher(console);
		assertTrue(console.toString(), id.find());
		String registered = get("people.jsp?jspModelId=" + id.group(1));
		assertTrue(registered.contains("people#carol") && !registered.contains("people#alice"));
		assertTrue(get("people.jsp?jspModelId=unknown").contains("people#alice"));
	}

	private static String ask(String age) throws IOException {
		// who is a URI, name a language-tagged literal containing a non-ASCII letter, and age
		// whatever form the test passes. All three are URL-encoded as UTF-8.
		return "ask.jsp?who=" + encode(ALICE) + "&name=" + encode("\"Zo\u00eb\"@en") + "&age=" + encode(age);
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Any IOException, including a refused connection, maps to -1 rather than failing the caller.
	 */
	private static int status(String page) throws IOException {
		try {
			return open(page).getResponseCode();
		} catch(IOException ex) {
			return -1;
		}
	}

	private static String get(String page) throws IOException {
		HttpURLConnection connection = open(page);
		// The page is used as the assertion message, so a failure names the request.
		assertEquals(page, 200, connection.getResponseCode());
		try(Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
			// With \A as delimiter the whole body is one token. An empty body makes next throw
			// NoSuchElementException.
			return new Scanner(in).useDelimiter("\\A").next();
		}
	}

	private static HttpURLConnection open(String page) throws IOException {
		return (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/jsp/" + page).openConnection();
	}
}
