/*
 * Exercises three local database managers directly against Robolectric's Application. That
 * Application is configured as the plain android.app.Application, so the app's own one is not
 * created. The tests cover search history capping and ordering, variety replacement with a
 * fallback name, and friend lookup and clearing.
 */
package com.dz.tt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dz.tt.model.Pet;
import com.dz.tt.model.SearchHistory;
import com.dz.tt.model.Variety;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagersTest {

	/**
	 * Every place shares one position, so rows differ only by name and address.
	 */
	private static SearchHistory place(String name, String address) {
		SearchHistory h = new SearchHistory();
		h.setName(name);
		h.setAddress(address);
		h.setLat(31.2f);
		h.setLng(121.4f);
		return h;
	}

	@Test
	public void searchHistoryKeepsOneRowPerPlaceNewestFirstAndDeletes() {
		SearchHistoryDBManager db = new SearchHistoryDBManager(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 12; i++) {
			db.addSearchItem(place("站" + i, "路" + i));
		}
		// Re-adding 站3 after twelve distinct places still leaves 10 rows, with 站3 on top and 站11
		// next, so a repeat moves its row rather than adding one.
		db.addSearchItem(place("站3", "路3"));
		List<SearchHistory> list = db.getSearchHistoryList();
		assertEquals(10, list.size());
		assertEquals("站3", list.get(0).getName());
		assertEquals("站11", list.get(1).getName());
		db.deleteById(list.get(0).getId());
		// Deleting the top row by its id leaves 站11 first.
		assertEquals("站11", db.getSearchHistoryList().get(0).getName());
	}

	@Test
	public void varietiesAreReplacedAndLookedUpWithAFallbackName() {
		VarietyDBManager db = new VarietyDBManager(RuntimeEnvironment.getApplication());
		db.addVarieties(new ArrayList<Variety>(Arrays.asList(variety(1, 7, "秦"), variety(2, 7, "唐"))));
		// The second batch replaces the first: variety 1 is then unknown, so its name falls back
		// to 其他, and pet 7 has no varieties left.
		db.addVarieties(new ArrayList<Variety>(Arrays.asList(variety(3, 8, "E6"))));
		assertEquals("E6", db.getVarietyNameById("3"));
		assertEquals("其他", db.getVarietyNameById("1"));
		assertEquals(0, db.getVarietiesByPetId(7).size());
		assertEquals(1, db.getVarietiesByPetId(8).size());
	}

	@Test
	public void friendsAreFoundByNameAndUid() {
		FriendDBManager db = new FriendDBManager(RuntimeEnvironment.getApplication());
		db.addPets(Arrays.asList(pet("11", "小王"), pet("12", "老李")));
		// Part of a name, 李, is enough to find 老李.
		assertEquals("12", db.getPetByName("李").get(0).getUid());
		assertEquals("小王", db.getPetByUid("11").getName());
		db.deleteAll();
		assertNull(db.getPetByUid("11"));
	}

	private static Variety variety(int id, int pid, String name) {
		Variety v = new Variety();
		v.setVarietyId(id);
		v.setPetId(pid);
		v.setName(name);
		v.setIndex("Q");
		return v;
	}

	private static Pet pet(String uid, String name) {
		Pet p = new Pet();
		p.setUid(uid);
		p.setName(name);
		return p;
	}
}
