/*
 * Shows a certificate list built from the CertMgr singleton and opens an operation menu for a
 * tapped row in a sliding panel. getPublicCertList fills the list adapter, both at creation and on
 * refreshCertList. A tap fetches and parses the tree again, takes the entry at the tapped position
 * and passes it with the panel to the shared XecureSmartCertMgrMenu helper. The panel is state
 * shared by these methods: the back key collapses it before normal back handling, and onPause
 * hides it.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.menu.XSlideMenuPanel;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XDetailDataRowAdapter;

import java.util.ArrayList;

/**
 * 공개 인증서용 인증서 목록 보기 화면
 */
public class XecureSmartCertMgrPublic extends ListActivity
{
    public static final int mXecureSmartCertMgrPublicID = 72300;

    /**
     * Last tapped row; -1 means no row yet, so the first tap always counts as a new row.
     */
    private int mSelectedPostion = - 1;
    private XSlideMenuPanel mXSlideMenuPanel;
    private ArrayList<XDetailData> mPublicCertList;

    private void getPublicCertList()
    {
        // The field and the adapter are replaced together, so the rows shown and mPublicCertList
        // match after each refresh.
        mPublicCertList = XDetailDataParser.parse(
                CertMgr.getInstance().getCertTree(1, 1
                        , 30, 5, "", null),
                3);

        XDetailDataRowAdapter adapter = new XDetailDataRowAdapter(this, mPublicCertList);
        setListAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A back press while the menu panel is showing only collapses it and consumes the event;
        // otherwise the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            XSlideMenuPanel menuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
            if (!menuPanel.isHide())
            {
                menuPanel.untoggle();	// 메뉴 창이 보이고 있을 경우 back 키 동작시 슬라이딩메뉴창으로 접혀 들어갑니다.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 공개용 목록 보기
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // The entry is picked by position from this separately fetched list, so it must have the
        // same order and length as the rows shown; a shorter list makes get throw
        // IndexOutOfBoundsException.
        mPublicCertList = XDetailDataParser.parse(
                CertMgr.getInstance().getCertTree(1, 1
                        , 30, 0
                        , "", null), 0);

        XDetailData xDetailData = (XDetailData) mPublicCertList.get(position);

        // 선택된 항목에 따른 메뉴 변경
        XecureSmartCertMgrMenu.getInstance(this).setCertOperationMenu(1, xDetailData,
                1, mXSlideMenuPanel);

        // 다른 항목을 선택한 경우 메뉴를 먼저 숨김
        if (mSelectedPostion != position)
        {
            // Tapping a different row hides the panel before the toggle below, while a repeat tap
            // on the same row only toggles it.
            mXSlideMenuPanel.hide();
        }

        mXSlideMenuPanel.toggle();
        mSelectedPostion = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_cert_mgr_public);
        mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);

        getPublicCertList();
    }

    /**
     * 리스트를 다시 갱신하기 위해 호출
     */
    public void refreshCertList()
    {
        getPublicCertList();
    }

    @Override
    protected void onPause()
    {
        mXSlideMenuPanel.hide();
        super.onPause();
    }
}
