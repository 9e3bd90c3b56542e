/*
 * Header bar that inflates xtop_view into itself and fills in its subject, description, icon and
 * right button from unprefixed XML attributes. Text values may be literal strings or "@type/name"
 * references, which getString resolves against the app package.
 */
package com.nortevia.xecure.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevia.sample.R;

public class XTopView extends LinearLayout {
    public XTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false and addView adds the inflated layout itself, so it becomes a child
        // of this view.
        addView(inflater.inflate(R.layout.xtop_view, this, false));

        String subject = attrs.getAttributeValue(null, "subject");
        String description = attrs.getAttributeValue(null, "description");
        int icon = attrs.getAttributeResourceValue(null, "icon", -1);
        String buttonText = attrs.getAttributeValue(null, "button_text");

        setSubject(subject);
        setDescription(description);
        setIcon(icon);
        setButton(buttonText);

        // 가장 상단의 "텍스트" 영역이 선택되도록 세팅
        findViewById(R.id.top_subject_text).requestFocus();
    }

    private String getString(String resStr) {
        String ret = "";
        if (resStr != null && !"".equals(resStr)) {
            if (resStr.charAt(0) == '@') { // resource
                int idx = getResources().getIdentifier(resStr.substring(1), null, getContext().getPackageName());
                ret = getResources().getString(idx);
            } else { // String
                ret = resStr;
            }
        }
        return ret;
    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout; any other text is resolved
     * through getString first.
     */
    private void setButton(String buttonText) {
        Button btn = (Button)findViewById(R.id.top_right_button);
        if (buttonText == null || "".equals(buttonText)) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            buttonText = getString(buttonText);
            btn.setText(buttonText);
        }
    }

    /**
     * Only positive resource ids are applied, so the default -1 keeps whatever image the layout
     * sets.
     */
    private void setIcon(int icon) {
        ImageView iconView = (ImageView)findViewById(R.id.top_icon_image);
        if (icon > 0) {
            iconView.setImageResource(icon);
        }
    }

    /**
     * Public so callers can change the text later; a null argument becomes an empty string.
     */
    public void setDescription(String description) {
        description = getString(description);
        TextView textView = (TextView)findViewById(R.id.top_desc_text);
        textView.setText(description);
    }

    public void setSubject(String subject) {
        subject = getString(subject);
        TextView textView = (TextView)findViewById(R.id.top_subject_text);
        textView.setText(subject);
    }
}
