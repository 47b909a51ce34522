package com.alvator.alvator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvator.alvator.R;

/**
 * 加载框
 * 使用 loading_dialog 布局和 dialog_loading_animation 动画
 */

public class LoadingDialog {
    /**
     * @param context   Activity Context
     * @param loadingMsg dialog 标题
     */
    public static Dialog loadingDialog(Context context, String loadingMsg) {

        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        // main 中的布局
        // 包含 loading
        LinearLayout dialogView = view.findViewById(R.id.dialog_view);

        // loadinggif
        ImageView loadingImage = view.findViewById(R.id.img);

        // 标题
        TextView tipTextView = view.findViewById(R.id.tipTextView);

        // 开启动画 loading_gif的实现是通过动画切换的，
        // xml 资源文件 dialog_loading_animation
        loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_loading_animation));

        // 设置dialogLoading标题
        tipTextView.setText(loadingMsg);

        // 加载dialog 对象
        // R.style.loading_dialog 设置 style
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // 背景不变暗
        loadingDialog.getWindow().setDimAmount(0);
        // 作用是：点击对话框以外的view，对话框并不消失。
        loadingDialog.setCancelable(false);

        // 设置内容
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;
    }
}
