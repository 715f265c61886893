package com.belrolio.cbeapp;

public final class R {

    private R() {}

    public static final class layout {

        private layout() {}

        public static int widget_preview = 0x7f0c050b;
    }

    public static final class array {

        private array() {}

        public static int com_google_android_gms_fonts_certs = 0x7f030001;

        public static int com_google_android_gms_fonts_certs_dev = 0x7f030002;

        public static int com_google_android_gms_fonts_certs_prod = 0x7f030003;
    }

    public static final class color {

        private color() {}

        public static int colorDialogBackground = 0x7f060035;

        public static int colorTextPrimary = 0x7f060036;

        public static int ic_launcher_background = 0x7f0600a2;

        public static int md_theme_background = 0x7f0603b4;

        public static int notification_accent = 0x7f0603ec;

        public static int widget_preview_accent = 0x7f060409;

        public static int widget_preview_chip_text = 0x7f06040a;

        public static int widget_preview_meta = 0x7f06040b;

        public static int widget_preview_title = 0x7f06040c;
    }

    public static final class drawable {

        private drawable() {}

        public static int baseline_logout_24 = 0x7f080084;

        public static int changelog = 0x7f08008d;

        public static int google_icon = 0x7f0800d0;

        public static int ic_close = 0x7f0800df;

        public static int ic_notification = 0x7f0800eb;

        public static int ic_schedule = 0x7f0800ec;

        public static int license = 0x7f0800f1;

        public static int logo = 0x7f0800f2;

        public static int more = 0x7f080143;

        public static int person_white = 0x7f08017a;

        public static int privacy_policy = 0x7f08017b;

        public static int splash = 0x7f080184;

        public static int widget_background = 0x7f08018b;

        public static int widget_preview_bg = 0x7f08018c;

        public static int widget_preview_chip_bg = 0x7f08018d;

        public static int widget_preview_image = 0x7f08018e;

        public static int widget_preview_next_bg = 0x7f08018f;

        public static int widget_preview_slot_bg = 0x7f080190;

        public static int widget_slot_background = 0x7f080191;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;

        public static int ic_launcher_foreground = 0x7f0f0001;

        public static int ic_launcher_round = 0x7f0f0002;
    }

    public static final class style {

        private style() {}

        public static int AppTheme = 0x7f13000b;

        public static int Theme_App_Starting = 0x7f1302bd;
    }

    public static final class string {

        private string() {}

        public static int action_send = 0x7f12001c;

        public static int alumni_answered_count = 0x7f12001d;

        public static int alumni_count = 0x7f12001e;

        public static int alumni_empty = 0x7f12001f;

        public static int alumni_empty_body = 0x7f120020;

        public static int alumni_empty_title = 0x7f120021;

        public static int alumni_filter_all = 0x7f120022;

        public static int alumni_header_body = 0x7f120023;

        public static int alumni_header_title = 0x7f120024;

        public static int alumni_message = 0x7f120025;

        public static int alumni_no_matches = 0x7f120026;

        public static int alumni_no_matches_body = 0x7f120027;

        public static int alumni_search_hint = 0x7f120028;

        public static int app_name = 0x7f120035;

        public static int app_not_installed = 0x7f120036;

        public static int approved_notes_count = 0x7f120038;

        public static int backend_api_key = 0x7f120455;

        public static int backend_base_url = 0x7f120456;

        public static int backend_hmac_secret = 0x7f120457;

        public static int bottom_nav_discover = 0x7f120039;

        public static int bottom_nav_home = 0x7f12003a;

        public static int bottom_nav_profile = 0x7f12003b;

        public static int bottom_nav_student_hub = 0x7f12003c;

        public static int broadcast_empty_body = 0x7f120048;

        public static int broadcast_empty_title = 0x7f120049;

        public static int broadcast_open = 0x7f12004a;

        public static int broadcast_screen_title = 0x7f12004b;

        public static int broadcast_title = 0x7f12004c;

        public static int btn_add_mpesa = 0x7f12004d;

        public static int btn_apply = 0x7f12004e;

        public static int btn_apply_now = 0x7f12004f;

        public static int btn_ask_ai = 0x7f120050;

        public static int btn_back = 0x7f120051;

        public static int btn_browse_documents = 0x7f120052;

        public static int btn_cancel = 0x7f120053;

        public static int btn_cancel_reply = 0x7f120054;

        public static int btn_change_in_profile = 0x7f120055;

        public static int btn_clear = 0x7f120056;

        public static int btn_close = 0x7f120057;

        public static int btn_confirm = 0x7f120058;

        public static int btn_continue = 0x7f120059;

        public static int btn_continue_with_google = 0x7f12005a;

        public static int btn_delete = 0x7f12005b;

        public static int btn_download = 0x7f12005c;

        public static int btn_download_book = 0x7f12005d;

        public static int btn_exit = 0x7f12005e;

        public static int btn_exit_app = 0x7f12005f;

        public static int btn_flip_back = 0x7f120060;

        public static int btn_get_pro = 0x7f120061;

        public static int btn_get_started = 0x7f120062;

        public static int btn_got_it = 0x7f120063;

        public static int btn_later = 0x7f120064;

        public static int btn_load_more = 0x7f120065;

        public static int btn_next_card = 0x7f120066;

        public static int btn_ok = 0x7f120067;

        public static int btn_open_book = 0x7f120068;

        public static int btn_pay_to_subscribe_format = 0x7f120069;

        public static int btn_post_comment = 0x7f12006a;

        public static int btn_rate_and_exit = 0x7f12006b;

        public static int btn_reply = 0x7f12006c;

        public static int btn_restart_now = 0x7f12006d;

        public static int btn_retry = 0x7f12006e;

        public static int btn_retry_download = 0x7f12006f;

        public static int btn_save = 0x7f120070;

        public static int btn_save_changes = 0x7f120071;

        public static int btn_saved = 0x7f120072;

        public static int btn_send = 0x7f120073;

        public static int btn_send_message = 0x7f120074;

        public static int btn_share = 0x7f120075;

        public static int btn_show_answer = 0x7f120076;

        public static int btn_sign_out = 0x7f120077;

        public static int btn_start_studying = 0x7f120078;

        public static int btn_start_today = 0x7f120079;

        public static int btn_subscribe_now = 0x7f12007a;

        public static int btn_try_again = 0x7f12007b;

        public static int btn_upload_document = 0x7f12007c;

        public static int btn_uploading = 0x7f12007d;

        public static int btn_view = 0x7f12007e;

        public static int btn_view_earnings_history = 0x7f12007f;

        public static int btn_you_are_subscribed = 0x7f120080;

        public static int changelog = 0x7f12008b;

        public static int changelog_books_category_filter = 0x7f12008c;

        public static int changelog_enhanced_search = 0x7f12008d;

        public static int changelog_fixed_bugs = 0x7f12008e;

        public static int changelog_fixed_promo_crash = 0x7f12008f;

        public static int changelog_fixed_widget_day = 0x7f120090;

        public static int changelog_home_today_classes = 0x7f120091;

        public static int changelog_improved_dashboard = 0x7f120092;

        public static int changelog_jobs_cleanup = 0x7f120093;

        public static int changelog_offers_screen = 0x7f120094;

        public static int changelog_pdf_viewer = 0x7f120095;

        public static int changelog_private_chats = 0x7f120096;

        public static int changelog_schedule_notes = 0x7f120097;

        public static int changelog_security = 0x7f120098;

        public static int changelog_timetable_widget = 0x7f120099;

        public static int changelog_upload_notes = 0x7f12009a;

        public static int chat_ai_subtitle = 0x7f12009e;

        public static int chat_ai_title = 0x7f12009f;

        public static int chat_attachment = 0x7f1200a0;

        public static int chat_block = 0x7f1200a1;

        public static int chat_delete = 0x7f1200a2;

        public static int chat_delete_thread_body = 0x7f1200a3;

        public static int chat_delete_thread_title = 0x7f1200a4;

        public static int chat_empty_body = 0x7f1200a5;

        public static int chat_empty_title = 0x7f1200a6;

        public static int chat_first_message = 0x7f1200a7;

        public static int chat_label = 0x7f1200a8;

        public static int chat_load_older = 0x7f1200a9;

        public static int chat_message_actions = 0x7f1200aa;

        public static int chat_more_options = 0x7f1200ab;

        public static int chat_new_message_title = 0x7f1200ac;

        public static int chat_no_course_yet = 0x7f1200ad;

        public static int chat_no_messages_yet = 0x7f1200ae;

        public static int chat_no_people = 0x7f1200af;

        public static int chat_open = 0x7f1200b0;

        public static int chat_reason_harassment = 0x7f1200b1;

        public static int chat_reason_impersonation = 0x7f1200b2;

        public static int chat_reason_spam = 0x7f1200b3;

        public static int chat_reason_wrong_info = 0x7f1200b4;

        public static int chat_report = 0x7f1200b5;

        public static int chat_report_title = 0x7f1200b6;

        public static int chat_search_people_hint = 0x7f1200b7;

        public static int chat_send = 0x7f1200b8;

        public static int chat_staff_reply = 0x7f1200b9;

        public static int chat_start_one = 0x7f1200ba;

        public static int chat_thread_resolved = 0x7f1200bb;

        public static int chat_unknown_user = 0x7f1200bc;

        public static int chat_verified_alumni = 0x7f1200bd;

        public static int chat_write_a_message = 0x7f1200be;

        public static int chat_you_prefix = 0x7f1200bf;

        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f1200c5;

        public static int com_google_firebase_crashlytics_version_control_info = 0x7f1200c6;

        public static int connect_with_us = 0x7f1200dc;

        public static int creative_commons_attribution_4_0_license = 0x7f1200de;

        public static int default_notification_channel_description = 0x7f1200e1;

        public static int default_notification_channel_name = 0x7f1200e2;

        public static int default_web_client_id = 0x7f1200e4;

        public static int desc_academic_companion = 0x7f1200e5;

        public static int desc_ai_hub = 0x7f1200e6;

        public static int desc_ai_quiz_generator = 0x7f1200e7;

        public static int desc_ai_study_assistant = 0x7f1200e8;

        public static int desc_app_logo = 0x7f1200e9;

        public static int desc_ask_ai = 0x7f1200ea;

        public static int desc_attach = 0x7f1200eb;

        public static int desc_attachment = 0x7f1200ec;

        public static int desc_back = 0x7f1200ed;

        public static int desc_bottom_nav_discover = 0x7f1200ee;

        public static int desc_bottom_nav_home = 0x7f1200ef;

        public static int desc_bottom_nav_practice = 0x7f1200f0;

        public static int desc_bottom_nav_profile = 0x7f1200f1;

        public static int desc_bottom_nav_student_hub = 0x7f1200f2;

        public static int desc_bottom_nav_timetable = 0x7f1200f3;

        public static int desc_career_guidance = 0x7f1200f4;

        public static int desc_clear = 0x7f1200f5;

        public static int desc_clear_search = 0x7f1200f6;

        public static int desc_close = 0x7f1200f7;

        public static int desc_document_summarizer = 0x7f1200fa;

        public static int desc_downloading = 0x7f1200fb;

        public static int desc_downloading_progress = 0x7f1200fc;

        public static int desc_edit_profile = 0x7f1200fd;

        public static int desc_google_logo = 0x7f120100;

        public static int desc_group_chat = 0x7f120103;

        public static int desc_image_message = 0x7f120105;

        public static int desc_information = 0x7f120106;

        public static int desc_link_preview = 0x7f120108;

        public static int desc_link_preview_image = 0x7f120109;

        public static int desc_mpesa = 0x7f12010a;

        public static int desc_navigate_back = 0x7f12010b;

        public static int desc_new_chat = 0x7f12010c;

        public static int desc_open_book = 0x7f12010d;

        public static int desc_open_document = 0x7f12010e;

        public static int desc_opers = 0x7f12010f;

        public static int desc_pdf_file = 0x7f120117;

        public static int desc_pdf_page = 0x7f120118;

        public static int desc_profile_picture = 0x7f12011b;

        public static int desc_profile_url = 0x7f12011c;

        public static int desc_save = 0x7f12011d;

        public static int desc_selected = 0x7f12011f;

        public static int desc_settings = 0x7f120122;

        public static int desc_share = 0x7f120123;

        public static int desc_study_planner = 0x7f120124;

        public static int desc_upload = 0x7f120125;

        public static int desc_user_profile_picture = 0x7f120126;

        public static int desc_user_profile_picture_drawer = 0x7f120127;

        public static int desc_warning = 0x7f120128;

        public static int dialog_sign_out_message = 0x7f12012c;

        public static int dialog_sign_out_title = 0x7f12012d;

        public static int error_auth_failed = 0x7f120133;

        public static int error_chat_not_initialized = 0x7f120136;

        public static int error_could_not_fetch_config = 0x7f120137;

        public static int error_custom_tabs_not_available = 0x7f120138;

        public static int error_failed_to_load_dashboard = 0x7f120139;

        public static int error_failed_to_load_details = 0x7f12013a;

        public static int error_failed_to_load_profile = 0x7f12013b;

        public static int error_failed_to_open_custom_tab = 0x7f12013c;

        public static int error_generic = 0x7f12013e;

        public static int error_unable_load_career = 0x7f120141;

        public static int error_user_not_logged_in = 0x7f120142;

        public static int except_where_otherwise_noted_content_on_this_site_is_licensed_under_a_cc_by_4_0 = 0x7f120143;

        public static int feature_all_documents = 0x7f12014c;

        public static int feature_all_documents_access = 0x7f12014d;

        public static int feature_books = 0x7f12014e;

        public static int feature_books_desc = 0x7f12014f;

        public static int feature_desc_premium_support = 0x7f120150;

        public static int feature_desc_unlock_books = 0x7f120151;

        public static int feature_desc_unlock_documents = 0x7f120152;

        public static int feature_earn = 0x7f120153;

        public static int feature_earn_desc_amp = 0x7f120154;

        public static int feature_earn_desc_and = 0x7f120155;

        public static int feature_flashcards = 0x7f120156;

        public static int feature_flashcards_desc = 0x7f120157;

        public static int feature_premium_content = 0x7f120158;

        public static int feature_priority_support = 0x7f120159;

        public static int feature_study_materials = 0x7f12015a;

        public static int feature_study_materials_desc = 0x7f12015b;

        public static int feature_title_premium_support = 0x7f12015c;

        public static int feature_title_unlock_books = 0x7f12015d;

        public static int feature_title_unlock_documents = 0x7f12015e;

        public static int feature_unlimited_downloads = 0x7f12015f;

        public static int flashcard_set_card_count = 0x7f120168;

        public static int gcm_defaultSenderId = 0x7f12017b;

        public static int get_premium = 0x7f12017f;

        public static int google_api_key = 0x7f120183;

        public static int google_app_id = 0x7f120184;

        public static int google_crash_reporting_api_key = 0x7f120185;

        public static int google_storage_bucket = 0x7f120186;

        public static int hint_add_comment = 0x7f120188;

        public static int hint_ask_a_question = 0x7f120189;

        public static int hint_ask_question = 0x7f12018a;

        public static int hint_brief_description = 0x7f12018b;

        public static int hint_document_title_example = 0x7f12018c;

        public static int hint_message = 0x7f12018e;

        public static int hint_search = 0x7f12018f;

        public static int hint_search_by_keyword = 0x7f120190;

        public static int hint_search_courses = 0x7f120191;

        public static int hint_search_students_by_name = 0x7f120192;

        public static int hint_select_label = 0x7f120193;

        public static int hint_tap_to_browse = 0x7f120194;

        public static int label_academic_information = 0x7f12019a;

        public static int label_account_group = 0x7f12019b;

        public static int label_active_plan = 0x7f12019c;

        public static int label_active_students_this_month = 0x7f12019d;

        public static int label_all_categories = 0x7f12019e;

        public static int label_answer = 0x7f12019f;

        public static int label_answer_correct = 0x7f1201a0;

        public static int label_answer_wrong = 0x7f1201a1;

        public static int label_app_group = 0x7f1201a2;

        public static int label_apply_by_format = 0x7f1201a3;

        public static int label_approved_notes = 0x7f1201a4;

        public static int label_author = 0x7f1201a5;

        public static int label_available_for_payout = 0x7f1201a6;

        public static int label_basic = 0x7f1201a7;

        public static int label_best_value = 0x7f1201a8;

        public static int label_beta = 0x7f1201a9;

        public static int label_billed_every_format = 0x7f1201aa;

        public static int label_book_document = 0x7f1201ab;

        public static int label_books_count = 0x7f1201ac;

        public static int label_bug_fixes = 0x7f1201ad;

        public static int label_by_author = 0x7f1201ae;

        public static int label_category = 0x7f1201af;

        public static int label_comments_count = 0x7f1201b0;

        public static int label_completed = 0x7f1201b1;

        public static int label_correct_answer = 0x7f1201b3;

        public static int label_correct_answer_format = 0x7f1201b4;

        public static int label_course = 0x7f1201b5;

        public static int label_courses_covered = 0x7f1201b6;

        public static int label_days_format = 0x7f1201b7;

        public static int label_deadline_format = 0x7f1201b8;

        public static int label_department = 0x7f1201b9;

        public static int label_description = 0x7f1201ba;

        public static int label_details = 0x7f1201bb;

        public static int label_document_title = 0x7f1201bc;

        public static int label_document_type = 0x7f1201bd;

        public static int label_documents_count = 0x7f1201be;

        public static int label_downloads = 0x7f1201bf;

        public static int label_downloads_count = 0x7f1201c0;

        public static int label_downloads_stat = 0x7f1201c1;

        public static int label_email_us = 0x7f1201c2;

        public static int label_explanation = 0x7f1201c3;

        public static int label_explanation_loading = 0x7f1201c4;

        public static int label_feedback_support = 0x7f1201c5;

        public static int label_file_type = 0x7f1201c6;

        public static int label_files = 0x7f1201c7;

        public static int label_filters = 0x7f1201c8;

        public static int label_history = 0x7f1201c9;

        public static int label_home_group = 0x7f1201ca;

        public static int label_improvements = 0x7f1201cb;

        public static int label_in = 0x7f1201cc;

        public static int label_isbn = 0x7f1201cd;

        public static int label_kes_amount = 0x7f1201cf;

        public static int label_kes_to_go = 0x7f1201d0;

        public static int label_ksh = 0x7f1201d1;

        public static int label_language = 0x7f1201d2;

        public static int label_last_added = 0x7f1201d3;

        public static int label_last_updated_format = 0x7f1201d4;

        public static int label_level = 0x7f1201d5;

        public static int label_level_of_study = 0x7f1201d6;

        public static int label_lifetime_total_earnings = 0x7f1201d7;

        public static int label_mpesa_number = 0x7f1201d8;

        public static int label_my_profile = 0x7f1201d9;

        public static int label_na = 0x7f1201da;

        public static int label_new_features = 0x7f1201db;

        public static int label_page_x_of_y = 0x7f1201de;

        public static int label_pages = 0x7f1201df;

        public static int label_payment_information = 0x7f1201e2;

        public static int label_payout_completed = 0x7f1201e3;

        public static int label_payout_history = 0x7f1201e4;

        public static int label_pending_notes = 0x7f1201e5;

        public static int label_percent_to_payout = 0x7f1201e6;

        public static int label_phone_number = 0x7f1201e7;

        public static int label_popular = 0x7f1201e8;

        public static int label_premium = 0x7f1201e9;

        public static int label_premium_header = 0x7f1201ea;

        public static int label_premium_logo = 0x7f1201eb;

        public static int label_price_monthly = 0x7f1201ec;

        public static int label_privacy_options = 0x7f1201ed;

        public static int label_profile = 0x7f1201ee;

        public static int label_progress_complete = 0x7f1201ef;

        public static int label_publisher = 0x7f1201f0;

        public static int label_question = 0x7f1201f1;

        public static int label_rate_us = 0x7f1201f2;

        public static int label_rejected_notes = 0x7f1201f3;

        public static int label_requirements = 0x7f1201f4;

        public static int label_results = 0x7f1201f5;

        public static int label_saved = 0x7f1201f6;

        public static int label_search = 0x7f1201f7;

        public static int label_select_file_picker = 0x7f1201f8;

        public static int label_selected_file = 0x7f1201f9;

        public static int label_share_app = 0x7f1201fa;

        public static int label_showing_content_for = 0x7f1201fb;

        public static int label_soon = 0x7f1201fc;

        public static int label_sort_by = 0x7f1201fd;

        public static int label_stipend_format = 0x7f1201fe;

        public static int label_storage_used = 0x7f1201ff;

        public static int label_success = 0x7f120200;

        public static int label_swipe = 0x7f120201;

        public static int label_swipe_up = 0x7f120202;

        public static int label_swipe_up_for_details = 0x7f120203;

        public static int label_title = 0x7f120204;

        public static int label_total_notes = 0x7f120205;

        public static int label_total_shares_this_month = 0x7f120206;

        public static int label_upload = 0x7f120207;

        public static int label_version_format = 0x7f120208;

        public static int label_views = 0x7f120209;

        public static int label_year = 0x7f12020a;

        public static int label_year_of_study = 0x7f12020b;

        public static int label_year_short = 0x7f12020c;

        public static int label_your_feed = 0x7f12020d;

        public static int license = 0x7f12020e;

        public static int menu_subscription_active = 0x7f120289;

        public static int menu_subscription_expires = 0x7f12028a;

        public static int menu_subscription_expires_only = 0x7f12028b;

        public static int menu_subscription_inactive = 0x7f12028c;

        public static int menu_subscription_inactive_desc = 0x7f12028d;

        public static int more_apps = 0x7f120290;

        public static int msg_cancel_anytime = 0x7f120291;

        public static int msg_chat_welcome = 0x7f120292;

        public static int msg_compliance_lifetime = 0x7f120293;

        public static int msg_could_not_save_downloads = 0x7f120294;

        public static int msg_download_complete_tap = 0x7f120295;

        public static int msg_download_failed = 0x7f120296;

        public static int msg_download_failed_error = 0x7f120297;

        public static int msg_download_limit_reached = 0x7f120298;

        public static int msg_download_started = 0x7f120299;

        public static int msg_download_started_file = 0x7f12029a;

        public static int msg_downloading_file = 0x7f12029b;

        public static int msg_downloading_progress = 0x7f12029c;

        public static int msg_downloading_progress_percent = 0x7f12029d;

        public static int msg_downloads_empty = 0x7f12029e;

        public static int msg_enter_phone_for_payment = 0x7f12029f;

        public static int msg_file_deleted = 0x7f1202a0;

        public static int msg_found_count = 0x7f1202a1;

        public static int msg_grant_permission_settings = 0x7f120458;

        public static int msg_information_coming_soon = 0x7f1202a2;

        public static int msg_jobs_coming_soon = 0x7f1202a3;

        public static int msg_leaving_so_soon = 0x7f1202a4;

        public static int msg_lets_get_learning = 0x7f1202a5;

        public static int msg_link_copied = 0x7f1202a6;

        public static int msg_loading_book_details = 0x7f1202a7;

        public static int msg_loading_books = 0x7f1202a8;

        public static int msg_loading_career_insights = 0x7f1202a9;

        public static int msg_loading_explanation = 0x7f1202aa;

        public static int msg_loading_opportunities = 0x7f1202ab;

        public static int msg_loading_saved_documents = 0x7f1202ac;

        public static int msg_loading_scholarships = 0x7f1202ad;

        public static int msg_loading_students = 0x7f1202ae;

        public static int msg_network_unavailable = 0x7f1202af;

        public static int msg_no_app_to_handle_sharing = 0x7f1202b0;

        public static int msg_no_course_set = 0x7f1202b1;

        public static int msg_no_description_available = 0x7f1202b2;

        public static int msg_no_description_provided = 0x7f1202b3;

        public static int msg_no_documents_found = 0x7f1202b4;

        public static int msg_no_messages_yet = 0x7f1202b5;

        public static int msg_no_payouts_yet = 0x7f1202b6;

        public static int msg_no_recent_notes = 0x7f1202b7;

        public static int msg_no_results_for = 0x7f1202b8;

        public static int msg_no_results_found = 0x7f1202b9;

        public static int msg_no_saved_books = 0x7f1202ba;

        public static int msg_no_saved_documents = 0x7f1202bb;

        public static int msg_no_students_found = 0x7f1202bc;

        public static int msg_oops_something_wrong = 0x7f1202bd;

        public static int msg_oops_something_wrong_generic = 0x7f1202be;

        public static int msg_please_wait = 0x7f1202bf;

        public static int msg_saved_summary = 0x7f1202c0;

        public static int msg_saved_to_downloads = 0x7f1202c1;

        public static int msg_scholarships_coming_soon = 0x7f1202c2;

        public static int msg_share_apps_not_found = 0x7f1202c3;

        public static int msg_share_notes_link = 0x7f1202c4;

        public static int msg_showing_notes_count = 0x7f1202c5;

        public static int msg_start_browsing_books = 0x7f1202c6;

        public static int msg_start_browsing_save = 0x7f1202c7;

        public static int msg_start_conversation = 0x7f1202c8;

        public static int msg_starting_download = 0x7f1202c9;

        public static int msg_storage_permission_needed_settings = 0x7f120459;

        public static int msg_students_available = 0x7f1202ca;

        public static int msg_tap_again_to_exit = 0x7f1202cb;

        public static int msg_tap_exit_to_leave = 0x7f1202cc;

        public static int msg_try_adjusting_search = 0x7f1202cd;

        public static int msg_try_adjusting_search_filters = 0x7f1202ce;

        public static int msg_unable_load_students = 0x7f1202cf;

        public static int msg_update_ready = 0x7f1202d0;

        public static int msg_upload_info = 0x7f1202d1;

        public static int msg_working_on_opportunities = 0x7f1202d2;

        public static int msg_wrong_course = 0x7f1202d3;

        public static int msg_zero_notes_published = 0x7f1202d4;

        public static int navigation_drawer_open = 0x7f12031f;

        public static int note_plural = 0x7f120324;

        public static int note_singular = 0x7f120325;

        public static int onb_brand_note = 0x7f120326;

        public static int onb_card_documents_desc = 0x7f120327;

        public static int onb_card_documents_title = 0x7f120328;

        public static int onb_card_flashcards_desc = 0x7f120329;

        public static int onb_card_flashcards_title = 0x7f12032a;

        public static int onb_card_timetable_desc = 0x7f12032b;

        public static int onb_card_timetable_title = 0x7f12032c;

        public static int onb_chip_alerts = 0x7f12032d;

        public static int onb_chip_books = 0x7f12032e;

        public static int onb_chip_internships = 0x7f12032f;

        public static int onb_chip_scholarships = 0x7f120330;

        public static int onb_chip_widget = 0x7f120331;

        public static int onb_course_subtitle = 0x7f120332;

        public static int onb_course_title = 0x7f120333;

        public static int onb_level_subtitle = 0x7f120334;

        public static int onb_level_title = 0x7f120335;

        public static int onb_no_courses = 0x7f120336;

        public static int onb_section_course = 0x7f120337;

        public static int onb_section_level = 0x7f120338;

        public static int onb_section_unlock = 0x7f120339;

        public static int onb_section_year = 0x7f12033a;

        public static int onb_secure_badge = 0x7f12033b;

        public static int onb_step_format = 0x7f12033c;

        public static int onb_welcome_kicker = 0x7f12033d;

        public static int onb_welcome_subtitle = 0x7f12033e;

        public static int onb_welcome_title = 0x7f12033f;

        public static int onb_year_subtitle = 0x7f120340;

        public static int onb_year_title = 0x7f120341;

        public static int onboarding_feature_personalized_content_desc = 0x7f120342;

        public static int onboarding_feature_personalized_content_title = 0x7f120343;

        public static int onboarding_feature_smart_notifications_desc = 0x7f120344;

        public static int onboarding_feature_smart_notifications_title = 0x7f120345;

        public static int onboarding_loading_courses = 0x7f120346;

        public static int onboarding_step_progress = 0x7f120347;

        public static int onboarding_subtitle_choose_course = 0x7f120348;

        public static int onboarding_subtitle_level = 0x7f120349;

        public static int onboarding_subtitle_personalize = 0x7f12034a;

        public static int onboarding_subtitle_year = 0x7f12034b;

        public static int onboarding_title_choose_course = 0x7f12034c;

        public static int onboarding_title_get_started = 0x7f12034d;

        public static int onboarding_title_level = 0x7f12034e;

        public static int onboarding_title_year = 0x7f12034f;

        public static int pass_period = 0x7f120351;

        public static int pass_sheet_body = 0x7f120352;

        public static int pass_sheet_cta = 0x7f120353;

        public static int pass_sheet_price = 0x7f120354;

        public static int pass_sheet_title = 0x7f120355;

        public static int payment_amount_format = 0x7f12035c;

        public static int payment_close = 0x7f12035d;

        public static int payment_confirming_title = 0x7f12035e;

        public static int payment_result_cancelled = 0x7f12035f;

        public static int payment_result_no_balance = 0x7f120360;

        public static int payment_result_no_balance_hint = 0x7f120361;

        public static int payment_result_timeout = 0x7f120362;

        public static int payment_result_unknown = 0x7f120363;

        public static int payment_result_unreachable = 0x7f120364;

        public static int payment_seconds = 0x7f120365;

        public static int payment_sending_title = 0x7f120366;

        public static int payment_try_again = 0x7f120367;

        public static int payment_waiting_body = 0x7f120368;

        public static int payment_waiting_title = 0x7f120369;

        public static int paywall_benefit_books = 0x7f12036a;

        public static int paywall_benefit_documents = 0x7f12036b;

        public static int paywall_benefit_flashcards = 0x7f12036c;

        public static int paywall_benefit_opportunities = 0x7f12036d;

        public static int paywall_benefit_timetable = 0x7f12036e;

        public static int paywall_check_again = 0x7f12036f;

        public static int paywall_checking = 0x7f120370;

        public static int paywall_cta_format = 0x7f120371;

        public static int paywall_cta_helper = 0x7f120372;

        public static int paywall_decline = 0x7f120373;

        public static int paywall_headline = 0x7f120374;

        public static int paywall_includes_header = 0x7f120375;

        public static int paywall_level_value = 0x7f120376;

        public static int paywall_loading_price = 0x7f120377;

        public static int paywall_mpesa_prompt = 0x7f120378;

        public static int paywall_mpesa_title = 0x7f120379;

        public static int paywall_per_week = 0x7f12037a;

        public static int paywall_price_period = 0x7f12037b;

        public static int paywall_price_sub = 0x7f12037c;

        public static int paywall_renew = 0x7f12037d;

        public static int paywall_send_request = 0x7f12037e;

        public static int paywall_success_subtitle = 0x7f12037f;

        public static int paywall_success_title = 0x7f120380;

        public static int paywall_trust = 0x7f120381;

        public static int paywall_your_selection = 0x7f120382;

        public static int play_more_apps = 0x7f1203b6;

        public static int press_back_to_exit = 0x7f1203b7;

        public static int privacy_policy = 0x7f1203b9;

        public static int project_id = 0x7f1203ba;

        public static int promo_fallback_description = 0x7f1203bb;

        public static int promo_fallback_title = 0x7f1203bc;

        public static int scroll_for_more = 0x7f1203c0;

        public static int section_older = 0x7f1203c6;

        public static int section_past_week = 0x7f1203c7;

        public static int section_today = 0x7f1203c8;

        public static int section_yesterday = 0x7f1203c9;

        public static int share_book_message = 0x7f1203cb;

        public static int share_message_text = 0x7f1203cc;

        public static int sign_out = 0x7f1203cf;

        public static int signin_action_sub = 0x7f1203d0;

        public static int signin_action_title = 0x7f1203d1;

        public static int signin_next_step_note = 0x7f1203d2;

        public static int signin_secure_note = 0x7f1203d3;

        public static int signin_wordmark_sub = 0x7f1203d4;

        public static int studoke_name = 0x7f1203da;

        public static int sub_about_app_copyright = 0x7f1203db;

        public static int subscription_active_subtitle = 0x7f1203dc;

        public static int subscription_active_title = 0x7f1203dd;

        public static int subscription_all_courses = 0x7f1203de;

        public static int subscription_inactive_desc = 0x7f1203df;

        public static int subscription_inactive_title = 0x7f1203e0;

        public static int subscription_included_title = 0x7f1203e1;

        public static int subscription_label_days_left = 0x7f1203e2;

        public static int subscription_label_plan = 0x7f1203e3;

        public static int subscription_label_valid_until = 0x7f1203e4;

        public static int subscription_plan_semester = 0x7f1203e5;

        public static int subtitle_ai_study_assistant = 0x7f1203e6;

        public static int subtitle_career_guidance = 0x7f1203e7;

        public static int subtitle_changelog = 0x7f1203e8;

        public static int subtitle_choose_how_to_organize = 0x7f1203e9;

        public static int subtitle_my_profile = 0x7f1203ea;

        public static int subtitle_no_approved_notes = 0x7f1203eb;

        public static int subtitle_real_time_insights = 0x7f1203ec;

        public static int subtitle_settings = 0x7f1203ed;

        public static int subtitle_share_knowledge = 0x7f1203ee;

        public static int subtitle_share_profile = 0x7f1203ef;

        public static int subtitle_unlock_premium = 0x7f1203f0;

        public static int subtitle_update_profile = 0x7f1203f1;

        public static int subtitle_upload_and_earn = 0x7f1203f2;

        public static int tab_chat_alumni = 0x7f1203f5;

        public static int tab_chat_discover = 0x7f1203f6;

        public static int tab_chat_private = 0x7f1203f7;

        public static int tab_community = 0x7f1203f8;

        public static int tab_your_impact = 0x7f1203f9;

        public static int time_minutes_format = 0x7f1203fb;

        public static int time_now = 0x7f1203fc;

        public static int title_about_this_book = 0x7f1203fd;

        public static int title_academic_details = 0x7f1203fe;

        public static int title_ai_hub = 0x7f1203ff;

        public static int title_ai_quiz_generator = 0x7f120400;

        public static int title_ai_study_assistant = 0x7f120401;

        public static int title_ai_tools = 0x7f120402;

        public static int title_approved_notes = 0x7f120403;

        public static int title_basic_information = 0x7f120404;

        public static int title_book_information = 0x7f120405;

        public static int title_browse_by_category = 0x7f120406;

        public static int title_career_guidance = 0x7f120407;

        public static int title_career_pathways = 0x7f120408;

        public static int title_chat = 0x7f120409;

        public static int title_choose_plan = 0x7f12040a;

        public static int title_coming_soon = 0x7f12040b;

        public static int title_community_stats = 0x7f12040c;

        public static int title_dashboard = 0x7f12040d;

        public static int title_delete_file = 0x7f12040e;

        public static int title_discover = 0x7f120410;

        public static int title_document_details = 0x7f120411;

        public static int title_document_information = 0x7f120412;

        public static int title_document_summarizer = 0x7f120413;

        public static int title_download_complete = 0x7f120414;

        public static int title_download_failed = 0x7f120415;

        public static int title_download_limit_reached = 0x7f120416;

        public static int title_downloads_empty = 0x7f120417;

        public static int title_earnings_history = 0x7f120418;

        public static int title_enter_mpesa_number = 0x7f120419;

        public static int title_file_information = 0x7f12041a;

        public static int title_flashcards = 0x7f12041b;

        public static int title_free_tools = 0x7f12041c;

        public static int title_go_premium = 0x7f12041d;

        public static int title_hot_and_popular = 0x7f12041e;

        public static int title_international_opportunities = 0x7f12041f;

        public static int title_jobs_internships = 0x7f120420;

        public static int title_latest_books = 0x7f120421;

        public static int title_market_trends = 0x7f120422;

        public static int title_more_from_studoke = 0x7f120423;

        public static int title_more_options = 0x7f120424;

        public static int title_my_approved_notes = 0x7f120425;

        public static int title_my_downloads = 0x7f120426;

        public static int title_my_profile = 0x7f120427;

        public static int title_my_saves = 0x7f120428;

        public static int title_new_chat = 0x7f120429;

        public static int title_no_approved_notes = 0x7f12042a;

        public static int title_no_messages = 0x7f12042b;

        public static int title_no_payouts_yet = 0x7f12042c;

        public static int title_no_results_found = 0x7f12042d;

        public static int title_popular_searches = 0x7f12042e;

        public static int title_processing_payment = 0x7f12042f;

        public static int title_professional_development = 0x7f120430;

        public static int title_related_in_course = 0x7f120431;

        public static int title_scholarships = 0x7f120432;

        public static int title_scholarships_coming_soon = 0x7f120433;

        public static int title_search = 0x7f120434;

        public static int title_select_file = 0x7f120435;

        public static int title_settings = 0x7f120436;

        public static int title_share_knowledge = 0x7f120437;

        public static int title_share_profile = 0x7f120438;

        public static int title_share_via = 0x7f120439;

        public static int title_share_your_profile = 0x7f12043a;

        public static int title_sort_filter = 0x7f12043b;

        public static int title_start_like_a_pro = 0x7f12043c;

        public static int title_start_new_chat = 0x7f12043d;

        public static int title_study_planner = 0x7f12043e;

        public static int title_trending = 0x7f12043f;

        public static int title_update_profile = 0x7f120440;

        public static int title_update_ready = 0x7f120441;

        public static int title_upload_and_earn = 0x7f120442;

        public static int title_upload_document = 0x7f120443;

        public static int title_whats_new = 0x7f120444;

        public static int title_you_might_also_like = 0x7f120445;

        public static int tools_category_other = 0x7f120446;

        public static int tools_empty = 0x7f120447;

        public static int update_available_version = 0x7f12044a;

        public static int update_now = 0x7f12044b;

        public static int update_required = 0x7f12044c;

        public static int upgrade_card_body = 0x7f12044d;

        public static int upgrade_card_title = 0x7f12044e;

        public static int upgrade_sheet_body = 0x7f12044f;

        public static int upgrade_sheet_title = 0x7f120450;

        public static int upgrade_waiting = 0x7f120451;

        public static int value_not_set = 0x7f120452;

        public static int whats_new = 0x7f120453;

        public static int widget_timetable_description = 0x7f120454;
    }

    public static final class xml {

        private xml() {}

        public static int backup_rules = 0x7f150000;

        public static int data_extraction_rules = 0x7f150001;

        public static int file_paths = 0x7f150002;

        public static int network_security_config = 0x7f150009;

        public static int timetable_widget_info = 0x7f15000a;
    }
}
