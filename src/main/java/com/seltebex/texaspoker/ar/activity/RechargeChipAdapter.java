/*
 * Builds the grid cells of the chip recharge shop from RechargeAdapterInfo items. Position 0
 * always shows a logo image and never reads its item, so the first entry added is a placeholder.
 * Positions 1 to 5 each get a fixed background and a label from the per string. Every cell is
 * given the same width and height from dimension resources.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.util.CommonResources;
import com.seltebex.texaspoker.ar.util.CommonUI;

public class RechargeChipAdapter extends ArrayAdapter<RechargeAdapterInfo> {
    private LayoutInflater mInflater = null;
    private int mResItem;

    public RechargeChipAdapter(Context context, int resId) {
        // Passing 0 as the resource works because getView inflates every cell itself and never
        // uses ArrayAdapter's default view.
        super(context, 0);
        this.mInflater = LayoutInflater.from(context);
        this.mResItem = resId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            ImageView logoView = (ImageView) mInflater.inflate(R.layout.shop_gv_item_logo, null);
            logoView.setLayoutParams(new AbsListView.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.layx180), getContext().getResources().getDimensionPixelSize(R.dimen.layy140)));
            return logoView;

        }
            // A new view is inflated on every call and convertView is not used, so the INVISIBLE
            // set for position 1 cannot carry over into another cell.
            View iv = mInflater.inflate(mResItem, null);
            RechargeAdapterInfo info = getItem(position);
            if (info == null) {
                return null;
            }
            //Obtain the relevant data displayed by the item button
            iv.setTag(info);
            String des = info.getDescription();
            String price = info.getPrice();
            TextView saveTv = iv.findViewById(R.id.shop_chip_save_tv);
            String priceSaveStr = "";
            // Position picks both the drawable and the number filled into the per string: 1 gives
            // 0 and hides the label, 2 gives 5, and each step adds 5 up to 20 at position 5.
            // Position 6 or later keeps an empty label and the layout's own background.
            if (position == 1) {
                priceSaveStr = getContext().getString(R.string.per, "0");
                saveTv.setVisibility(View.INVISIBLE);
                iv.setBackgroundResource(R.drawable.shop_chip_1);
            } else if (position == 2) {
                priceSaveStr = getContext().getString(R.string.per, "5");
                iv.setBackgroundResource(R.drawable.shop_chip_2);
            } else if (position == 3) {
                priceSaveStr = getContext().getString(R.string.per, "10");
                iv.setBackgroundResource(R.drawable.shop_chip_3);
            } else if (position == 4) {
                priceSaveStr = getContext().getString(R.string.per, "15");
                iv.setBackgroundResource(R.drawable.shop_chip_4);
            } else if (position == 5) {
                priceSaveStr = getContext().getString(R.string.per, "20");
                iv.setBackgroundResource(R.drawable.shop_chip_5);
            }
            saveTv.setText(priceSaveStr);
            CommonUI.setTextViewLabel(iv, R.id.shop_chip_value_tv, des);
            // Only the price goes through cutChangeDataFormat; the description is shown unchanged.
            CommonUI.setTextViewLabel(iv, R.id.shop_chip_money_tv, CommonResources.getInstance().cutChangeDataFormat(price));
            // Grid cells need AbsListView.LayoutParams, and each cell gets the same size as the
            // logo at position 0.
            iv.setLayoutParams(new AbsListView.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.layx180), getContext().getResources().getDimensionPixelSize(R.dimen.layy140)));
            return iv;

    }
}
