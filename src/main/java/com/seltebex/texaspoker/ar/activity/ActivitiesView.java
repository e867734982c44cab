/*
 * Loads the activity list from the gateway on a background thread and shows it as pager pages, one
 * page per entry. The reply goes through activitiesHandler on the main thread, which dismisses the
 * progress dialog, stores the list in the home model and either builds the pager or shows the
 * "none" label. While the screen is in front, server notices go through a NoticeHandler installed
 * on resume.
 */
package com.seltebex.texaspoker.ar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.model.ActivitiesModel;
import com.seltebex.texaspoker.ar.util.Game;

import java.util.ArrayList;

/**
 * Activities screen: one ActivitiesAdapter page per activity the gateway lists.
 */
public class ActivitiesView extends BaseActivity {
	/**
	 * The only message kind activitiesHandler receives; the list rides in msg.obj.
	 */
	private static final int GET_ACTIVITIES = 0;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_view);
		viewPager = (ViewPager) findViewById(R.id.activities_view_pager);
		findViewById(R.id.activities_view_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Dismissed by activitiesHandler whatever the reply holds, so the dialog never outlives
		// the request.
		showProgressDialogBase();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The gateway call runs off the main thread; its result, possibly null, is passed
				// untouched to the handler.
				activitiesHandler.obtainMessage(GET_ACTIVITIES, AmfService.activities()).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Installed on every resume so the socket handler is taken back after another screen has
		// set its own.
		Game.getSocketService().setOnSocketHandler(new NoticeHandler(this));
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler activitiesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialogBase();
			ArrayList<ActivitiesModel> list = (ArrayList<ActivitiesModel>) msg.obj;
			// Stored even when null or empty, so the home model always holds the latest reply.
			Game.getHomeModel().setActivitiesModels(list);
			if (list == null || list.isEmpty()) {
				findViewById(R.id.activities_view_none_tv).setVisibility(View.VISIBLE);
				return;
			}
			ArrayList<View> pages = new ArrayList<View>();
			for (int i = 0; i < list.size(); i++) {
				// One page per entry in the same order, so page i pairs with list entry i in the
				// adapter.
				pages.add(getLayoutInflater().inflate(R.layout.activity_page, viewPager, false));
			}
			viewPager.setAdapter(new ActivitiesAdapter(ActivitiesView.this, pages, list));
		}
	};
}
