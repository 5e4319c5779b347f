/*
 * Leanback presenter that builds and fills ImageCardViews for two kinds of row item, M7CardModel
 * and ExerciseVideoDto. onCreateViewHolder makes a focusable card whose info area changes colour
 * with selection. onBindViewHolder sets the title, content and image for whichever type it
 * receives. onUnbindViewHolder clears the badge and main image. Cards are recycled across item
 * types, so each branch sets image view state that the other branch may have changed, such as
 * scale type, background or colour filter.
 */
package syt.qingplus.tv.m7exercise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import syt.qingplus.tv.R;
import syt.qingplus.tv.utils.CommonUtil;

public class M7CardPresenter extends Presenter {
    /**
     * Taken from the parent on each onCreateViewHolder and used to resolve the card colours.
     */
    private Context mContext;
    /**
     * Main image size. It is passed to setMainImageDimensions and, for video items, to Glide's
     * override, so the bitmap is loaded at card size.
     */
    private int CARD_WIDTH = 313;
    private int CARD_HEIGHT = 176;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        mContext = parent.getContext();
        // Both colours are resolved once per card and captured by the anonymous subclass below, so
        // setSelected does no resource lookup.
        final int default_background = mContext.getResources().getColor(R.color.card_bottom_color);
        final int selected_background = mContext.getResources().getColor(R.color.card_bottom_checked_color);

        ImageCardView cardView = new ImageCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                int backgroundColor = selected ? selected_background : default_background;
                // The info area background switches between the two captured colours before
                // super.setSelected runs.
                findViewById(R.id.info_field).setBackgroundColor(backgroundColor);
                super.setSelected(selected);
            }
        };

        // Gives the info area its unselected colour from the start, the same colour
        // setSelected(false) would set.
        cardView.findViewById(R.id.info_field).setBackgroundColor(default_background);
        // Makes the card focusable so it can take remote-control focus, including in touch mode.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Object item) {
        final ImageCardView cardView = (ImageCardView) viewHolder.view;
        final ImageView imageView = cardView.getMainImageView();
        // Set on every bind, so a card reused from either branch gets the same fixed image size.
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

        // Both stay null for an item of any other type, which then gets empty texts and no image
        // load.
        String titleText = null;
        String contentText = null;

        String imageUrl = "";
        if (item instanceof M7CardModel) {
            M7CardModel m7CardModel = ((M7CardModel) item);
            titleText = m7CardModel.getTitle();
            contentText = m7CardModel.getContent();
            imageUrl = m7CardModel.getImageUrl();
            // A card recycled from a video item drops its thumbnail, darkening and icon scaling.
            imageView.setBackground(null);
            imageView.clearColorFilter();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .crossFade()
                    .into(imageView);
        } else if (item instanceof ExerciseVideoDto) {
            final ExerciseVideoDto exerciseVideoDto = ((ExerciseVideoDto) item);

            // The title comes from the day number, so day 5 gives 第5天. The content prefixes the
            // apparatus with 器械：.
            titleText = "第" + exerciseVideoDto.getDay() + "天";
            contentText = "器械：" + exerciseVideoDto.getApparatus();

            imageUrl = exerciseVideoDto.getVideoPicUrl();
            // CENTER_INSIDE draws the status icon at its own size on top, while the video picture
            // set as the background fills the view.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .asBitmap()
                    .override(CARD_WIDTH, CARD_HEIGHT)
                    // Bound to the image view, so rebinding the card cancels this load.
                    .into(new ViewTarget<ImageView, Bitmap>(imageView) {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                            // The picture becomes the background, which leaves the foreground
                            // image free for the status icon set next.
                            imageView.setBackground(new BitmapDrawable(bitmap));
                            setVideoStatus(imageView, exerciseVideoDto.getStatus());

                        }

                        private void setVideoStatus(ImageView imageView, int status) {
                            // STATUS_LOCK shows the lock icon and darkens the view through
                            // CommonUtil.changeImgDark. Every other status clears the main image's
                            // colour filter instead.
                            if (ExerciseVideoDto.STATUS_LOCK == status) {
                                imageView.setImageResource(R.mipmap.ic_m7_lock);
                                CommonUtil.changeImgDark(imageView);
                            } else {
                                if (ExerciseVideoDto.STATUS_COMPLETED == status) {
                                    imageView.setImageResource(R.mipmap.ic_m7_finish);
                                } else if (ExerciseVideoDto.STATUS_UNDONE == status) {
                                    imageView.setImageResource(R.mipmap.ic_m7_dismiss);
                                } else {
                                    // Any status other than 1, 2 or 4, such as STATUS_TOBECOMPLETE
                                    // (3), leaves no icon over the picture.
                                    imageView.setImageBitmap(null);
                                }
                                cardView.getMainImageView().clearColorFilter();
                            }
                        }
                    });
        }

        // Set after the branch, so both item types share one place for the texts.
        cardView.setTitleText(titleText);
        cardView.setContentText(contentText);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Clearing the badge and main image stops a recycled card from still holding the previous
        // item's drawables.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

}
