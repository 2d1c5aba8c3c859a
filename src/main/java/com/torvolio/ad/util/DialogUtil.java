/*
 * Shows a single-button message dialog, but only for a context that ContextUtils.isContextValid
 * accepts. The buttons are restyled after the dialog is shown.
 */
package com.torvolio.ad.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravavik.android.util.ContextUtils;

public class DialogUtil {

    /**
     * Shows nothing unless ContextUtils.isContextValid accepts the context. The listener runs only on the
     * confirm button and may be null.
     */
    public static void alert(Context mContext,String message, OnAlertListener listener) {
        if (ContextUtils.isContextValid(mContext)){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            TextView textView =  new TextView(mContext);
            textView.setText(message);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // Padding is in pixels: 20 at the left and right, 80 at the top and bottom, which
            // makes a tall centered text area.
            textView.setPadding(20,80,20,80);
            builder.setView(textView);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null){
                        listener.onclick();
                    }
                }
            });
            // Buttons and their LayoutParams exist only once the dialog is shown, so all styling
            // below must come after show().
            AlertDialog dialog =  builder.show();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.setMargins(10,10,10,10);

            // Width 0 with equal weights (500 and 500) makes the LinearLayout split the button row
            // evenly between the two buttons.
            params.width = 0;
            params.weight = 500;
            LinearLayout.LayoutParams negativeParams = (LinearLayout.LayoutParams)negativeButton.getLayoutParams();
            negativeParams.gravity = Gravity.CENTER;
            negativeParams.setMargins(50,50,50,50);
            negativeParams.width = 0;
            negativeParams.weight = 500;
            // The changed params take effect only when set back on each button.
            positiveButton.setLayoutParams(params);
            negativeButton.setLayoutParams(negativeParams);
            positiveButton.setBackgroundColor(Color.parseColor("#FAFAFA"));
            positiveButton.setTextColor(Color.parseColor("#2E9AFE"));
            negativeButton.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public interface OnAlertListener{
        void onclick();
    }

}
