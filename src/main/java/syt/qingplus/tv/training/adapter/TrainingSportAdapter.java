/*
 * Shows a day's training moves as a list of video cards, each with a two-digit order number, the
 * move name and either a repeat count or a duration. onCreateViewHolder inflates the item and
 * wires focus so a card plays its repeat video only while focused. onBindViewHolder fills the
 * texts, sets the video URL and a placeholder image, and makes a click open the move's explain
 * video in VideoViewActivity.
 */
package syt.qingplus.tv.training.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import syt.qingplus.tv.R;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.video.VideoModel;
import syt.qingplus.tv.video.VideoViewActivity;
import syt.qingplus.tv.widget.VideoCardView;

public class TrainingSportAdapter extends RecyclerView.Adapter<TrainingSportAdapter.MyViewHolder>{

    /**
     * Shared by all adapter instances and overwritten in every onCreateViewHolder;
     * updateCardBackgroundColor reads them, so they must be set before it is called.
     */
    private static int sDefaultBackgroundColor;
    private static int sSelectedBackgroundColor;
    private Context mContext;
    private List<TrainingSportMetaModel> datas;
    /**
     * Fallback image for Glide, loaded in onCreateViewHolder, which runs for a holder before that
     * holder is ever bound.
     */
    private Drawable mDefaultCardImage;
    /**
     * CARD_WIDTH and CARD_HEIGHT are passed to setMainContainerDimensions on every bind.
     */
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    public TrainingSportAdapter(Context context, List<TrainingSportMetaModel> datas){
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_training_sport_list_item, parent,false);
        MyViewHolder holder = new MyViewHolder(view);

        // The colors are read here, ahead of the updateCardBackgroundColor call at the end of this
        // method that uses them.
        sDefaultBackgroundColor = ContextCompat.getColor(mContext, R.color.primary);
        sSelectedBackgroundColor = ContextCompat.getColor(mContext, R.color.primary_dark);
        mDefaultCardImage = ContextCompat.getDrawable(mContext, R.drawable.ic_card_default);

        // 获得焦点时播放视频，失去焦点时停止
        holder.videoCardView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                holder.videoCardView.startVideo();
            } else {
                holder.videoCardView.stopVideo();
            }
        });
        // A card must be focusable for the focus listener above to fire, also in touch mode.
        holder.videoCardView.setFocusable(true);
        holder.videoCardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(holder.videoCardView, false);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final TrainingSportMetaModel trainingSportMetaModel = datas.get(position);

        holder.videoCardView.setMainContainerDimensions(CARD_WIDTH, CARD_HEIGHT);
        holder.videoCardView.setVideoUrl(trainingSportMetaModel.getRepeatVideoUrl());

        // 序号补足两位
        String order;
        // Positions are zero-based, so position 0 shows 01, position 8 shows 09, and position 9
        // shows 10 with no padding.
        if( position < 9 ) {
            order = "0" + (position + 1);
        } else {
            order = String.valueOf(position + 1);
        }
        holder.mSportNameText.setText(String.format("%s  %s", order, trainingSportMetaModel.getSportName()));
        // computeType 0 shows the repeat count, e.g. 12次; any other value shows the duration
        // divided by 1000, so 30000 shows 30秒.
        holder.mSportContentText.setText((trainingSportMetaModel.getComputeType() == 0) ? (trainingSportMetaModel.getTimes() + "次") : (trainingSportMetaModel.getSeconds() / 1000 + "秒"));

        holder.videoCardView.setOnClickListener(view -> {
            // Stops the focused preview first so it does not keep playing behind the full-screen
            // player.
            holder.videoCardView.stopVideo();

            VideoModel videoModel = new VideoModel();
            videoModel.setUseFastForward(true);
            videoModel.setType(2);
            videoModel.setVideoPath(trainingSportMetaModel.getExplainVideoUrl());

            view.getContext().startActivity(VideoViewActivity.getIntent(view.getContext(), videoModel));
        });

        // Every card shows the same default background resource; mDefaultCardImage only appears if
        // that load fails.
        Glide.with(holder.videoCardView.getContext())
                .load(R.mipmap.video_default_bg)
                .centerCrop()
                .error(mDefaultCardImage)
                .into(holder.videoCardView.getMainImageView());
    }


    private static void updateCardBackgroundColor(VideoCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;
        view.setBackgroundColor(color);
        // The info_field child is painted too, so the card and its info area share one color.
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.training_day_sport_card) CardView mSportCardView;
        @Bind(R.id.training_day_sport_video_card) VideoCardView videoCardView;
        @Bind(R.id.training_day_sport_name_text) TextView mSportNameText;
        @Bind(R.id.training_day_content_text) TextView mSportContentText;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
