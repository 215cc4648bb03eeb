/*
 * Shows a grid of one channel's uploaded videos, read from the YouTube GData JSON-C feed ten at a
 * time, and passes a tapped video's id to the host activity. onCreateView reads the user name,
 * builds the first-page URL and starts loadFirstListView; the Load more button runs
 * loadMoreListView, which moves the start index on by ten and appends that page to menuItems, the
 * list the adapter shows. Both tasks share pDialog, isConnect, totalVideo and the URL field.
 * isConnect is cleared only when an IOException is caught, and each onPostExecute reads it to
 * choose between showing the list and showing the refresh button.
 */
package co.dralevo.ethiopiatv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.dralevo.ethiopiatv.adapter.VideoListAdapter;
import co.dralevo.ethiopiatv.ads.Ads;

import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment{
	VideoListAdapter vla;
	 boolean loadingMore = false;
	AdView ads;
    static final String KEY_TITLE = "title";
    static final String KEY_DURATION = "duration";
    static final String KEY_ID = "id";
    static final String KEY_THUMBNAIL = "thumbnail";
    int position;
	ArrayList<HashMap<String, String>> menuItems;
	Resources res;
	String YOUTUBE_USERNAME="";
	/**
	 * Built before the user name has been read; onCreateView rebuilds it with the name from the
	 * arguments, and loadMoreListView rewrites it with each new start index.
	 */
	private String YOUTUBE_API = "http://gdata.youtube.com/feeds/api/users/"+ YOUTUBE_USERNAME
            + "/uploads?alt=jsonc&v=2&start-index=1&max-results=10";
	ProgressBar prgLoading;
	GridView list;
	String[] ChannelUsername;
	Button btnLoadMore,btnRefresh;
	ProgressDialog pDialog;
	boolean isConnect = true;
	/**
	 * One-based start-index of the last page requested, so 1, then 11, 21 and so on after each
	 * Load more.
	 */
	int current_page=1;
	/**
	 * Holds the feed's totalItems and is compared with current_page to decide whether Load more
	 * stays visible.
	 */
	private int totalVideo = 0;
	/**
	 * Start index before the latest Load more, put back when that load fails so the same page can
	 * be retried.
	 */
	int previous_page;


	/**
	 * Set in onAttach and used by the grid's item click, so item clicks depend on onAttach having
	 * run.
	 */
	OnVideoSelectedListener mCallback;

    // Container Activity must implement this interface
    public interface OnVideoSelectedListener {
        public void onVideoSelected(String video_id);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_list, container,
                false);
	    list = (GridView) v.findViewById(R.id.list);
		prgLoading = (ProgressBar) v.findViewById(R.id.prgLoading);
		btnRefresh = (Button) v.findViewById(R.id.btnRefresh);
		ads = (AdView) v.findViewById(R.id.ads);

		menuItems = new ArrayList<HashMap<String, String>>();
		Ads.loadAds(ads);
		
		res = getActivity().getResources();
		
	// Requires a "user_name" argument, which is inserted into the URL path as given.
	YOUTUBE_USERNAME = getArguments().getString("user_name");
	YOUTUBE_API = "http://gdata.youtube.com/feeds/api/users/"+ YOUTUBE_USERNAME
            + "/uploads?alt=jsonc&v=2&start-index=1&max-results=10";
		
		btnLoadMore = (Button) v.findViewById(R.id.btnLoadMore);
		btnLoadMore.setBackgroundResource(R.drawable.btn_default_holo_light);
		btnLoadMore.setText(getString(R.string.load_more));

		// The first page starts loading straight away, while menuItems is still empty.
		new loadFirstListView().execute();
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Reset before each request, because the background tasks only ever set it to
				// false.
				isConnect = true;
				new loadMoreListView().execute();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position indexes menuItems directly; this matches the grid because the
				// adapter is built over this same list.
				HashMap<String, String> map = menuItems.get(position);
				 // Send the event to the host activity
	            mCallback.onVideoSelected(map.get(KEY_ID));
	    		list.setItemChecked(position, true);
			}
		});	
				
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				isConnect = true;
				// The refresh button is only made visible after a load fails for lack of
				// connection.
				new loadFirstListView().execute();
			}
		});
		return v;
		}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
 
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnVideoSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a readable message, so a host that lacks the interface fails at attach
            // time and not on the first tap.
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
	/**
	 * Formats seconds as HH:MM:SS, padding each part below ten with a leading zero; for example
	 * 3725 gives 1, 2 and 5, so "01:02:05", while 36000 gives "10:00:00".
	 */
	String secondToTime(int duration) {

		String Hours;
		String Minutes;
		String Seconds;

		DecimalFormat df = new DecimalFormat("#.####");

		double hours, minutes, seconds;
		// The integer division and remainders happen before widening to double, so each part is
		// whole and DecimalFormat prints no fraction digits.
		hours = duration / 3600;
		minutes = (duration % 3600) / 60;
		seconds = duration % 60;

		if (hours < 10 && hours > 0) {
			Hours = "0" + df.format(hours);
		} else if (hours == 0) {
			Hours = "00";
		} else {
			Hours = df.format(hours);
		}

		if (minutes < 10 && minutes > 0) {
			Minutes = "0" + df.format(minutes);
		} else if (minutes == 0) {
			Minutes = "00";
		} else {
			Minutes = df.format(minutes);
		}
		if (seconds < 10 && seconds > 0) {
			Seconds = "0" + df.format(seconds);
		} else if (seconds == 0) {
			Seconds = "00";
		} else {
			Seconds = df.format(seconds);
		}
		return Hours + ":" + Minutes + ":" + Seconds;
	}
	private class loadFirstListView extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so only onPostExecute removes it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			InputStream atomInputStream;

			try {

				HttpClient httpclient = new DefaultHttpClient();

				// 15-second connect and read timeouts; a timeout surfaces as an IOException and so
				// marks the load as having no connection.
				HttpConnectionParams.setConnectionTimeout(
						httpclient.getParams(), 15000);
				HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);

				final HttpUriRequest request = new HttpGet(YOUTUBE_API);
				final HttpResponse response = httpclient.execute(request);
				atomInputStream = response.getEntity().getContent();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						atomInputStream));

				String line = "";
				String str = "";
				// readLine drops line breaks, which does not matter once the text is parsed as
				// JSON.
				while ((line = in.readLine()) != null) {
					str += line;
				}
				JSONObject jObject = new JSONObject(str);
				JSONObject data = jObject.getJSONObject("data");

				JSONArray jArray = data.getJSONArray("items");
				// If totalItems is missing, totalVideo keeps its earlier value, which is 0 at
				// first and hides Load more.
				try {
					totalVideo = data.getInt("totalItems");
				} catch (Exception e) {
				}
				// Items go straight into the shared menuItems from the background thread; the
				// adapter that reads them is only created in onPostExecute.
				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					JSONObject object2 = jArray.getJSONObject(i);

					map.put(KEY_ID, object2.getString("id"));
					map.put(KEY_TITLE, object2.getString("title"));

					JSONObject thumb = object2.getJSONObject("thumbnail");
					// A missing thumbnail, hqDefault or duration throws JSONException, which ends
					// the loop but keeps the items already added and leaves isConnect true.
					map.put(KEY_THUMBNAIL, thumb.getString("hqDefault"));
					int duration = object2.getInt("duration");
					String dur = secondToTime(duration);
					map.put(KEY_DURATION, dur);

					menuItems.add(map);

				}

			} catch (MalformedURLException e) {
				// MalformedURLException is a subclass of IOException and is caught first, so it
				// does not mark the load as having no connection.
				e.printStackTrace();
			} catch (IOException e) {
				isConnect = false;
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The dismiss is wrapped because the dialog's window may already be gone when the
				// task ends.
				pDialog.dismiss();
			} catch (Exception e) {
			}
			
			// The fragment may have been detached while the request ran, and then getActivity and
			// getString cannot be used.
			if(isAdded()){
				if (isConnect) {
					btnRefresh.setVisibility(View.GONE);
					vla = new VideoListAdapter(getActivity(), menuItems);
					list.setAdapter(vla);

					// For example, with current_page 1 and totalVideo 25, 11 is not above 25 so
					// Load more shows; with only 8 videos it is hidden.
					if ((current_page + 10 > totalVideo)) {
						btnLoadMore.setVisibility(View.GONE);
					} else {
						btnLoadMore.setVisibility(View.VISIBLE);
					}

				} else {

					btnRefresh.setVisibility(View.VISIBLE);
					btnLoadMore.setVisibility(View.GONE);
					Toast.makeText(getActivity(),
							getString(R.string.no_connection),
							Toast.LENGTH_SHORT).show();
				}
			}
		
		}
	}



	private class loadMoreListView extends
			AsyncTask<Void, Void, Void> {
		// The new page is kept here until the UI thread adds it to the grid's list.
		ArrayList<HashMap<String, String>> moreItems = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			InputStream atomInputStream;
			// The old start index is saved before advancing so onPostExecute can restore it after
			// a failed request.
			previous_page = current_page;
			// Pages follow the one-based GData start-index, so 1 becomes 11 and then 21.
			current_page += 10;
			YOUTUBE_API = "http://gdata.youtube.com/feeds/api/users/"+ YOUTUBE_USERNAME
		            + "/uploads?alt=jsonc&v=2&start-index="+current_page+"&max-results=10";

			try {

				HttpClient httpclient = new DefaultHttpClient();

				HttpConnectionParams.setConnectionTimeout(
						httpclient.getParams(), 15000);
				HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);

				final HttpUriRequest request = new HttpGet(YOUTUBE_API);
				final HttpResponse response = httpclient.execute(request);
				atomInputStream = response.getEntity().getContent();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						atomInputStream));

				String line = "";
				String str = "";
				while ((line = in.readLine()) != null) {
					str += line;
				}
				JSONObject jObject = new JSONObject(str);
				JSONObject data = jObject.getJSONObject("data");

				JSONArray jArray = data.getJSONArray("items");
				try {
					totalVideo = data.getInt("totalItems");
				} catch (Exception e) {
				}
				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					JSONObject object2 = jArray.getJSONObject(i);

					map.put(KEY_ID, object2.getString("id"));
					map.put(KEY_TITLE, object2.getString("title"));

					JSONObject thumb = object2.getJSONObject("thumbnail");
					map.put(KEY_THUMBNAIL, thumb.getString("hqDefault"));

					int dur = object2.getInt("duration");
					String duration = secondToTime(dur);
					map.put(KEY_DURATION, duration);
				
					
						// Collected apart from menuItems so that the shared list only changes on
						// the UI thread, in onPostExecute.
						moreItems.add(map);
			
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				isConnect = false;
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pDialog.dismiss();
			} catch (Exception e) {
			}
			if (!isAdded()) {
				return;
			}

			if (isConnect) {
					btnRefresh.setVisibility(View.GONE);
					menuItems.addAll(moreItems);
					// vla exists here because Load more is only made visible after
					// loadFirstListView has created the adapter.
					vla.notifyDataSetChanged();
				
					// As after the first page, more items exist only while current_page + 10 is at
					// most totalVideo.
					if ((current_page + 10 > totalVideo)) {
						btnLoadMore.setVisibility(View.GONE);
					} else {
						btnLoadMore.setVisibility(View.VISIBLE);
					}

			} else {
				// menuItems is set in onCreateView, so a failed load normally takes this branch,
				// restores the previous start index and keeps "Load more" for another try.
				if (menuItems != null) {
					// With current_page at 21 after a failed request from 11, this restores 11 so
					// the next tap asks for 21 again.
					current_page = previous_page;
					btnRefresh.setVisibility(View.GONE);
					btnLoadMore.setVisibility(View.VISIBLE);
				} else {
					vla.notifyDataSetChanged();
					btnRefresh.setVisibility(View.VISIBLE);
					btnLoadMore.setVisibility(View.GONE);
				}

				Toast.makeText(getActivity(),
						getString(R.string.no_connection),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The adapter's image cache is cleared when the fragment is destroyed, once an adapter has
		// been created.
		if (vla != null && vla.imageLoader != null) {
				vla.imageLoader.clearCache();
		}
		Log.d("clear cache", "clear cache");

	}
}
