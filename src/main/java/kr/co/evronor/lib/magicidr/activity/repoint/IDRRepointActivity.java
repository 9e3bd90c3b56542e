package kr.co.evronor.lib.magicidr.activity.repoint;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.evronor.lib.magicidr.helper.SessionTimerHelper;
import kr.co.evronor.lib.magicidr.helper.UICustomHelper;
import kr.co.evronor.lib.magicidr.model.page.MagicPage;
import kr.co.evronor.lib.magicidr.model.page.MagicPageManager;
import kr.co.raldalio.widget.ABImageView;

/**
 * The corner editor: shows a shot with the card's corners, which the user can drag; "complete"
 * warps the card upright and returns the result files, "retake" drops the shot.
 */
public class IDRRepointActivity extends Activity {

    public static final String EXTRA_PAGE_INDEX = "pageIndex";

    private IDRRepointAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UICustomHelper ui = UICustomHelper.getInstance();
        ui.init(this);
        MagicPage page = MagicPageManager.getInstance().get(getIntent().getIntExtra(EXTRA_PAGE_INDEX, -1));
        if (page == null) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ui.getBackgroundColor());

        TextView guide = new TextView(this);
        guide.setText(ui.getRepointTextGuide());
        guide.setTextColor(ui.getRepointTextGuideColor());
        guide.setTextSize(ui.getRepointTextGuideSize());
        guide.setGravity(Gravity.CENTER);
        root.addView(guide, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.getTopViewHeight()));

        ABImageView imageView = new ABImageView(this);
        int padding = ui.getRepointImageViewPadding();
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageBitmap(page.getOriginBitmap());
        imageView.setCorners(page.getResultCorners());
        imageView.setControllable(true);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setBackgroundColor(ui.getBottomViewColor());
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.getBottomViewHeight()));

        action = new IDRRepointAction(this, page, imageView);
        addButton(buttons, ui.getRepointTextButtonRetake(), ui.getBottomLeftButtonColor()).setOnClickListener(v -> action.retake());
        addButton(buttons, ui.getRepointTextButtonComplete(), ui.getBottomRightButtonColor()).setOnClickListener(v -> action.complete());

        setContentView(root);
        SessionTimerHelper.getInstance().setActivity(this);
    }

    private TextView addButton(LinearLayout parent, String text, int color) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(color);
        button.setTextColor(UICustomHelper.getInstance().getBottomButtonTextColor());
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public IDRRepointAction getAction() {
        return action;
    }
}
