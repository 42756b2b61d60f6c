package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button whose word stands beside it: the view of the same parent that names it with
 * android:labelFor shows and hides with it, so the word goes when the code hides the button.
 */
public class LabelledImageButton extends AppCompatImageButton {

    public LabelledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getId() == NO_ID || !(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View label = parent.getChildAt(i);
            if (label.getLabelFor() == getId()) label.setVisibility(visibility);
        }
    }
}
