/*
 * Leanback card that inflates its own layout and shows one FunctionModel as a name with an icon
 * above it. Clicking the card starts that model's intent. Every constructor runs init, so textName
 * and viewChecked are bound before setFunction or setSelected uses them. Selection changes the
 * visibility of viewChecked.
 */
package syt.qingplus.tv.function;

import android.content.Context;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class FunctionCardView extends BaseCardView {

    @Bind(R.id.text_name)
    TextView textName;
    @Bind(R.id.view_checked)
    View viewChecked;

    public FunctionCardView(Context context) {
        super(context);
        init();

    }

    public FunctionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunctionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Passing true attaches the inflated views to this card, so the bind on the next line can
        // find them among its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_function_card, this, true);
        ButterKnife.bind(this, this);
    }

    public void setFunction(final FunctionModel function) {
        textName.setText(function.getName());
        // The icon is the top compound drawable, above the text; the zeros leave the other three
        // sides empty.
        textName.setCompoundDrawablesWithIntrinsicBounds(0, function.getIcon(), 0, 0);
        // The lambda captures this function. A later setFunction replaces the whole listener
        // instead of changing what this one starts.
        setOnClickListener(view -> {
            Context context = view.getContext();
            context.startActivity(function.getIntent());

        });
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        viewChecked.setVisibility(selected?View.GONE:View.VISIBLE);
    }
}
