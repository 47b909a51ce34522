/*
 * Carries DownloadData in the fragment arguments rather than a field, so a dialog the fragment
 * manager recreates can still read it. onCreateView reads the data back to fill the title and
 * text. The button hands the url to MainActivity.downloadBinder, which must be set before it is
 * tapped.
 */
package com.alvator.alvator.appupdate.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alvator.alvator.MainActivity;
import com.alvator.alvator.R;
import com.alvator.alvator.appupdate.data.DownloadData;

/**
 * Shows the title and text of a newer version; the button starts its download through the
 * download service bound by MainActivity.
 */
public class UpdateVersionShowDialog extends BaseDialogFragment {

    private static final String KEY_DOWNLOAD_DATA = "download_data";

    public static void show(FragmentActivity activity, DownloadData downloadData) {
        Bundle bundle = new Bundle();
        // DownloadData has to be Serializable for putSerializable.
        bundle.putSerializable(KEY_DOWNLOAD_DATA, downloadData);
        UpdateVersionShowDialog dialog = new UpdateVersionShowDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "UpdateVersionShowDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_version, container, false);
        // requireArguments throws IllegalStateException if the dialog was created without going
        // through show().
        DownloadData downloadData =
                (DownloadData) requireArguments().getSerializable(KEY_DOWNLOAD_DATA);

        TextView title = view.findViewById(R.id.update_title);
        TextView content = view.findViewById(R.id.update_content);
        Button button = view.findViewById(R.id.update_button);
        title.setText(downloadData.title);
        content.setText(downloadData.content);

        button.setOnClickListener(v -> {
            // The dialog is dismissed first, then startDownload gets the url; a null
            // downloadBinder throws here.
            dismiss();
            MainActivity.downloadBinder.startDownload(downloadData.url);
        });
        return view;
    }
}
