/*
 * Shared test helpers. The app's servers are a stubs/server.py process on local port 80, started
 * and stopped around tests. until drives the main looper while background work finishes. holdTasks
 * and release gate AsyncTask's serial executor, so a test can act, for example stop the server,
 * between one task and the next. rows and menuRows read lists through their adapters rather than
 * the screen.
 */
package co.dralevo.ethiopiatv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import co.dralevo.ethiopiatv.adapter.MenuListAdapter;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts and stops the stand-in of stubs/, runs the main looper until the screen shows a result,
 * holds web tasks back, and reads what the screen's lists show.
 */
class Harness {

	/**
	 * Static so start and stop pair across a test class; one process at a time, and stopServer
	 * needs a prior startServer.
	 */
	static Process server;

	static void startServer() throws Exception {
		// Output goes to target/stub.log, so the process never stalls on an unread pipe.
		server = new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub.log")))
				.start();
		// Polls the port up to 100 times, 100 ms apart, about 10 s in all, before giving up.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("127.0.0.1", 80).close();
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stand-in in stubs/ did not start");
	}

	static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	/**
	 * Each round runs the main looper's pending work, so results posted by background threads
	 * reach the views, then checks. 400 rounds 50 ms apart give about 20 s.
	 */
	static void until(BooleanSupplier shown) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shown.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("the screen did not show the result in time");
	}

	/** Holds AsyncTask's serial executor, and so each task queued after this, until released. */
	static CountDownLatch holdTasks() {
		final CountDownLatch hold = new CountDownLatch(1);
		// AsyncTask.execute runs tasks one at a time, so every task queued later waits behind this
		// one.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				await(hold);
				return null;
			}
		}.execute();
		return hold;
	}

	/**
	 * An interrupt is swallowed, so the caller carries on as if released.
	 */
	static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
		}
	}

	/** Lets the held tasks run, and waits until their background work has ended. */
	static void release(CountDownLatch hold) throws Exception {
		hold.countDown();
		// This empty task queues behind the held ones, so get() returns once their doInBackground
		// has ended; their onPostExecute still waits for the main looper.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute().get();
	}

	/** The text of view id in each row that the list's adapter gives. */
	static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, so the rows need not be on
			// screen.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id))
					.getText().toString());
		}
		return texts;
	}

	/**
	 * Reads the adapter's children, so group 1 includes its trailing add row.
	 */
	static List<String> menuRows(MenuListAdapter menu, int group) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getChildrenCount(group); i++) {
			names.add(menu.getChild(group, i).getCountryName());
		}
		return names;
	}

}
