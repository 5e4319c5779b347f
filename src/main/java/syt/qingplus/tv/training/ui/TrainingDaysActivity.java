/*
 * Shows a horizontal grid of numbered training days, lets the user pick one and hands the pick
 * back to the caller. launchActivity packs the title, day count and current day into the intent
 * extras and starts the screen from a fragment for a result. onCreate binds the views, then
 * initData builds the day list and preselects the current day. Tapping a tile puts its day number
 * into the result and finishes the activity.
 */
package syt.qingplus.tv.training.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;

public class TrainingDaysActivity extends BaseActivity {

    /**
     * Used as both the request code and the result code; it is not RESULT_OK, so the caller must
     * compare against this value.
     */
    public static final int RESULT_CODE_SELECT_DAY = 1;

    @Bind(R.id.training_day_select_title)
    TextView mTitleTextView;
    @Bind(R.id.training_day_select_gridview)
    HorizontalGridView mHorizontalGridView;

    private TrainingDaySelectAdapter trainingDayAdapter;

    private int selectDay;
    private int totalDay;
    private String title;

    public static void launchActivity(TrainingDetailsFragment context, String title, int totalDay, int selectDay) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("totalDay", totalDay);
        bundle.putInt("selectDay", selectDay);

        Intent intent = new Intent();
        intent.setClass(context.getActivity(), TrainingDaysActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, RESULT_CODE_SELECT_DAY);
        // Replaces the default transition with the push_bottom animations.
        context.getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_training_day_select);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the day count stays 0 and the title stays null, which gives an empty
        // grid.
        if (bundle != null) {
            this.totalDay = bundle.getInt("totalDay");
            this.selectDay = bundle.getInt("selectDay");
            this.title = bundle.getString("title");
        }

        mTitleTextView.setText(title);
        List<Integer> daysList = new ArrayList<>();
        // Day numbers start at 1: a totalDay of 3 gives [1, 2, 3], and a selectDay of 2 then
        // selects position 1 below.
        for (int i = 0; i < totalDay; i++) {
            daysList.add(i + 1);
        }
        trainingDayAdapter = new TrainingDaySelectAdapter(this, daysList);
        mHorizontalGridView.setAdapter(trainingDayAdapter);
        mHorizontalGridView.setSelectedPosition(selectDay - 1);
    }

    class TrainingDaySelectAdapter extends RecyclerView.Adapter<TrainingDaySelectAdapter.MyViewHolder> {
        private Context context;
        private List<Integer> datas;

        public TrainingDaySelectAdapter(Context context, List<Integer> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_training_day_list_item, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The day is captured as a final local so that each tile's listener returns its own
            // number.
            final int day = datas.get(position);
            holder.itemView.setTag(day);
            // The label wraps the day number in a fixed prefix and suffix.
            holder.nameText.setText("第" + datas.get(position) + "天");
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("selectDay", day);
                    // The caller reads the chosen day from the selectDay extra, the same key the
                    // launch bundle used.
                    setResult(RESULT_CODE_SELECT_DAY, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.training_day_grid_item_rootlayout)
            RelativeLayout rootLayout;
            @Bind(R.id.training_day_grid_item_name)
            TextView nameText;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
