/*
 * Feeds a list of invite entries into an adapter view, one icon and title per row. Inflated rows
 * are reused through a ViewHolder stored in each view's tag. The list is held by reference, not
 * copied.
 */
package com.nordelor.filetransfer.modules.sendself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;

import java.util.List;

public class InviteFriendAdapter extends BaseAdapter {
	
	private Context context;
	private List<InviteFriendItem> items;
	private LayoutInflater mInflater;

	public InviteFriendAdapter(Context context,
			List<InviteFriendItem> items) {
		this.context = context;
		this.items = items;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so ids do not stay with an entry if the list reorders.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
		    // With a null parent, the layout root's own layout params are not applied.
		    convertView = mInflater.inflate(R.layout.item_invite_friend, null);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.incite_icon);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.incite_text);
			convertView.setTag(viewHolder);
		}
		else{
			// A recycled row already carries its holder, so no findViewById lookups happen here.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.imageView.setImageResource(items.get(position).getIcon());
		viewHolder.textView.setText(items.get(position).getTitle());
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView imageView;
		TextView textView;
	}

}
