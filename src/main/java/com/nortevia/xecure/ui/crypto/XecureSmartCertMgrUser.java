/*
 * Lists the user's certificates for one storage medium and opens an operation menu for a tapped
 * row in a sliding panel. mMediaID is shared state: onCreate may fix it from EnvironmentConfig,
 * and the media spinner updates it. setUserCertItems and onListItemClick both use it to ask
 * CertMgr for an index list, then fetch and parse one certificate tree per index. onActivityResult
 * reads the outcome a child screen returns under mOperationResultKey, shows a dialog and refreshes
 * the list after a password change or a move.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.nortevia.sample.R;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.CertCopyManager;
import com.nortevia.xecure.ui.menu.XSlideMenuPanel;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.ImageTextSpinnerAdapter;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XDetailDataRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * 사용자 인증서용 인증서 목록 보기 화면
 */
public class XecureSmartCertMgrUser extends ListActivity
{
    public static final int mXecureSmartCertMgrUserID = 72100;

    /**
     * Intent extra key under which child screens return an operation code: 1 for a password
     * change, 0 for a verify, 3 for a move.
     */
    public static final String mOperationResultKey = "xecure_smart_cert_mgr_result_key";

    public static final int MEDIA_SDCARD = 0;
    public static final int MEDIA_APPDATA = 1;

    private int mSelectedPostion = -1;
    /**
     * Starts at the XecureSmart default and is then replaced by 101 or 1401, either from config in
     * onCreate or from the spinner.
     */
    private int mMediaID = XecureSmart.mDefaultMediaID;

    private XSlideMenuPanel mXSlideMenuPanel;

    private void setSpinner() {
        // When only one medium is configured, the selector is collapsed to a 0x0 layout and made
        // invisible, so no choice is offered.
        if (EnvironmentConfig.mSDCardOnlyUse || EnvironmentConfig.mAppDataOnlyUse) {
            View spinnerLayout = findViewById(R.id.select_media);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            spinnerLayout.setLayoutParams(params);
            spinnerLayout.setVisibility(View.INVISIBLE);
        } else {
            final XecureSmartCertMgrUser activity = this;
            Spinner spinner = (Spinner) findViewById(R.id.select_media);
            // Each row map uses the keys "image" and "text", which ImageTextSpinnerAdapter reads.
            ArrayList<HashMap<String, Object>> spinnerItems = new ArrayList<>();
            HashMap<String, Object> item;

            // SDCard
            item = new HashMap<>();
            item.put("image", R.drawable.sdcard);
            item.put("text", "SDCard");
            spinnerItems.add(item);

            // 앱데이터
            item = new HashMap<>();
            item.put("image", R.drawable.icon);
            item.put("text", "앱데이터");
            spinnerItems.add(item);

            spinner.setAdapter(new ImageTextSpinnerAdapter(this, spinnerItems));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 gives 101 and position 1 gives 1401; any other position keeps the
                    // current mMediaID.
                    int mediaId = mMediaID;

                    if (position == 0) {
                        mediaId = 101;
                    } else if (position == 1) {
                        mediaId = 1401;
                    }

                    mMediaID = mediaId;
                    activity.setUserCertItems(mMediaID);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private void setUserCertItems(int inMediaID)
    {
        ArrayList<XDetailData> userCertList = new ArrayList<>();
        CertMgr certMgr = CertMgr.getInstance();

        String subjectSN;
        // getMediaList receives one less than the media ID. Its result is split on tabs and
        // newlines, so an empty result leaves the list empty.
        String mediaList = certMgr.getMediaList(inMediaID - 1, 1, 1);
        StringTokenizer st = new StringTokenizer(mediaList, "\t\n");

        String nextElement;
        int index;

        while (st.hasMoreTokens())
        {
            nextElement = st.nextToken();
            // Each token must be a decimal integer, or parseInt throws NumberFormatException; for
            // example "3\t7" gives the indexes 3 and 7.
            index = Integer.parseInt(nextElement);
            subjectSN = certMgr.getCertTree(index, 2, 0, 5, "", null);
            // The index is passed to the parser so that each entry records the medium it came
            // from; onListItemClick reads this back with getMediaID.
            userCertList.addAll(XDetailDataParser.parse(subjectSN, 3, index));
        }

        XDetailDataRowAdapter adapter = new XDetailDataRowAdapter(this, userCertList);
        setListAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Stays -1 when no Intent comes back, and -1 falls to the default case, which returns
        // without showing a dialog.
        int result = -1;
        if (null != data)
            result = data.getIntExtra(mOperationResultKey, -1);

        String toastMsg = "";
        // A password failure is checked first. XecureSmartChangePassword sets this code, which is
        // RESULT_FIRST_USER + 1, both after five failed attempts and when changePassword fails.
        if (XecureSmartChangePassword.RESULT_PASSWD_FAIL == resultCode)
        {
            toastMsg = getString(R.string.requested_task_fail);
        }
        else if (RESULT_CANCELED == resultCode)
        {
            toastMsg = getString(R.string.requested_task_canceled);
        }
        else
        {
            switch (result)
            {
                // For example, a successful change returns RESULT_OK with extra 1, which shows the
                // success message and reloads the list to reflect the changed certificate.
                case 1:
                    toastMsg = getString(R.string.xecure_smart_cert_mgr_change_password_success);
                    refreshCertList();
                    break;
                case 0:
                    toastMsg = getString(R.string.xecure_smart_cert_mgr_verify_vid_success);
                    break;
                case 3:
                    toastMsg = getString(R.string.xecure_smart_cert_mgr_movetoappdata_certificate_success);
                    refreshCertList();
                    break;
                default:
                    return;
            }
        }
        if (toastMsg.length() > 0)
        {
            new AlertDialog.Builder(XecureSmartCertMgrUser.this).setTitle("알림")
                    .setPositiveButton("확인", null).setMessage(toastMsg).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_cert_mgr_user);
        mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);

        if (EnvironmentConfig.mSDCardOnlyUse) {
            mMediaID = 101;
        } else if (EnvironmentConfig.mAppDataOnlyUse) {
            mMediaID = 1401;
        }

        setSpinner();

        // When mSDCardAppDataUse is set, onCreate does not fill the list itself; setUserCertItems
        // is reached through the spinner's selection listener.
        if (!EnvironmentConfig.mSDCardAppDataUse) {
            CertCopyManager certCopyManager = CertCopyManager.getInstance(this);
            if (!certCopyManager.isMoveCertsIntoApp()) {
                // Certificates are moved into app storage only once; the list loads after the move
                // completes, whatever result it reports.
                certCopyManager.moveCertsIntoApp(this, new CertCopyManager.OnCompleteListener() {
                    @Override
                    public void onComplete(boolean result) {
                        setUserCertItems(mMediaID);
                    }
                });
            } else {
                setUserCertItems(mMediaID);
            }

            // In this mode the media selector and copy area are collapsed to 0x0 and hidden.
            View mediaAndCopyLayout = findViewById(R.id.media_and_copy_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
            mediaAndCopyLayout.setLayoutParams(params);
            mediaAndCopyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            XSlideMenuPanel menuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
            if (!menuPanel.isHide())
            {
                menuPanel.untoggle();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 사용자 인증서 목록 보기
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        ArrayList<XDetailData> userCertList = new ArrayList<>();

        super.onListItemClick(l, v, position, id);

        String subjectSN;
        // The list is rebuilt here with different arguments than setUserCertItems uses, and
        // position indexes into it, so both lists must hold the same entries in the same order.
        String mediaList = CertMgr.getInstance().getMediaList(mMediaID - 1, 1, 0);
        StringTokenizer st = new StringTokenizer(mediaList, "\t\n");
        int index;
        String nextElement;

        while (st.hasMoreTokens())
        {
            nextElement = st.nextToken();
            index = Integer.parseInt(nextElement);
            subjectSN = CertMgr.getInstance().getCertTree(index, 2, 0, 0, "", null);
            userCertList.addAll(XDetailDataParser.parse(subjectSN, 0, index));
        }

        XDetailData xDetailData = (XDetailData) userCertList.get(position);

        // Menu mode 0 is used when mMediaID is 101 and mode 3 otherwise; the entry's own media ID
        // goes first.
        if (mMediaID == 101)
            XecureSmartCertMgrMenu.getInstance(this).setCertOperationMenu(xDetailData.getMediaID(), xDetailData, 0, mXSlideMenuPanel);
        else
            XecureSmartCertMgrMenu.getInstance(this).setCertOperationMenu(xDetailData.getMediaID(), xDetailData, 3, mXSlideMenuPanel);

        // 다른 항목을 선택한 경우 메뉴를 먼저 숨김
        if (mSelectedPostion != position)
        {
            // A different row hides the panel before the toggle; a repeat tap on the same row only
            // toggles.
            mXSlideMenuPanel.hide();
        }

        mXSlideMenuPanel.toggle();
        mSelectedPostion = position;
    }

    /**
     * 리스트를 다시 갱신하기 위해 호출
     */
    public void refreshCertList()
    {
        setUserCertItems(mMediaID);
    }

    @Override
    protected void onPause()
    {
        mXSlideMenuPanel.hide();
        super.onPause();
    }
}
