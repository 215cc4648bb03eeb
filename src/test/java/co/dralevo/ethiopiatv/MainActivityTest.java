/*
 * Drives MainActivity in Robolectric against the stubs/server.py process, started once for the
 * class. Each test gets a freshly set-up activity whose first country grid has loaded. Rows are
 * tapped through the views' own click paths, and Harness.until waits while background tasks
 * finish. Several tests stop the server midway to reach the no-connection paths, restarting it in
 * a finally so later tests still reach it.
 */
package co.dralevo.ethiopiatv;

import static co.dralevo.ethiopiatv.Harness.await;
import static co.dralevo.ethiopiatv.Harness.menuRows;
import static co.dralevo.ethiopiatv.Harness.rows;
import static co.dralevo.ethiopiatv.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import co.dralevo.ethiopiatv.adapter.ChanelListAdapter;
import co.dralevo.ethiopiatv.ws.TaskUtils;
import co.dralevo.ethiopiatv.ws.TaskUtilsNoProgress;
import co.dralevo.ethiopiatv.ws.WSResponse;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** Each thing the app does, from MainActivity's start, against the stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	GridView grid;

	@BeforeClass
	public static void startServer() throws Exception {
		Harness.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		Harness.stopServer();
	}

	@Before
	public void start() throws Exception {
		// setup takes the activity through create, start and resume; onCreate shows the first
		// country.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		grid = (GridView) activity.findViewById(R.id.listchanel);
		// The grid gets its adapter only once the first country's channel list has arrived.
		until(() -> grid.getAdapter() != null);
	}

	/** Taps the menu row at this flat position: group 0's header takes none of the room. */
	void tapMenu(int flatPosition) throws Exception {
		((ExpandableListView) activity.findViewById(R.id.menu)).performItemClick(null,
				flatPosition, 0);
	}

	/**
	 * Waits until the uploads grid exists and shows exactly count rows, then returns it.
	 */
	GridView uploads(int count) throws Exception {
		until(() -> activity.findViewById(R.id.list) != null
				&& ((GridView) activity.findViewById(R.id.list)).getCount() == count);
		return (GridView) activity.findViewById(R.id.list);
	}

	void addChanel(String name, String userName) throws Exception {
		// With no own channels yet, flat 6 is the add row: group 0's header sits at 0, the
		// countries at 1 to 4 (tapMenu(4) selects position 3 below) and group 1's header at 5.
		tapMenu(6);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is addChanel's layout: child 0 is the display name, child 1 the user
		// name.
		ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
		((EditText) fields.getChildAt(0)).setText(name);
		((EditText) fields.getChildAt(1)).setText(userName);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper before the caller checks the menu.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The menu's row on screen for this packed position. */
	View menuRow(long packedPosition) {
		ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.menu);
		// getChildAt counts only attached rows, so the flat position is offset by the first
		// visible one; an off-screen row gives null.
		return menu.getChildAt(menu.getFlatListPosition(packedPosition)
				- menu.getFirstVisiblePosition());
	}

	View ownChanelRow(int position) {
		return menuRow(ExpandableListView.getPackedPositionForChild(1, position));
	}

	@Test
	public void startShowsMenuAndFirstCountryGrid() {
		assertEquals(Arrays.asList("Ethiopia", "Eritrea", "Kenya", "Somalia"),
				menuRows(activity.menuAdapter, 0));
		assertEquals(Arrays.asList("Add chanel"), menuRows(activity.menuAdapter, 1));
		// The server's channel list for the first country yields these three, in this order.
		assertEquals(Arrays.asList("ETV", "EBS", "Kana"), rows(grid, R.id.txtTitleChanel));
		// Each row carries its channel's newest upload.
		assertEquals("etv25", ((ChanelListAdapter) grid.getAdapter()).getItem(0).get(0).get("id"));
	}

	@Test
	@Config(qualifiers = "h160dp")
	public void menuScrolledOnShortScreenKeepsOwnChanelsHeader() {
		// Group 1's header starts below the fold; scrolled in, it may get group 0's recycled view.
		ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.menu);
		menu.scrollListBy(100);
		menu.scrollListBy(100);
		// Group 0's header takes no room, so a group 1 header that reused its view would measure
		// 0.
		assertTrue(menuRow(ExpandableListView.getPackedPositionForGroup(1)).getHeight() > 0);
	}

	@Test
	public void countryGridWithoutConnectionOffersRefresh() throws Exception {
		// Holding the executor lets the test stop the server exactly between the channel-list task
		// the tap queues and the uploads task that follows it.
		CountDownLatch hold = Harness.holdTasks();
		tapMenu(2);
		shadowOf(Looper.getMainLooper()).idle();
		// The channel list arrives, then the uploads' feed cannot be reached.
		Harness.release(hold);
		// release has returned, so the channel-list work is done and only the uploads fetch meets
		// the stopped server.
		Harness.stopServer();
		try {
			until(() -> activity.findViewById(R.id.btnRefresh).getVisibility() == View.VISIBLE);
		} finally {
			// Restarted in a finally so later tests reach the server even if the wait fails.
			Harness.startServer();
		}
		activity.findViewById(R.id.btnRefresh).performClick();
		GridView eritrea = (GridView) activity.findViewById(R.id.listchanel);
		// The adapter is set only once the channels have loaded again after the refresh.
		until(() -> eritrea.getAdapter() != null);
		// A successful load hides the refresh button again.
		assertEquals(View.GONE, activity.findViewById(R.id.btnRefresh).getVisibility());
	}

	@Test
	public void countryWithNoChanelsShowsComingSoon() throws Exception {
		// Flat 4 is Somalia, the fourth country, whose channel list is empty.
		tapMenu(4);
		until(() -> activity.findViewById(5) != null);
		assertEquals("Coming soon...!", ((TextView) activity.findViewById(5)).getText());
		// 3 is Somalia's index in countries, set through showCountry's select(0, 3).
		assertEquals(3, activity.menuAdapter.selectedPosition);
	}

	@Test
	public void chanelUploadsLoadMoreUntilLastPage() throws Exception {
		grid.performItemClick(null, 0, 0);
		// The first page holds 10 uploads.
		GridView list = uploads(10);
		assertEquals("ETV news 25", rows(list, R.id.txtTitle).get(0));
		assertEquals("02:26:10", rows(list, R.id.txtDuration).get(0));
		View loadMore = activity.findViewById(R.id.btnLoadMore);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		// With the server down, the next page fails with one toast while load more stays visible
		// for a retry.
		Harness.stopServer();
		try {
			loadMore.performClick();
			until(() -> ShadowToast.shownToastCount() == 1);
		} finally {
			Harness.startServer();
		}
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		loadMore.performClick();
		// The retry, with the server back, appends the second page: 10 plus 10 is 20.
		uploads(20);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		loadMore.performClick();
		// The third page adds only 5 (20 plus 5 is 25) and is the last, so load more hides; the
		// 25th row is the oldest upload.
		assertEquals("ETV news 1", rows(uploads(25), R.id.txtTitle).get(24));
		assertEquals(View.GONE, loadMore.getVisibility());
	}

	@Test
	public void uploadsWithoutConnectionOfferRefresh() throws Exception {
		// With the server down from the start, the uploads fetch fails at once with the
		// no_connection toast and the refresh button.
		Harness.stopServer();
		try {
			activity.onChanelSelected("ebs");
			until(() -> activity.findViewById(R.id.btnRefresh) != null
					&& activity.findViewById(R.id.btnRefresh).getVisibility() == View.VISIBLE);
			assertEquals(activity.getString(R.string.no_connection),
					ShadowToast.getTextOfLatestToast());
		} finally {
			Harness.startServer();
		}
		activity.findViewById(R.id.btnRefresh).performClick();
		// After the restart, refresh loads the channel's three uploads in the server's order.
		assertEquals(Arrays.asList("EBS morning show", "EBS music", "EBS drama"),
				rows(uploads(3), R.id.txtTitle));
		assertEquals(View.GONE, activity.findViewById(R.id.btnRefresh).getVisibility());
	}

	@Test
	public void tapOnUploadOpensWatchPage() throws Exception {
		activity.onChanelSelected("ktn");
		// ktn's feed has two uploads; row 1 is ktn01.
		uploads(2).performItemClick(null, 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.youtube.com/watch?v=ktn01", intent.getDataString());
	}

	@Test
	public void addRowStoresOwnChanelUnlessUserNameIsEmpty() throws Exception {
		addChanel("My Kana", "kana");
		// " " trims to empty, so this second add stores nothing.
		addChanel("Nameless", " ");
		assertEquals(Arrays.asList("My Kana", "Add chanel"), menuRows(activity.menuAdapter, 1));
		// Exactly one row is stored under country 7, the first add.
		assertEquals(1, activity.mdata.getAllChanelByCountryId(7).getCount());
	}

	@Test
	public void tapOnOwnChanelOpensItsUploads() throws Exception {
		addChanel("My Kana", "kana");
		// The row's own click handler reaches setOnClickChanelItem; the group's child click
		// listener handles only the add row.
		ownChanelRow(0).performClick();
		assertEquals(Arrays.asList("Kana series part 2", "Kana series part 1"),
				rows(uploads(2), R.id.txtTitle));
		// select(1, 0) has moved the highlight to the own channel.
		assertEquals(1, activity.menuAdapter.groupPosition);
		assertEquals(0, activity.menuAdapter.selectedPosition);
		// The uploads were pushed onto the back stack, so Back brings the country grid back.
		activity.onBackPressed();
		until(() -> activity.findViewById(R.id.listchanel) != null);
	}

	@Test
	public void longPressRemovesOwnChanelAfterConfirming() throws Exception {
		addChanel("My Kana", "kana");
		View row = ownChanelRow(0);
		// The long press is built by hand: a down event, the looper advanced past the tap and
		// long-press timeouts so the long-press callback fires, then an up event at the same
		// point.
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout()));
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press is not also taken as a tap that opens the channel.
		assertNull(activity.findViewById(R.id.list));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove My Kana?", shadowOf(dialog).getMessage());
		// Confirming deletes the row and rebuilds both menu lists.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Add chanel"), menuRows(activity.menuAdapter, 1));
		assertEquals(0, activity.mdata.getAllChanelAdd().getCount());
	}

	@Test
	public void tasksEndingAfterTheActivityIsDestroyedLeaveIt() throws Exception {
		// The channel list arrives after the activity is gone, as on a rotation.
		CountDownLatch hold = Harness.holdTasks();
		// A second activity is destroyed while its channel-list task is held; releasing it lets
		// that task finish after the activity is gone.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		Harness.release(hold);
		shadowOf(Looper.getMainLooper()).idle();
		// A load more fails after the activity is gone.
		activity.onChanelSelected("etv");
		uploads(10);
		// The load-more task is held, the activity destroyed and the server stopped, so that task
		// fails after destroy.
		hold = Harness.holdTasks();
		activity.findViewById(R.id.btnLoadMore).performClick();
		controller.pause().stop().destroy();
		Harness.stopServer();
		try {
			Harness.release(hold);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Harness.startServer();
		}
		// No toast at all: neither late task reported anything on a destroyed activity.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void adsReachTheAdStandIn() {
		// The ad view has a plain color background, and something was logged under the
		// InterstitialAd tag.
		assertTrue(activity.findViewById(R.id.ads).getBackground() instanceof ColorDrawable);
		assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}

	@Test
	public void webTasksTimeOutWithToast() throws Exception {
		// A bare Activity hosts the tasks, so nothing from MainActivity runs alongside them.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Never released, so neither task leaves doInBackground on its own; only the timeout ends
		// them.
		final CountDownLatch never = new CountDownLatch(1);
		TaskUtils task = new TaskUtils(host) {
			@Override
			protected WSResponse doInBackground(Void... params) {
				await(never);
				return null;
			}
		};
		TaskUtilsNoProgress noProgress = new TaskUtilsNoProgress(host) {
			@Override
			protected WSResponse doInBackground(Void... params) {
				await(never);
				return null;
			}
		};
		task.execute();
		// TaskUtils opens a progress dialog with "Loading..." as soon as it is executed.
		assertEquals("Loading...", ((ShadowProgressDialog) shadowOf(
				ShadowAlertDialog.getLatestAlertDialog())).getMessage());
		noProgress.execute();
		// Advances the main looper's clock by TaskUtils.TIMEOUT so both timeouts fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TaskUtils.TIMEOUT));
		for (AsyncTask<?, ?, ?> t : Arrays.asList(task, noProgress)) {
			assertTrue(t.isCancelled());
		}
		// The timeout dismisses the progress dialog and shows one toast per task, two in all.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Request time out!", ShadowToast.getTextOfLatestToast());
	}

}
