/*
 * Shows the challenge award screen by reusing the tip layout, with the award picture and text
 * fixed in code rather than passed in by the caller.
 */
package syt.qingplus.tv.m7exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;

/**
 * The challenge award: shown once the last day of a challenge is done.
 */
public class M7AwardActivity extends BaseActivity {

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, M7AwardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the image and text views are looked up in it.
        setContentView(R.layout.activity_m7_tip);
        ((ImageView) findViewById(R.id.tip_image)).setImageResource(R.mipmap.tv_bg_award);
        ((TextView) findViewById(R.id.tip_text)).setText(R.string.challenge_award);
    }
}
