/*
 * Host set-up for the stand-in server, not a test: a JUnit listener surefire loads before any test
 * class. It initialises the JDK's own TLS (SunJSSE) for the HTTPS side of GameServer before
 * Robolectric puts Conscrypt first, after which SunJSSE no longer initialises in this JVM.
 */
package stubs.server;

import javax.net.ssl.SSLContext;

import org.junit.runner.notification.RunListener;

public class TlsFirst extends RunListener {

	static {
		try {
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(null, null, null);
			context.createSSLEngine().getSession();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
