/*
 * Feeds a list view with one row per string in DataHeader: the row shows that string as its title
 * and the thumbnail of the first map in its child list, loaded through ImageLoader. getCount and
 * getView index DataHeader, and getItem looks the header up in DataChild. The two must stay in
 * step, because every header needs a non-null list in the map.
 */
package co.dralevo.ethiopiatv.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.dralevo.ethiopiatv.R;
import co.dralevo.ethiopiatv.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChanelListAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	 private ArrayList<HashMap<String, String>> data;
	private List<String> DataHeader;
	private HashMap<String, ArrayList<HashMap<String, String>>> DataChild;
	public ChanelListAdapter(FragmentActivity fragmentActivity,
			List<String> listDataHeader,
			HashMap<String, ArrayList<HashMap<String, String>>> listDataChild) 
	{
		activity = fragmentActivity;
		this.DataHeader = listDataHeader;
		this.DataChild = listDataChild;		
		imageLoader = new ImageLoader(fragmentActivity.getApplicationContext());
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public int getCount()
	{
		return this.DataHeader.size();
	}

	public  ArrayList<HashMap<String, String>> getItem(int position)
	{
		// Returns the whole child list stored under the row's header, not a single map, or null if
		// the header has no entry.
		return this.DataChild.get(this.DataHeader.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.row_chanel_list, null);
	
		ImageView imgThumbnail = (ImageView) vi.findViewById(R.id.imgThumChanel);
		TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitleChanel);
	
		String cname =  this.DataHeader.get(position);
		HashMap<String, String> latestVideo;
		 ArrayList<HashMap<String, String>> ownerDataList = this.DataChild.get(cname);
		 // For an empty list a new map holding only a fixed thumbnail string is built, so get(0)
		 // is never called on an empty list.
		 if (ownerDataList.size()>0){
			 latestVideo = ownerDataList.get(0);
		 }else{
			 latestVideo  = new HashMap<String, String>();
			 latestVideo.put("thumbnail", "aaa");
		 }
	
		// Setting all values in listview
		txtTitle.setText(cname);
		imageLoader.DisplayImage(latestVideo.get("thumbnail"), imgThumbnail);
		//Animation
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
		animation.setDuration(500);
		vi.startAnimation(animation);
		return vi;
	}
	
}
