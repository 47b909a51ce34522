package com.alvator.alvator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvator.alvator.R;

public class TipsDialog extends Dialog{

    private final String tipsContentText;
    private final String universalContentText;

    public TipsDialog(Context context, TipsBuilder confirmBuilder) {
        super(context, R.style.UniversalDialog);
        tipsContentText = confirmBuilder.tipsTitle;
        universalContentText = confirmBuilder.tipsContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tips_dialog);

        init();

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    private void init() {
        TextView confirmTitle =findViewById(R.id.confirm_title);
        confirmTitle.setText(tipsContentText);

        TextView tipsContent = findViewById(R.id.tips_content);
        tipsContent.setText(universalContentText);
    }
}
