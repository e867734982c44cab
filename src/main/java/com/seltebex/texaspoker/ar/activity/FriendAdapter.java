/*
 * Array adapter for the friend list that remembers one selected index, highlighting that row and
 * handing its friend to the screen's detail panel. Each row shows the friend's photo, loaded with
 * the options for the friend's gender, and the nickname.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.model.Friend;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.CommonUI;

// 好友列表适配器。
public class FriendAdapter extends ArrayAdapter<Friend> {

	private LayoutInflater mInflater = null;
	/**
	 * Selected index; starting at 0 selects the first friend. It is not adjusted on removal, so it
	 * may exceed the count.
	 */
	private int mClickPosition = 0;
	private Context mContext = null;

	// 图片加载器。
	private ImageLoader imageLoader = ImageLoader.getInstance();

	// 头像显示选项。
	private DisplayImageOptions options_female = null;
	private DisplayImageOptions options_male = null;

	/**
	 * Constructor
	 * 
	 * @param context The current context.
	 */
	public FriendAdapter(Context context, DisplayImageOptions options_f, DisplayImageOptions options_m) {
		// Resource id 0 because getView inflates its own row layout.
		super(context, 0);
		mContext = context;
		mInflater = LayoutInflater.from(context);

		options_female = options_f;
		options_male = options_m;
	}

	public void deleFriend(Friend oFriend) {
		remove(oFriend);
		this.notifyDataSetChanged();
	}
	
	public void setClickPosition(int pos)	{
		mClickPosition = pos;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommonTools.DebugLog("Unity", "FriendAdapter getView: ");
		View view = convertView;
		// Recycled rows are reused, so the photo, text and colors are all set again below for the
		// current friend.
		if (view == null) {
			view = mInflater.inflate(R.layout.friend_lv_item, null);
		}

		Friend f = getItem(position);
		if (f == null) {
			return null;
		}

		view.setTag(f);
		String fromUserIconUrl = f.getPhotoUrl();
		ImageView imageView = (ImageView) view.findViewById(R.id.friend_item_iv);
		if (fromUserIconUrl != null && !"".equals(fromUserIconUrl)) {
			if("female".equals(f.getGender())){
				imageLoader.displayImage(fromUserIconUrl, imageView, options_female);
			}else{
				imageLoader.displayImage(fromUserIconUrl, imageView, options_male);
			}
		} else {
			// No address: the options' placeholder replaces the photo of the row's last friend.
			imageLoader.displayImage(null, imageView, "female".equals(f.getGender()) ? options_female : options_male);
		}

		CommonUI.setTextViewLabel(view, R.id.friend_item_nick, f.getNickname());
		TextView textView = (TextView) view.findViewById(R.id.friend_item_nick);
		// The selected row gets the selected background with white text; every other row gets the
		// unselected pair.
		if (mClickPosition == position) {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.friend_item_bg_selected_color));
			textView.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.friend_item_bg_unselected_color));
			textView.setTextColor(mContext.getResources().getColor(R.color.friend_tv_color));
		}
		return view;
	}

	public Friend getClickPositionFriend() {
		// Returns null when the index is past the end, e.g. after the last friend is removed.
		if(mClickPosition >= this.getCount()) {
			return null;
		}
		return this.getItem(mClickPosition);
	}
}
