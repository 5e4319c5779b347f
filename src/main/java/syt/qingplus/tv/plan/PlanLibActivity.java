/*
 * Shows the course library screen. Its content comes from the activity_plan_lib layout, and the
 * screen holds no state of its own.
 */
package syt.qingplus.tv.plan;

import android.os.Bundle;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;

/**
 * The course library: its layout holds PlanLibFragment.
 */
public class PlanLibActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_lib);
    }
}
