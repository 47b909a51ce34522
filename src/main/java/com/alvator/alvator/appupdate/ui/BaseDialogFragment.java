/*
 * Shows the dialog by setting DialogFragment's private mDismissed and mShownByMe flags through
 * reflection, as the normal show path records them, then adds the fragment in a commit that
 * tolerates state loss.
 */
package com.alvator.alvator.appupdate.ui;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String TAG) {
        // The flags are DialogFragment's own fields, which a subclass does not declare.
        Class fragmentClazz = DialogFragment.class;
        try {
            Field dismissed = fragmentClazz.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing or inaccessible field is only logged, using the fragment tag as the log
            // tag, and showing continues.
            Log.e(TAG, e.toString());
        }

        // Each flag has its own try block, so a failure on the first does not stop the second from
        // being set.
        try {
            Field shownByMe = fragmentClazz.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, e.toString());
        }

        // Commit allowing state loss so showing after onSaveInstanceState does not crash.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, TAG);
        ft.commitAllowingStateLoss();

    }
}
