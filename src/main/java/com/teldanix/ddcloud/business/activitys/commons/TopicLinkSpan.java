/*
 * A clickable text span that draws in the app's main colour without an underline and, when tapped,
 * opens WebViewActivity with the stored text as its address and a fixed page title.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.teldanix.ddcloud.R;

public class TopicLinkSpan extends ClickableSpan{

    Context context;
    String text;
    public TopicLinkSpan(String text,Context context){
        this.context = context;
        this.text = text;
    }
    @Override
    public void updateDrawState(TextPaint ds){
        // The colour is read from resources through the stored context each time the span is
        // drawn.
        ds.setColor(context.getResources().getColor(R.color.ddcloud_main_color));
        ds.setUnderlineText(false);

    }
    @Override
    public void onClick(View v) {
        System.out.println("go to link  "+text);
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtras(WebViewActivity.initParam(text,"网页链接"));
        context.startActivity(i);
    }



}
