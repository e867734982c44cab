/*
 * Shows the rank check layout, and its back button just finishes the activity. It extends Activity
 * directly rather than BaseActivity, so it registers no socket handler.
 */
package com.seltebex.texaspoker.ar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.seltebex.texaspoker.ar.R;

public class RankCheckView extends Activity {

    private ImageButton rankCheckViewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankcheckview);
        rankCheckViewBtn = (ImageButton) findViewById(R.id.rankcheck_back_btn);
        rankCheckViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
