/*
 * Fills a dialog with one message's sender name, date and content. The message type decides
 * whether the content goes into the text view or is loaded as an image. The close button dismisses
 * the dialog.
 */
package com.dalvonix.expressway.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseDialog;
import com.dalvonix.expressway.message.model.SmsContent;
import com.squareup.picasso.Picasso;

/**
 * Shows one pushed event message (IM type 6 text, 7 image): sender, date and content.
 */
public class OperMessageDialog extends BaseDialog {

    public OperMessageDialog(Activity context, SmsContent content) {
        super(context);
        setContentView(R.layout.dialog_oper_message);
        ((TextView) findViewById(R.id.tvSendername)).setText(content.getSendName());
        ((TextView) findViewById(R.id.tvDate)).setText(content.getSendDate());
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        ImageView imgContent = (ImageView) findViewById(R.id.imgContent);
        // The type is compared as the string "7". An image is used only when the content is also
        // non-empty, and that content is passed to Picasso as the image location. Every other
        // case, including type 7 with empty content, sets the content as text instead.
        if (String.valueOf(7).equalsIgnoreCase(content.getSmsType()) && !TextUtils.isEmpty(content.getSendContent())) {
            tvContent.setVisibility(View.GONE);
            imgContent.setVisibility(View.VISIBLE);
            Picasso.with(context).load(content.getSendContent()).into(imgContent);
        } else {
            tvContent.setText(content.getSendContent());
        }
        ((Button) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
