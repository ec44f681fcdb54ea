package com.eltator.mobile.statistics.util;

import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.utils.UtilCom;

/**
 * The text for a server error code: code -n reads string error_code_fn; a code without its own
 * string reads error_code_f100.
 */
public class RequestErrorCode {

    public static String getCode(int code) {
        int id = UtilCom.getIdByName("string", "error_code_f" + Math.abs(code));
        if (id == 0) {
            id = UtilCom.getIdByName("string", "error_code_f100");
        }
        return TwBaseInfo.gContext.getString(id);
    }
}
