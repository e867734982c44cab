/*
 * ArrayAdapter for world-ranking rows: each row shows the rank taken from its list position, the
 * nickname, the chips formatted by CommonResources and a photo. The photo is loaded through the
 * shared ImageLoader with the female or male display options given to the constructor.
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
import com.seltebex.texaspoker.ar.model.WorldRankModel;
import com.seltebex.texaspoker.ar.util.CommonResources;

// 世界排名列表适配器：名次、头像、昵称、筹码。
public class FriendWorldRankAdapter extends ArrayAdapter<WorldRankModel> {

	/**
	 * Inflater for the row layout, created once from the constructor's context.
	 */
	private LayoutInflater mInflater = null;
	/**
	 * Display options for photos of female players; the male set is used for every other gender
	 * value.
	 */
	private DisplayImageOptions options_female = null;
	private DisplayImageOptions options_male = null;
	/** The listener is FriendActivity's; it has no case for rank rows, so rows take no clicks. */
	public FriendWorldRankAdapter(Context context, DisplayImageOptions options_f, DisplayImageOptions options_m,
			View.OnClickListener listener) {
		// Resource 0 is passed because getView inflates its own row layout and never uses
		// ArrayAdapter's default view.
		super(context, 0);
		mInflater = LayoutInflater.from(context);
		options_female = options_f;
		options_male = options_m;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every field is overwritten below, so no stale value
		// stays.
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.friend_world_rank_item, parent, false);
		}
		// The rank is the position plus one, so item 0 shows "1" and the items must be added in
		// ranking order.
		WorldRankModel model = getItem(position);
		((TextView) view.findViewById(R.id.friend_world_rank_item_no)).setText(String.valueOf(position + 1));
		((TextView) view.findViewById(R.id.friend_world_rank_item_nick)).setText(model.getNickname());
		((TextView) view.findViewById(R.id.friend_world_rank_item_money)).setText(
				CommonResources.getInstance().getChangeDataFormat(Long.parseLong(model.getGamemoney())));
		// Only the exact string "female" picks the female options; any other value, null included,
		// gets the male set.
		ImageView photo = (ImageView) view.findViewById(R.id.friend_world_rank_item_iv);
		ImageLoader.getInstance().displayImage(model.getPhotoUrl(), photo,
				"female".equals(model.getGender()) ? options_female : options_male);
		return view;
	}
}
