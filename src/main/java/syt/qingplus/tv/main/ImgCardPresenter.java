/*
 * Leanback presenter that renders plan, plan-day, card-model and training items as ImageCardViews.
 * Creating a holder builds a focusable card whose info area switches between two colors as it is
 * selected. Binding fills the title, content and image from whichever of the four item types
 * arrives. Unbinding clears the images before the view is reused.
 */
package syt.qingplus.tv.main;

import android.content.Context;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.StringUtils;
import com.bumptech.glide.Glide;

import syt.qingplus.tv.R;
import syt.qingplus.tv.m7exercise.M7CardModel;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.training.local.TrainingSportInfoModel;

public class ImgCardPresenter extends Presenter {

    /**
     * The main image size is passed to setMainImageDimensions, which takes pixels, giving a
     * roughly 16:9 image.
     */
    private int CARD_WIDTH = 313;
    private int CARD_HEIGHT = 176;
    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Colors are resolved once per holder and captured by the card subclass below.
        mContext = parent.getContext();
        final int default_background = mContext.getResources()
                .getColor(R.color.card_bottom_color);
        final int selected_background = mContext.getResources()
                .getColor(R.color.card_bottom_checked_color);

        ImageCardView cardView = new ImageCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                int color = selected ? selected_background : default_background;
                findViewById(R.id.info_field).setBackgroundColor(color);
                super.setSelected(selected);
            }
        };
        // Sets the starting color, since setSelected is not called until the card is first
        // selected.
        cardView.findViewById(R.id.info_field)
                .setBackgroundColor(default_background);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        // Any other item type leaves all three values null, giving an empty title and content and
        // no image load. Only M7CardModel supplies content text, so the other types clear any
        // earlier content.
        String name = null;
        String des = null;
        String imgUrl = null;
        if (item instanceof M7CardModel) {
            M7CardModel model = (M7CardModel) item;
            name = model.getTitle();
            des = model.getContent();
            imgUrl = model.getImageUrl();
        } else if(item instanceof PlanDto){
            PlanDto planDto = (PlanDto) item;
            name = planDto.getName();
            imgUrl = planDto.getPic();
        } else if(item instanceof  PlanItemDto){
            PlanItemDto planItemDto = (PlanItemDto) item;
            name = planItemDto.getName();
            imgUrl = planItemDto.getPic();
        } else if (item instanceof TrainingSportInfoModel) {
            TrainingSportInfoModel trainingSportInfoModel = (TrainingSportInfoModel) item;
            name = trainingSportInfoModel.getSportName();
            imgUrl = trainingSportInfoModel.getListPicUrl();
        }
        cardView.setTitleText(name);
        cardView.setContentText(des);
        // Loads only for a non-empty URL, with a cross-fade into the main image view.
        if (!StringUtils.isEmpty(imgUrl)) {
            Glide.with(cardView.getMainImageView().getContext())
                    .load(imgUrl)
                    .crossFade()
                    .into(cardView.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Drops the badge and main images so a reused card does not show the previous item's
        // picture.
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

}
