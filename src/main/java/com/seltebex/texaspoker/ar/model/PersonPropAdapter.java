/*
 * Lists the player's props and then his VIP cards in one adapter. The constructor copies both
 * lists from the person model into one list of mixed objects, getView picks the name and icon by
 * the item's class, and prop names come from the home model's props catalogue looked up by id.
 */
package com.seltebex.texaspoker.ar.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;

/** The player's props (named from the props catalogue) followed by his VIP cards. */
public class PersonPropAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Props first, then VipCard objects, fixed at construction; later changes to the person's
	 * lists do not show until a new adapter is made.
	 */
	private final ArrayList<Object> mItems = new ArrayList<Object>();

	public PersonPropAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		PersonInformation person = Game.getHomeModel().getPersionModel();
		// A missing person or list adds nothing, so the list can be empty.
		if (person != null && person.getProps() != null) {
			mItems.addAll(person.getProps());
		}
		if (person != null && person.getVipCards() != null) {
			mItems.addAll(person.getVipCards());
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, which changes if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text and image are set again.
		View view = convertView != null ? convertView : mInflater.inflate(R.layout.person_prop_item, parent, false);
		Object item = mItems.get(position);
		String name;
		String icon;
		// Anything that is not a Props is cast to VipCard.
		if (item instanceof Props) {
			Props prop = (Props) item;
			name = catalogueName(prop.getId());
			// The catalogue path is relative, e.g. "props/12_m.png" appended to the asset base.
			icon = Constant.ASSETS_URL + prop.getFilepath2();
		} else {
			name = ((VipCard) item).getName();
			icon = ((VipCard) item).getPicture();
		}
		((TextView) view.findViewById(R.id.person_prop_item_name_tv)).setText(name);
		ImageLoader.getInstance().displayImage(icon, (ImageView) view.findViewById(R.id.person_prop_item_iv));
		return view;
	}

	/**
	 * A linear search of the catalogue by id; it returns "" when the catalogue is missing or has
	 * no such id.
	 */
	private static String catalogueName(int id) {
		ArrayList<Props> catalogue = Game.getHomeModel().getListProps();
		if (catalogue != null) {
			for (Props p : catalogue) {
				if (p.getId() == id) {
					return p.getName();
				}
			}
		}
		return "";
	}
}
