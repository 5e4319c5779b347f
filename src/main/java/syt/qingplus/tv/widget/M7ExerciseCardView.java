/*
 * A Leanback card view that adds nothing to BaseCardView; its three constructors only pass their
 * arguments to the matching superclass constructors.
 */
package syt.qingplus.tv.widget;

import android.content.Context;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;

public class M7ExerciseCardView extends BaseCardView {

    public M7ExerciseCardView(Context context) {
        super(context);
    }

    public M7ExerciseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle reaches BaseCardView unchanged, so BaseCardView handles all style resolution.
     */
    public M7ExerciseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
