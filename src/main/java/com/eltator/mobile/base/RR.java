/*
 * Fills static int fields with the running app's resource ids by reflection. The simple name of
 * each nested class serves as the resource type and each field name as the resource name, and init
 * writes the id that Resources.getIdentifier returns. Until init has run, every field reads 0.
 */
package com.eltator.mobile.base;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Resource ids of the running app, looked up by name. Each nested class is a resource type and
 * each of its fields a resource name; init fills every field from the app's resources, so a name
 * the app does not have stays 0.
 */
public class RR {

    /**
     * Each call rescans every nested class and does one name lookup per field, so a repeated call
     * rewrites the same ids at the same cost.
     */
    public static void init(Context context) {
        // The order of the nested classes does not matter, since each field is set on its own.
        for (Class<?> type : RR.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Example: field tw_login_anim in class anim asks for the resource named
                // tw_login_anim of type anim in this package.
                int id = context.getResources().getIdentifier(field.getName(), type.getSimpleName(), context.getPackageName());
                try {
                    // The null target works only because every field is static; a non-static or
                    // final field added to a nested class would make setInt fail.
                    field.setInt(null, id);
                } catch (IllegalAccessException e) {
                    // A field that cannot be written stops init with an unchecked exception, so
                    // the fields after it keep their old values.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Class names must match Android resource type names exactly, because getSimpleName supplies
     * the type for the lookup.
     */
    public static class anim {
        public static int tw_login_anim;
    }

    public static class drawable {
        public static int tw_login_to_register_selector;
        public static int tw_progressdialog_bg;
        public static int tw_progressdialog_icon;
        public static int tw_register_auto_selector;
        public static int tw_square_checkbox_button;
    }

    /**
     * Field names must equal the view ids, letter case included; for example
     * tw_bindingemail_code_Btn and tw_bindingphone_phone_Btn keep their capital B.
     */
    public static class id {
        public static int tw_account_is_select;
        public static int tw_account_register_account;
        public static int tw_account_register_agreement;
        public static int tw_account_register_is_agree;
        public static int tw_account_register_password;
        public static int tw_account_register_show_password;
        public static int tw_area_is_select;
        public static int tw_bbs_game_name;
        public static int tw_bindingemail_address_edit;
        public static int tw_bindingemail_code_Btn;
        public static int tw_bindingemail_code_edit;
        public static int tw_bindingemail_submit_btn;
        public static int tw_bindingphone_code_btn;
        public static int tw_bindingphone_code_edit;
        public static int tw_bindingphone_phone_Btn;
        public static int tw_bindingphone_phone_edit;
        public static int tw_bindingphone_tips;
        public static int tw_contorl_center_buttomlayout;
        public static int tw_contorl_center_inputlayout;
        public static int tw_contorl_center_promtlayout;
        public static int tw_credit_pay;
        public static int tw_frame_scroll;
        public static int tw_google_play;
        public static int tw_history_account;
        public static int tw_home_feedback;
        public static int tw_home_game_exchange;
        public static int tw_home_game_guide;
        public static int tw_iv_back_pay_way;
        public static int tw_iv_close_pay_way;
        public static int tw_mol_play;
        public static int tw_password_i_know;
        public static int tw_password_method_one;
        public static int tw_password_method_two;
        public static int tw_pay_way_webview;
        public static int tw_paypal_pay;
        public static int tw_phone_pay;
        public static int tw_point_num_card;
        public static int tw_register_button;
        public static int tw_register_login_button;
        public static int tw_set_password_confirm;
        public static int tw_set_password_new;
        public static int tw_set_password_old;
        public static int tw_tel_area_tv;
        public static int tw_title_bar_button_left;
        public static int tw_title_bar_button_right;
        public static int tw_title_bar_title;
        public static int tw_title_pay_way;
    }

    /**
     * Each name must match a layout resource name, which is the layout file name without its
     * extension.
     */
    public static class layout {
        public static int tw_bindingemail_layout;
        public static int tw_bindingphone_layout;
        public static int tw_forget_password;
        public static int tw_login_history_popup;
        public static int tw_pay_frame;
        public static int tw_pay_way;
        public static int tw_pay_way_webview;
        public static int tw_set_password;
        public static int tw_show_home_menu;
        public static int tw_tel_area_popup;
    }

    /**
     * A string name the app lacks resolves to 0, and asking Resources for id 0 fails where the
     * text is loaded, not inside init.
     */
    public static class string {
        public static int tw_bbs;
        public static int tw_bbs_game_area;
        public static int tw_bindingphone_tips;
        public static int tw_credit_pay_str;
        public static int tw_eltatorAcount_check;
        public static int tw_error_input;
        public static int tw_error_parameters;
        public static int tw_find_password_1;
        public static int tw_find_password_2;
        public static int tw_input_form_error;
        public static int tw_is_authentication;
        public static int tw_is_checking;
        public static int tw_is_loading;
        public static int tw_is_logining;
        public static int tw_is_registering;
        public static int tw_mol_play_str;
        public static int tw_network_error;
        public static int tw_no_login;
        public static int tw_password_null;
        public static int tw_paypal_pay_str;
        public static int tw_personal_center_bindphone;
        public static int tw_phone_pay_str;
        public static int tw_point_num_card_str;
        public static int tw_progress_wait;
        public static int tw_register_already_exist;
        public static int tw_register_success;
        public static int tw_register_text;
        public static int tw_topbar_ret;
        public static int tw_unknown_error;
    }

    /**
     * BaseCustomFragmentDialog uses tw_centre_dialog_ani as its window animation, so init has to
     * run before that dialog starts.
     */
    public static class style {
        public static int tw_CustomDialog;
        public static int tw_LoginDialog;
        public static int tw_centre_dialog_ani;
    }
}
