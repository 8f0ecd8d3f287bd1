/*
 * Maps a login-flow event code to a fixed analytics string and passes it to AppUtil.dataLog. The
 * caller gives only the event code. The entrance type comes from a static field:
 * LoginActivity.entranceType for pageDot and LoginVerifyActivity.entranceType for
 * loginVerifyPageDot, so that field must be set before the call. Both methods compare the entrance
 * type with the LoginActivity constants LOGIN_BIND_PHONE, SETTING_BIND_PHONE and
 * WITHDRAW_CASH_BIND_PHONE, then pick a string by event code. Any pairing without a branch logs
 * nothing, and neither method returns a value.
 */
package com.dalsalia.protostar.login.util;

import com.dalsalia.protostar.login.activity.LoginActivity;
import com.dalsalia.protostar.login.activity.LoginVerifyActivity;
import com.dalsalia.protostar.util.AppUtil;

public class LoginPageDot {
    /**
     * Event codes passed as dotType. pageDot handles 1 to 5 and 20, while loginVerifyPageDot
     * handles 1 to 3 and 6 to 16. Each branch matches by plain equality, so the values must stay
     * distinct.
     */
    public static final int DOT_TYPE_MAIN = 1;
    public static final int DOT_TYPE_COLSE = 2;
    public static final int DOT_TYPE_CONTACT_CUSTOMER_SERVICE = 3;
    public static final int DOT_TYPE_INPUT_PHONE_NUMBER = 4;
    public static final int DOT_TYPE_VERIFICATION_CODE = 5;
    /**
     * Leave event for loginVerifyPageDot only. pageDot has no branch for 6 and logs its leave
     * event under LEAVE_PAGE instead.
     */
    public static final int DOT_TYPE_PAGE_LEAVE = 6;
    public static final int INPUT_CODE = 7;
    public static final int RESEND_CODE = 8;
    public static final int SHOW_IMAGECODE_DIALOG = 9;
    public static final int LEAVE_IMAGECODE_DIALOG = 10;
    public static final int REFRESH_IMAGECODE = 11;
    public static final int INPUT_IMAGECODE = 12;
    public static final int INPUT_IMAGECODE_CORRECT = 13;//输入的验证码正确
    public static final int CLOSE_IMAGECODE_DIALOG = 14;//关闭弹窗
    public static final int INPUT_CODE_CORRECT = 15;//输入的验证码正确
    public static final int BIND_PHONE_SUCCESS = 16;
    /**
     * Sits outside the 1 to 16 range and is checked only by pageDot, so passing it to
     * loginVerifyPageDot logs nothing.
     */
    public static final int LEAVE_PAGE = 20;



    public static void pageAllDot(int entranceType, int dotType,int pageSource) {
        switch (entranceType) {
        }
    }

    private static void checkPageSource(int dotType,int pageSource) {
        if ("1".equals(pageSource)) {
        }
    }

    /**
     * Logs one event for the phone-entry page, choosing by LoginActivity.entranceType first and by
     * dotType second. For example, with entranceType equal to SETTING_BIND_PHONE and dotType 2
     * (DOT_TYPE_COLSE), the two if-else chains stop at that branch's second test, and exactly that
     * one string is logged. Codes 6 to 16 fail every inner test here and log nothing.
     */
    public static void pageDot(int dotType) {
        // Within each entrance branch the logged strings share their first two words, so the
        // second word follows the entrance type and the third follows the event.
        if (LoginActivity.LOGIN_BIND_PHONE == LoginActivity.entranceType) {
            if (dotType == LoginPageDot.DOT_TYPE_MAIN) {
                // The strings are written out literally rather than built from the constants, so
                // renumbering a constant does not change what gets logged, only which call reaches
                // it.
                dataLog("L1WHX7WITR D9QIQN6Z2R H53H7OBP2D");
            }  else if (dotType == LoginPageDot.DOT_TYPE_COLSE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R 7LDBV8F6YM");
            } else if (dotType == LoginPageDot.LEAVE_PAGE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R UYK8SFCPFK");
            } else if (dotType == LoginPageDot.DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R K6SZD7BFVL");
            } else if (dotType == LoginPageDot.DOT_TYPE_INPUT_PHONE_NUMBER) {
                dataLog("L1WHX7WITR D9QIQN6Z2R W78SVMZPVH");
            } else if (dotType == LoginPageDot.DOT_TYPE_VERIFICATION_CODE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R 8IA7N1JK1O");
            }
        } else if (LoginActivity.SETTING_BIND_PHONE == LoginActivity.entranceType) {
            if (dotType == LoginPageDot.DOT_TYPE_MAIN) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 4LN6108AYB");
            } else if (dotType == LoginPageDot.DOT_TYPE_COLSE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 1EGMD9K9SC");
            } else if (dotType == LoginPageDot.LEAVE_PAGE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 8CRHD33FDZ");
            } else if (dotType == LoginPageDot.DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH WFFQ9RQL2W");
            } else if (dotType == LoginPageDot.DOT_TYPE_INPUT_PHONE_NUMBER) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 3BOQ4KSUMF");
            } else if (dotType == LoginPageDot.DOT_TYPE_VERIFICATION_CODE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH VP0YHY6BZA");
            }
        } else if (LoginActivity.WITHDRAW_CASH_BIND_PHONE == LoginActivity.entranceType) {
            if (dotType == LoginPageDot.DOT_TYPE_MAIN) {
                dataLog("L1WHX7WITR X9FKVSNKPU 0YE3ML4NJT");
            } else if (dotType == LoginPageDot.DOT_TYPE_COLSE) {
                dataLog("L1WHX7WITR X9FKVSNKPU RUQ489AX7G");
            } else if (dotType == LoginPageDot.LEAVE_PAGE) {
                dataLog("L1WHX7WITR X9FKVSNKPU SZVTNHUFF8");
            } else if (dotType == LoginPageDot.DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                dataLog("L1WHX7WITR X9FKVSNKPU 1UKQYI5WO0");
            } else if (dotType == LoginPageDot.DOT_TYPE_INPUT_PHONE_NUMBER) {
                dataLog("L1WHX7WITR X9FKVSNKPU ME2EE0Y8QP");
            } else if (dotType == LoginPageDot.DOT_TYPE_VERIFICATION_CODE) {
                dataLog("L1WHX7WITR X9FKVSNKPU A0PTS9H645");
            }
        } else if (LoginActivity.UPDATE_PHONE == LoginActivity.entranceType) {
        }

    }
    /**
     * Same two-level lookup as pageDot, but for the code-verification and image-code events. The
     * entrance type is read from LoginVerifyActivity.entranceType yet still compared with
     * LoginActivity's constants, so both activities must use the same numbering. Codes 4, 5 and 20
     * match no inner test and log nothing.
     */
    public static void loginVerifyPageDot(int dotType) {
        // Every entrance branch tests the codes in the same order. The first match logs one string
        // and skips the rest of the chain.
        if (LoginActivity.LOGIN_BIND_PHONE == LoginVerifyActivity.entranceType) {
            if (dotType == LoginPageDot.DOT_TYPE_MAIN) {
                dataLog("L1WHX7WITR D9QIQN6Z2R RQY2L130P6");
            } else if (dotType == LoginPageDot.DOT_TYPE_COLSE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R CR62O19B5G");
            } else if (dotType == LoginPageDot.DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R A061K8IDVZ");
            } else if (dotType == LoginPageDot.DOT_TYPE_PAGE_LEAVE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R 9EOSOFNLDM");
            } else if (dotType == LoginPageDot.INPUT_CODE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R SPCEQYMPK0");
            } else if (dotType == LoginPageDot.INPUT_CODE_CORRECT) {
                dataLog("L1WHX7WITR D9QIQN6Z2R P7DY3NHC70");
            } else if (dotType == LoginPageDot.RESEND_CODE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R 21S10ZIC6T");
            } else if (dotType == LoginPageDot.SHOW_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR D9QIQN6Z2R Y46PTMGVJJ");
            } else if (dotType == LoginPageDot.LEAVE_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR D9QIQN6Z2R 6NLBY5GNA8");
            } else if (dotType == LoginPageDot.REFRESH_IMAGECODE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R ZXTPT0JO4P");
            } else if (dotType == LoginPageDot.INPUT_IMAGECODE) {
                dataLog("L1WHX7WITR D9QIQN6Z2R GBCN4FW4EZ");
            } else if (dotType == LoginPageDot.INPUT_IMAGECODE_CORRECT) {
                dataLog("L1WHX7WITR D9QIQN6Z2R P9OYLP85DO");
            }else if (dotType == LoginPageDot.BIND_PHONE_SUCCESS){
                dataLog("L1WHX7WITR D9QIQN6Z2R 7QZXB5Q9IF");
            }else if (dotType == LoginPageDot.CLOSE_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR D9QIQN6Z2R GBCN4FW4EZ");
            }
        } else if (LoginActivity.SETTING_BIND_PHONE == LoginVerifyActivity.entranceType) {
            if (dotType == LoginPageDot.DOT_TYPE_MAIN) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 9JGOFTK8TV");
            } else if (dotType == LoginPageDot.DOT_TYPE_COLSE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH H8CXFZFR63");
            } else if (dotType == LoginPageDot.DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH A8LE2U836R");
            } else if (dotType == LoginPageDot.DOT_TYPE_PAGE_LEAVE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 2XR5FWXS7U");
            } else if (dotType == LoginPageDot.INPUT_CODE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH B1EEMYSVRJ");
            } else if (dotType == LoginPageDot.INPUT_CODE_CORRECT) {
                dataLog("L1WHX7WITR 3C6X6FK8KH O19FIHIQKO");
            } else if (dotType == LoginPageDot.RESEND_CODE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH QX7A1GSAC3");
            } else if (dotType == LoginPageDot.SHOW_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR 3C6X6FK8KH P4CI4NPNKI");
            } else if (dotType == LoginPageDot.LEAVE_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR 3C6X6FK8KH G4TBZ0T8UO");
            } else if (dotType == LoginPageDot.REFRESH_IMAGECODE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH CWK0D87HKQ");
            } else if (dotType == LoginPageDot.INPUT_IMAGECODE) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 7F19SVTARG");
            } else if (dotType == LoginPageDot.INPUT_IMAGECODE_CORRECT) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 7F19SVTARG");
            }else if (dotType == LoginPageDot.BIND_PHONE_SUCCESS){
                dataLog("L1WHX7WITR 3C6X6FK8KH OQZU59KO21");
            }else if (dotType == LoginPageDot.CLOSE_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR 3C6X6FK8KH 2JQJ44XY8N");
            }
        } else if (LoginActivity.WITHDRAW_CASH_BIND_PHONE == LoginVerifyActivity.entranceType) {
            // Third and last branch with strings. Its inner chain mirrors the two above, with this
            // entrance type's own set of strings.
            if (dotType == LoginPageDot.DOT_TYPE_MAIN) {
                dataLog("L1WHX7WITR X9FKVSNKPU WSXKYVOVLH");
            } else if (dotType == LoginPageDot.DOT_TYPE_COLSE) {
                dataLog("L1WHX7WITR X9FKVSNKPU 995FB7OSFC");
            } else if (dotType == LoginPageDot.DOT_TYPE_CONTACT_CUSTOMER_SERVICE) {
                dataLog("L1WHX7WITR X9FKVSNKPU R9Z28POFFU");
            } else if (dotType == LoginPageDot.DOT_TYPE_PAGE_LEAVE) {
                dataLog("L1WHX7WITR X9FKVSNKPU UGOMOX4WJ8");
            } else if (dotType == LoginPageDot.INPUT_CODE) {
                dataLog("L1WHX7WITR X9FKVSNKPU HT9I7TYELQ");
            } else if (dotType == LoginPageDot.INPUT_CODE_CORRECT) {
                dataLog("L1WHX7WITR X9FKVSNKPU JXN6PDXRWC");
            } else if (dotType == LoginPageDot.RESEND_CODE) {
                dataLog("L1WHX7WITR X9FKVSNKPU NYXFGXT127");
            } else if (dotType == LoginPageDot.SHOW_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR X9FKVSNKPU DNEEX8DWMA");
            } else if (dotType == LoginPageDot.LEAVE_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR X9FKVSNKPU JHFE93HA9J");
            } else if (dotType == LoginPageDot.REFRESH_IMAGECODE) {
                dataLog("L1WHX7WITR X9FKVSNKPU Y1SMQFNY7C");
            } else if (dotType == LoginPageDot.INPUT_IMAGECODE) {
                dataLog("L1WHX7WITR X9FKVSNKPU 2YTSKBGHBG");
            } else if (dotType == LoginPageDot.INPUT_IMAGECODE_CORRECT) {
                dataLog("L1WHX7WITR X9FKVSNKPU 443BSAIB1M");
            }else if (dotType == LoginPageDot.BIND_PHONE_SUCCESS){
                dataLog("L1WHX7WITR X9FKVSNKPU F7MBHTEFNB");
            }else if (dotType == LoginPageDot.CLOSE_IMAGECODE_DIALOG) {
                dataLog("L1WHX7WITR X9FKVSNKPU T1YVWYD9ZK");
            }
        } else if (LoginActivity.UPDATE_PHONE == LoginVerifyActivity.entranceType) {
        }
    }

    /**
     * Every string above goes out through this one method, which passes it unchanged to
     * AppUtil.dataLog. Changing the call here changes where all login events are sent.
     */
    public static void dataLog(String datalog) {
        AppUtil.dataLog(datalog);
    }
}
