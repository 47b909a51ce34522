/*
 * Collects a context, a message and the labels for two buttons through chained setters, each
 * returning this builder. build passes the builder to UniversalDialog, which copies the
 * package-private fields at construction, so later changes to the builder do not affect that
 * dialog.
 */
package com.alvator.alvator.dialog;

import android.content.Context;

public class UniversalBuilder {

    private Context context;

    String universalContent;

    String leftTextView;
    String rightTextView;

    public UniversalBuilder with(Context context) {
        this.context = context;
        return this;
    }

    public UniversalBuilder setUniversalContent(String universalContent) {
        this.universalContent = universalContent;

        return this;
    }

    public UniversalBuilder setLeftTextView(String leftTextView) {
        this.leftTextView = leftTextView;

        return this;
    }

    public UniversalBuilder setRightTextView(String rightTextView) {
        this.rightTextView = rightTextView;

        return this;
    }

    public UniversalDialog build() {
        return new UniversalDialog(context, this);
    }
}
