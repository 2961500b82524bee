package com.game.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.game.sdk.interfaces.LiulianExitListener;
import com.teltetix.llhylib.R;

/**
 * The suppression is needed because this fragment takes its listener through a non-default
 * constructor. The listener hears onSuccess from the confirm button, and onCancel once from the
 * cancel button, the back key or a touch outside.
 */
@SuppressLint("ValidFragment")
public class LiulianExitDialog extends DialogFragment {
    private Button mBtnSure;
    private Button mBtnCancel;
    private LiulianExitListener mExitListener;

    /**
     * Used by the framework when it makes the dialog again after the activity is recreated. The
     * listener is gone then, so the dialog closes.
     */
    public LiulianExitDialog() {
    }

    public LiulianExitDialog(LiulianExitListener listener) {
        mExitListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mExitListener == null) dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the content is inflated and added, so it comes
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background means only the layout's own drawable is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.llhy_dialog_exit, container);
        getDialog().setTitle("退出确认");
        mBtnSure = (Button) view.findViewById(R.id.llhy_exit_sure);
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss, while the dialog is still attached.
                mExitListener.onSuccess();
                dismiss();
            }
        });

        mBtnCancel = (Button) view.findViewById(R.id.llhy_exit_cencal);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitListener.onCancel();
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Landscape uses half of each side, e.g. 1920x1080 gives 960x540. Portrait 1080x1920
            // gives 864x576.
            if (dm.widthPixels > dm.heightPixels) {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.5), (int) (dm.heightPixels * 0.5));
            } else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.3));
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mExitListener.onCancel();
        dismiss();
    }
}
