package syt.qingplus.tv.function;

import android.content.Context;
import android.content.Intent;

import syt.qingplus.tv.R;
import syt.qingplus.tv.plan.PlanLibActivity;

/**
 * A function card of the home rows: its name, icon and the screen it opens.
 */
public class FunctionModel {
    private final String name;
    private final int icon;
    private final Intent intent;

    public FunctionModel(String name, int icon, Intent intent) {
        this.name = name;
        this.icon = icon;
        this.intent = intent;
    }

    /**
     * The add-plan card: it opens the course library.
     */
    public static FunctionModel getAddPlanFunction(Context context) {
        return new FunctionModel("添加方案", R.mipmap.ic_add_plan, new Intent(context, PlanLibActivity.class));
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
