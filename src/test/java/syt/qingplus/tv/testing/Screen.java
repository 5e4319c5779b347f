package syt.qingplus.tv.testing;

import android.app.Activity;
import android.support.v17.leanback.app.RowsFragment;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;

/**
 * Reads what a screen shows: its visible texts, and the items of a leanback row.
 */
public final class Screen {
    private Screen() {
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The items of the first row of a rows fragment. */
    public static List<Object> rowItems(Activity activity, int fragmentId) {
        RowsFragment fragment = (RowsFragment) activity.getFragmentManager().findFragmentById(fragmentId);
        ObjectAdapter row = ((ListRow) fragment.getAdapter().get(0)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < row.size(); i++) {
            items.add(row.get(i));
        }
        return items;
    }

    /** Clicks the card at the index of the first row of a rows fragment, as the remote's OK does. */
    public static void clickRowItem(Activity activity, int fragmentId, int index) {
        RowsFragment fragment = (RowsFragment) activity.getFragmentManager().findFragmentById(fragmentId);
        clickRowItem(fragment, 0, index);
    }

    public static void clickRowItem(RowsFragment fragment, int row, int index) {
        rowItemView(fragment, row, index).performClick();
    }

    /** The card view of an item of a rows fragment. */
    public static View rowItemView(RowsFragment fragment, int row, int index) {
        ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) fragment.findRowViewHolderByPosition(row);
        ItemBridgeAdapter.ViewHolder item = (ItemBridgeAdapter.ViewHolder) holder.getGridView().findViewHolderForAdapterPosition(index);
        return item.getViewHolder().view;
    }

    /**
     * Presses a key of the remote: the focused view, else the activity, takes it, and an arrow
     * that none takes moves the focus, as the window does.
     */
    public static void press(Activity activity, int keyCode) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        View focused = activity.getWindow().getDecorView().findFocus();
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View next = handled || direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
