package com.garbelia.usrmgr;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.host.ExampleHost;
import com.atlassian.jira.host.HostComponents;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.junit.rules.ExternalResource;

/**
 * A test rule: before each test, the example host on a new in-memory database, served on a free
 * port of 127.0.0.1 when asked, with an HTTP client that keeps its session cookie; stopped after.
 */
public class HostFixture extends ExternalResource {
	private static int databases;
	private final boolean serve;
	public HostComponents host;
	private String baseUrl;
	private Server server;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	public HostFixture(boolean _serve) {
		serve = _serve;
	}

	@Override
	protected void before() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		baseUrl = "http://127.0.0.1:" + port;
		host = new HostComponents("test" + databases++, baseUrl);
		server = serve ? ExampleHost.start(host, port) : null;
	}

	public <T> T get(Class<T> _type) throws Exception {
		return host.get(_type);
	}

	/** Calls the host as this user (null: anonymous), with a JSON body or none. */
	public HttpResponse<String> call(String _method, String _path, String _user, String _json) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl + _path)).header("Content-Type", "application/json")
				.method(_method, _json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(_json));
		if (_user != null) {
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((_user + ":").getBytes(StandardCharsets.UTF_8)));
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Override
	protected void after() {
		try {
			if (server != null) {
				server.stop();
			}
			host.get(ActiveObjects.class).close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
