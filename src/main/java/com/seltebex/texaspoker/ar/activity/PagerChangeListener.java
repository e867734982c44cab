package com.seltebex.texaspoker.ar.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.model.TablePlayer;

import java.util.List;

/**
 * Keeps the page dots and button tags in step with the selected page.
 */
public class PagerChangeListener implements ViewPager.OnPageChangeListener {

	private ImageView[] ivs = null;
	private List<View> pages = null;
	private Button btn1 = null;
	private Button btn2 = null;
	private TablePlayer player = null;

	public PagerChangeListener(ImageView[] ivs, List<View> pages,
			Button btn1, Button btn2, TablePlayer player) {
		this.ivs = ivs;
		this.pages = pages;
		this.btn1 = btn1;
		this.btn2 = btn2;
		this.player = player;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 滚动到某一页

	}

	@Override
	public void onPageSelected(int position) {
		// 切换页面
		int size = ivs.length;
		// ivs needs an entry for every page. The selected dot gets gift_dot and all the others get
		// gift_dot_hl.
		for (int i = 0; i < size; i++) {
			if (position == i) {
				ivs[i].setBackgroundResource(R.drawable.gift_dot);
			} else
				ivs[i].setBackgroundResource(R.drawable.gift_dot_hl);
		}
		// 设置tag
		if (null != pages && pages.size() != 0) {
			// Tag chain: each button points at the current page view, and that view points at the
			// player. A click handler can reach both from the button. position must be a valid
			// index into pages.
			View v = pages.get(position);
			if (null != player) {
				v.setTag(player);
			}
			if (null != btn1) {
				btn1.setTag(v);
			}
			if (null != btn2) {
				btn2.setTag(v);
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
