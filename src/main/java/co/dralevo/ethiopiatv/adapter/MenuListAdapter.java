/*
 * Backs a two-level expandable menu: group titles come from _listDataHeader, and each group's
 * children are the Country list stored under that title in _listDataChild. Group 0 and the other
 * groups use different header layouts, and the group-type methods keep their recycled views apart.
 * In group 1, rows report clicks and long clicks by position to an OnRemoveChanelItem listener,
 * while its last child uses a separate add layout. selectedPosition and groupPosition are set from
 * outside and mark the highlighted child.
 */
package co.dralevo.ethiopiatv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.dralevo.ethiopiatv.R;
import co.dralevo.ethiopiatv.entity.Country;
import co.dralevo.ethiopiatv.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MenuListAdapter extends BaseExpandableListAdapter {
	
	private Context _context;

	private List<String> _listDataHeader; // header names
	private HashMap<String, List<Country>> _listDataChild;
	public ImageLoader imageLoader; 
	/**
	 * A row is highlighted only when both values match; while both are still 0, child 0 of group 0
	 * is highlighted.
	 */
	public int selectedPosition;
	public int groupPosition;
	/**
	 * Must be set through setOnRemoveItem before a group 1 row is clicked, because both click
	 * handlers call it without a null check.
	 */
	OnRemoveChanelItem _listener;
	public void setOnRemoveItem(OnRemoveChanelItem listener){
		_listener = listener;
	}

	public MenuListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Country>> listChildData) {
		
		
		
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		imageLoader =new ImageLoader(context); 
	}
	
	public Country getChild(int groupPosition, int childPosition){
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
	}
	
	public long getChildId(int groupPosition, int childPosition){
		return childPosition;
	}
	
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent){
		
		final String childText = getChild(groupPosition, childPosition).getCountryName();
		final String childicon = getChild(groupPosition, childPosition).getCountryIcon();
		// a fresh row is always inflated, convertView is not reused
		View rowView = null;
		// The last child of group 1 gets the add layout with only its text set, and no tag or
		// handlers, so its position never reaches the listener.
		if(isLastChild && groupPosition ==1 ){
			if(rowView == null){
				LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = infalInflater.inflate(R.layout.add_chanel_layout, null);
			}
			TextView  txtListChild = (TextView) rowView.findViewById(R.id.tv_add_chanel);
			txtListChild.setText(childText);
		
		}else{
			if(rowView == null){
				LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = infalInflater.inflate(R.layout.drawer_layout, null);
				// The child position is kept as a string tag, and the handlers below parse it
				// back, so child 3 reports 3.
				rowView.setTag(""+childPosition);
			}
			// Only group 1 rows report clicks to the listener; rows of the other groups get no
			// handlers here.
			if (groupPosition ==1){
				rowView.setOnLongClickListener(new View.OnLongClickListener() {					
					@Override
					public boolean onLongClick(View v) {
						_listener.setOnRemoveChanelItem(Integer.parseInt(v.getTag()+""));
					
						// Returning true consumes the long press, so no click follows on release.
						return true;
					}
				});
				rowView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						_listener.setOnClickChanelItem(Integer.parseInt(v.getTag()+""));
					}
				});
			}
			TextView  txtListChild = (TextView) rowView.findViewById(R.id.country);
			ImageView imageViewChild = (ImageView) rowView.findViewById(R.id.iconmenu); 
			txtListChild.setText(childText);
			imageLoader.DisplayImage("http://channels.example/tvapp/images/"+childicon, imageViewChild);
			rowView.setBackgroundColor(Color.TRANSPARENT);
			// Example: with selectedPosition 2 and groupPosition 1, only child 2 of group 1 turns
			// red with white text, and every other row is grey with red text.
			if(childPosition == selectedPosition && groupPosition == this.groupPosition){
				rowView.setBackgroundColor(Color.parseColor("#e5131e"));
				txtListChild.setTextColor(Color.WHITE);
			}else{
				rowView.setBackgroundColor(Color.parseColor("#d8d4d4"));
				txtListChild.setTextColor(Color.parseColor("#e5131e"));
			}
		}
			
		return rowView;
		
	}
	
	public int getChildrenCount(int groupPosition){
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}
	
	public Object getGroup(int groupPosition){
		return this._listDataHeader.get(groupPosition);
	}
	
	public int getGroupCount(){
		return this._listDataHeader.size();
	}
	
	public long getGroupId(int groupPosition){
		return groupPosition;
	}
	
	/**
	 * Group 0 is type 0 and every other group is type 1, matching the two header layouts;
	 * getGroupTypeCount must return the number of distinct types, here 2.
	 */
	public int getGroupType(int groupPosition){
		return groupPosition == 0 ? 0 : 1;
	}
	
	public int getGroupTypeCount(){
		return 2;
	}
	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
		
		String headerTitle = (String) getGroup(groupPosition);
		// The layout is chosen only on first inflation; getGroupType keeps group 0's recycled views
		// apart from the other groups', so a recycled view already has the right layout.
		if(convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(groupPosition ==0)
				convertView = infalInflater.inflate(R.layout.hide_list_group, null);
			else
				convertView = infalInflater.inflate(R.layout.list_group, null);
			
		}
		
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);
		
		return convertView;
	}
	
	/**
	 * Ids are plain positions, which shift when the lists change, so they are reported as
	 * unstable.
	 */
	public boolean hasStableIds(){
		return false;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition){
		return true;
	}
	public interface OnRemoveChanelItem{
		void setOnRemoveChanelItem(int position);
		void setOnClickChanelItem(int position);
	}

}
