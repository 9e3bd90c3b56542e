/*
 * Wires a title bar into the given activity: the close button calls onBackPressed, and setTitle
 * fills in the title and, when one is given, the step text. Views are looked up on each call, so
 * the activity's layout with those ids must already be set.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.idongbusmart.R;

public class CertTitleBar {

    Activity activity;
    Bundle bundle;

    public CertTitleBar(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    public void setupCloseButton() {
        ImageButton close = (ImageButton) activity.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(String titleString, String depthString) {
        ((TextView) activity.findViewById(R.id.txt_top_title_public)).setText(titleString);
        if (depthString != null) {
            ((TextView) activity.findViewById(R.id.txt_top_title_step_public)).setText(depthString);
        }
    }

}
