/*
 * Shared base for the SDK's dialog fragments: it removes the dialog title and background, inflates
 * a layout found by resource name, and sizes the window as a square. Subclasses give the layout
 * name through getLayoutId and wire their views in initView, which runs inside onCreateView.
 * onStart then reads the dialog cached there to set the window size.
 */
package com.game.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

@SuppressLint("NewApi")
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach, before onCreateView needs it to resolve the layout id.
     */
    public Activity mContext;

    /**
     * Cached in onCreateView and read in onStart; both skip dialog work when it is null.
     */
    public Dialog mDialog;

    public ImageView llhy_close_img;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDialog = getDialog();
        if (mDialog != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout is looked up by name in the host package's resources, so getLayoutId must
        // return a layout resource name.
        View view = inflater.inflate(mContext.getResources().getIdentifier(getLayoutId(), "layout", mContext.getPackageName()), container);
        initView(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both branches use 80% of the shorter screen side for width and height: a 1920x1080
        // screen gives 864x864 in either orientation, and a square screen takes the else branch.
        if (mDialog != null && mDialog.getWindow() != null) {
            // 一般为80%
            if (dm.widthPixels>dm.heightPixels){
                mDialog.getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.8));
            }else {
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.8));
            }
        }
    }

    public abstract void initView(View view);


    public abstract String getLayoutId();


    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment under the tag through its own transaction; commit schedules the change
        // rather than running it at once.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }
}
