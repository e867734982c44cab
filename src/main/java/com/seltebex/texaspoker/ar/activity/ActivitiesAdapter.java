/*
 * Fills a ViewPager with one prebuilt page per promotion and binds each page's text, image and
 * button to the ActivitiesModel at the same position. Pages come from the caller's view list and
 * are added to or removed from the container as the pager asks. The activities list is read by the
 * same index, so the two lists must line up. For ids 1 and 2, the button starts a worker thread
 * that gets the player's counts from AmfService. It then either fetches a prize result, which
 * returnMsg turns into a hint, or says how many rounds remain.
 */
package com.seltebex.texaspoker.ar.activity;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.seltebex.texaspoker.ar.R;
import com.seltebex.texaspoker.ar.communication.AmfService;
import com.seltebex.texaspoker.ar.model.ActivitiesModel;
import com.seltebex.texaspoker.ar.util.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitiesAdapter extends PagerAdapter {
    /**
     * These page views are supplied by the caller. The size of this list alone sets the page
     * count, and the same View objects are reused each time a page is instantiated again.
     */
    private ArrayList<View> viewPagesList;
    private Context mContext;
    /**
     * Promotion data read by position in instantiateItem; every page index needs an entry here.
     */
    private ArrayList<ActivitiesModel> activities;


    public ActivitiesAdapter(Context mContext, ArrayList<View> pagesList, ArrayList<ActivitiesModel> act) {
        this.viewPagesList = pagesList;
        this.mContext = mContext;
        this.activities = act;
    }

    @Override
    public int getCount() {
        // A null view list gives zero pages, so the pager never calls instantiateItem.
        if (viewPagesList != null) {
            return viewPagesList.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches only the page view. The view stays in viewPagesList, so a later instantiateItem
        // can add it again.
        container.removeView(viewPagesList.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Child views are looked up again on every instantiation and kept only for this call;
        // nothing is stored on the page view.
        HoldView holdView = new HoldView();
        holdView.activityImg = (ImageView) viewPagesList.get(position).findViewById(R.id.activity_img);
        holdView.activityTitle = (TextView) viewPagesList.get(position).findViewById(R.id.activity_title);
        holdView.activityDate = (TextView) viewPagesList.get(position).findViewById(R.id.activity_startDate);
        holdView.activityDesc = (TextView) viewPagesList.get(position).findViewById(R.id.activity_Desc);
        holdView.activityBtn = (Button) viewPagesList.get(position).findViewById(R.id.activity_Btn);
        holdView.activityNotice = (TextView) viewPagesList.get(position).findViewById(R.id.activity_Notice);
        // The activity id picks the content and the listener. An id other than 1 to 4 leaves the
        // page's texts as they were, apart from the date.
        if (activities != null && activities.size() > 0) {
            if (activities.get(position).getId() == 1) {
                holdView.activityTitle.setText(mContext.getResources().getString(R.string.play_poker_time));
                holdView.activityDesc.setText(mContext.getResources().getString(R.string.activity_rule));
                holdView.activityNotice.setText(mContext.getResources().getString(R.string.activity_notice_content));
                holdView.activityImg.setBackgroundResource(R.drawable.play_poker_time);
                holdView.activityBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The network calls run off the main thread. Looper.prepare gives this
                        // worker a message queue for the hint to use, and Looper.loop runs that
                        // queue, which keeps the thread alive after the hint is shown.
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                ActivitiesModel activitiesModel = AmfService.playPokerTimeStatus();
                                if (activitiesModel != null && activitiesModel.getReturnNo() == 0) {
                                    float awardTimes = activitiesModel.getAwardTimes();
                                    // Time play awards at most once. If awardTimes is already 1 or
                                    // more, the else branch shows the used-up notice and does not
                                    // check rounds.
                                    if (awardTimes < 1) {
                                        // Counts the rounds not yet spent on earlier awards.
                                        // Example: rounds 25, awardTimes 0 and lotteryRounds 20
                                        // give 25, so the prize result is requested. Rounds 12
                                        // gives 12, and the hint reports 12 played and 8 still
                                        // needed.
                                        float roundTimes = activitiesModel.getRounds()
                                                - awardTimes * activitiesModel.getLotteryRounds();
                                        if (roundTimes >= activitiesModel.getLotteryRounds()) {// 满足抽奖条件
                                            ArrayList<HashMap<String, String>> resultMsgs = AmfService.playPokerTimeResult();
                                            // A null result shows nothing and never starts the
                                            // loop, so the thread just ends.
                                            if (resultMsgs != null) {
                                                CommonTools.showHintLong(mContext, returnMsg(resultMsgs));
                                                Looper.loop();
                                            }
                                        } else if (roundTimes < activitiesModel.getLotteryRounds()) {// 不满足抽奖条件
                                            String msg = mContext.getResources().getString(R.string.activity_prize_notice, (int) roundTimes + "",
                                                    (int) (activitiesModel.getLotteryRounds() - roundTimes) + "");
                                            CommonTools.showHintLong(mContext, msg);
                                            Looper.loop();
                                        }
                                    } else {
                                        String msg = mContext.getResources().getString(R.string.play_poker_lottery_notice3);
                                        CommonTools.showHintLong(mContext, msg);
                                        Looper.loop();
                                    }

                                }
                            }
                        }.start();
                    }
                });
            } else if (activities.get(position).getId() == 2) {
                holdView.activityTitle.setText(mContext.getResources().getString(R.string.play_poker_lottery));
                holdView.activityDesc.setText(mContext.getResources().getString(R.string.play_poker_lottery_des));
                holdView.activityNotice.setText(mContext.getResources().getString(R.string.activity_notice_content));
                holdView.activityImg.setBackgroundResource(R.drawable.play_poker_lottery);
                holdView.activityBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                ActivitiesModel activitiesModel = AmfService.playPokerLotteryStatus();
                                if (activitiesModel != null && activitiesModel.getReturnNo() == 0) {
                                    float awardTimes = activitiesModel.getAwardTimes();
                                    // Uses the same leftover-round count as time play, but awards
                                    // may repeat up to dailyTimes. Example: rounds 45, awardTimes
                                    // 2 and lotteryRounds 20 give 5, which is below 20, so the
                                    // hint shows 5 played and 15 to go.
                                    float roundTimes = activitiesModel.getRounds()
                                            - awardTimes * activitiesModel.getLotteryRounds();
                                    // The result call needs both enough spare rounds and a daily
                                    // draw still left.
                                    if (roundTimes >= activitiesModel.getLotteryRounds() && activitiesModel.getAwardTimes() < activitiesModel.getDailyTimes()) {// 满足抽奖条件
                                        ArrayList<HashMap<String, String>> resultMsgs = AmfService.playPokerLotteryResult();
                                        if (resultMsgs != null) {
                                            CommonTools.showHintLong(mContext, returnMsg(resultMsgs));
                                            Looper.loop();
                                        }
                                    } else if (roundTimes < activitiesModel.getLotteryRounds()) {// 不满足抽奖条件
                                        String msg = mContext.getResources().getString(R.string.play_poker_lottery_notice11, (int) roundTimes + "",
                                                (int) (activitiesModel.getLotteryRounds() - roundTimes) + "");
                                        CommonTools.showHintLong(mContext, msg);
                                        Looper.loop();
                                    } else if (activitiesModel.getAwardTimes() >= activitiesModel.getDailyTimes()) {
                                        CommonTools.showHintLong(mContext, mContext.getResources().getString(R.string.play_poker_lottery_notice2));
                                        Looper.loop();
                                    }
                                }
                            }
                        }.start();
                    }
                });
            } else if (activities.get(position).getId() == 3) {
                holdView.activityTitle.setText(mContext.getResources().getString(R.string.recharging_promotion));
                String rechargeDes = mContext.getResources().getString(R.string.recharging_promotion_des);
                holdView.activityDesc.setText(rechargeDes);
                // Recharge promotions only inform: the button is hidden and gets no listener, and
                // no notice text is set.
                holdView.activityBtn.setVisibility(View.INVISIBLE);
                holdView.activityImg.setBackgroundResource(R.drawable.recharging_promotion);
            } else if (activities.get(position).getId() == 4) {
                holdView.activityTitle.setText(mContext.getResources().getString(R.string.recharging_promotion));
                holdView.activityDesc.setText(mContext.getResources().getString(R.string.first_recharging_des));
                holdView.activityBtn.setVisibility(View.INVISIBLE);
                holdView.activityImg.setBackgroundResource(R.drawable.first_recharging);
            }
        }
        // The date range is set for every page, outside the id checks.
        String activityDate = activities.get(position).getStartDate() + "-" + activities.get(position).getEndDate();
        holdView.activityDate.setText(activityDate);
        // The page's own view is added and returned, and isViewFromObject relies on that.
        container.addView(viewPagesList.get(position));
        return viewPagesList.get(position);
    }

    /**
     * Builds the hint from the first result entry only; any further entries are ignored. An empty
     * list gives an empty string.
     */
    private String returnMsg(ArrayList<HashMap<String, String>> resultMsgs) {
        if (resultMsgs.size() <= 0) return "";
        // A missing or non-numeric type makes parseInt throw NumberFormatException.
        int typeAward = Integer.parseInt(resultMsgs.get(0).get("type"));
        String msg1 = resultMsgs.get(0).get("msg");
        String msg2 = msg1;
        switch (typeAward) {
            case 1:// 筹码
                // Example: type 1 with msg 500 gives 500, a space and the chip word, and the prize
                // template then wraps the whole text.
                msg2 = msg1 + " " + mContext.getResources().getString(R.string.chip1);
                msg2 = message(msg2);
                break;
            case 2:// 金币
                msg2 = msg1 + mContext.getResources().getString(R.string.shop_btn_gold);
                msg2 = message(msg2);
                break;
            // Type 8 maps only the amounts 10, 20 and 50 to fixed expression texts. Any other msg
            // is returned raw, without the template.
            case 8:
                msg2 = msg1;
                if (msg2.equals("10")) {
                    msg2 = message(mContext.getResources().getString(R.string.ten_expression));
                } else if (msg2.equals("20")) {
                    msg2 = message(mContext.getResources().getString(R.string.twenty_expression));
                } else if (msg2.equals("50")) {
                    msg2 = message(mContext.getResources().getString(R.string.fifty_expression));
                }
                break;
            case 3:// 表情
                msg2 = msg1 + mContext.getResources().getString(R.string.expression);
                msg2 = message(msg2);
                break;
            case 6:
            case 7:
                msg2 = msg1;
                msg2 = message(msg2);
                break;
        }
        // Any type that has no case, such as 4 or 5, returns the raw msg without the template.
        return msg2;
    }

    /**
     * Inserts the prize text into the activity_prize_msg format string as its only argument.
     */
    private String message(String msg) {
        return mContext.getResources().getString(R.string.activity_prize_msg, msg);
    }

    /**
     * Holds the page's child views for a single instantiateItem call.
     */
    private class HoldView {
        TextView activityDesc, activityTitle, activityDate, activityNotice;
        ImageView activityImg;
        Button activityBtn;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page View itself as the key
        // object.
        return view == object;
    }
}
