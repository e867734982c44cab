/*
 * Shows dialogs over one Activity. A single progress dialog is built on first use and discarded on
 * dismissal. For alert dialogs, only the last one created is remembered, for dismissAlertDialog.
 * Every show method returns without doing anything when the activity is null or finishing, so
 * calls made while it closes are dropped.
 */
package com.seltebex.texaspoker.ar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.seltebex.texaspoker.ar.R;

public class DialogTools {
    private Activity mActivity = null;
    private AlertDialog mAlertDialog = null;
    /**
     * Null whenever no progress dialog has been built since the last successful dismissal.
     */
    public Dialog m_transparentDlg = null;

    public DialogTools(Activity parent) {
        this.mActivity = parent;
    }

    /**
     * Null-safe shortcut that only dismisses the progress dialog. The caller's reference and any
     * alert dialog are left as they are.
     */
    public static void setDialogToolsNull(DialogTools dt) {
        if (dt == null) {
            return;
        }
        dt.dismissProgressDialog();
    }

    /**
     * Does nothing while the progress dialog is already showing. An existing but hidden dialog is
     * shown again without being rebuilt. Any exception from building or showing it is printed and
     * swallowed.
     */
    public void showProgressDialog() {
        try {
            if (this.mActivity == null || this.mActivity.isFinishing()) {
                return;
            }
            if (this.m_transparentDlg == null || !this.m_transparentDlg.isShowing()) {
                if (this.m_transparentDlg == null) {
                    this.m_transparentDlg = new Dialog(this.mActivity, R.style.Progress_dialogstyle);
                    // Taps outside the dialog do not close it.
                    this.m_transparentDlg.setCanceledOnTouchOutside(false);
                    ViewPager.LayoutParams pParams = new ViewPager.LayoutParams();
                    pParams.width = ViewPager.LayoutParams.WRAP_CONTENT;
                    pParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
                    View convertView = ((LayoutInflater) this.mActivity.getSystemService("layout_inflater")).inflate(R.layout.progress_dialog, null);
                    this.m_transparentDlg.setContentView(convertView, pParams);
                }
                this.m_transparentDlg.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the activity is live and the progress dialog exists and is showing.
     */
    public boolean isShowProgressDialog() {
        return (this.mActivity == null || this.mActivity.isFinishing() || this.m_transparentDlg == null || !this.m_transparentDlg.isShowing()) ? false : true;
    }

    public void dismissProgressDialog() {
        try {
            if (this.mActivity == null || this.mActivity.isFinishing()) {
                return;
            }
            if (this.m_transparentDlg != null && this.m_transparentDlg.isShowing()) {
                this.m_transparentDlg.dismiss();
            }
            // Dropping the reference makes the next showProgressDialog build a fresh dialog. When
            // the activity is finishing, the early return above skips this and the old reference
            // stays.
            this.m_transparentDlg = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive OK button runs l. A cancel button running ln is added only when showNegative is
     * true.
     */
    public void showAlertDialog(String msg, boolean showNegative, DialogInterface.OnClickListener l, DialogInterface.OnClickListener ln) {
        if (this.mActivity == null || this.mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setMessage(msg);
        builder.setPositiveButton(this.mActivity.getString(R.string.OK), l);
        if (showNegative) {
            builder.setNegativeButton(this.mActivity.getString(R.string.dialog_cancel), ln);
        }
        // Overwrites the stored alert, so dismissAlertDialog afterwards reaches only this newest
        // one.
        this.mAlertDialog = builder.create();
        this.mAlertDialog.setCanceledOnTouchOutside(false);
        this.mAlertDialog.show();
    }

    /**
     * Cancels the most recently created alert, if any. The reference is kept, so repeated calls
     * act on the same dialog.
     */
    public void dismissAlertDialog() {
        if (this.mAlertDialog != null) {
            this.mAlertDialog.cancel();
        }
    }

    public void showSureCancelAlertDialog(String msg, String okstr, DialogInterface.OnClickListener l) {
        if (this.mActivity == null || this.mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setMessage(msg);
        builder.setPositiveButton(okstr, l);
        // The cancel button only closes the stored alert; l runs only for the positive button.
        builder.setNegativeButton(this.mActivity.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                DialogTools.this.dismissAlertDialog();
            }
        });
        this.mAlertDialog = builder.create();
        this.mAlertDialog.setCanceledOnTouchOutside(false);
        this.mAlertDialog.show();
    }

    public void showSureAlertDialog(String msg) {
        if (this.mActivity == null || this.mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setMessage(msg);
        // The single button sits in the negative slot but is labelled OK, and it just closes the
        // stored alert.
        builder.setNegativeButton(this.mActivity.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                DialogTools.this.dismissAlertDialog();
            }
        });
        this.mAlertDialog = builder.create();
        this.mAlertDialog.setCanceledOnTouchOutside(false);
        this.mAlertDialog.show();
    }
}
