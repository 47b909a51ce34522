/*
 * Shows a message with left and right buttons whose texts come from a UniversalBuilder, sized to
 * wrap its content and cancelled by an outside touch. Each button click closes the dialog and then
 * notifies the listener set through setOnConfirmSelectListener, if one is set.
 */
package com.alvator.alvator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvator.alvator.R;

public class UniversalDialog extends Dialog {

    private final String universalContentText;

    private final String leftTextViewText;
    private final String rightTextViewText;

    /**
     * Null until set, in which case a click only closes the dialog; it is read at click time, so
     * it can be set any time before the user clicks.
     */
    private OnConfirmSelectListener onConfirmSelectListener = null;

    public UniversalDialog(Context context, UniversalBuilder universalBuilder) {
        super(context, R.style.UniversalDialog);

        universalContentText = universalBuilder.universalContent;

        leftTextViewText = universalBuilder.leftTextView;
        rightTextViewText = universalBuilder.rightTextView;
    }

    /**
     * Callbacks for the two buttons; neither runs when an outside touch cancels the dialog.
     */
    public interface OnConfirmSelectListener {
        void onLeftClick();

        void onRightClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.universal_dialog);

        init();

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    private void init() {
        TextView universalContent = findViewById(R.id.universal_content);
        universalContent.setText(universalContentText);

        TextView leftTextView = findViewById(R.id.left_text_view);
        leftTextView.setText(leftTextViewText);

        TextView rightTextView = findViewById(R.id.right_text_view);
        rightTextView.setText(rightTextViewText);

        // Dismisses first and then calls the callback, so the callback runs after the dialog has
        // been asked to close.
        leftTextView.setOnClickListener(v -> {
            dismiss();
            if (null != onConfirmSelectListener) {
                onConfirmSelectListener.onLeftClick();
            }
        });

        rightTextView.setOnClickListener(v -> {
            dismiss();
            if (null != onConfirmSelectListener) {
                onConfirmSelectListener.onRightClick();
            }
        });
    }

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        this.onConfirmSelectListener = onConfirmSelectListener;
    }
}
