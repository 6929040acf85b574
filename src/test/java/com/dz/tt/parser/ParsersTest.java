/*
 * Feeds fixed JSON replies straight to parser.parse as UTF-8 streams, with no network, and checks
 * how each parser maps fields. The cases are a station detail with nested pictures, comments and
 * seeker, counts returned as strings, and one nearby array split into two lists. They also cover
 * what comes back for an error code or a missing list.
 */
package com.dz.tt.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.NearbyResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reply shapes the parsers read (the server stand-in sends these). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsersTest {

	private static Object parse(IParser parser, String body) {
		return parser.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void stationDetailHasBaseFieldsPicturesCommentsAndSeeker() {
		Dianzhuang dz = (Dianzhuang) parse(new DianzhuangParser(), "{\"code\":200,\"msg\":\"\",\"data\":{"
				+ "\"charge_station_id\":\"7\",\"title\":\"东站\",\"charge_port_type\":2,\"is_active\":1,\"ev_nums\":\"4\","
				+ "\"oper_name\":\"国网\",\"pics\":[{\"smallImg\":\"s.jpg\",\"largeurl\":\"l.jpg\",\"width\":640}],"
				+ "\"pinglunlist\":[{\"userid\":\"5\",\"content\":\"好用\"}],\"seeker\":{\"seeker_user_id\":\"9\"}}}");
		assertEquals("7", dz.getCharge_station_id());
		assertEquals(2, dz.getCharge_port_type());
		assertEquals("东站", dz.getTitle());
		assertEquals("国网", dz.getOper_name());
		assertEquals("l.jpg", dz.getPics().get(0).getLargeurl());
		assertEquals(640, dz.getPics().get(0).getWidth());
		assertEquals("好用", dz.getPinglunlist().get(0).getContent());
		assertEquals("9", dz.getSeeker().getSeeker_user_id());
		// A non-200 code gives null rather than an empty object.
		assertNull(parse(new DianzhuangParser(), "{\"code\":404,\"msg\":\"no station\"}"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void countsUsersAndMissingLists() {
		// ev_nums is a number and free_num a string in the JSON, yet both come back as strings,
		// with ev_nums first.
		List<String> nums = (List<String>) parse(new OneStationNumParser(),
				"{\"code\":200,\"data\":{\"ev_nums\":4,\"free_num\":\"1\"}}");
		assertEquals("4", nums.get(0));
		assertEquals("1", nums.get(1));

		// The one array fills two lists, pets and simple infos, from the same entries.
		NearbyResponse users = (NearbyResponse) parse(new NearbyParser(), "{\"code\":200,\"data\":[{\"uid\":\"5\","
				+ "\"user_id\":5,\"name\":\"阿明\",\"nickname\":\"阿明\",\"isatt\":1,\"chatuseranme\":\"dz5\"}]}");
		assertEquals("5", users.getPets().get(0).getUid());
		assertEquals("dz5", users.getPets().get(0).getChatuseranme());
		assertEquals(5, users.getSimpleInfos().get(0).getUser_id());
		assertEquals(1, users.getSimpleInfos().get(0).getIsatt());

		// A 200 reply without data gives an empty list, not null.
		assertTrue(((List<?>) parse(new DZHaveBespeakParser(), "{\"code\":200,\"msg\":\"无记录\"}")).isEmpty());
	}
}
