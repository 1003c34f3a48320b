/*
 * Base for the app's dialogs. It builds the Dialog itself from hooks each subclass supplies:
 * theme, layout, cancel rule and window setup. It keeps the host activity and the inflated root
 * view for subclasses. Subclasses look up views with findView in their own onActivityCreated,
 * which runs after onCreateDialog has filled rootView.
 */
package com.dorlenia.xilove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.dorlenia.xilove.util.ClickThrottle;

import java.lang.ref.WeakReference;

public abstract class BaseDialog extends DialogFragment {

    protected Context context;

    protected View rootView;

    protected abstract int getStyleRes();

    protected abstract int getLayoutRes();

    protected abstract boolean shouldCancel();

    protected abstract void configureWindow(Window window);

    /**
     * Returns null while no layout has been inflated. The cast to T is unchecked, so a wrong view
     * type only surfaces at the caller's use of the result.
     */
    protected <T extends View> T findView(int id) {

        if (rootView != null ) {

            return (T) rootView.findViewById(id);
        }

        return null;
    }

    protected boolean canProceed() {

        return ClickThrottle.isFastClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        WeakReference<Activity> activity = new WeakReference<>(getActivity());

        context = activity.get();

        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), null);

        Dialog dialog = new Dialog(context, getStyleRes());
        dialog.setContentView(rootView);
        // One flag drives both back-key cancel and outside-touch cancel.
        dialog.setCancelable(shouldCancel());
        dialog.setCanceledOnTouchOutside(shouldCancel());

        Window window = dialog.getWindow();

        configureWindow(window);


        return dialog;
    }
}
