package com.eltator.mobile.net.utilss;

/**
 * The same helpers as com.eltator.mobile.utils.StringHelper (isBlank).
 */
public class StringHelper extends com.eltator.mobile.utils.StringHelper {
}
