package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that acts like a checkbox.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    public boolean checked = false;
    /**
     * Every Checkable descendant, collected once after inflation. Views added later are not
     * tracked.
     */
    public List<Checkable> checkables = new ArrayList<>(5);

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A ViewGroup that is itself Checkable is both added and searched, so nested checkables are
     * all collected. A nested CheckableRelativeLayout is added but not searched, as it passes
     * state to its own children.
     */
    public final void registerCheckables(View view) {
        if (view instanceof Checkable)
            this.checkables.add((Checkable)view);
        if (view instanceof ViewGroup && !(view instanceof CheckableRelativeLayout)) {
            ViewGroup group = (ViewGroup)view;
            int size = group.getChildCount();
            for (int index = 0; index < size; ++index)
                registerCheckables(group.getChildAt(index));
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int size = getChildCount();
        for (int index = 0; index < size; ++index)
            registerCheckables(getChildAt(index));
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        for (Checkable checkable : this.checkables)
            checkable.setChecked(checked);
    }

    /**
     * Flips each child on its own. A child out of step with checked stays out of step until
     * setChecked is called.
     */
    @Override
    public void toggle() {
        this.checked = !this.checked;
        for (Checkable checkable : this.checkables)
            checkable.toggle();
    }
}
