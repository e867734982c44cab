/*
 * Lists VIP cards in the shop. Each row is filled with the card's name, its description, its sell
 * price in gold with a unit label, and a picture that Universal Image Loader loads from the card's
 * picture string. Unlike the recharge grids it reuses convertView and has no logo cell, so each
 * position maps to its own card.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.model.VipCard;
import com.seltebex.texaspoker.ar.util.CommonTools;
import com.seltebex.texaspoker.ar.util.CommonUI;

/**
 * Vip
 */
public class RechargePropAdapter extends ArrayAdapter<VipCard> {

    private int mResItem;
    private LayoutInflater mInflater = null;
    private ImageLoader mImageLoader = null;

    public RechargePropAdapter(Context context, int resId) {
        super(context, 0);
        this.mInflater = LayoutInflater.from(context);
        this.mResItem = resId;
        this.mImageLoader = ImageLoader.getInstance();
    }

     @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View iv = null;
        // Recycled rows are reused as they are, since every label and the image are overwritten
        // below.
        if (convertView == null) {
            iv = mInflater.inflate(mResItem, null);
        } else {
            iv = convertView;
        }
        VipCard info = getItem(position);
        if (info == null) {
            return null;
        }

        /*Obtain the relevant data displayed by the item button*/
        //名字
        String name = info.getName();
        //描述简介
        String desc = info.getDesc();
        //价格
        String sellgold = info.getSellgold();
        String showgold="";
        // getRemainder on the sell price picks the unit text: true appends shop_btn_gold and false
        // appends shop_btn_gold1, each after one space, so a sellgold of 100 shows as 100 followed
        // by the chosen label.
        if (CommonTools.getRemainder(sellgold)) {
            showgold= sellgold +" "+getContext().getString(R.string.shop_btn_gold);
        }else {
            showgold= sellgold +" "+getContext().getString(R.string.shop_btn_gold1);
        }
        //图片
        String picture = info.getPicture();

        //Display the data of VipCard on the layout
        CommonUI.setTextViewLabel(iv, R.id.shop_lv_item_name_tv, name);
        CommonUI.setTextViewLabel(iv, R.id.shop_lv_item_desc_tv, desc);
        CommonUI.setTextViewLabel(iv, R.id.shop_lv_item_money_tv, showgold);
        //Show svip/nomal vip pics
        ImageView headIv = (ImageView) iv.findViewById(R.id.shop_lv_item_iv);
        // displayImage loads the picture asynchronously and sets it on headIv when it is ready.
        mImageLoader.displayImage(picture, headIv);
        return iv;
    }
}
