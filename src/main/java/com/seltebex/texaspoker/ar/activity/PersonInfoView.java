/*
 * Builds a two-tab screen in which each tab hosts an activity, PersoninfoActivity or
 * PersonPropActivity, started from an Intent. onCreate picks the layout, wires the close button
 * and adds one tab for each entry of classes. It selects tab 1 when the launching intent has
 * buySuccess set to true and tab 0 otherwise, then styles the indicators. The same styling runs
 * again on every tab change: the current tab gets its highlighted image and white text, and the
 * rest their normal image and the unselected colour.
 */
package com.seltebex.texaspoker.ar.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.seltebex.texaspoker.ar.R;

public class PersonInfoView extends TabActivity {
	/** 关闭按钮 */
	public Button closeBtn;
	/** tab列表 */
	public TabHost tabhost;
	/** tab切换中imageView */
	public ImageView tabimage;
	/** tab中button字体修改 */
	public TextView tabTV;
	/**
	 * tabImg, tabImgDown, classes and tabTitle are indexed by the same tab position, so they must
	 * stay the same length.
	 */
	private int[] tabImg = { R.drawable.shop_btn_left,
			R.drawable.shop_btn_right };
	private int[] tabImgDown = { R.drawable.shop_btn_left_hl,
			R.drawable.shop_btn_right_hl };
	 private Class[] classes = {PersoninfoActivity.class,
	 PersonPropActivity.class};
	private int[] tabTitle = {  R.string.personinfo_mineinfo,
			R.string.personinfo_mineprop  };
	private String curTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (SplashView.isHDDevice) {
			this.setContentView(R.layout.personinfoview_hd);
		} else {
			this.setContentView(R.layout.personinfoview);
		}
		closeBtn = (Button) this.findViewById(R.id.personinfoview_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点关闭结束当前界面
						PersonInfoView.this.finish();
					}
				});

		tabhost = this.getTabHost();
		// TabHost needs setup with the local activity manager before tabs whose content is an
		// Intent can be added.
		tabhost.setup(this.getLocalActivityManager());
		tabhost.setPadding(tabhost.getPaddingLeft(), tabhost.getPaddingTop(),
				tabhost.getPaddingRight(), tabhost.getPaddingBottom());

		int i = 0;
		Intent intent = getIntent();
		for (i = 0; i < classes.length; i++) {
			View view = getLayoutInflater()
					.inflate(R.layout.tab_view, null);
			tabimage = (ImageView) view.findViewById(R.id.tab_icon);
			tabTV = (TextView) view.findViewById(R.id.tab_title);
			tabimage.setBackgroundResource(tabImg[i]);
			tabTV.setText(tabTitle[i]);
			// Tab ids are the positions as strings, "0" and "1".
			tabhost.addTab(tabhost
					.newTabSpec(i + "")
					.setIndicator(view)
					.setContent(
							new Intent(this,
									classes[i])));
			// Every indicator starts unselected; the loop below marks the current one once the
			// start tab is chosen.
			tabTV.setTextColor(getResources().getColor(
					R.color.dialog_title_tv_unselect));
		}
		if (intent.getBooleanExtra("buySuccess", false)) {
			tabhost.setCurrentTab(1);
		} else {
			tabhost.setCurrentTab(0);
		}

		TabWidget tabwidget = tabhost.getTabWidget();
		for (i = 0; i < tabwidget.getChildCount(); i++) {
			View v = tabwidget.getChildAt(i);
			tabimage = (ImageView) v.findViewById(R.id.tab_icon);
			tabTV = (TextView) v.findViewById(R.id.tab_title);
			if (tabhost.getCurrentTab() == i) {
				tabimage.setBackgroundResource(tabImgDown[i]);
				tabTV.setTextColor(getResources().getColor(R.color.white));
			} else {
				tabTV.setTextColor(getResources().getColor(
						R.color.dialog_title_tv_unselect));
				tabimage.setBackgroundResource(tabImg[i]);
			}
		}

		// tabId is ignored; the current index is read from the host instead, and tabimage and
		// tabTV are reused as scratch fields.
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
					View v = tabhost.getTabWidget().getChildAt(i);
					tabimage = (ImageView) v.findViewById(R.id.tab_icon);
					tabTV = (TextView) v.findViewById(R.id.tab_title);
					if (tabhost.getCurrentTab() == i) {
						tabimage.setBackgroundResource(tabImgDown[i]);
						tabTV.setTextColor(getResources()
								.getColor(R.color.white));
					} else {
						
						tabimage.setBackgroundResource(tabImg[i]);
						tabTV.setTextColor(getResources().getColor(R.color.dialog_title_tv_unselect));
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
