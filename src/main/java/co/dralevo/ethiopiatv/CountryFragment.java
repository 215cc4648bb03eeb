/*
 * Shows a grid of channels for one country. It fetches the country's channel list from a web API,
 * then walks the channels one at a time, fetching each channel's newest upload from the YouTube
 * JSON feed, and gives the names and video maps to ChanelListAdapter once every channel is done.
 * getListChanel fills mChanels, and prepareListData copies their names into listDataHeader in the
 * same order. A chain of loadFirstListView tasks then advances the shared index pos and stores
 * each channel's items in listDataChild. A failed connection halts the chain and shows a refresh
 * button that resumes it, and tapping a cell passes that channel's user name to the host activity.
 */
package co.dralevo.ethiopiatv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.dralevo.ethiopiatv.adapter.ChanelListAdapter;
import co.dralevo.ethiopiatv.ads.Ads;
import co.dralevo.ethiopiatv.database.DataSource;
import co.dralevo.ethiopiatv.entity.Chanel;
import co.dralevo.ethiopiatv.ws.RestClient;
import co.dralevo.ethiopiatv.ws.TaskUtils;
import co.dralevo.ethiopiatv.ws.WSResponse;

import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryFragment extends Fragment {

	/**
	 * Both callbacks point at the host activity and are assigned in onAttach, so they are set
	 * before onCreateView runs.
	 */
	VideoListFragment.OnVideoSelectedListener mCallback;
	OnChanelSelectedListener chanel;

	DataSource mdata;
	ProgressDialog pDialog;
	private String YOUTUBE_API;
	/**
	 * Index of the channel whose videos the next loadFirstListView fetches; reset to 0 in
	 * onCreateView and advanced only after a fetch that did not hit an IOException.
	 */
	int pos;
	// Keys of the video item maps
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_THUMBNAIL = "thumbnail";
	static final String KEY_DURATION = "duration";

	GridView listView;
	ChanelListAdapter listAdapter;
	List<String> listDataHeader;
	/**
	 * Maps a channel name to its video list; two channels with the same name share one key, so the
	 * later list replaces the earlier one.
	 */
	HashMap<String, ArrayList<HashMap<String, String>>> listDataChild;

	ArrayList<Chanel> mChanels;
	/**
	 * Scratch list shared by every loadFirstListView task and cleared at the start of each fetch,
	 * so its contents must be copied out before the next task starts.
	 */
	ArrayList<HashMap<String, String>> menuItems;
	Button btnRefresh;
	/**
	 * Set to false only by an IOException in loadFirstListView, and set back to true only by the
	 * refresh button.
	 */
	boolean isConnect = true;
	ProgressBar prgLoading;
	AdView ads;
	Cursor mCursor;

	String YOUTUBE_USERNAME = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mdata = new DataSource(getActivity());
		menuItems = new ArrayList<HashMap<String, String>>();
		pos = 0;
		View v = inflater.inflate(R.layout.country_fragment_grid, container,
				false);
		listView = (GridView) v.findViewById(R.id.listchanel);
		prgLoading = (ProgressBar) v.findViewById(R.id.prgLoading);
		btnRefresh = (Button) v.findViewById(R.id.btnRefresh);

		ads = (AdView) v.findViewById(R.id.ads);

		Ads.loadAds(ads);

		// getArguments() must be non-null here; a Bundle without "country_id" yields 0.
		int countryId = getArguments().getInt("country_id");

		listDataChild = new HashMap<String, ArrayList<HashMap<String, String>>>();

		mChanels = new ArrayList<Chanel>();

		// Runs asynchronously, so the grid stays empty until the whole channel chain has finished.
		getListChanel(countryId, v);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is used directly as an index into mChanels, whose order
				// matches listDataHeader because prepareListData builds it from mChanels.
				chanel.onChanelSelected(mChanels.get(position)
						.getChanelUserName());
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The chain goes on from the channel whose fetch failed.
				isConnect = true;
				new loadFirstListView().execute();
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		// The database is opened in onResume and closed in onPause, so it is held only while the
		// fragment is in the foreground.
		if (mdata != null) {
			mdata.open();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		if (mdata != null) {
			mdata.close();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mdata != null) {
			mdata.close();
		}

		// listAdapter exists only after the last channel finishes loading, so the check covers a
		// fragment that is destroyed mid-chain.
		if (listAdapter != null && listAdapter.imageLoader != null) {
			listAdapter.imageLoader.clearCache();
		}
		super.onDestroy();
	}

	void getListChanel(final int countryId, final View v) {
		TaskUtils getlistChanel = new TaskUtils(getActivity()) {
			@Override
			protected WSResponse doInBackground(Void... params) {
				RestClient restClient = new RestClient(
						"http://tvapp.example/tvapp/api.php?app=ethiopia&getchanel="
								+ countryId);

				try {

					restClient.execute(RestClient.RequestMethod.GET);
					String response = restClient.getResponse();
					WSResponse wsResponse = super.setWsResponse(
							restClient.getResponseCode(),
							restClient.getErrorMessage());

					Log.i("RESPONSE", response);

					if (response != null) {
						Chanel chanel1;
						JSONObject responseObject = new JSONObject(response);

						JSONArray responseArray = responseObject
								.getJSONArray("data");

						if (wsResponse.getResponseCode() != -1
								&& responseObject != null) {
							int n = responseArray.length();

							for (int i = 0; i < n; i++) {
								chanel1 = new Chanel();

								// chanel_id and cid arrive as strings and are parsed to int; a
								// missing key or non-numeric value throws, and the empty catch
								// below ends the loop, keeping the channels added so far.
								chanel1.setChanelId(Integer
										.parseInt(responseArray.getJSONObject(i)
												.getString("chanel_id")));
								chanel1.setChanelName(responseArray
										.getJSONObject(i).getString(
												"chanel_name"));
								chanel1.setChanelUserName(responseArray
										.getJSONObject(i).getString(
												"chanel_username"));
								chanel1.setCountryId(Integer
										.parseInt(responseArray.getJSONObject(i)
												.getString("cid")));
								chanel1.setChanel(true);
								mChanels.add(chanel1);
							}

						}

					}
				} catch (Exception e) {
				}
				return super.doInBackground(params);

			}

			@Override
			protected void onPostExecute(WSResponse result) {
				// Checking if fragment is still attached to parent activity
				if (!isAdded()) {
					return;
				}
				// Must run before the chain starts, because loadFirstListView.onPostExecute reads
				// listDataHeader.get(pos).
				prepareListData();
				if (mChanels.size() > 0) {
					new loadFirstListView().execute();
				} else {
					// With no channels parsed, whether from an empty list or a failed request, a
					// centred "Coming soon" text is added instead of starting the chain.
					RelativeLayout countryLayout = (RelativeLayout) v
							.findViewById(R.id.countrylayout);
					final TextView comingSoonText = new TextView(getActivity());
					comingSoonText.setId(5);
					comingSoonText.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					comingSoonText.setGravity(Gravity.CENTER);
					comingSoonText.setTextColor(Color.BLACK);
					comingSoonText.setText("Coming soon...!");
					comingSoonText.setTextSize(30);
					try {

						countryLayout.addView(comingSoonText);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				super.onPostExecute(result);
			}

		};
		getlistChanel.execute();
	}

	void initChanelGridView() {

		// Built once, after every channel has an entry in listDataChild.
		listAdapter = new ChanelListAdapter(getActivity(), listDataHeader,
				listDataChild);
		listView.setAdapter(listAdapter);

		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement both listener interfaces; otherwise the cast failure is
			// rethrown with the activity's name in the message.
			mCallback = (VideoListFragment.OnVideoSelectedListener) activity;
			chanel = (OnChanelSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	private void prepareListData() {
		// A fresh list each call, filled in mChanels order, so index pos names the same channel in
		// both lists.
		listDataHeader = new ArrayList<String>();

		for (Chanel ch : mChanels) {
			listDataHeader.add(ch.getChanelName());
		}
	}

	/**
	 * Each instance fetches the videos of channel pos; its onPostExecute starts the next instance,
	 * so fetches run strictly one after another until pos reaches the header count.
	 */
	private class loadFirstListView extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// A dialog left showing by the previous task in the chain is reused, so only one
			// dialog is shown for the whole chain.
			if (pDialog == null || !pDialog.isShowing()) {
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Please wait..");
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... unused) {

			try {

				menuItems.clear();

				// max-results=1 limits each channel to at most one video, its newest upload.
				YOUTUBE_API = "http://gdata.youtube.com/feeds/api/users/"
						+ mChanels.get(pos).getChanelUserName() + "/uploads"
						+ "?alt=jsonc" + "&v=2" + "&start-index=1"
						+ "&max-results=1";
				HttpClient client = new DefaultHttpClient();
				// Both the connect and the read timeouts are 15000 ms; exceeding either throws an
				// IOException, which marks the fragment as disconnected.
				HttpConnectionParams.setConnectionTimeout(client.getParams(),
						15000); // Timeout Limit
				HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
				HttpUriRequest request = new HttpGet(YOUTUBE_API);
				HttpResponse response = client.execute(request);
				InputStream atomInputStream = response.getEntity().getContent();

				// Reading the contents of the response line by line
				BufferedReader in = new BufferedReader(new InputStreamReader(
						atomInputStream));
				String line = "";
				String str = "";
				// Lines are joined without separators, which JSON parsing tolerates.
				while ((line = in.readLine()) != null) {
					str += line;
				}

				// creating new JSONObject
				JSONObject json = new JSONObject(str);
				// getting the items array of the data node
				JSONObject json_data = json.getJSONObject("data");
				JSONArray json_items = json_data.getJSONArray("items");

				// looping through all video items
				for (int i = 0; i < json_items.length(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject json_object_video = json_items.getJSONObject(i);
					// adding each child node to HashMap key => value
					map.put(KEY_ID, json_object_video.getString("id"));
					map.put(KEY_TITLE, json_object_video.getString("title"));
					JSONObject thumbnail_obj = json_object_video
							.getJSONObject("thumbnail");
					map.put(KEY_THUMBNAIL,
							thumbnail_obj.getString("hqDefault"));
					String duration = secondToTime(json_object_video
							.getInt("duration"));
					map.put(KEY_DURATION, duration);

					// adding HashList to ArrayList
					menuItems.add(map);

				}

			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			} catch (IOException e1) {
				// Only an IOException stops the chain; a JSON or URL error leaves isConnect true,
				// so the chain moves on and stores whatever items were parsed, possibly none.
				isConnect = false;
				e1.printStackTrace();
			} catch (JSONException e2) {

				e2.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Checking if fragment is still attached to parent activity
			if (!isAdded()) {
				return;
			}
			if (isConnect) {
				btnRefresh.setVisibility(View.GONE);
				// hide btnRefresh

				ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>(
						menuItems);
				String header = listDataHeader.get(pos);
				listDataChild.put(header, temp);
				// For example, with 3 channels, pos runs 0, 1, 2, and after the third fetch it
				// becomes 3, which ends the chain.
				pos++;

				if (pos < listDataHeader.size()) {
					new loadFirstListView().execute();
				} else {
					try {
						pDialog.dismiss();
					} catch (Exception ex) {
					}
					initChanelGridView();

				}
			} else {
				// pos is not advanced and nothing is stored for this channel; pressing refresh
				// starts a new task at the same pos.
				try {
					pDialog.dismiss();
				} catch (Exception ex) {
				}
				// display btnrefresh
				btnRefresh.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(),
						getString(R.string.no_connection), Toast.LENGTH_SHORT)
						.show();

			}
		}
	}

	/**
	 * Formats a duration in seconds as HH:MM:SS; for example, 3725 gives hours 1, minutes 125/60 =
	 * 2 and seconds 5, which becomes "01:02:05".
	 */
	String secondToTime(int second) {
		DecimalFormat df = new DecimalFormat("#.####");
		// The integer division happens before the value is widened to double, so each part is a
		// whole number and "#.####" prints it with no decimal point.
		double hours = second / 3600;
		double minutes = (second % 3600) / 60;
		double seconds = second % 60;
		String Hours = "";
		String Minutes = "";
		String Seconds = "";
		// Values from 1 to 9 get a leading zero, 0 becomes "00", and values of 10 or more are
		// printed as they are, so 36000 seconds gives "10:00:00".
		if (hours < 10.0 && hours > 0.0) {
			Hours = "0" + df.format(hours);
		} else if (hours == 0.0) {
			Hours = "00";
		} else
			Hours = df.format(hours);

		if (minutes < 10.0 && minutes > 0.0) {
			Minutes = "0" + df.format(minutes);
		} else if (minutes == 0.0) {
			Minutes = "00";
		} else {
			Minutes = df.format(minutes);
		}

		if (seconds < 10.0 && seconds > 0.0) {
			Seconds = "0" + df.format(seconds);
		} else if (seconds == 0.0) {
			Seconds = "00";
		} else {
			Seconds = df.format(seconds);
		}

		return Hours + ":" + Minutes + ":" + Seconds;
	}

	/**
	 * Implemented by the host activity, which receives the user name of the tapped channel.
	 */
	public interface OnChanelSelectedListener {
		public void onChanelSelected(String chanelUserName);
	}

}
