package syt.qingplus.tv.m7exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;

/**
 * Tells how to pay the challenge deposit, or how to open the challenge: a picture and a text.
 */
public class M7PayTipActivity extends BaseActivity {
    private static final String IMAGE_RES = "imageRes";
    private static final String TEXT = "text";

    public static void launchActivity(Context context, int imageRes, String text) {
        Intent intent = new Intent(context, M7PayTipActivity.class);
        intent.putExtra(IMAGE_RES, imageRes);
        intent.putExtra(TEXT, text);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with its own content: how to open the challenge.
     */
    public static void launchActivity(Context context) {
        launchActivity(context, R.mipmap.tv_bg_challenge_open, context.getString(R.string.challenge_open));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m7_tip);
        ((ImageView) findViewById(R.id.tip_image)).setImageResource(getIntent().getIntExtra(IMAGE_RES, R.mipmap.tv_bg_challenge_open));
        ((TextView) findViewById(R.id.tip_text)).setText(getIntent().getStringExtra(TEXT));
    }
}
