/*
 * Serves the example web app from the "example" directory in an embedded Jetty server and fetches
 * its root page over HTTP. The server listens on loopback only, and the URL uses the port the
 * connector reports after start. The page is read as UTF-8 text, and the checks look for the spans
 * and list items that the library's tags wrote into it. Because the server is stopped in a finally
 * block, a failed check still shuts it down.
 */
package atg.expreditor.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * Renders the example page in Jetty, which finds the tags through the tag library descriptor in
 * the library's jar, as a web app that has the jar does.
 **/
public class ExamplePageTest
{
  @Test
  public void theExamplePageShowsWhatItsTagsProduced()
    throws Exception
  {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    WebAppContext webApp = new WebAppContext("example", "/");
    // The build must pass the library jar's path in the tagLibraryJar system property. That jar is
    // where the tag library descriptor and the tag classes are found.
    webApp.setExtraClasspath(System.getProperty("tagLibraryJar"));
    // Registering the Jasper initializer as a bean makes the context set up JSP support when the
    // server starts, before the page is requested.
    webApp.addBean(new ServletContextHandler.Initializer(webApp, new JettyJasperInitializer()));
    server.setHandler(webApp);
    server.start();
    try {
      HttpURLConnection connection =
        (HttpURLConnection)new URL("http://127.0.0.1:" + connector.getLocalPort() + "/").openConnection();
      assertEquals(200, connection.getResponseCode());
      String page;
      try (InputStream in = connection.getInputStream()) {
        page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      // Passing the whole page as the failure message shows the rendered HTML whenever a span is
      // missing.
      assertTrue(page, page.contains("<span id=\"label\">Show to</span>"));
      assertTrue(page, page.contains("<span id=\"choice\">members</span>"));
      assertTrue(page, page.contains("<span id=\"age\">21</span>"));
      assertTrue(page, page.contains("<span id=\"ageEditor\">/editors/number.jsp</span>"));
      // Every run of whitespace is collapsed to one space, so the line breaks the JSP writes
      // between list items do not matter. Only the "<" of each grouping tag is escaped in the
      // output.
      assertTrue(page, page.replaceAll("\\s+", " ").contains(
        "<li>&lt;div></li> <li>&lt;span id=\"who\"></li> <li>/editors/token.jsp for members</li>"
        + " <li>&lt;/span></li> <li>/editors/number.jsp for age</li> <li>&lt;/div></li>"));
      assertTrue(page, page.contains("<span id=\"acceptRules\">1</span>"));
      // This id has the same shape that CreateTargetingExpressionIdTag builds: default group 0,
      // ruleset 0, accept rule 0, people condition.
      assertTrue(page, page.contains("rulesetGroup_default_0_ruleset_default_0_accept_0_people_"));
      assertTrue(page, page.contains("<span id=\"people\">members</span>"));
      assertTrue(page, page.contains("<span id=\"multisiteMode\">true</span>"));
    } finally {
      server.stop();
    }
  }
}
