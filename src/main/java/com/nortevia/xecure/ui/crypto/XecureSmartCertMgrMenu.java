/*
 * Supplies the action buttons for a slide menu panel showing a selected certificate, and runs each
 * action against the activity that asked for the menu. Callers get the shared instance through
 * getInstance, which rebinds it to their activity, then call setCertOperationMenu. That call
 * stores the media ID, certificate data and list type and builds the buttons for that type. The
 * click handlers read those fields when clicked, not when built, so they act on whatever
 * certificate was set last. Actions start other screens with fixed request codes, and media ID 401
 * gets special handling in change password, copy and delete.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.menu.XSlideMenuPanel;
import com.nortevia.xecure.ui.transkey.XecureSmartChangePasswordWithTransKey;
import com.nortevia.xecure.ui.transkey.XecureSmartVerifyVidWithTransKey;
import com.nortevia.xecure.util.CallBack;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XDetailData;

import java.util.ArrayList;

public class XecureSmartCertMgrMenu 
{
	// 메뉴를 등록할 인증서 목록의 타입
    public static class CertMenuType
    {
        /**
         * Passed as pCertType. It chooses the buttons in initializePanelMenus and, after a delete,
         * the activity class the caller is cast to for refreshCertList.
         */
        public static final int USER_SDCARD= 0 ;
        public static final int PUBLIC= 1 ;
        public static final int ROOT= 2 ;
        public static final int USER_APPDATA= 3 ;
    };
    
    /**
     * Command codes used only inside this class to choose each button's icon and action.
     */
    private final int mSeeDetail = 1; 
    private final int mDelete = 2;
    private final int mVerifyOwner = 3;
    private final int mChangePassword = 4;
    private final int mExport = 5;
    private final int mImport = 6;
    private final int mVerifyRoot = 7;
    private final int mCertCopy = 8;
    private final int mMoveCert = 9; 
    
    /**
     * Cleared and refilled on every initializePanelMenus call, so the same list object is handed
     * to the panel each time.
     */
    ArrayList<ImageButton> mPanelMenuList;
    private Activity mCallerContext;
    private int mMediaID;
    private XDetailData mPassedCertData;
	private int mCertType;
    /**
     * Created once by getInstance and held in this static field together with the last activity
     * passed to it.
     */
    private volatile static XecureSmartCertMgrMenu mUniqueXecureSmartCertMgrMenuInstance;
    
    private XecureSmartCertMgrMenu(Activity pContext)
    {       
        mCallerContext = pContext;
    }

    // 명령에 해당하는 메뉴 ImageButton 생성
	private ImageButton addImageButton(int pCommand, final XSlideMenuPanel pBottomPanel)
    {
        // Only the detail, delete, verify owner, change password and verify root branches reach
        // setContentDescription. The export, move, import and copy branches return early without a
        // description. An unknown command yields a button with no icon, listener or description.
        ImageButton vButton = new ImageButton(mCallerContext);

        String vDescription;

        // 자세히보기
        if (mSeeDetail == pCommand)
        {
        	vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
              		XecureSmartCertMgrMenu.this.seeDetailCert();
                }
            });
            vButton.setImageResource(R.drawable.cert_detail);
            vDescription = "자세히 보기";
        }
        // 인증서 삭제
        else if (mDelete == pCommand)
        {
        	vButton.setImageResource(R.drawable.cert_delete);
        	vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    // Delete hides the panel before the confirmation dialog appears; the other
                    // actions leave the panel as it is.
                    pBottomPanel.hide();
                    XecureSmartCertMgrMenu.this.deleteCert();
                }
            });
            vDescription = "삭제";
        }
        // 소유자검증
        else if (mVerifyOwner == pCommand)
        {
        	vButton.setImageResource(R.drawable.cert_verify_vid);
        	vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    XecureSmartCertMgrMenu.this.verifyOwnerCert();
                }
            });
            vDescription = "소유자 검증";
        }
        // 인증서 비밀번호 변경
        else if (mChangePassword == pCommand)
        {
            vButton.setImageResource(R.drawable.cert_change_password);
            vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    XecureSmartCertMgrMenu.this.changePasswordCert();
                }
            });
            vDescription = "암호변경";
        }
        // 인증서 내보내기
        else if (mExport == pCommand)
        {
            vButton.setImageResource(R.drawable.cert_export);
            vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    // Export, like import below, only shows the not-supported alert.
                    XecureSmartCertMgrMenu.this.alertNotSupport();
                }
            });           
            return vButton;
        }
        // 인증서 휴대폰으로 가져오기
        else if (mMoveCert == pCommand)
        {
            vButton.setImageResource(R.drawable.cert_move);
            vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    XecureSmartCertMgrMenu.this.moveCert();
                }
            });
            return vButton;
        }
        // 인증서 휴대폰으로 가져오기
        else if (mImport == pCommand)
        {
            vButton.setImageResource(R.drawable.icon);
            vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    XecureSmartCertMgrMenu.this.alertNotSupport();
                }
            });            
            return vButton;
        }
        // 루트검증
        else if (mVerifyRoot == pCommand)
        {
            vButton.setImageResource(R.drawable.cert_verity_root);
            vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    XecureSmartCertMgrMenu.this.verifyRoot();
                }
            });
            vDescription = "루트인증기관검증";
        }
        else if (mCertCopy == pCommand)
        {
            vButton.setImageResource(R.drawable.cert_copy);
            vButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View pView)
                {
                    XecureSmartCertMgrMenu.this.copyCert();
                }
            });            
            return vButton;
        }
        else
        {
            return vButton;
        }

        vButton.setContentDescription(vDescription);
        
        return vButton;
    }
	
    private void alertNotSupport()
    {
        // The alert can only be closed with its OK button, whose listener does nothing more.
        new AlertDialog.Builder(mCallerContext).setTitle(R.string.xecure_smart_cert_mgr_confirm_caution).setMessage(
        		R.string.not_supported_function).setCancelable(false).setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener()
        		{
        			public void onClick(DialogInterface pDialog, int pWhich){}
        		})
        		.show();
    }
    
    // 용도 : 인증서 비밀번호 변경
    // 설명 : 인증서 비밀번호 변경화면으로 이동
    private void changePasswordCert()
    {
    	// Media 401 cannot change its password here. For other media, the TransKey screen is used
    	// when mMTransKeyUsage is set, and the result comes back to the caller with request code
    	// 78000.
    	if (mMediaID == 401)
        {
            alertNotSupport();
        }
        else
        {
            Intent vIntent;
            
            if (EnvironmentConfig.mMTransKeyUsage)
            {
                vIntent = new Intent(mCallerContext, XecureSmartChangePasswordWithTransKey.class);
            }
            else
            {
                vIntent = new Intent(mCallerContext, XecureSmartChangePassword.class);
            }
            
            vIntent.putExtra("xecure_smart_changepw_media_id_key", mMediaID);
            vIntent.putExtra("xecure_smart_changepw_data_key", mPassedCertData.getValueArray());
            mCallerContext.startActivityForResult(vIntent, 78000);
        }
    }
    
    private void copyCert()
    {
        if (mMediaID == 401)
        {
            alertNotSupport();
        }
        else
        {
        	Intent vIntent = new Intent(mCallerContext, CopyCertificate.class);
            
        	vIntent.putExtra("copy_cert_src_media_id_key", mMediaID); //복사 source
            
        	// The copy target is 101 unless the source already is 101, in which case it is 401;
        	// for example, a source of 1401 copies to 101. Media 401 never gets here because of
        	// the check above.
        	if (mMediaID != 101) //복사 target
            {
        		vIntent.putExtra("copy_cert_dst_media_id_key", 101);
            }
            else //복사 target
            {
            	vIntent.putExtra("copy_cert_dst_media_id_key", 401);
            }
            
        	vIntent.putExtra("copy_cert_selected_cert_data_key", mPassedCertData.getValueArray());
            
        	mCallerContext.startActivityForResult(vIntent, 110000);
        }
    }
    
    private void deleteCert()
    {
        // Asks for confirmation first: only the OK button runs the delete, and Cancel closes the
        // dialog without change.
        new AlertDialog.Builder(mCallerContext).setTitle(R.string.xecure_smart_cert_mgr_confirm_caution).setMessage(R.string.xecure_smart_cert_mgr_confirm_window).setCancelable(false).setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface pDialog, int pWhich)
            {
                CallBack vCallBack = new CallBack()
                {
                    public void onCallBack()
                    {
                        // Deletes by the entry at index 7 of the certificate data, the same entry
                        // verifyRoot sends as the subject; 0x3 is passed as is.
                        int vResult = CertMgr.getInstance().deleteCertificateWithSubjectDN(mMediaID, 0x3, mPassedCertData.getValue(7));
                        
                        StringBuilder vLog = new StringBuilder("DeleteCert result : ")
                		.append(vResult);
                        
                        // Only a result of 0 refreshes the list, by casting the caller to the
                        // activity class that matches mCertType. A nonzero result leaves the list
                        // unchanged and shows no message.
                        if (vResult == 0)
                        {
                            switch (mCertType)
                            {
                                case CertMenuType.USER_SDCARD:
                                case CertMenuType.USER_APPDATA:
                                	
                                    ((XecureSmartCertMgrUser)mCallerContext).refreshCertList();
                                    
                                    return;
                                case CertMenuType.PUBLIC:
                                	
                                    ((XecureSmartCertMgrPublic)mCallerContext).refreshCertList();
                                    
                                    return;
                                case CertMenuType.ROOT:
                                	
                                    ((XecureSmartCertMgrRoot)mCallerContext).refreshCertList();
                                }
                        }
                    }
                };

                // For media 401 the delete is deferred. The callback is stored in
                // ActivityData.parameters under its hash code as a string, and PKCS11Password
                // receives that key and is started with request code 90000. Any other media
                // deletes at once.
                if (mMediaID == 401)
                {
                    ActivityData.parameters.put(String.valueOf(vCallBack.hashCode()), vCallBack);
                    Intent vIntent = new Intent(mCallerContext, PKCS11Password.class);
                    vIntent.putExtra("callback", String.valueOf(vCallBack.hashCode()));
                    mCallerContext.startActivityForResult(vIntent, 90000);
                }
                else
                {
                    vCallBack.onCallBack();
                }
            }
        }).setNegativeButton(R.string.xecure_smart_cert_mgr_confirm_cancel,new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface pDialog, int pWhich)
            {
                pDialog.cancel();
            }
        }).show();
    }
    
    public static synchronized XecureSmartCertMgrMenu getInstance(Activity pActivity)
    {
        // The first caller's activity creates the instance, and every call then rebinds
        // mCallerContext. Dialogs and intents therefore use the activity passed most recently, and
        // synchronized keeps two first calls from creating two instances.
        if (mUniqueXecureSmartCertMgrMenuInstance == null)
        {
            mUniqueXecureSmartCertMgrMenuInstance = new XecureSmartCertMgrMenu(pActivity);
        }

        mUniqueXecureSmartCertMgrMenuInstance.mCallerContext = pActivity;

        return mUniqueXecureSmartCertMgrMenuInstance;
    }

    // 인증서 목록 타입에 따라 슬라이드메뉴에 보여줄 내용
    private void initializePanelMenus(int pCerttype, XSlideMenuPanel pBottomPanel)
    {
        // The list is created on first use and cleared on later calls. An SD card user list gets
        // detail, delete, verify owner and change password, plus move when mSDCardAppDataUse is
        // set, making five buttons. An app data list gets the same four without move, a public
        // list gets detail and delete, a root list gets detail and verify root, and any other type
        // leaves the list empty.
        if(mPanelMenuList == null)
            mPanelMenuList = new ArrayList<ImageButton>();
        else
            mPanelMenuList.clear();        
            
        if (CertMenuType.USER_SDCARD == pCerttype) // SD카드 사용자 인증서 설정 메뉴
        {
    		mPanelMenuList.add(addImageButton(mSeeDetail, pBottomPanel));
        	mPanelMenuList.add(addImageButton(mDelete, pBottomPanel));
        	mPanelMenuList.add(addImageButton(mVerifyOwner, pBottomPanel));
        	mPanelMenuList.add(addImageButton(mChangePassword, pBottomPanel));
        	
            if (EnvironmentConfig.mSDCardAppDataUse)// 앱 데이터로 인증서 이동 메뉴
            {
            	mPanelMenuList.add(addImageButton(mMoveCert, pBottomPanel));	            	
            }
        }
        else if (CertMenuType.USER_APPDATA == pCerttype) //사용자 휴대폰 인증서 설정 메뉴
        {
    		mPanelMenuList.add(addImageButton(mSeeDetail, pBottomPanel));
        	mPanelMenuList.add(addImageButton(mDelete, pBottomPanel));
        	mPanelMenuList.add(addImageButton(mVerifyOwner, pBottomPanel));
        	mPanelMenuList.add(addImageButton(mChangePassword, pBottomPanel));
        }
        else if (CertMenuType.PUBLIC == pCerttype) //공용 인증서 설정 메뉴
        {
            mPanelMenuList.add(addImageButton(mSeeDetail, pBottomPanel));
            mPanelMenuList.add(addImageButton(mDelete, pBottomPanel));            
        }
        else if (CertMenuType.ROOT == pCerttype) // 루트 인증서 설정 메뉴
        {
            mPanelMenuList.add(addImageButton(mSeeDetail, pBottomPanel));
            mPanelMenuList.add(addImageButton(mVerifyRoot, pBottomPanel));
        }
    }    
    
    private void seeDetailCert()
	{
		// Shows details without expecting a result; the data array and media ID go along as
		// extras.
		Intent vIntent = new Intent(mCallerContext, XecureSmartCertDetailInfo.class);
		
		vIntent.putExtra("parsed_xdetail_data_key", mPassedCertData.getValueArray());
		vIntent.putExtra("cert_location_key", mMediaID);
		mCallerContext.startActivity(vIntent);
	}
    
    private void verifyOwnerCert()
    {
        Intent vIntent;    
        
        // The TransKey variant is chosen by the same flag as in changePasswordCert; both screens
        // get the media ID and data array, and the result returns with request code 79000.
        if (EnvironmentConfig.mMTransKeyUsage)
        {
            vIntent = new Intent(mCallerContext, XecureSmartVerifyVidWithTransKey.class);
        }
        else
        {
            vIntent = new Intent(mCallerContext, XecureSmartVerifyVid.class);
        }
        
        vIntent.putExtra("xecure_smart_verify_vid_media_id_key", mMediaID);
        vIntent.putExtra("xecure_smart_verify_vid_data_key", mPassedCertData.getValueArray());    
                
        mCallerContext.startActivityForResult(vIntent, 79000);
    }
    
    private void verifyRoot()
    { 
        String vSubjectRDN = mPassedCertData.getValue(7);        
        Intent vIntent = new Intent(mCallerContext, XecureSmartVerifyRoot.class);
        
        vIntent.putExtra("verify_root_cert_subject_rdn_key", vSubjectRDN);
        mCallerContext.startActivity(vIntent);
    }
    
    public void moveCert()
    {    	
    	// Source and target media IDs are fixed at 101 and 1401 rather than taken from mMediaID,
    	// and the result returns with request code 120000.
    	Intent vIntent = new Intent(mCallerContext, XecureSmartMoveCertificateToAppData.class);
    	
    	vIntent.putExtra("mSrcMediaID", 101);
    	vIntent.putExtra("mDstMediaID", 1401);
    	vIntent.putExtra("sign_cert_password_selected_cert_data_key", mPassedCertData.getValueArray());
    	
    	mCallerContext.startActivityForResult(vIntent, 120000);
    }    
    
  	// 선택된 인증서의 메뉴를 슬라이드메뉴에 설정
  	public void setCertOperationMenu(int pMediaID, XDetailData pCertData, int pCertType, XSlideMenuPanel pBottomPanel)
    {
    	// The fields are set before the buttons are built, and the handlers read them again on
    	// each click.
    	mMediaID = pMediaID;
     	mPassedCertData = pCertData;
     	mCertType = pCertType;  
     	
     	initializePanelMenus(pCertType, pBottomPanel);
     	pBottomPanel.setMenuItems(this.mPanelMenuList);
    }
}
