/*
 * Turns a server error string into a toast. One switch maps the text before the first '|' to a
 * local int code, and a second switch maps that code to a string resource; some codes show
 * nothing, and unknown codes show the text after the '|'. Nothing is kept between calls, so each
 * message is handled on its own.
 */
package com.taltato.appstore.apputil;

import android.app.Activity;

import com.taltato.appstore.R;
import com.taltato.appstore.common.util.ToastUtil;

public class ErrorMessages
{
    /**
     * message must not be null, since split is called on it directly; activity supplies both the
     * toast context and the resource strings.
     */
    public static void showErrorMessage( Activity activity, String message){

        int index;
        // Declared final with constant values, these locals are compile-time constants, which is
        // what lets the second switch use them as case labels. The numbers only link the two
        // switches, so they can change freely as long as all stay distinct.
        final int WRONG_SOURCE=1;
        final int WRONG_VCODE=2;
        final int ACOUNT_EXIST=3;
        final int ACOUNT_FORMAT_ERR=4;
        final int PWD_ERR=5;
        final int USER_NOT_EXIST=6;
        final int ACOUNT_NOT_EXIST=7;
        final int ACCOUNT_EXIST=8;
        final int ACCOUNT_FORBID_EDIT=9;
        final int PASSWORDCONFIRM_NULL=10;
        final int PASSWORD_NOT_MATCH=11;
        final int WEALTHPASSWORDCONFIRM_NULL=12;
        final int WEALTHPASSWORD_NOT_MATCH=13;
        final int OPEN_TEMPDIR_FAILED=14;
        final int OPEN_OUTPUTSTREAM_FAILED=15;
        final int OPEN_INPUTSTREAM_FAILED=16;
        final int UPLOAD_FAILED=17;
        final int RECORD_NOT_EXIST=18;
        final int ACCOUNTSET=19;
        final int ASSESS_TANTO=20;
        final int NODOWNLOAD=21;
        final int CONTENT_LENGTH_LONG=22;
        final int CONTENT_LENGTH_SHORT=23;
        final int FAILED=0;
        
        // The pipe is escaped because split takes a regex, where a bare '|' is an empty
        // alternation that would split between every character. An empty message yields a single
        // empty part, which falls to default.
        String msgstr[] = message.split("\\|");
        switch(msgstr[0]) {   // 前面得到的异常信息   
            case "FAILED"://特殊处理
                index = FAILED;
                break;
            case "SOURCE_ERR":
                index = WRONG_SOURCE;
                break;
            case "VCODE_ERR":
                index = WRONG_VCODE;
                break;
            // ACCOUNT_EXIST and ACOUNT_EXIST are separate codes, mapped to different constants
            // and, below, to different string resources.
            case "ACCOUNT_EXIST":
                index = ACCOUNT_EXIST;
                break;
            case "ACOUNT_EXIST":
                index = ACOUNT_EXIST;
                break;
            case "ACOUNT_FORMAT_ERR":
                index = ACOUNT_FORMAT_ERR;
                break;
            case "PWD_ERR":
                index = PWD_ERR;
                break;
            case "USER_NOT_EXIST":
                index = USER_NOT_EXIST;
                break;
            case "ACOUNT_NOT_EXIST":
                index = ACOUNT_NOT_EXIST;
                break;
            case "ACCOUNT_FORBID_EDIT":
                index = ACCOUNT_FORBID_EDIT;
                break;
            case "PASSWORDCONFIRM_NULL":
                index = PASSWORDCONFIRM_NULL;
                break;
            case "PASSWORD_NOT_MATCH":
                index = PASSWORD_NOT_MATCH;
                break;
            case "WEALTHPASSWORDCONFIRM_NULL":
                index = WEALTHPASSWORDCONFIRM_NULL;
                break;
            case "WEALTHPASSWORD_NOT_MATCH":
                index = WEALTHPASSWORD_NOT_MATCH;     
                break;    
            case "OPEN_TEMPDIR_FAILED":
                index = OPEN_TEMPDIR_FAILED;
                break;
            case "OPEN_OUTPUTSTREAM_FAILED":
                index = OPEN_OUTPUTSTREAM_FAILED;
                break;
            case "OPEN_INPUTSTREAM_FAILED":
                index = OPEN_INPUTSTREAM_FAILED;
                break;
            case "UPLOAD_FAILED":
                index = UPLOAD_FAILED;
                break;    
            case "RECORD_NOT_EXIST":
                index = RECORD_NOT_EXIST;
                break;
            case "ACCOUNTSET":
                index = ACCOUNTSET;
                break;
            case "ASSESS_TANTO":
                index = ASSESS_TANTO;
                break;
            case "NODOWNLOAD":
                index = NODOWNLOAD;
                break;  
            case "CONTENT_LENGTH_LONG":
                index = CONTENT_LENGTH_LONG;
                break; 
            case "CONTENT_LENGTH_SHORT":
                index = CONTENT_LENGTH_SHORT;
                break;    
            // Any code not listed lands here as -1, including an empty first part such as in
            // "|Server busy".
            default:
                index = -1;
                break;
            
        }
          
        // Codes whose case holds only a break show no toast at all.
        switch(index) {   // 前面得到的异常信息   
            // SOURCE_ERR is silent, like PASSWORD_NOT_MATCH, WEALTHPASSWORD_NOT_MATCH and
            // ACCOUNTSET below.
            case WRONG_SOURCE:
                break;
            case WRONG_VCODE:
                // Known codes ignore any detail after '|': "VCODE_ERR|expired" shows only the
                // vcode_error text.
                ToastUtil.showToast(activity, activity.getString(R.string.vcode_error));
                break;
            case ACOUNT_EXIST:
                ToastUtil.showToast(activity, activity.getString(R.string.acount_exit));
                break;
            case ACOUNT_FORMAT_ERR:
                ToastUtil.showToast(activity, activity.getString(R.string.acount_format_error));
                break;
            case PWD_ERR:
                ToastUtil.showToast(activity, activity.getString(R.string.pwd_error));
                break;
            case USER_NOT_EXIST:
                ToastUtil.showToast(activity, activity.getString(R.string.user_not_exit));
                break;
            case ACOUNT_NOT_EXIST:
                ToastUtil.showToast(activity, activity.getString(R.string.acount_not_exit));
                break;
            case ACCOUNT_EXIST:
                ToastUtil.showToast(activity, activity.getString(R.string.account_exist));
                break;
            case ACCOUNT_FORBID_EDIT:
                ToastUtil.showToast(activity, activity.getString(R.string.account_forbid_edit));
                break;    
            case PASSWORDCONFIRM_NULL:
                ToastUtil.showToast(activity, activity.getString(R.string.passwordconfirm_null));
                break;
            case PASSWORD_NOT_MATCH:
                break;
            case WEALTHPASSWORDCONFIRM_NULL:
                ToastUtil.showToast(activity, activity.getString(R.string.wealthpasswordconfirm_NULL));
                break;
            case WEALTHPASSWORD_NOT_MATCH:
                break;   
            // The temp-directory code, the two stream codes and UPLOAD_FAILED all show the same
            // upload_failed text.
            case OPEN_TEMPDIR_FAILED:
                ToastUtil.showToast(activity, activity.getString(R.string.upload_failed));
                break;
            case OPEN_OUTPUTSTREAM_FAILED:
                ToastUtil.showToast(activity, activity.getString(R.string.upload_failed));
                break;
            case OPEN_INPUTSTREAM_FAILED:
                ToastUtil.showToast(activity, activity.getString(R.string.upload_failed));
                break;
            case UPLOAD_FAILED:
                ToastUtil.showToast(activity, activity.getString(R.string.upload_failed));
                break;
            case RECORD_NOT_EXIST: 
                ToastUtil.showToast(activity, activity.getString(R.string.recode_not_exist));
                break;
            case ACCOUNTSET:
                break;
            case ASSESS_TANTO:
                ToastUtil.showToast(activity, activity.getString(R.string.assess_tanto));
                break;
            case NODOWNLOAD:
                ToastUtil.showToast(activity, activity.getString(R.string.nodownload));
                break;
            case CONTENT_LENGTH_LONG:
                ToastUtil.showToast(activity, activity.getString(R.string.content_length_long));
                break;
             case CONTENT_LENGTH_SHORT: 
                ToastUtil.showToast(activity, activity.getString(R.string.content_length_short));
                break;   
            // FAILED is 0 and shows the same generic text that the default branch falls back to
            // when no detail follows the code.
            case FAILED:
                ToastUtil.showToast(activity, activity.getString(R.string.failed));
                break;
            default:
                // An unknown code shows the text after the first '|'. split drops trailing empty
                // parts, so "CODE" or "CODE|" leave no msgstr[1] and the generic failure shows.
                ToastUtil.showToast(activity, msgstr.length > 1 ? msgstr[1] : activity.getString(R.string.failed));
                break;
        }    

    }

}
