/*
 * Asks for the current and a new certificate password, then either changes the password through
 * CertMgr or, in renew mode, returns both passwords to the caller. onCreate reads the media ID,
 * call mode and certificate row from the starting Intent. Renew mode switches the column indexes
 * used to read subject, issuer and expiry from XDetailData. onOKButtonClick checks each input in
 * order, shows the first failing message in the top view, and counts failed verifies of the
 * current password. After five failures the screen closes with RESULT_PASSWD_FAIL.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

/**
 * 인증서 암호변경 화면
 */
public class XecureSmartChangePassword extends Activity
{
    public static final int mXecureSmartChangePasswordID = 78000;

    public static final String mSelectedCertDataKey = "xecure_smart_changepw_data_key";
    public static final String mMediaIDKey = "xecure_smart_changepw_media_id_key";
    public static final String mOldPasswordKey = "old_cert_password_password_key";
    public static final String mNewPasswordKey = "sign_cert_password_password_key";

    public static final String mRandomValueKey = "sign_cert_password_random_value_key";
    public static final String mEncryptedDataKey = "sign_cert_password_encrypted_data_key";
    public static final String mNewEncryptedDataKey = "sign_cert_password_new_encrypted_data_key";
    /**
     * RESULT_FIRST_USER is 1, so this code is 2; XecureSmartCertMgrUser tests for it before
     * reading any extra.
     */
    public static final int RESULT_PASSWD_FAIL = RESULT_FIRST_USER + 1;

    private XDetailData mSelectedData;
    private String mOldPassword;
    private String mNewPassword;
    private String mNewPasswordConfirm;
    private String mCallMode;
    private int mMediaID;

    /**
     * Counts failed verifyPassword calls over the life of this screen; input errors do not raise
     * it.
     */
    private int mPasswordTryCount = 0;
    private XCoreUtil mCoreUtil = new XCoreUtil();

    /**
     * Column indexes into mSelectedData for the default mode; onCreate replaces them with 3, 2, 3
     * and 4 in renew mode.
     */
    private int mDetailDataType = 0;
    private int mDetailDataCertSubjectKey = 7;
    private int mDetailDataCertIssuerKey = 4;
    private int mDetailDataCertToKey = 6;

    private void onOKButtonClick(View view)
    {
        CertMgr certMgr = CertMgr.getInstance();

        XTopView topView = (XTopView) findViewById(R.id.top_view);
        TextView oldPasswordEdit = (TextView) findViewById(R.id.password_edittext);
        TextView newPasswordEdit = (TextView) findViewById(R.id.new_password_edittext);
        TextView confirmPasswordEdit = (TextView) findViewById(R.id.new_password_confirm_edittext);

        // Read once before validation; the changePassword call below identifies the certificate by
        // this value.
        String certSN = mSelectedData.getValue(mDetailDataCertSubjectKey);
        int resMsgID = -1; // message resource id

        mOldPassword = oldPasswordEdit.getText().toString();
        mNewPassword = newPasswordEdit.getText().toString();
        mNewPasswordConfirm = confirmPasswordEdit.getText().toString();

        // Cleared before validation; lastErrMsg is read only after a failed verifyPassword.
        mCoreUtil.resetError();

        // @ 현재 비밀번호 입력 체크
        do
        {
            // Inside this do/while(false), each break skips to the message display after the loop,
            // while verify failures and completed work return early. For example, an empty current
            // password sets plugin_input_nothing, breaks, and that string is shown.
            if (!(mOldPassword.length() > 0))
            {
                resMsgID = R.string.plugin_input_nothing;   // 입력된 값이 없습니다.
                break;
            }
            // @ 현재 비밀번호 검증 체크
            if (certMgr.verifyPassword(mMediaID, 14, mSelectedData.getValue(mDetailDataCertSubjectKey), mOldPassword)
                    != 0)
            {
                topView.setDescription(mCoreUtil.lastErrMsg());
                // A failed verify clears the field; on the fifth failure (count 4 to 5) the result
                // is set and the screen finishes, then return stops any further checks.
                mOldPassword = "";
                oldPasswordEdit.setText("");
                if (++mPasswordTryCount >= 5)
                {
                    setResult(RESULT_PASSWD_FAIL);
                    finish();
                }
                return;
            }
            else
            {
                // @ 새 비밀번호 입력 체크
                if (!(mNewPassword.length() != 0))
                {
                    resMsgID = R.string.plugin_input_nothing;   // 입력된 값이 없습니다.
                    break;
                }

                // 새 비밀번호 허용 문자 및 길이 체크
                if (mCallMode != null && mCallMode.equals("call_mode_renew"))
                {
                    // In renew mode, codes 3, 4 and 5 block the new password; any other code
                    // passes this check.
                    int type = XUtil.newCheckPasswordFormat(mNewPassword);
                    if (type == 3)
                    {
                        resMsgID = R.string.newpassword_length_error;
                        break;
                    }
                    else if (type == 4)
                    {
                        resMsgID = R.string.newpassword_syntax_error;
                        break;
                    }
                    else if (type == 5)
                    {
                        resMsgID = R.string.newpassword_invalid_error;
                        break;
                    }
                }
                else
                {
                    // In normal mode, only codes 1 and 2 block the new password.
                    int type = XUtil.checkPasswordFormat(mNewPassword);
                    if (type == 1)
                    {
                        resMsgID = R.string.password_length_error;
                        break;
                    }
                    else if (type == 2)
                    {
                        resMsgID = R.string.password_syntax_error;
                        break;
                    }
                }

                // @ 새 비밀번호와 새 비밀번호 확인 체크
                if (!mNewPassword.equals(mNewPasswordConfirm))
                {
                    resMsgID = R.string.incorrect_confirm_password;
                    break;
                }

                if (mCallMode != null && mCallMode.equals("call_mode_renew"))
                {
                    Intent intent = new Intent();
                    // Renew mode does not call changePassword; both passwords go back to the
                    // caller as bytes in the platform default charset.
                    intent.putExtra(mOldPasswordKey, mOldPassword.getBytes());
                    intent.putExtra(mNewPasswordKey, mNewPassword.getBytes());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else  // Change Password
                {
                    // @ 암호변경 인터페이스 호출
                    Intent intent = new Intent(this, XecureSmartCertMgrUser.class);
                    // A nonzero return is a failure and sets RESULT_PASSWD_FAIL. On zero, extra 1
                    // tells XecureSmartCertMgrUser to show success and refresh its list.
                    int retValue = certMgr.changePassword(mMediaID, certSN, mOldPassword, mNewPassword);
                    if (retValue != 0)
                    {
                        setResult(RESULT_PASSWD_FAIL, intent);
                    }
                    else
                    {
                        intent.putExtra(XecureSmartCertMgrUser.mOperationResultKey, 1);
                        intent.putExtra(mNewPasswordKey, mNewPassword);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                // Every path through the change branch reaches this finish, so the screen closes
                // whether the change worked or not.
                finish();
                return;
            }
        }
        while (false);

        topView.setDescription(getString(resMsgID));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_change_password);

        // Defaults to -1 when the starting Intent carries no media ID.
        mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);

        mCallMode = getIntent().getStringExtra("call_mode_key");

        if (mCallMode != null && mCallMode.equals("call_mode_renew"))
        {
            XTopView topView = (XTopView) findViewById(R.id.top_view);
            topView.setSubject(getString(R.string.renew_certificate_window_title));
            topView.setDescription(getString(R.string.renew_certificate_window_desc));
            mDetailDataType = 3;
            mDetailDataCertSubjectKey = 2;
            mDetailDataCertIssuerKey = 3;
            mDetailDataCertToKey = 4;
            TextView newPasswordCheckTextView = (TextView) findViewById(R.id.new_password_check_alert_textview);
            newPasswordCheckTextView.setVisibility(View.VISIBLE);
        }

        // Must be built after the renew check, because mDetailDataType decides how XDetailData
        // reads the array.
        mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), mDetailDataType);

        // 상태 아이콘 설정
        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView textView1 = (TextView) findViewById(R.id.main_msg);
        TextView textView2 = (TextView) findViewById(R.id.sub_msg1);
        TextView textView3 = (TextView) findViewById(R.id.sub_msg2);

        // Column 0 holds a state code: "0", "1" and "2" each pick an icon, and any other value
        // leaves the layout's default icon.
        if ("0".equals(mSelectedData.getValue(0)))
        {
            icon.setImageResource(R.drawable.cert_state_normal);
        }
        else if ("1".equals(mSelectedData.getValue(0)))
        {
            icon.setImageResource(R.drawable.cert_state_update);
        }
        else if ("2".equals(mSelectedData.getValue(0)))
        {
            icon.setImageResource(R.drawable.cert_state_revoke);
        }

        textView1.setText(mSelectedData.getValue(mDetailDataCertSubjectKey));
        textView2.setText(mSelectedData.getKeyText(mDetailDataCertIssuerKey) + " : " + mSelectedData.getValue(mDetailDataCertIssuerKey));
        textView3.setText(mSelectedData.getKeyText(mDetailDataCertToKey) + " : " + mSelectedData.getValue(mDetailDataCertToKey));

        Button topRightButton = (Button) findViewById(R.id.top_right_button);
        topRightButton.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onOKButtonClick(v);
            }
        });
    }
}
