/*
 * Feeds a grid of uploads from a list of string maps, filling each row from the keys title,
 * duration and thumbnail. The list is held by reference, so rows a caller appends show after
 * notifyDataSetChanged. Thumbnails go through one ImageLoader per adapter.
 */
package co.dralevo.ethiopiatv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.dralevo.ethiopiatv.R;
import co.dralevo.ethiopiatv.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One grid row per upload: its thumbnail, title and duration.
 */
public class VideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> data;
	public ImageLoader imageLoader;

	public VideoListAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.data = data;
		inflater = activity.getLayoutInflater();
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order rather than the upload.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A reused row is refilled in full below, so nothing stale from its old upload remains.
		if (convertView == null)
			vi = inflater.inflate(R.layout.row_video_list, null);

		HashMap<String, String> video = data.get(position);
		((TextView) vi.findViewById(R.id.txtTitle)).setText(video.get("title"));
		((TextView) vi.findViewById(R.id.txtDuration)).setText(video.get("duration"));
		// The loader records this URL against the view, so a recycled row ends up with only its
		// newest thumbnail.
		imageLoader.DisplayImage(video.get("thumbnail"),
				(ImageView) vi.findViewById(R.id.imgThumbnail));
		return vi;
	}

}
