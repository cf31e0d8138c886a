package com.tencent.gcloud.msdk.xg;

public final class R {

  private R() {
  }

  public static final class string
  {

    public static final int app_name = 2131492927;
    public static final int hms_abort = 2131492970;
    public static final int hms_abort_message = 2131492971;
    public static final int hms_base_google = 2131492972;
    public static final int hms_base_vmall = 2131492973;
    public static final int hms_bindfaildlg_message = 2131492974;
    public static final int hms_bindfaildlg_title = 2131492975;
    public static final int hms_cancel = 2131492976;
    public static final int hms_check_failure = 2131492977;
    public static final int hms_check_no_update = 2131492978;
    public static final int hms_checking = 2131492979;
    public static final int hms_confirm = 2131492980;
    public static final int hms_download_failure = 2131492981;
    public static final int hms_download_no_space = 2131492982;
    public static final int hms_download_retry = 2131492983;
    public static final int hms_downloading = 2131492984;
    public static final int hms_downloading_loading = 2131492985;
    public static final int hms_downloading_new = 2131492986;
    public static final int hms_gamebox_name = 2131492987;
    public static final int hms_install = 2131492988;
    public static final int hms_install_message = 2131492989;
    public static final int hms_push_channel = 2131492990;
    public static final int hms_push_google = 2131492991;
    public static final int hms_push_vmall = 2131492992;
    public static final int hms_retry = 2131492993;
    public static final int hms_update = 2131492994;
    public static final int hms_update_continue = 2131492995;
    public static final int hms_update_message = 2131492996;
    public static final int hms_update_message_new = 2131492997;
    public static final int hms_update_nettype = 2131492998;
    public static final int hms_update_title = 2131492999;
    public static final int push_cat_body = 2131493085;
    public static final int push_cat_head = 2131493086;
    public static final int upsdk_app_dl_installing = 2131493136;
    public static final int upsdk_app_download_info_new = 2131493137;
    public static final int upsdk_app_size = 2131493138;
    public static final int upsdk_app_version = 2131493139;
    public static final int upsdk_cancel = 2131493140;
    public static final int upsdk_checking_update_prompt = 2131493141;
    public static final int upsdk_choice_update = 2131493142;
    public static final int upsdk_connect_server_fail_prompt_toast = 2131493143;
    public static final int upsdk_detail = 2131493144;
    public static final int upsdk_getting_message_fail_prompt_toast = 2131493145;
    public static final int upsdk_install = 2131493146;
    public static final int upsdk_no_available_network_prompt_toast = 2131493147;
    public static final int upsdk_ota_app_name = 2131493148;
    public static final int upsdk_ota_cancel = 2131493149;
    public static final int upsdk_ota_force_cancel_new = 2131493150;
    public static final int upsdk_ota_notify_updatebtn = 2131493151;
    public static final int upsdk_ota_title = 2131493152;
    public static final int upsdk_storage_utils = 2131493153;
    public static final int upsdk_store_url = 2131493154;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131493155;
    public static final int upsdk_third_app_dl_install_failed = 2131493156;
    public static final int upsdk_third_app_dl_sure_cancel_download = 2131493157;
    public static final int upsdk_update_check_no_new_version = 2131493158;
    public static final int upsdk_updating = 2131493159;

    private string()
    {
    }
  }

  public static final class style
  {

    public static final int upsdkDlDialog = 2131558791;

    private style()
    {
    }
  }

  public static final class layout
  {

    public static final int activity_endisable_service = 2131361820;
    public static final int hms_download_progress = 2131361842;
    public static final int upsdk_app_dl_progress_dialog = 2131361901;
    public static final int upsdk_ota_update_view = 2131361902;

    private layout()
    {
    }
  }

  public static final class id
  {

    public static final int action = 2131230726;
    public static final int allsize_textview = 2131230750;
    public static final int appsize_textview = 2131230752;
    public static final int cancel_bg = 2131230763;
    public static final int cancel_imageview = 2131230764;
    public static final int content_layout = 2131230788;
    public static final int content_textview = 2131230789;
    public static final int divider = 2131230802;
    public static final int download_info_progress = 2131230806;
    public static final int enable_service_text = 2131230809;
    public static final int hms_message_text = 2131230830;
    public static final int hms_progress_bar = 2131230831;
    public static final int hms_progress_text = 2131230832;
    public static final int name_layout = 2131230969;
    public static final int name_textview = 2131230970;
    public static final int scroll_layout = 2131231013;
    public static final int size_layout = 2131231037;
    public static final int third_app_dl_progress_text = 2131231066;
    public static final int third_app_dl_progressbar = 2131231067;
    public static final int third_app_warn_text = 2131231068;
    public static final int version_layout = 2131231097;
    public static final int version_textview = 2131231098;

    private id()
    {
    }
  }

  public static final class drawable
  {

    public static final int ic_launcher = 2131165313;
    public static final int stat_sys_third_app_notify = 2131165460;
    public static final int upsdk_btn_emphasis_normal_layer = 2131165477;
    public static final int upsdk_cancel_bg = 2131165478;
    public static final int upsdk_cancel_normal = 2131165479;
    public static final int upsdk_cancel_pressed_bg = 2131165480;
    public static final int upsdk_third_download_bg = 2131165481;
    public static final int upsdk_update_all_button = 2131165482;

    private drawable()
    {
    }
  }

  public static final class dimen
  {

    public static final int upsdk_margin_l = 2131099922;
    public static final int upsdk_margin_m = 2131099923;
    public static final int upsdk_margin_xs = 2131099924;
    public static final int upsdk_master_body_2 = 2131099925;
    public static final int upsdk_master_subtitle = 2131099926;

    private dimen()
    {
    }
  }

  public static final class color
  {

    public static final int emui_color_gray_1 = 2131034187;
    public static final int emui_color_gray_10 = 2131034188;
    public static final int emui_color_gray_7 = 2131034189;
    public static final int upsdk_blue_text_007dff = 2131034293;
    public static final int upsdk_category_button_select_pressed = 2131034294;
    public static final int upsdk_color_gray_1 = 2131034295;
    public static final int upsdk_color_gray_10 = 2131034296;
    public static final int upsdk_color_gray_7 = 2131034297;
    public static final int upsdk_white = 2131034298;

    private color()
    {
    }
  }

}
