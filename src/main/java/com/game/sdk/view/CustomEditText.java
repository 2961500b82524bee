/*
 * An EditText that shows a clear icon in the right drawable slot while it has focus and holds
 * text, and empties itself when a touch is released over that icon. All constructors lead to init,
 * which picks and sizes the icon and registers the view as its own focus and text listener.
 * onFocusChange and onTextChanged share the hasFocus flag to decide when setClearIconVisible shows
 * the icon, and onTouchEvent tests each release against the icon's area.
 */
package com.game.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.teltetix.llhylib.R;

public class CustomEditText extends EditText implements View.OnFocusChangeListener, TextWatcher{

	private Drawable mClearDrawable;
	private Context context;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }
 
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
 
    private void init() {
        // Index 2 of the left, top, right, bottom array is the right drawable, so an icon set in
        // the layout is used before the bundled default.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
        	mClearDrawable = getResources().getDrawable(R.drawable.llhy_del);
        }
        // setCompoundDrawables draws nothing without bounds, so the bounds are fixed once here at
        // the icon's intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // A listener set later through setOnFocusChangeListener replaces this one, and the icon
        // would then stop following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }
 
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null ) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // The horizontal hit strip runs from where the right compound area starts to the
                // inner edge of the plain right padding; e.g. width 400, total right padding 60,
                // right padding 10 accepts x from 341 to 389.
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                        && (x < (getWidth() - getPaddingRight()));
 
                Rect rect = mClearDrawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                // The icon is taken as vertically centred; e.g. view height 100 and icon height 40
                // give distance 30, and y from 31 to 69 is accepted.
                int distance = (getHeight() - height) / 2;
                boolean isInnerHeight = (y > distance) && (y < (distance + height));
 
                if (isInnerHeight && isInnerWidth) {
                    // Clearing the text fires onTextChanged with empty text, which hides the icon,
                    // and the event still reaches super below.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }
 
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
 
    /**
     * Starts false, so text changes made before the first focus never show the icon.
     */
    private boolean hasFocus;
    
    @Override
	public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon appears only if text is already present, and on losing
            // focus it is always hidden.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }
 
    @Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(text.length() > 0);
        }
    }
 
    @Override
	public void afterTextChanged(Editable editable) {

    }
 
    @Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }
}
