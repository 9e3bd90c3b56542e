/*
 * Lists certificates from a cached CertMgr instance and opens an operation menu for the tapped row
 * in a sliding panel. onCreate must set mCertMgr before showCertList runs, and refreshCertList
 * rebuilds the adapter the same way. A tap fetches the tree again with different arguments, picks
 * the entry by position and hands it to the shared menu helper in mode 2. The back key and onPause
 * collapse or hide the same panel.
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
 * Root 인증서용 인증서 목록 보기 화면
 */
public class XecureSmartCertMgrRoot extends ListActivity
{
    public static final int mXecureSmartCertMgrRootID = 72400;

    private int mSelectedPostion = -1;

    /**
     * Set once in onCreate; showCertList and onListItemClick both read it, so neither may run
     * before onCreate.
     */
    private CertMgr mCertMgr;

    private XSlideMenuPanel mXSlideMenuPanel;

    private void showCertList()
    {
        // Each call builds a new list and adapter, so a refresh shows whatever CertMgr currently
        // returns.
        ArrayList<XDetailData> detailDataList = XDetailDataParser.parse(mCertMgr.getCertTree(
                1, 0, 30, 5, "", null),
                3);
        XDetailDataRowAdapter adapter = new XDetailDataRowAdapter(this, detailDataList);
        setListAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_cert_mgr_root);
        mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
        mCertMgr = CertMgr.getInstance();
        showCertList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With the panel open, back only collapses it and returns true, so the activity stays
        // open.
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
     * Root 인증서 목록 보기
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // The tapped position indexes this freshly parsed list, so it has to match the order and
        // length of the displayed rows, or get throws IndexOutOfBoundsException.
        ArrayList<XDetailData> detailDataList = XDetailDataParser.parse(mCertMgr.getCertTree(
                1, 0, 30, 0, "", null),
                0);
        XDetailData xDetailData = (XDetailData) detailDataList.get(position);

        // 선택된 항목에 따른 메뉴 변경
        XecureSmartCertMgrMenu.getInstance(this).setCertOperationMenu(1, xDetailData,
                2, mXSlideMenuPanel);

        // 다른 항목을 선택한 경우 메뉴를 먼저 숨김
        if (mSelectedPostion != position)
        {
            // Only a change of row hides the panel first; tapping the same row again goes straight
            // to toggle.
            mXSlideMenuPanel.hide();
        }

        mXSlideMenuPanel.toggle();
        mSelectedPostion = position;
    }

    public void refreshCertList()
    {
        showCertList();
    }

    @Override
    protected void onPause()
    {
        mXSlideMenuPanel.hide();
        super.onPause();
    }
}
