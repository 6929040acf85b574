/*
 * Runs RequestTask for real against a JDK HttpServer on a loopback port, using the parsers
 * NetworkController hands it. Each test sets reply, and optionally status, before sending. The
 * server's handler records the request's method, raw query, content type and body. run executes
 * the task, waits for it, then idles the main looper so the finish listener fires. Each test then
 * checks both the recorded request and the parsed retObj, including a null retObj for bad replies
 * and unreachable servers.
 */
package com.dz.tt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.LoginResponse;
import com.dz.tt.model.NULLResult;
import com.dz.tt.parser.BaseParser;
import com.dz.tt.parser.DianzhuangListParser;
import com.dz.tt.parser.IParser;
import com.dz.tt.parser.LoginParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** RequestTask against a loopback server, with the parsers NetworkController hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTaskTest {

	private HttpServer server;
	private String base;
	/**
	 * These are written by the server's handler thread and read by the test thread, hence
	 * volatile; status stays 200 unless a test changes it.
	 */
	private volatile int status = 200;
	private volatile String reply;
	private volatile String method, query, contentType, body;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and base then reads back the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			method = ex.getRequestMethod();
			query = ex.getRequestURI().getRawQuery();
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// reply must be set before any request is sent, because the handler reads it on every
			// request.
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// base ends in "index.php?" so GET tests can append a query; POST tests send base as it
		// is.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private TaskResult run(String url, String httpMethod, IParser parser, List<NameValuePair> post,
			MultipartEntity entity) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With an entity, the four-argument constructor is used, for the multipart path.
		RequestTask task = entity == null ? new RequestTask(app, parser, null)
				: new RequestTask(app, parser, entity, null);
		final TaskResult[] finished = new TaskResult[1];
		task.setTaskFinishListener(result -> finished[0] = result);
		// Form params are set only for plain POSTs; GETs carry theirs in the url.
		if (post != null) {
			task.setPostParams(post);
		}
		TaskParams params = new TaskParams();
		params.put("url", url);
		params.put("httpmethod", httpMethod);
		task.execute(params);
		// Blocks for up to 15 s on the background request; the listener is then delivered through
		// the main looper, so without the idle below finished[0] would stay null.
		task.get(15, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		assertNotNull("listener called on the main thread", finished[0]);
		return finished[0];
	}

	@Test
	public void getLoginReplyGivesUserAndErrorReplyKeepsCodeAndMsg() throws Exception {
		reply = "{\"code\":200,\"msg\":\"登录成功\",\"data\":{\"user_id\":12,\"nickname\":\"小明\","
				+ "\"pay_card\":\"88001234\",\"car_modle_id\":3,\"lat\":31.25,\"im_username\":\"dz12\"}}";
		LoginResponse ok = (LoginResponse) run(base + "m=app_server&c=api&a=login_bycode&phone=138",
				"GET", new LoginParser(), null, null).retObj;
		assertEquals("GET", method);
		// The query reaches the server unchanged.
		assertEquals("m=app_server&c=api&a=login_bycode&phone=138", query);
		assertEquals(200, ok.getCode());
		assertEquals("登录成功", ok.getMsg());
		assertEquals(12, ok.getdUserInfo().getUser_id());
		// The numeric user_id 12 can also be read as the string "12".
		assertEquals("12", ok.getdUserInfo().getUser_idStr());
		assertEquals("88001234", ok.getdUserInfo().getPay_card());
		assertEquals(3, ok.getdUserInfo().getCar_modle_id());
		assertEquals(31.25, ok.getdUserInfo().getLat(), 0);

		reply = "{\"code\":201,\"msg\":\"密码错误\"}";
		// A 201 reply without data keeps its code and msg and leaves the user info null.
		LoginResponse refused = (LoginResponse) run(base + "a=login", "GET", new LoginParser(), null, null).retObj;
		assertEquals(201, refused.getCode());
		assertEquals("密码错误", refused.getMsg());
		assertNull(refused.getdUserInfo());
		// reply is still the 201 one, now read through the generic parser.
		NULLResult plain = (NULLResult) run(base + "a=jujueyuyue", "GET", new BaseParser(NULLResult.class), null,
				null).retObj;
		assertEquals(201, plain.getCode());
		assertEquals("密码错误", plain.getMsg());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void postSendsFormParamsAndListIsParsed() throws Exception {
		reply = "{\"code\":200,\"msg\":\"\",\"data\":[{\"charge_station_id\":\"7\",\"name\":\"东站\",\"is_active\":1,"
				+ "\"charge_port_type\":2,\"ev_nums\":\"4\"},{\"charge_station_id\":\"8\",\"name\":\"西站\"}]}";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("a", "chargelistscope"));
		pairs.add(new BasicNameValuePair("address", "上海 徐汇"));
		ArrayList<DianzhuangBase> list = (ArrayList<DianzhuangBase>) run(base, "POST", new DianzhuangListParser(),
				pairs, null).retObj;
		assertEquals("POST", method);
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		// Once decoded, the body is the pairs in their given order, with the space and the Chinese
		// text intact.
		assertEquals("a=chargelistscope&address=上海 徐汇", URLDecoder.decode(body, "UTF-8"));
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getCharge_station_id());
		assertEquals("东站", list.get(0).getName());
		assertEquals(1, list.get(0).getIs_active());
		assertEquals(2, list.get(0).getCharge_port_type());
		// The second station has only an id and a name and is still parsed into the list.
		assertEquals("西站", list.get(1).getName());
	}

	@Test
	public void multipartUploadSendsPartsAndCountsBytes() throws Exception {
		reply = "{\"code\":200,\"msg\":\"/upload/head/12.jpg\"}";
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
		final long[] sent = new long[1];
		// The entity's listener receives a running byte count, and sent keeps the last value.
		CustomMultipartEntity entity = new CustomMultipartEntity(num -> sent[0] = num);
		entity.addPart("a", new StringBody("edituserphoto"));
		entity.addPart("photo", new FileBody(photo));
		BaseResponse response = (BaseResponse) run(base, "POST_FILE", new BaseParser(BaseResponse.class), null,
				entity).retObj;
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(body.contains("name=\"a\"") && body.contains("edituserphoto"));
		assertTrue(body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\"") && body.contains("JPEGDATA"));
		// The last reported count must equal both the body's byte length and the entity's content
		// length, so the count reaches the full size.
		assertEquals(body.getBytes(StandardCharsets.UTF_8).length, sent[0]);
		assertEquals(entity.getContentLength(), sent[0]);
		assertEquals("/upload/head/12.jpg", response.getMsg());
	}

	@Test
	public void failuresGiveNullRetObj() throws Exception {
		// A non-JSON body gives null for both the object parser and the list parser.
		reply = "<html>Fatal error</html>";
		assertNull(run(base, "GET", new BaseParser(BaseResponse.class), null, null).retObj);
		assertNull(run(base, "GET", new DianzhuangListParser(), null, null).retObj);
		reply = "{\"code\":200,\"msg\":\"ok\"}";
		// A 500 status gives null even when the body is well formed.
		status = 500;
		assertNull(run(base, "GET", new BaseParser(BaseResponse.class), null, null).retObj);

		int closedPort;
		// Binding port 0 and then closing the socket leaves a port number that nothing listens on.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		TaskResult unreachable = run("http://127.0.0.1:" + closedPort + "/index.php?a=login", "POST",
				new LoginParser(), Arrays.<NameValuePair>asList(new BasicNameValuePair("phone", "138")), null);
		assertNull(unreachable.retObj);
		// An unreachable server also sets stateCode to -1.
		assertEquals(-1, unreachable.stateCode);
	}
}
