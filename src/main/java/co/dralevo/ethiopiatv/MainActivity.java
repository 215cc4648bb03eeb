/*
 * Builds the start screen: it reads the countries from the database into menu group 0 and the
 * user's own channels into group 1. As the menu and the fragments report choices, it swaps
 * CountryFragment or VideoListFragment into the content area. The adapter was handed countries and
 * ownChanels, so both are refilled in place and the adapter is notified, never replaced. chanels
 * and ownChanels are built together and stay index-aligned, with ownChanels one entry longer for
 * the trailing add row. A chosen upload opens outside the app through a VIEW intent.
 */
package co.dralevo.ethiopiatv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import co.dralevo.ethiopiatv.adapter.MenuListAdapter;
import co.dralevo.ethiopiatv.ads.Ads;
import co.dralevo.ethiopiatv.database.DataSource;
import co.dralevo.ethiopiatv.database.SQLiteHelper;
import co.dralevo.ethiopiatv.entity.Chanel;
import co.dralevo.ethiopiatv.entity.Country;

import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The start: a menu of the countries and of the user's own channels, beside the screen chosen in
 * it. Group 1 of the menu ends with an add row.
 */
public class MainActivity extends FragmentActivity implements
		VideoListFragment.OnVideoSelectedListener,
		CountryFragment.OnChanelSelectedListener, MenuListAdapter.OnRemoveChanelItem {

	/**
	 * Opened in onCreate and closed in onDestroy; every query and write on this screen goes
	 * through it.
	 */
	DataSource mdata;
	MenuListAdapter menuAdapter;
	List<Country> countries = new ArrayList<Country>();
	/**
	 * One menu row per entry of chanels at the same index, plus the add row last; with two stored
	 * channels it holds three entries and index 2 is the add row.
	 */
	List<Country> ownChanels = new ArrayList<Country>();
	List<Chanel> chanels = new ArrayList<Chanel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mdata = new DataSource(this);
		mdata.open();

		Cursor c = mdata.getAllCountry();
		// Reading starts without moveToFirst, so the cursor from getAllCountry must already sit on
		// its first row; an empty cursor counts as after-last at once and leaves group 0 empty.
		for (; !c.isAfterLast(); c.moveToNext()) {
			countries.add(new Country(c.getInt(c.getColumnIndex(DataSource.COUNTRY_ID)),
					c.getString(c.getColumnIndex(DataSource.COUNTRY_NAME)),
					c.getString(c.getColumnIndex(SQLiteHelper.COUNTRY_ICON))));
		}
		c.close();
		// The same two names key the map and give the group order passed to the adapter, so they
		// must match.
		HashMap<String, List<Country>> menuItems = new HashMap<String, List<Country>>();
		menuItems.put("Countries", countries);
		menuItems.put("My chanels", ownChanels);
		menuAdapter = new MenuListAdapter(this, Arrays.asList("Countries", "My chanels"),
				menuItems);
		menuAdapter.setOnRemoveItem(this);
		// Must come after the adapter is built, because loadChanels ends by notifying menuAdapter.
		loadChanels();

		ExpandableListView menu = (ExpandableListView) findViewById(R.id.menu);
		menu.setAdapter(menuAdapter);
		menu.expandGroup(0);
		menu.expandGroup(1);
		menu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// The user's channel rows take their own clicks, so group 1 only sends the add row.
				if (groupPosition == 0) {
					showCountry(childPosition);
				} else {
					addChanel();
				}
				// Returning true marks every child click as handled.
				return true;
			}
		});

		Ads.loadInterstitialAd(new InterstitialAd(this));
		// On a recreate the fragment manager restores the shown fragment itself, and showing
		// country 0 again would replace it.
		if (savedInstanceState == null) {
			showCountry(0);
		}
	}

	@Override
	protected void onDestroy() {
		mdata.close();
		super.onDestroy();
	}

	/**
	 * Rebuilds chanels and ownChanels in one pass over getAllChanelAdd, so a channel and its menu
	 * row share an index. The add row is appended last with id 0 and no icon. Runs at start and
	 * again after each insert and delete.
	 */
	void loadChanels() {
		chanels.clear();
		ownChanels.clear();
		Cursor c = mdata.getAllChanelAdd();
		for (; !c.isAfterLast(); c.moveToNext()) {
			// Every stored channel is built under country 7, the id SQLiteHelper reserves for the
			// user's own channels.
			Chanel chanel = new Chanel(7, c.getInt(c.getColumnIndex(DataSource.CHANEL_ID)),
					c.getString(c.getColumnIndex(DataSource.CHANEL_NAME)),
					c.getString(c.getColumnIndex(DataSource.CHANEL_USERNAME)), true);
			chanels.add(chanel);
			ownChanels.add(new Country(chanel.getChanelId(), chanel.getChanelName(), "chanel.png"));
		}
		c.close();
		ownChanels.add(new Country(0, "Add chanel", null));
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Only moves the highlight, by writing the adapter's fields and redrawing; it does not change
	 * what the content area shows.
	 */
	void select(int groupPosition, int position) {
		menuAdapter.groupPosition = groupPosition;
		menuAdapter.selectedPosition = position;
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces whatever is in the content area. Countries are shown without the back stack, so
	 * switching countries piles nothing up. A channel's uploads are pushed onto it, so Back
	 * returns to the country grid.
	 */
	void show(Fragment fragment, Bundle args, boolean addToBackStack) {
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	void showCountry(int position) {
		Bundle args = new Bundle();
		// position indexes countries directly, so it must be below countries.size(); the call at
		// start needs at least one country.
		args.putInt("country_id", countries.get(position).getCountryId());
		show(new CountryFragment(), args, false);
		select(0, position);
	}

	@Override
	public void onChanelSelected(String chanelUserName) {
		Bundle args = new Bundle();
		args.putString("user_name", chanelUserName);
		show(new VideoListFragment(), args, true);
	}

	@Override
	public void onVideoSelected(String video_id) {
		// The id is appended to the watch address as given, without encoding.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.youtube.com/watch?v=" + video_id)));
	}

	@Override
	public void setOnClickChanelItem(int position) {
		onChanelSelected(chanels.get(position).getChanelUserName());
		select(1, position);
	}

	@Override
	public void setOnRemoveChanelItem(int position) {
		// The channel is taken before the dialog opens, so the delete targets the row that was
		// pressed even if the lists are rebuilt meanwhile.
		final Chanel chanel = chanels.get(position);
		new AlertDialog.Builder(this).setMessage("Remove " + chanel.getChanelName() + "?")
				.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mdata.deleteChanelId(chanel.getChanelId());
						// Indices shift after a delete, so both lists are rebuilt rather than
						// edited.
						loadChanels();
					}
				}).setNegativeButton("Cancel", null).show();
	}

	void addChanel() {
		final EditText name = new EditText(this);
		name.setHint("Chanel name");
		final EditText userName = new EditText(this);
		userName.setHint("User name");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name);
		layout.addView(userName);
		new AlertDialog.Builder(this).setTitle("Add chanel").setView(layout)
				.setPositiveButton("Add", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String user = userName.getText().toString().trim();
						// Only the user name is trimmed and checked. A blank one such as " "
						// becomes "" and nothing is stored, with no message. The display name is
						// stored as typed, even when empty.
						if (user.length() > 0) {
							mdata.insertChanel(new Chanel(7, 0, name.getText().toString(), user,
									true));
							loadChanels();
						}
					}
				}).setNegativeButton("Cancel", null).show();
	}

}
