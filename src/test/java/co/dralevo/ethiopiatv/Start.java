/*
 * Prints, rather than asserts, what the start screen shows: the menu rows of both groups and the
 * channel titles in the first country's grid. It runs MainActivity in Robolectric against the
 * stubs/server.py process and stops that process when done.
 */
package co.dralevo.ethiopiatv;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric does the host's part, the stand-in of stubs/ the servers'; it
 * prints the menu's rows and the first country's grid.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Harness.startServer();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			final GridView grid = (GridView) activity.findViewById(R.id.listchanel);
			// The adapter is set once the first country's channel list has arrived.
			Harness.until(() -> grid.getAdapter() != null);
			System.out.println("Menu, countries: " + Harness.menuRows(activity.menuAdapter, 0));
			System.out.println("Menu, My chanels: " + Harness.menuRows(activity.menuAdapter, 1));
			System.out.println("Grid of " + activity.countries.get(0).getCountryName() + ": "
					+ Harness.rows(grid, R.id.txtTitleChanel));
		} finally {
			// Stops the server even when building the activity or waiting fails.
			Harness.stopServer();
		}
	}

}
