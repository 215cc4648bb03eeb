/*
 * Checks, below the screens, that the database files user channels under country 7, that
 * RestClient reports either a status or a no-answer, and that both fragments format seconds alike.
 * Each test builds what it needs and closes or stops it again.
 */
package co.dralevo.ethiopiatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import co.dralevo.ethiopiatv.database.DataSource;
import co.dralevo.ethiopiatv.entity.Chanel;
import co.dralevo.ethiopiatv.ws.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: the database's queries, the REST client, the duration format. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void dataSourceKeepsOwnChanelsUnderCountry7() {
		DataSource data = new DataSource(RuntimeEnvironment.getApplication());
		data.open();
		Cursor countries = data.getAllCountry();
		// Four countries, not five: getAllCountry leaves out the seeded row 7.
		assertEquals(4, countries.getCount());
		for (; !countries.isAfterLast(); countries.moveToNext()) {
			assertTrue(countries.getInt(countries.getColumnIndex(DataSource.COUNTRY_ID)) != 7);
		}
		// Inserted with country 1, yet found below under 7 and not under 1, so insertChanel files
		// every channel under country 7.
		long id = data.insertChanel(new Chanel(1, 0, "My Kana", "kana", true));
		Cursor own = data.getAllChanelAdd();
		assertEquals(1, own.getCount());
		// Read without moveToFirst: the cursor is already on its first row.
		assertEquals("kana", own.getString(own.getColumnIndex(DataSource.CHANEL_USERNAME)));
		assertEquals(1, data.getAllChanelByCountryId(7).getCount());
		assertEquals(0, data.getAllChanelByCountryId(1).getCount());
		// insertChanel's returned row id is the id deleteChanelId takes.
		data.deleteChanelId((int) id);
		assertEquals(0, data.getAllChanelAdd().getCount());
		data.close();
	}

	@Test
	public void restClientKeepsStatusOrTellsNoAnswer() throws Exception {
		Harness.startServer();
		try {
			RestClient good = new RestClient(
					"http://tvapp.example/tvapp/api.php?app=ethiopia&getchanel=3");
			good.execute(RestClient.RequestMethod.GET);
			// With the server up the call succeeds: status 200, reason "OK", and the body holds
			// the channel's user name.
			assertEquals(200, good.getResponseCode());
			assertEquals("OK", good.getErrorMessage());
			assertTrue(good.getResponse().contains("\"chanel_username\": \"ktn\""));
		} finally {
			Harness.stopServer();
		}
		// The server is stopped by now, so no answer comes: code -1 and a null body.
		RestClient failing = new RestClient("http://tvapp.example/tvapp/api.php?getchanel=3");
		failing.execute(RestClient.RequestMethod.GET);
		assertEquals(-1, failing.getResponseCode());
		assertNull(failing.getResponse());
	}

	@Test
	public void secondToTimePadsEachPartInBothFragments() {
		CountryFragment country = new CountryFragment();
		VideoListFragment videos = new VideoListFragment();
		// 3725 s is 1 h 2 min 5 s, giving "01:02:05", and 36610 s is 10 h 10 min 10 s; each part
		// is padded to two digits.
		for (int seconds : new int[] { 0, 3725, 36610 }) {
			assertEquals(country.secondToTime(seconds), videos.secondToTime(seconds));
		}
		assertEquals("00:00:00", country.secondToTime(0));
		assertEquals("01:02:05", country.secondToTime(3725));
		assertEquals("10:10:10", country.secondToTime(36610));
	}

}
