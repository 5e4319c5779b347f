/*
 * Shows the training details layout and holds no other logic; the TRAINING string constant is not
 * read within this class.
 */
package syt.qingplus.tv.training.ui;

import android.os.Bundle;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;

public class TrainingDetailsActivity extends BaseActivity {

    public static final String TRAINING = "Training";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_details);
    }

}
