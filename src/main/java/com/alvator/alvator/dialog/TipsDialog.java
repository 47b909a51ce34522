/*
 * Displays a title and a message from a TipsBuilder in a wrap-content dialog with the
 * UniversalDialog style that closes on an outside touch.
 */
package com.alvator.alvator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvator.alvator.R;

public class TipsDialog extends Dialog{

    private final String titleText;
    private final String contentText;

    public TipsDialog(Context context, TipsBuilder tipsBuilder) {
        super(context, R.style.UniversalDialog);
        // The texts are copied at construction, so changes to the builder after build do not reach
        // this dialog.
        titleText = tipsBuilder.tipsTitle;
        contentText = tipsBuilder.tipsContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tips_dialog);

        // init must follow setContentView, since its view lookups need the layout in place.
        init();

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    private void init() {
        TextView confirmTitle =findViewById(R.id.confirm_title);
        confirmTitle.setText(titleText);

        TextView tipsContent = findViewById(R.id.tips_content);
        tipsContent.setText(contentText);
    }
}
