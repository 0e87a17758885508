/*
 * Builds ready-to-show toasts whose content is an inflated layout with one image and one text
 * line, centred vertically. The two factories differ only in which layout they inflate; both look
 * up the same image and text ids, so each layout must define them. The caller still has to call
 * show() on the result, which is a plain Toast rather than an instance of this subclass.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    /**
     * 创建用户升级提示
     */
    public static Toast makeText(Context context, int drawableId, int textId, int duration) {
        // A bare Toast is created and given a custom view, so none of the platform's default toast
        // layout is used.
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params on the root view are not applied by a
        // container.
        View view = inflate.inflate(R.layout.account_upgrade_succeed_lose_prompt, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.account_upgrade_image);
        TextView textView = (TextView) view.findViewById(R.id.account_upgrade_text);
        // 设置图片
        imageView.setBackgroundResource(drawableId);
        // 设置文字资源
        textView.setText(textId);
        result.setView(view);
        // 设置位置
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // 设置时长
        result.setDuration(duration);

        return result;
    }

    /**
     * 发送短信提示
     */
    public static Toast makeText_SMS(Context context, int drawableId, int textId, int duration) {
        // Same steps as makeText; only the inflated layout differs, and it must also contain
        // account_upgrade_image and account_upgrade_text.
        Toast result = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.sms_template_succeed_lose_prompt, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.account_upgrade_image);
        TextView textView = (TextView) view.findViewById(R.id.account_upgrade_text);
        // 设置图片
        imageView.setBackgroundResource(drawableId);
        // 设置文字资源
        textView.setText(textId);
        result.setView(view);
        // 设置位置
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // 设置时长
        result.setDuration(duration);

        return result;
    }

}
