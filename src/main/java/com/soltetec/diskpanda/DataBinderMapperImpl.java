/*
 * Maps Android layout resources to their data-binding classes in both directions. It turns an
 * R.layout id plus an inflated root view into a new binding object, turns a root view's tag string
 * back into its R.layout id, and turns a small integer id into a bindable property name. A layout
 * id first goes through INTERNAL_LAYOUT_ID_LOOKUP to a dense local number, a switch on that number
 * picks the layout, and the view's tag then picks between the portrait and landscape binding
 * classes. The tag table in InnerLayoutIdLookup and the name table in InnerBrLookup live in
 * separate nested holders, so each is built on the first use of its holder. All three tables are
 * filled in static initializers and only read afterwards.
 */
package com.soltetec.diskpanda;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.databinding.AcitvityAccountSecurityBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityAboutBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityAcceptFamilyInviteBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityAccountLoginBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityAddFamilyMemberBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityBookDirsBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityChangePswBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityChooseCoverBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityChooseLoginLanguageBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityCoinBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityDeleteAccountBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityDeviceBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityDownloadRuleSettingBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityEmailBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityFamilyMemberDetailBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityFebCoinBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityFileCollectBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityFileDetailsBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityFileRecycleBinBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityFileSwitchBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityFindPswBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityGuideBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityHideFileBindingImpl;
import com.soltetec.diskpanda.databinding.DialogChooseSubtitleFontBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentListBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentLocalFontBindingImpl;
import com.soltetec.diskpanda.databinding.DialogEnterHideFilePswBindingImpl;
import com.soltetec.diskpanda.databinding.DialogFileHistoryBindingImpl;
import com.soltetec.diskpanda.databinding.DialogFileHistroyActionBindingImpl;
import com.soltetec.diskpanda.databinding.DialogHideFileActionBindingImpl;
import com.soltetec.diskpanda.databinding.DialogHideFilePswSettingBindingImpl;
import com.soltetec.diskpanda.databinding.DialogHideFileTimeBindingImpl;
import com.soltetec.diskpanda.databinding.DialogSendResetEmailCompleteBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityImageDetailBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityImdbWebBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityMainBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityMainBindingLandImpl;
import com.soltetec.diskpanda.databinding.ActivityMyPlanBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityNotificationsBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityOfflineBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityOtherFileDetailBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityPaymentAfterBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityPaymentBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityReadBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityRegisterBindingImpl;
import com.soltetec.diskpanda.databinding.ActivitySettingBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityShareRulesBindingImpl;
import com.soltetec.diskpanda.databinding.ActivitySortCardBindingImpl;
import com.soltetec.diskpanda.databinding.ActivitySpacePaymentBindingImpl;
import com.soltetec.diskpanda.databinding.ActivitySplashBindingImpl;
import com.soltetec.diskpanda.databinding.ActivitySubscribeHistoryBindingImpl;
import com.soltetec.diskpanda.databinding.ActivitySubscribePlanBindingImpl;
import com.soltetec.diskpanda.databinding.ActivitySubtitleSearchBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityTrafficFlowBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityTransCodeVideoBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityTvDetailBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityUserActivityBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityUserCardBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityUserInfoBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityVideoDetailBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityVideoPlayBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityWifiUploadFileBindingImpl;
import com.soltetec.diskpanda.databinding.ActivityWifiUploadSubtitleBindingImpl;
import com.soltetec.diskpanda.databinding.AdapterBookSourceItemBindingImpl;
import com.soltetec.diskpanda.databinding.CommonSimpleTitleBarLayoutBindingImpl;
import com.soltetec.diskpanda.databinding.CommonTitleBarLayoutBindingImpl;
import com.soltetec.diskpanda.databinding.CustomColorLayoutBindingImpl;
import com.soltetec.diskpanda.databinding.DialogAccountManagerBindingImpl;
import com.soltetec.diskpanda.databinding.DialogAddAccountLoginBindingImpl;
import com.soltetec.diskpanda.databinding.DialogAudioListBindingImpl;
import com.soltetec.diskpanda.databinding.DialogChooseAudioListCoverBindingImpl;
import com.soltetec.diskpanda.databinding.DialogChooseDownloadQualityBindingImpl;
import com.soltetec.diskpanda.databinding.DialogChooseLocalVoiceBindingImpl;
import com.soltetec.diskpanda.databinding.DialogChooseVoiceBindingImpl;
import com.soltetec.diskpanda.databinding.DialogChooseVoiceLanguageBindingImpl;
import com.soltetec.diskpanda.databinding.DialogEditAudioListBindingImpl;
import com.soltetec.diskpanda.databinding.DialogFebCoinPayBindingImpl;
import com.soltetec.diskpanda.databinding.DialogFileSelectBindingImpl;
import com.soltetec.diskpanda.databinding.DialogFilterFileBindingImpl;
import com.soltetec.diskpanda.databinding.DialogFontListBindingImpl;
import com.soltetec.diskpanda.databinding.DialogFragmentShareBindingImpl;
import com.soltetec.diskpanda.databinding.DialogIpLocationBindingImpl;
import com.soltetec.diskpanda.databinding.DialogPay2BindingImpl;
import com.soltetec.diskpanda.databinding.DialogPayBindingImpl;
import com.soltetec.diskpanda.databinding.DialogPermissionRequestBindingImpl;
import com.soltetec.diskpanda.databinding.DialogPlayTimerBindingImpl;
import com.soltetec.diskpanda.databinding.DialogReviewNoticeBindingImpl;
import com.soltetec.diskpanda.databinding.DialogTestSpeedBindingImpl;
import com.soltetec.diskpanda.databinding.DialogTestSpeedFeedBackBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentActorDetailBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentAddCloudDownloadBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentAudioPlayControlBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentChooseBookSourceBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentChooseLanguageBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentCloudTaskCompleteBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentCloudTaskDetailBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentCloudTaskDownloadingBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentCollectBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentCreateMarkBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentEpubFileBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentEpubFileBindingLandImpl;
import com.soltetec.diskpanda.databinding.FragmentFileCollectBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentFileSelectBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentFilesBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentImdbBindBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentImdbBindMovieBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentImdbBindMovieBindingLandImpl;
import com.soltetec.diskpanda.databinding.FragmentImdbBindTvBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentMainBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentMoreTorrentBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentMusicPlayBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentMusicPlayBindingLandImpl;
import com.soltetec.diskpanda.databinding.FragmentPopAccountBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentRecentBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentRecycleBinBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentShareToUserBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentSpacePaymentBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentTorrentContentBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentTranslateSubtitleBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentTvFileBindingImpl;
import com.soltetec.diskpanda.databinding.FragmentTvFileBindingLandImpl;
import com.soltetec.diskpanda.databinding.FragmentVideoQualityBindingImpl;
import com.soltetec.diskpanda.databinding.TvImdbTopLayoutBindingImpl;
import com.soltetec.diskpanda.databinding.TvImdbTopLayoutBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers only for the layouts listed in its own tables and returns null or 0 for anything else.
 * Adding a layout needs four matching edits: a unique positive LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and one tag key per
 * orientation in InnerLayoutIdLookup. Without the put, getDataBinder returns null for that layout
 * without looking at its view. Without the tag key, getLayoutId returns 0 for that tag. Without
 * the case, the switch falls through and the method returns null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 and are unique. 0 stays unused because SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder treats only values above 0 as known layouts.
   * The values only label switch cases, so they need not follow the order of the puts or cases
   * below.
   */
  private static final int LAYOUT_ACITVITYACCOUNTSECURITY = 1;

  /**
   * Numbers 2 to 51 go to the activity_ layouts in alphabetical order, with
   * acitvity_account_security taking 1 ahead of them.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 2;

  private static final int LAYOUT_ACTIVITYACCEPTFAMILYINVITE = 3;

  private static final int LAYOUT_ACTIVITYACCOUNTLOGIN = 4;

  private static final int LAYOUT_ACTIVITYADDFAMILYMEMBER = 5;

  private static final int LAYOUT_ACTIVITYBOOKDIRS = 6;

  private static final int LAYOUT_ACTIVITYCHANGEPSW = 7;

  private static final int LAYOUT_ACTIVITYCHOOSECOVER = 8;

  private static final int LAYOUT_ACTIVITYCHOOSELOGINLANGUAGE = 9;

  private static final int LAYOUT_ACTIVITYCOIN = 10;

  private static final int LAYOUT_ACTIVITYDELETEACCOUNT = 11;

  private static final int LAYOUT_ACTIVITYDEVICE = 12;

  private static final int LAYOUT_ACTIVITYDOWNLOADRULESETTING = 13;

  private static final int LAYOUT_ACTIVITYEMAIL = 14;

  private static final int LAYOUT_ACTIVITYFAMILYMEMBERDETAIL = 15;

  private static final int LAYOUT_ACTIVITYFEBCOIN = 16;

  private static final int LAYOUT_ACTIVITYFILECOLLECT = 17;

  private static final int LAYOUT_ACTIVITYFILEDETAILS = 18;

  private static final int LAYOUT_ACTIVITYFILERECYCLEBIN = 19;

  private static final int LAYOUT_ACTIVITYFILESWITCH = 20;

  private static final int LAYOUT_ACTIVITYFINDPSW = 21;

  private static final int LAYOUT_ACTIVITYGUIDE = 22;

  private static final int LAYOUT_ACTIVITYIMAGEDETAIL = 23;

  private static final int LAYOUT_ACTIVITYIMDBWEB = 24;

  /**
   * One local number stands for both orientation files of activity_main. getDataBinder receives
   * the same 25 for either file and tells them apart only by the root view's tag.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 25;

  private static final int LAYOUT_ACTIVITYMYPLAN = 26;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONS = 27;

  private static final int LAYOUT_ACTIVITYOFFLINE = 28;

  private static final int LAYOUT_ACTIVITYOTHERFILEDETAIL = 29;

  private static final int LAYOUT_ACTIVITYPAYMENT = 30;

  private static final int LAYOUT_ACTIVITYPAYMENTAFTER = 31;

  private static final int LAYOUT_ACTIVITYREAD = 32;

  private static final int LAYOUT_ACTIVITYREGISTER = 33;

  private static final int LAYOUT_ACTIVITYSETTING = 34;

  private static final int LAYOUT_ACTIVITYSHARERULES = 35;

  private static final int LAYOUT_ACTIVITYSORTCARD = 36;

  private static final int LAYOUT_ACTIVITYSPACEPAYMENT = 37;

  private static final int LAYOUT_ACTIVITYSPLASH = 38;

  private static final int LAYOUT_ACTIVITYSUBSCRIBEHISTORY = 39;

  private static final int LAYOUT_ACTIVITYSUBSCRIBEPLAN = 40;

  private static final int LAYOUT_ACTIVITYSUBTITLESEARCH = 41;

  private static final int LAYOUT_ACTIVITYTRAFFICFLOW = 42;

  private static final int LAYOUT_ACTIVITYTRANSCODEVIDEO = 43;

  private static final int LAYOUT_ACTIVITYTVDETAIL = 44;

  private static final int LAYOUT_ACTIVITYUSERACTIVITY = 45;

  private static final int LAYOUT_ACTIVITYUSERCARD = 46;

  private static final int LAYOUT_ACTIVITYUSERINFO = 47;

  private static final int LAYOUT_ACTIVITYVIDEODETAIL = 48;

  private static final int LAYOUT_ACTIVITYVIDEOPLAY = 49;

  private static final int LAYOUT_ACTIVITYWIFIUPLOADFILE = 50;

  private static final int LAYOUT_ACTIVITYWIFIUPLOADSUBTITLE = 51;

  /**
   * Numbers 52 to 55 cover the adapter item, the two title bar layouts and the custom color
   * layout, between the activity and dialog ranges.
   */
  private static final int LAYOUT_ADAPTERBOOKSOURCEITEM = 52;

  private static final int LAYOUT_COMMONSIMPLETITLEBARLAYOUT = 53;

  private static final int LAYOUT_COMMONTITLEBARLAYOUT = 54;

  private static final int LAYOUT_CUSTOMCOLORLAYOUT = 55;

  /**
   * Dialog layouts from dialog_account_manager to dialog_test_speed_feed_back take 56 to 77. The
   * dialog layouts with higher numbers come after 107.
   */
  private static final int LAYOUT_DIALOGACCOUNTMANAGER = 56;

  private static final int LAYOUT_DIALOGADDACCOUNTLOGIN = 57;

  private static final int LAYOUT_DIALOGAUDIOLIST = 58;

  private static final int LAYOUT_DIALOGCHOOSEAUDIOLISTCOVER = 59;

  private static final int LAYOUT_DIALOGCHOOSEDOWNLOADQUALITY = 60;

  private static final int LAYOUT_DIALOGCHOOSELOCALVOICE = 61;

  private static final int LAYOUT_DIALOGCHOOSEVOICE = 62;

  private static final int LAYOUT_DIALOGCHOOSEVOICELANGUAGE = 63;

  private static final int LAYOUT_DIALOGEDITAUDIOLIST = 64;

  private static final int LAYOUT_DIALOGFEBCOINPAY = 65;

  private static final int LAYOUT_DIALOGFILESELECT = 66;

  private static final int LAYOUT_DIALOGFILTERFILE = 67;

  private static final int LAYOUT_DIALOGFONTLIST = 68;

  private static final int LAYOUT_DIALOGFRAGMENTSHARE = 69;

  private static final int LAYOUT_DIALOGIPLOCATION = 70;

  /**
   * dialog_pay and dialog_pay2 are separate resources with separate numbers, 71 and 72. Each has
   * its own put, case and tag key.
   */
  private static final int LAYOUT_DIALOGPAY = 71;

  private static final int LAYOUT_DIALOGPAY2 = 72;

  private static final int LAYOUT_DIALOGPERMISSIONREQUEST = 73;

  private static final int LAYOUT_DIALOGPLAYTIMER = 74;

  private static final int LAYOUT_DIALOGREVIEWNOTICE = 75;

  private static final int LAYOUT_DIALOGTESTSPEED = 76;

  private static final int LAYOUT_DIALOGTESTSPEEDFEEDBACK = 77;

  /**
   * Fragment layouts from fragment_actor_detail to fragment_video_quality take 78 to 106.
   */
  private static final int LAYOUT_FRAGMENTACTORDETAIL = 78;

  private static final int LAYOUT_FRAGMENTADDCLOUDDOWNLOAD = 79;

  private static final int LAYOUT_FRAGMENTAUDIOPLAYCONTROL = 80;

  private static final int LAYOUT_FRAGMENTCHOOSEBOOKSOURCE = 81;

  private static final int LAYOUT_FRAGMENTCHOOSELANGUAGE = 82;

  private static final int LAYOUT_FRAGMENTCLOUDTASKCOMPLETE = 83;

  private static final int LAYOUT_FRAGMENTCLOUDTASKDETAIL = 84;

  private static final int LAYOUT_FRAGMENTCLOUDTASKDOWNLOADING = 85;

  private static final int LAYOUT_FRAGMENTCOLLECT = 86;

  private static final int LAYOUT_FRAGMENTCREATEMARK = 87;

  /**
   * fragment_epub_file, fragment_imdb_bind_movie, fragment_music_play and fragment_tv_file each
   * have a landscape file but still get a single number here.
   */
  private static final int LAYOUT_FRAGMENTEPUBFILE = 88;

  private static final int LAYOUT_FRAGMENTFILECOLLECT = 89;

  private static final int LAYOUT_FRAGMENTFILESELECT = 90;

  private static final int LAYOUT_FRAGMENTFILES = 91;

  private static final int LAYOUT_FRAGMENTIMDBBIND = 92;

  private static final int LAYOUT_FRAGMENTIMDBBINDMOVIE = 93;

  private static final int LAYOUT_FRAGMENTIMDBBINDTV = 94;

  private static final int LAYOUT_FRAGMENTMAIN = 95;

  private static final int LAYOUT_FRAGMENTMORETORRENT = 96;

  private static final int LAYOUT_FRAGMENTMUSICPLAY = 97;

  private static final int LAYOUT_FRAGMENTPOPACCOUNT = 98;

  private static final int LAYOUT_FRAGMENTRECENT = 99;

  private static final int LAYOUT_FRAGMENTRECYCLEBIN = 100;

  private static final int LAYOUT_FRAGMENTSHARETOUSER = 101;

  private static final int LAYOUT_FRAGMENTSPACEPAYMENT = 102;

  private static final int LAYOUT_FRAGMENTTORRENTCONTENT = 103;

  private static final int LAYOUT_FRAGMENTTRANSLATESUBTITLE = 104;

  private static final int LAYOUT_FRAGMENTTVFILE = 105;

  private static final int LAYOUT_FRAGMENTVIDEOQUALITY = 106;

  /**
   * tv_imdb_top_layout takes 107 and, like activity_main, has both a portrait and a landscape
   * binding under this one number.
   */
  private static final int LAYOUT_TVIMDBTOPLAYOUT = 107;

  /**
   * Numbers 108 to 118 come after 107 here, but their puts and cases sit among the low-numbered
   * entries below. Placement in the static block and in the switch has no effect; each number only
   * has to be unique and above 0.
   */
  private static final int LAYOUT_ACTIVITYHIDEFILE = 108;

  private static final int LAYOUT_DIALOGCHOOSESUBTITLEFONT = 109;

  private static final int LAYOUT_FRAGMENTLIST = 110;

  private static final int LAYOUT_FRAGMENTLOCALFONT = 111;

  private static final int LAYOUT_DIALOGENTERHIDEFILEPSW = 112;

  private static final int LAYOUT_DIALOGFILEHISTORY = 113;

  private static final int LAYOUT_DIALOGFILEHISTROYACTION = 114;

  private static final int LAYOUT_DIALOGHIDEFILEACTION = 115;

  private static final int LAYOUT_DIALOGHIDEFILEPSWSETTING = 116;

  private static final int LAYOUT_DIALOGHIDEFILETIME = 117;

  /**
   * 118 is the highest number. It matches the 118 puts below and the initial capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP, so the array never has to grow while the static block runs.
   */
  private static final int LAYOUT_DIALOGSENDRESETEMAILCOMPLETE = 118;

  /**
   * The capacity is 108, one slot per LAYOUT_ constant. Landscape variants share their layout's
   * R.layout id, so they add no entries here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(118);

  static {
    // Each put keys on an R.layout id and stores the local number. SparseIntArray keeps its keys
    // sorted and finds them by binary search, so the order of these puts does not matter. Putting
    // the same R.layout id twice would keep only the later number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.acitvity_account_security, LAYOUT_ACITVITYACCOUNTSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_accept_family_invite, LAYOUT_ACTIVITYACCEPTFAMILYINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_login, LAYOUT_ACTIVITYACCOUNTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_family_member, LAYOUT_ACTIVITYADDFAMILYMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_book_dirs, LAYOUT_ACTIVITYBOOKDIRS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_psw, LAYOUT_ACTIVITYCHANGEPSW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_cover, LAYOUT_ACTIVITYCHOOSECOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_login_language, LAYOUT_ACTIVITYCHOOSELOGINLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coin, LAYOUT_ACTIVITYCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_delete_account, LAYOUT_ACTIVITYDELETEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device, LAYOUT_ACTIVITYDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_download_rule_setting, LAYOUT_ACTIVITYDOWNLOADRULESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_email, LAYOUT_ACTIVITYEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_family_member_detail, LAYOUT_ACTIVITYFAMILYMEMBERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feb_coin, LAYOUT_ACTIVITYFEBCOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_collect, LAYOUT_ACTIVITYFILECOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_details, LAYOUT_ACTIVITYFILEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_recycle_bin, LAYOUT_ACTIVITYFILERECYCLEBIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_file_switch, LAYOUT_ACTIVITYFILESWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_psw, LAYOUT_ACTIVITYFINDPSW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
    // activity_hide_file and the ten puts after it carry numbers 108 to 118, out of sequence with
    // their neighbours. Lookups go by key, so this position changes nothing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hide_file, LAYOUT_ACTIVITYHIDEFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_subtitle_font, LAYOUT_DIALOGCHOOSESUBTITLEFONT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list, LAYOUT_FRAGMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_local_font, LAYOUT_FRAGMENTLOCALFONT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_enter_hide_file_psw, LAYOUT_DIALOGENTERHIDEFILEPSW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_file_history, LAYOUT_DIALOGFILEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_file_histroy_action, LAYOUT_DIALOGFILEHISTROYACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hide_file_action, LAYOUT_DIALOGHIDEFILEACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hide_file_psw_setting, LAYOUT_DIALOGHIDEFILEPSWSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hide_file_time, LAYOUT_DIALOGHIDEFILETIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_send_reset_email_complete, LAYOUT_DIALOGSENDRESETEMAILCOMPLETE);
    // Numbering returns to 23 here and runs in sequence again through 107 at the end of the block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_detail, LAYOUT_ACTIVITYIMAGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_imdb_web, LAYOUT_ACTIVITYIMDBWEB);
    // A single put serves both activity_main tags. getLayoutId maps either tag to this same
    // R.layout id, and this entry then yields 25 for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_plan, LAYOUT_ACTIVITYMYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifications, LAYOUT_ACTIVITYNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_offline, LAYOUT_ACTIVITYOFFLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_other_file_detail, LAYOUT_ACTIVITYOTHERFILEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_payment, LAYOUT_ACTIVITYPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_payment_after, LAYOUT_ACTIVITYPAYMENTAFTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_read, LAYOUT_ACTIVITYREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_rules, LAYOUT_ACTIVITYSHARERULES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sort_card, LAYOUT_ACTIVITYSORTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_space_payment, LAYOUT_ACTIVITYSPACEPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscribe_history, LAYOUT_ACTIVITYSUBSCRIBEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscribe_plan, LAYOUT_ACTIVITYSUBSCRIBEPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subtitle_search, LAYOUT_ACTIVITYSUBTITLESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_traffic_flow, LAYOUT_ACTIVITYTRAFFICFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trans_code_video, LAYOUT_ACTIVITYTRANSCODEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tv_detail, LAYOUT_ACTIVITYTVDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_activity, LAYOUT_ACTIVITYUSERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_card, LAYOUT_ACTIVITYUSERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_detail, LAYOUT_ACTIVITYVIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_play, LAYOUT_ACTIVITYVIDEOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wifi_upload_file, LAYOUT_ACTIVITYWIFIUPLOADFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wifi_upload_subtitle, LAYOUT_ACTIVITYWIFIUPLOADSUBTITLE);
    // Keys from different resource folders can sit side by side, because the key is the numeric
    // R.layout id and not the file name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_book_source_item, LAYOUT_ADAPTERBOOKSOURCEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_simple_title_bar_layout, LAYOUT_COMMONSIMPLETITLEBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_title_bar_layout, LAYOUT_COMMONTITLEBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_color_layout, LAYOUT_CUSTOMCOLORLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_account_manager, LAYOUT_DIALOGACCOUNTMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_account_login, LAYOUT_DIALOGADDACCOUNTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_audio_list, LAYOUT_DIALOGAUDIOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_audio_list_cover, LAYOUT_DIALOGCHOOSEAUDIOLISTCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_download_quality, LAYOUT_DIALOGCHOOSEDOWNLOADQUALITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_local_voice, LAYOUT_DIALOGCHOOSELOCALVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_voice, LAYOUT_DIALOGCHOOSEVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_voice_language, LAYOUT_DIALOGCHOOSEVOICELANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_audio_list, LAYOUT_DIALOGEDITAUDIOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_feb_coin_pay, LAYOUT_DIALOGFEBCOINPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_file_select, LAYOUT_DIALOGFILESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_filter_file, LAYOUT_DIALOGFILTERFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_font_list, LAYOUT_DIALOGFONTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_share, LAYOUT_DIALOGFRAGMENTSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ip_location, LAYOUT_DIALOGIPLOCATION);
    // dialog_pay and the line after it are two distinct keys. A lookup for one never returns the
    // other's number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pay, LAYOUT_DIALOGPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_pay2, LAYOUT_DIALOGPAY2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission_request, LAYOUT_DIALOGPERMISSIONREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_play_timer, LAYOUT_DIALOGPLAYTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_review_notice, LAYOUT_DIALOGREVIEWNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_test_speed, LAYOUT_DIALOGTESTSPEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_test_speed_feed_back, LAYOUT_DIALOGTESTSPEEDFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_actor_detail, LAYOUT_FRAGMENTACTORDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_cloud_download, LAYOUT_FRAGMENTADDCLOUDDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_play_control, LAYOUT_FRAGMENTAUDIOPLAYCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_choose_book_source, LAYOUT_FRAGMENTCHOOSEBOOKSOURCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_choose_language, LAYOUT_FRAGMENTCHOOSELANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_task_complete, LAYOUT_FRAGMENTCLOUDTASKCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_task_detail, LAYOUT_FRAGMENTCLOUDTASKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cloud_task_downloading, LAYOUT_FRAGMENTCLOUDTASKDOWNLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collect, LAYOUT_FRAGMENTCOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_mark, LAYOUT_FRAGMENTCREATEMARK);
    // fragment_epub_file gets one put for two orientation tags. fragment_imdb_bind_movie,
    // fragment_music_play, fragment_tv_file and tv_imdb_top_layout below work the same way.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_epub_file, LAYOUT_FRAGMENTEPUBFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_collect, LAYOUT_FRAGMENTFILECOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_select, LAYOUT_FRAGMENTFILESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_files, LAYOUT_FRAGMENTFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_imdb_bind, LAYOUT_FRAGMENTIMDBBIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_imdb_bind_movie, LAYOUT_FRAGMENTIMDBBINDMOVIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_imdb_bind_tv, LAYOUT_FRAGMENTIMDBBINDTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more_torrent, LAYOUT_FRAGMENTMORETORRENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_music_play, LAYOUT_FRAGMENTMUSICPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pop_account, LAYOUT_FRAGMENTPOPACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recent, LAYOUT_FRAGMENTRECENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycle_bin, LAYOUT_FRAGMENTRECYCLEBIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_to_user, LAYOUT_FRAGMENTSHARETOUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_space_payment, LAYOUT_FRAGMENTSPACEPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_torrent_content, LAYOUT_FRAGMENTTORRENTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_translate_subtitle, LAYOUT_FRAGMENTTRANSLATESUBTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tv_file, LAYOUT_FRAGMENTTVFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_quality, LAYOUT_FRAGMENTVIDEOQUALITY);
    // Last of the 118 puts. The field and this block run together during class initialization, so
    // both getDataBinder methods see the full table from their first call.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tv_imdb_top_layout, LAYOUT_TVIMDBTOPLAYOUT);
  }

  /**
   * Builds the binding for one inflated root view. The R.layout id is turned into a local number,
   * and an unknown id returns null without reading the view. For a known id, the root's tag must
   * be non-null and must equal one of that layout's tag strings exactly; otherwise an exception
   * names the layout and shows the tag received. Example: R.layout.activity_main maps to 25, and
   * tag "layout-land/activity_main_0" yields ActivityMainBindingLandImpl, while
   * "layout/activity_main_0" yields ActivityMainBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the key is absent. An id not listed in the table therefore
    // gives 0 here instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only numbers from 1 to 118 pass this test. Anything else goes straight to the final return
    // null, and the view is never inspected.
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known. A view from an unlisted layout returns null
      // even when its tag is null.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to an orientation. The method
      // throws a RuntimeException here instead of picking a binding class.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 118 numbers has a case, and every case either returns a new binding or throws.
      // So for a known layout, control never falls through to the final return.
      switch(localizedLayoutId) {
        // Each case calls equals on the string literal, not on the tag. A tag of another type, or
        // one from a different layout, fails the test without a ClassCastException and reaches the
        // throw.
        case  LAYOUT_ACITVITYACCOUNTSECURITY: {
          // This literal and the matching key in InnerLayoutIdLookup must stay identical, so that
          // getLayoutId and getDataBinder accept the same tag. Editing one without the other makes
          // the tag resolve in one method but fail in the other.
          if ("layout/acitvity_account_security_0".equals(tag)) {
            // A new binding object is built on every call; nothing in this method caches or reuses
            // one for the same view.
            return new AcitvityAccountSecurityBindingImpl(component, view);
          }
          // Reached when the layout id is known but the tag belongs to another layout or differs
          // by even one character. Example: the id for acitvity_account_security with tag
          // "layout/activity_about_0" throws here, and the message shows the received tag.
          throw new IllegalArgumentException("The tag for acitvity_account_security is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCEPTFAMILYINVITE: {
          if ("layout/activity_accept_family_invite_0".equals(tag)) {
            return new ActivityAcceptFamilyInviteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_accept_family_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTLOGIN: {
          if ("layout/activity_account_login_0".equals(tag)) {
            return new ActivityAccountLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDFAMILYMEMBER: {
          if ("layout/activity_add_family_member_0".equals(tag)) {
            return new ActivityAddFamilyMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_family_member is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOOKDIRS: {
          if ("layout/activity_book_dirs_0".equals(tag)) {
            return new ActivityBookDirsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_book_dirs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPSW: {
          if ("layout/activity_change_psw_0".equals(tag)) {
            return new ActivityChangePswBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_psw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSECOVER: {
          if ("layout/activity_choose_cover_0".equals(tag)) {
            return new ActivityChooseCoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSELOGINLANGUAGE: {
          if ("layout/activity_choose_login_language_0".equals(tag)) {
            return new ActivityChooseLoginLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_login_language is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOIN: {
          if ("layout/activity_coin_0".equals(tag)) {
            return new ActivityCoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coin is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDELETEACCOUNT: {
          if ("layout/activity_delete_account_0".equals(tag)) {
            return new ActivityDeleteAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_delete_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICE: {
          if ("layout/activity_device_0".equals(tag)) {
            return new ActivityDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDOWNLOADRULESETTING: {
          if ("layout/activity_download_rule_setting_0".equals(tag)) {
            return new ActivityDownloadRuleSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_download_rule_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMAIL: {
          if ("layout/activity_email_0".equals(tag)) {
            return new ActivityEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_email is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAMILYMEMBERDETAIL: {
          if ("layout/activity_family_member_detail_0".equals(tag)) {
            return new ActivityFamilyMemberDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_family_member_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEBCOIN: {
          if ("layout/activity_feb_coin_0".equals(tag)) {
            return new ActivityFebCoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feb_coin is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILECOLLECT: {
          if ("layout/activity_file_collect_0".equals(tag)) {
            return new ActivityFileCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILEDETAILS: {
          if ("layout/activity_file_details_0".equals(tag)) {
            return new ActivityFileDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILERECYCLEBIN: {
          if ("layout/activity_file_recycle_bin_0".equals(tag)) {
            return new ActivityFileRecycleBinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_recycle_bin is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFILESWITCH: {
          if ("layout/activity_file_switch_0".equals(tag)) {
            return new ActivityFileSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_file_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDPSW: {
          if ("layout/activity_find_psw_0".equals(tag)) {
            return new ActivityFindPswBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_psw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDE: {
          if ("layout/activity_guide_0".equals(tag)) {
            return new ActivityGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
        }
        // Number 108 sits among the low-numbered cases. A switch dispatches by value, so the order
        // of cases has no effect on which one runs.
        case  LAYOUT_ACTIVITYHIDEFILE: {
          if ("layout/activity_hide_file_0".equals(tag)) {
            return new ActivityHideFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hide_file is invalid. Received: " + tag);
        }
        // Number 109 shows that case position follows the puts above, not the numbering. Finding a
        // layout's case means searching by its constant name.
        case  LAYOUT_DIALOGCHOOSESUBTITLEFONT: {
          if ("layout/dialog_choose_subtitle_font_0".equals(tag)) {
            return new DialogChooseSubtitleFontBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_subtitle_font is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIST: {
          if ("layout/fragment_list_0".equals(tag)) {
            return new FragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCALFONT: {
          if ("layout/fragment_local_font_0".equals(tag)) {
            return new FragmentLocalFontBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_local_font is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGENTERHIDEFILEPSW: {
          if ("layout/dialog_enter_hide_file_psw_0".equals(tag)) {
            return new DialogEnterHideFilePswBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_enter_hide_file_psw is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFILEHISTORY: {
          if ("layout/dialog_file_history_0".equals(tag)) {
            return new DialogFileHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_file_history is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFILEHISTROYACTION: {
          if ("layout/dialog_file_histroy_action_0".equals(tag)) {
            return new DialogFileHistroyActionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_file_histroy_action is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHIDEFILEACTION: {
          if ("layout/dialog_hide_file_action_0".equals(tag)) {
            return new DialogHideFileActionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hide_file_action is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHIDEFILEPSWSETTING: {
          if ("layout/dialog_hide_file_psw_setting_0".equals(tag)) {
            return new DialogHideFilePswSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hide_file_psw_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHIDEFILETIME: {
          if ("layout/dialog_hide_file_time_0".equals(tag)) {
            return new DialogHideFileTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hide_file_time is invalid. Received: " + tag);
        }
        // Number 118, the highest, ends the run of out-of-sequence cases. The switch then returns
        // to 23 and follows the numbering through 107.
        case  LAYOUT_DIALOGSENDRESETEMAILCOMPLETE: {
          if ("layout/dialog_send_reset_email_complete_0".equals(tag)) {
            return new DialogSendResetEmailCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_send_reset_email_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGEDETAIL: {
          if ("layout/activity_image_detail_0".equals(tag)) {
            return new ActivityImageDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMDBWEB: {
          if ("layout/activity_imdb_web_0".equals(tag)) {
            return new ActivityImdbWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_imdb_web is invalid. Received: " + tag);
        }
        // activity_main has two binding classes, one per orientation. The local number 25 is
        // shared, and only the tag tells them apart.
        case  LAYOUT_ACTIVITYMAIN: {
          // The portrait tag is tried first. The two strings differ in their folder prefix, so at
          // most one can match, and swapping the two tests would not change any result.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          // The "layout-land/" prefix selects ActivityMainBindingLandImpl. A tag with neither
          // prefix goes on to the throw.
          if ("layout-land/activity_main_0".equals(tag)) {
            return new ActivityMainBindingLandImpl(component, view);
          }
          // The message names only activity_main even though two tags are accepted. The received
          // tag in the message shows which text failed.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYPLAN: {
          if ("layout/activity_my_plan_0".equals(tag)) {
            return new ActivityMyPlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFICATIONS: {
          if ("layout/activity_notifications_0".equals(tag)) {
            return new ActivityNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFLINE: {
          if ("layout/activity_offline_0".equals(tag)) {
            return new ActivityOfflineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_offline is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOTHERFILEDETAIL: {
          if ("layout/activity_other_file_detail_0".equals(tag)) {
            return new ActivityOtherFileDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_other_file_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENT: {
          if ("layout/activity_payment_0".equals(tag)) {
            return new ActivityPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENTAFTER: {
          if ("layout/activity_payment_after_0".equals(tag)) {
            return new ActivityPaymentAfterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_after is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREAD: {
          if ("layout/activity_read_0".equals(tag)) {
            return new ActivityReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_read is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARERULES: {
          if ("layout/activity_share_rules_0".equals(tag)) {
            return new ActivityShareRulesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_rules is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSORTCARD: {
          if ("layout/activity_sort_card_0".equals(tag)) {
            return new ActivitySortCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sort_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPACEPAYMENT: {
          if ("layout/activity_space_payment_0".equals(tag)) {
            return new ActivitySpacePaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_space_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIBEHISTORY: {
          if ("layout/activity_subscribe_history_0".equals(tag)) {
            return new ActivitySubscribeHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscribe_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIBEPLAN: {
          if ("layout/activity_subscribe_plan_0".equals(tag)) {
            return new ActivitySubscribePlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscribe_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBTITLESEARCH: {
          if ("layout/activity_subtitle_search_0".equals(tag)) {
            return new ActivitySubtitleSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subtitle_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRAFFICFLOW: {
          if ("layout/activity_traffic_flow_0".equals(tag)) {
            return new ActivityTrafficFlowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_traffic_flow is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSCODEVIDEO: {
          if ("layout/activity_trans_code_video_0".equals(tag)) {
            return new ActivityTransCodeVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trans_code_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTVDETAIL: {
          if ("layout/activity_tv_detail_0".equals(tag)) {
            return new ActivityTvDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tv_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERACTIVITY: {
          if ("layout/activity_user_activity_0".equals(tag)) {
            return new ActivityUserActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERCARD: {
          if ("layout/activity_user_card_0".equals(tag)) {
            return new ActivityUserCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_user_info_0".equals(tag)) {
            return new ActivityUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEODETAIL: {
          if ("layout/activity_video_detail_0".equals(tag)) {
            return new ActivityVideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOPLAY: {
          if ("layout/activity_video_play_0".equals(tag)) {
            return new ActivityVideoPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFIUPLOADFILE: {
          if ("layout/activity_wifi_upload_file_0".equals(tag)) {
            return new ActivityWifiUploadFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_upload_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFIUPLOADSUBTITLE: {
          if ("layout/activity_wifi_upload_subtitle_0".equals(tag)) {
            return new ActivityWifiUploadSubtitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_upload_subtitle is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERBOOKSOURCEITEM: {
          if ("layout/adapter_book_source_item_0".equals(tag)) {
            return new AdapterBookSourceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_book_source_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONSIMPLETITLEBARLAYOUT: {
          if ("layout/common_simple_title_bar_layout_0".equals(tag)) {
            return new CommonSimpleTitleBarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_simple_title_bar_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONTITLEBARLAYOUT: {
          if ("layout/common_title_bar_layout_0".equals(tag)) {
            return new CommonTitleBarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_title_bar_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMCOLORLAYOUT: {
          if ("layout/custom_color_layout_0".equals(tag)) {
            return new CustomColorLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_color_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGACCOUNTMANAGER: {
          if ("layout/dialog_account_manager_0".equals(tag)) {
            return new DialogAccountManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_account_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDACCOUNTLOGIN: {
          if ("layout/dialog_add_account_login_0".equals(tag)) {
            return new DialogAddAccountLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_account_login is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUDIOLIST: {
          if ("layout/dialog_audio_list_0".equals(tag)) {
            return new DialogAudioListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_audio_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSEAUDIOLISTCOVER: {
          if ("layout/dialog_choose_audio_list_cover_0".equals(tag)) {
            return new DialogChooseAudioListCoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_audio_list_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSEDOWNLOADQUALITY: {
          if ("layout/dialog_choose_download_quality_0".equals(tag)) {
            return new DialogChooseDownloadQualityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_download_quality is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSELOCALVOICE: {
          if ("layout/dialog_choose_local_voice_0".equals(tag)) {
            return new DialogChooseLocalVoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_local_voice is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSEVOICE: {
          if ("layout/dialog_choose_voice_0".equals(tag)) {
            return new DialogChooseVoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_voice is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSEVOICELANGUAGE: {
          if ("layout/dialog_choose_voice_language_0".equals(tag)) {
            return new DialogChooseVoiceLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_voice_language is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGEDITAUDIOLIST: {
          if ("layout/dialog_edit_audio_list_0".equals(tag)) {
            return new DialogEditAudioListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_audio_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFEBCOINPAY: {
          if ("layout/dialog_feb_coin_pay_0".equals(tag)) {
            return new DialogFebCoinPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_feb_coin_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFILESELECT: {
          if ("layout/dialog_file_select_0".equals(tag)) {
            return new DialogFileSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_file_select is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFILTERFILE: {
          if ("layout/dialog_filter_file_0".equals(tag)) {
            return new DialogFilterFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_filter_file is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFONTLIST: {
          if ("layout/dialog_font_list_0".equals(tag)) {
            return new DialogFontListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_font_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTSHARE: {
          if ("layout/dialog_fragment_share_0".equals(tag)) {
            return new DialogFragmentShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_share is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGIPLOCATION: {
          if ("layout/dialog_ip_location_0".equals(tag)) {
            return new DialogIpLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ip_location is invalid. Received: " + tag);
        }
        // dialog_pay accepts only its own full tag. "layout/dialog_pay2_0" does not equal
        // "layout/dialog_pay_0", so a pay2 view passed with the dialog_pay id throws here instead
        // of binding the wrong class.
        case  LAYOUT_DIALOGPAY: {
          if ("layout/dialog_pay_0".equals(tag)) {
            return new DialogPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pay is invalid. Received: " + tag);
        }
        // Because equals compares whole strings, one name being a prefix of the other (dialog_pay,
        // dialog_pay2) cannot cause a false match in either direction.
        case  LAYOUT_DIALOGPAY2: {
          if ("layout/dialog_pay2_0".equals(tag)) {
            return new DialogPay2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pay2 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONREQUEST: {
          if ("layout/dialog_permission_request_0".equals(tag)) {
            return new DialogPermissionRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_request is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPLAYTIMER: {
          if ("layout/dialog_play_timer_0".equals(tag)) {
            return new DialogPlayTimerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_play_timer is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREVIEWNOTICE: {
          if ("layout/dialog_review_notice_0".equals(tag)) {
            return new DialogReviewNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_review_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTESTSPEED: {
          if ("layout/dialog_test_speed_0".equals(tag)) {
            return new DialogTestSpeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_test_speed is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTESTSPEEDFEEDBACK: {
          if ("layout/dialog_test_speed_feed_back_0".equals(tag)) {
            return new DialogTestSpeedFeedBackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_test_speed_feed_back is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACTORDETAIL: {
          if ("layout/fragment_actor_detail_0".equals(tag)) {
            return new FragmentActorDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_actor_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDCLOUDDOWNLOAD: {
          if ("layout/fragment_add_cloud_download_0".equals(tag)) {
            return new FragmentAddCloudDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_cloud_download is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOPLAYCONTROL: {
          if ("layout/fragment_audio_play_control_0".equals(tag)) {
            return new FragmentAudioPlayControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_play_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHOOSEBOOKSOURCE: {
          if ("layout/fragment_choose_book_source_0".equals(tag)) {
            return new FragmentChooseBookSourceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_book_source is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHOOSELANGUAGE: {
          if ("layout/fragment_choose_language_0".equals(tag)) {
            return new FragmentChooseLanguageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_language is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLOUDTASKCOMPLETE: {
          if ("layout/fragment_cloud_task_complete_0".equals(tag)) {
            return new FragmentCloudTaskCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cloud_task_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLOUDTASKDETAIL: {
          if ("layout/fragment_cloud_task_detail_0".equals(tag)) {
            return new FragmentCloudTaskDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cloud_task_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLOUDTASKDOWNLOADING: {
          if ("layout/fragment_cloud_task_downloading_0".equals(tag)) {
            return new FragmentCloudTaskDownloadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cloud_task_downloading is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECT: {
          if ("layout/fragment_collect_0".equals(tag)) {
            return new FragmentCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEMARK: {
          if ("layout/fragment_create_mark_0".equals(tag)) {
            return new FragmentCreateMarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_mark is invalid. Received: " + tag);
        }
        // fragment_epub_file uses the same two-tag pattern as activity_main, testing portrait
        // first and then landscape.
        case  LAYOUT_FRAGMENTEPUBFILE: {
          if ("layout/fragment_epub_file_0".equals(tag)) {
            return new FragmentEpubFileBindingImpl(component, view);
          }
          // Landscape tag for fragment_epub_file. FragmentEpubFileBindingLandImpl is built only
          // from this exact string.
          if ("layout-land/fragment_epub_file_0".equals(tag)) {
            return new FragmentEpubFileBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_epub_file is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILECOLLECT: {
          if ("layout/fragment_file_collect_0".equals(tag)) {
            return new FragmentFileCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILESELECT: {
          if ("layout/fragment_file_select_0".equals(tag)) {
            return new FragmentFileSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_file_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILES: {
          if ("layout/fragment_files_0".equals(tag)) {
            return new FragmentFilesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_files is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMDBBIND: {
          if ("layout/fragment_imdb_bind_0".equals(tag)) {
            return new FragmentImdbBindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_imdb_bind is invalid. Received: " + tag);
        }
        // Here the landscape tag is tested first. Because equals needs the whole string to match,
        // this order gives the same result as testing portrait first.
        case  LAYOUT_FRAGMENTIMDBBINDMOVIE: {
          if ("layout-land/fragment_imdb_bind_movie_0".equals(tag)) {
            return new FragmentImdbBindMovieBindingLandImpl(component, view);
          }
          if ("layout/fragment_imdb_bind_movie_0".equals(tag)) {
            return new FragmentImdbBindMovieBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_imdb_bind_movie is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMDBBINDTV: {
          if ("layout/fragment_imdb_bind_tv_0".equals(tag)) {
            return new FragmentImdbBindTvBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_imdb_bind_tv is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMORETORRENT: {
          if ("layout/fragment_more_torrent_0".equals(tag)) {
            return new FragmentMoreTorrentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_more_torrent is invalid. Received: " + tag);
        }
        // fragment_music_play, like fragment_imdb_bind_movie, tests landscape before portrait. The
        // result is the same either way, since the two tags can never both match.
        case  LAYOUT_FRAGMENTMUSICPLAY: {
          if ("layout-land/fragment_music_play_0".equals(tag)) {
            return new FragmentMusicPlayBindingLandImpl(component, view);
          }
          if ("layout/fragment_music_play_0".equals(tag)) {
            return new FragmentMusicPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_music_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOPACCOUNT: {
          if ("layout/fragment_pop_account_0".equals(tag)) {
            return new FragmentPopAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pop_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECENT: {
          if ("layout/fragment_recent_0".equals(tag)) {
            return new FragmentRecentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recent is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLEBIN: {
          if ("layout/fragment_recycle_bin_0".equals(tag)) {
            return new FragmentRecycleBinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycle_bin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHARETOUSER: {
          if ("layout/fragment_share_to_user_0".equals(tag)) {
            return new FragmentShareToUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_to_user is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPACEPAYMENT: {
          if ("layout/fragment_space_payment_0".equals(tag)) {
            return new FragmentSpacePaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_space_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTORRENTCONTENT: {
          if ("layout/fragment_torrent_content_0".equals(tag)) {
            return new FragmentTorrentContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_torrent_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSLATESUBTITLE: {
          if ("layout/fragment_translate_subtitle_0".equals(tag)) {
            return new FragmentTranslateSubtitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_translate_subtitle is invalid. Received: " + tag);
        }
        // fragment_tv_file follows the landscape-first order. A portrait-tagged view reaches
        // FragmentTvFileBindingImpl after one failed comparison.
        case  LAYOUT_FRAGMENTTVFILE: {
          if ("layout-land/fragment_tv_file_0".equals(tag)) {
            return new FragmentTvFileBindingLandImpl(component, view);
          }
          if ("layout/fragment_tv_file_0".equals(tag)) {
            return new FragmentTvFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tv_file is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOQUALITY: {
          if ("layout/fragment_video_quality_0".equals(tag)) {
            return new FragmentVideoQualityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_quality is invalid. Received: " + tag);
        }
        // tv_imdb_top_layout is the last case and the last layout with two orientations. A tag
        // from neither folder throws below.
        case  LAYOUT_TVIMDBTOPLAYOUT: {
          if ("layout-land/tv_imdb_top_layout_0".equals(tag)) {
            return new TvImdbTopLayoutBindingLandImpl(component, view);
          }
          if ("layout/tv_imdb_top_layout_0".equals(tag)) {
            return new TvImdbTopLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tv_imdb_top_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id had no local number. With 0 from the lookup, the method
    // returns null instead of throwing.
    return null;
  }

  /**
   * Variant for a layout whose root gives several views, reading the tag only from views[0]. Its
   * switch has no cases, so after the tag check it returns null for every known layout, just as
   * for unknown ones. The only inputs that end differently are a known id whose first view has no
   * tag, which throws, and a null element at views[0], whose getTag call fails.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup. This also keeps views[0] below within
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view method: 0 means the id is not listed.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags of any later views in the array are ignored.
      final Object tag = views[0].getTag();
      // As in the single-view method, a known layout with an untagged first view throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so a known layout with a tagged first view passes through it to
      // the null return below.
      switch(localizedLayoutId) {
      }
    }
    // Result for unknown ids, for empty input, and for known ids whose first view is tagged.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its R.layout id, using the table in
   * InnerLayoutIdLookup. Both orientation tags of a layout give the same id. Example:
   * "layout-land/fragment_tv_file_0" and "layout/fragment_tv_file_0" both return
   * R.layout.fragment_tv_file, which getDataBinder then maps to 105.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched, the same answer an unlisted tag gets.
    // Callers need only check for 0.
    if (tag == null) {
      return 0;
    }
    // This is the only place InnerLayoutIdLookup is referenced, so the first call here runs its
    // static initializer. The 124-key map is built then, not when this class is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw a NullPointerException, so a missing tag is mapped to 0
    // explicitly. 0 is also the value getDataBinder treats as unknown.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the bindable-property name for a numeric id. SparseArray.get returns null for a
   * missing key, so any id outside 0 to 4 gives null. Example: 2 gives "userInfo" and 4 gives
   * "vm".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // This first reference to InnerBrLookup runs its static initializer, so the name table exists
    // only once this method has been called.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // No fallback is applied; callers get null unchanged for an unknown id and must handle it
    // themselves.
    return tmpVal;
  }

  /**
   * Lists the other mappers this one relies on, creating new mapper objects on each call. The
   * returned ArrayList is new each time, so a caller that changes it does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 2 matches the two adds below, so the list never resizes.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Mapper from the androidx base-adapters package. Its layouts and ids are not in any table of
    // this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Mapper from the com.chad.library package. Like the one above, it is only returned here and
    // never consulted by the lookup methods of this class.
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table for bindable properties. As a separate nested class, it is
   * initialized on the first convertBrIdToString call and not before.
   */
  private static class InnerBrLookup {
    /**
     * The initial size of 5 equals the five puts below. Ids are dense from 0 to 4, with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 is "_all". The named properties follow at 1 to 4 in alphabetical order, so a new name
      // placed among them changes the ids of the names after it.
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "userInfo");
      sKeys.put(3, "versionName");
      // 4 is the highest id. 5 or above, or any negative id, has no entry and gives null from
      // convertBrIdToString.
      sKeys.put(4, "vm");
    }
  }

  /**
   * Holds the tag-to-layout-id table used by getLayoutId. Its keys must match, character for
   * character, the literals tested in the single-view getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 113 is only the starting capacity. HashMap grows as entries are added, and the block below
     * stores 124 keys: 118 portrait tags plus 6 landscape tags.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(113);

    static {
      // Each key is a full tag string and each value an R.layout id. A repeated key would replace
      // the earlier value, so every tag in this block is written once.
      sKeys.put("layout/acitvity_account_security_0", R.layout.acitvity_account_security);
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_accept_family_invite_0", R.layout.activity_accept_family_invite);
      sKeys.put("layout/activity_account_login_0", R.layout.activity_account_login);
      sKeys.put("layout/activity_add_family_member_0", R.layout.activity_add_family_member);
      sKeys.put("layout/activity_book_dirs_0", R.layout.activity_book_dirs);
      sKeys.put("layout/activity_change_psw_0", R.layout.activity_change_psw);
      sKeys.put("layout/activity_choose_cover_0", R.layout.activity_choose_cover);
      sKeys.put("layout/activity_choose_login_language_0", R.layout.activity_choose_login_language);
      sKeys.put("layout/activity_coin_0", R.layout.activity_coin);
      sKeys.put("layout/activity_delete_account_0", R.layout.activity_delete_account);
      sKeys.put("layout/activity_device_0", R.layout.activity_device);
      sKeys.put("layout/activity_download_rule_setting_0", R.layout.activity_download_rule_setting);
      sKeys.put("layout/activity_email_0", R.layout.activity_email);
      sKeys.put("layout/activity_family_member_detail_0", R.layout.activity_family_member_detail);
      sKeys.put("layout/activity_feb_coin_0", R.layout.activity_feb_coin);
      sKeys.put("layout/activity_file_collect_0", R.layout.activity_file_collect);
      sKeys.put("layout/activity_file_details_0", R.layout.activity_file_details);
      sKeys.put("layout/activity_file_recycle_bin_0", R.layout.activity_file_recycle_bin);
      sKeys.put("layout/activity_file_switch_0", R.layout.activity_file_switch);
      sKeys.put("layout/activity_find_psw_0", R.layout.activity_find_psw);
      sKeys.put("layout/activity_guide_0", R.layout.activity_guide);
      // activity_hide_file and the ten tags after it belong to the layouts numbered 108 to 118.
      // Keys are found by hash, so their position among the activity tags has no effect.
      sKeys.put("layout/activity_hide_file_0", R.layout.activity_hide_file);
      sKeys.put("layout/dialog_choose_subtitle_font_0", R.layout.dialog_choose_subtitle_font);
      sKeys.put("layout/fragment_list_0", R.layout.fragment_list);
      sKeys.put("layout/fragment_local_font_0", R.layout.fragment_local_font);
      sKeys.put("layout/dialog_enter_hide_file_psw_0", R.layout.dialog_enter_hide_file_psw);
      sKeys.put("layout/dialog_file_history_0", R.layout.dialog_file_history);
      sKeys.put("layout/dialog_file_histroy_action_0", R.layout.dialog_file_histroy_action);
      sKeys.put("layout/dialog_hide_file_action_0", R.layout.dialog_hide_file_action);
      sKeys.put("layout/dialog_hide_file_psw_setting_0", R.layout.dialog_hide_file_psw_setting);
      sKeys.put("layout/dialog_hide_file_time_0", R.layout.dialog_hide_file_time);
      sKeys.put("layout/dialog_send_reset_email_complete_0", R.layout.dialog_send_reset_email_complete);
      sKeys.put("layout/activity_image_detail_0", R.layout.activity_image_detail);
      sKeys.put("layout/activity_imdb_web_0", R.layout.activity_imdb_web);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      // The landscape tag for activity_main maps to the same R.layout id as the portrait one. That
      // lets getDataBinder receive a single id and still tell the two orientations apart by tag.
      sKeys.put("layout-land/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_my_plan_0", R.layout.activity_my_plan);
      sKeys.put("layout/activity_notifications_0", R.layout.activity_notifications);
      sKeys.put("layout/activity_offline_0", R.layout.activity_offline);
      sKeys.put("layout/activity_other_file_detail_0", R.layout.activity_other_file_detail);
      sKeys.put("layout/activity_payment_0", R.layout.activity_payment);
      sKeys.put("layout/activity_payment_after_0", R.layout.activity_payment_after);
      sKeys.put("layout/activity_read_0", R.layout.activity_read);
      sKeys.put("layout/activity_register_0", R.layout.activity_register);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_share_rules_0", R.layout.activity_share_rules);
      sKeys.put("layout/activity_sort_card_0", R.layout.activity_sort_card);
      sKeys.put("layout/activity_space_payment_0", R.layout.activity_space_payment);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_subscribe_history_0", R.layout.activity_subscribe_history);
      sKeys.put("layout/activity_subscribe_plan_0", R.layout.activity_subscribe_plan);
      sKeys.put("layout/activity_subtitle_search_0", R.layout.activity_subtitle_search);
      sKeys.put("layout/activity_traffic_flow_0", R.layout.activity_traffic_flow);
      sKeys.put("layout/activity_trans_code_video_0", R.layout.activity_trans_code_video);
      sKeys.put("layout/activity_tv_detail_0", R.layout.activity_tv_detail);
      sKeys.put("layout/activity_user_activity_0", R.layout.activity_user_activity);
      sKeys.put("layout/activity_user_card_0", R.layout.activity_user_card);
      sKeys.put("layout/activity_user_info_0", R.layout.activity_user_info);
      sKeys.put("layout/activity_video_detail_0", R.layout.activity_video_detail);
      sKeys.put("layout/activity_video_play_0", R.layout.activity_video_play);
      sKeys.put("layout/activity_wifi_upload_file_0", R.layout.activity_wifi_upload_file);
      sKeys.put("layout/activity_wifi_upload_subtitle_0", R.layout.activity_wifi_upload_subtitle);
      sKeys.put("layout/adapter_book_source_item_0", R.layout.adapter_book_source_item);
      sKeys.put("layout/common_simple_title_bar_layout_0", R.layout.common_simple_title_bar_layout);
      sKeys.put("layout/common_title_bar_layout_0", R.layout.common_title_bar_layout);
      sKeys.put("layout/custom_color_layout_0", R.layout.custom_color_layout);
      sKeys.put("layout/dialog_account_manager_0", R.layout.dialog_account_manager);
      sKeys.put("layout/dialog_add_account_login_0", R.layout.dialog_add_account_login);
      sKeys.put("layout/dialog_audio_list_0", R.layout.dialog_audio_list);
      sKeys.put("layout/dialog_choose_audio_list_cover_0", R.layout.dialog_choose_audio_list_cover);
      sKeys.put("layout/dialog_choose_download_quality_0", R.layout.dialog_choose_download_quality);
      sKeys.put("layout/dialog_choose_local_voice_0", R.layout.dialog_choose_local_voice);
      sKeys.put("layout/dialog_choose_voice_0", R.layout.dialog_choose_voice);
      sKeys.put("layout/dialog_choose_voice_language_0", R.layout.dialog_choose_voice_language);
      sKeys.put("layout/dialog_edit_audio_list_0", R.layout.dialog_edit_audio_list);
      sKeys.put("layout/dialog_feb_coin_pay_0", R.layout.dialog_feb_coin_pay);
      sKeys.put("layout/dialog_file_select_0", R.layout.dialog_file_select);
      sKeys.put("layout/dialog_filter_file_0", R.layout.dialog_filter_file);
      sKeys.put("layout/dialog_font_list_0", R.layout.dialog_font_list);
      sKeys.put("layout/dialog_fragment_share_0", R.layout.dialog_fragment_share);
      sKeys.put("layout/dialog_ip_location_0", R.layout.dialog_ip_location);
      sKeys.put("layout/dialog_pay_0", R.layout.dialog_pay);
      // "layout/dialog_pay2_0" is a separate key from "layout/dialog_pay_0" and resolves to its
      // own layout id, so the two dialogs never share an answer.
      sKeys.put("layout/dialog_pay2_0", R.layout.dialog_pay2);
      sKeys.put("layout/dialog_permission_request_0", R.layout.dialog_permission_request);
      sKeys.put("layout/dialog_play_timer_0", R.layout.dialog_play_timer);
      sKeys.put("layout/dialog_review_notice_0", R.layout.dialog_review_notice);
      sKeys.put("layout/dialog_test_speed_0", R.layout.dialog_test_speed);
      sKeys.put("layout/dialog_test_speed_feed_back_0", R.layout.dialog_test_speed_feed_back);
      sKeys.put("layout/fragment_actor_detail_0", R.layout.fragment_actor_detail);
      sKeys.put("layout/fragment_add_cloud_download_0", R.layout.fragment_add_cloud_download);
      sKeys.put("layout/fragment_audio_play_control_0", R.layout.fragment_audio_play_control);
      sKeys.put("layout/fragment_choose_book_source_0", R.layout.fragment_choose_book_source);
      sKeys.put("layout/fragment_choose_language_0", R.layout.fragment_choose_language);
      sKeys.put("layout/fragment_cloud_task_complete_0", R.layout.fragment_cloud_task_complete);
      sKeys.put("layout/fragment_cloud_task_detail_0", R.layout.fragment_cloud_task_detail);
      sKeys.put("layout/fragment_cloud_task_downloading_0", R.layout.fragment_cloud_task_downloading);
      sKeys.put("layout/fragment_collect_0", R.layout.fragment_collect);
      sKeys.put("layout/fragment_create_mark_0", R.layout.fragment_create_mark);
      sKeys.put("layout/fragment_epub_file_0", R.layout.fragment_epub_file);
      // Second orientation tag for fragment_epub_file, giving the same id as the line above.
      sKeys.put("layout-land/fragment_epub_file_0", R.layout.fragment_epub_file);
      sKeys.put("layout/fragment_file_collect_0", R.layout.fragment_file_collect);
      sKeys.put("layout/fragment_file_select_0", R.layout.fragment_file_select);
      sKeys.put("layout/fragment_files_0", R.layout.fragment_files);
      sKeys.put("layout/fragment_imdb_bind_0", R.layout.fragment_imdb_bind);
      // For fragment_imdb_bind_movie the landscape key is put first. HashMap order does not
      // matter, so lookups return the same id for either key.
      sKeys.put("layout-land/fragment_imdb_bind_movie_0", R.layout.fragment_imdb_bind_movie);
      sKeys.put("layout/fragment_imdb_bind_movie_0", R.layout.fragment_imdb_bind_movie);
      sKeys.put("layout/fragment_imdb_bind_tv_0", R.layout.fragment_imdb_bind_tv);
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_more_torrent_0", R.layout.fragment_more_torrent);
      // Landscape tag for fragment_music_play, sharing R.layout.fragment_music_play with the
      // portrait tag on the next line.
      sKeys.put("layout-land/fragment_music_play_0", R.layout.fragment_music_play);
      sKeys.put("layout/fragment_music_play_0", R.layout.fragment_music_play);
      sKeys.put("layout/fragment_pop_account_0", R.layout.fragment_pop_account);
      sKeys.put("layout/fragment_recent_0", R.layout.fragment_recent);
      sKeys.put("layout/fragment_recycle_bin_0", R.layout.fragment_recycle_bin);
      sKeys.put("layout/fragment_share_to_user_0", R.layout.fragment_share_to_user);
      sKeys.put("layout/fragment_space_payment_0", R.layout.fragment_space_payment);
      sKeys.put("layout/fragment_torrent_content_0", R.layout.fragment_torrent_content);
      sKeys.put("layout/fragment_translate_subtitle_0", R.layout.fragment_translate_subtitle);
      // Landscape tag for fragment_tv_file. With its portrait partner, it makes the fifth layout
      // with two keys in this map.
      sKeys.put("layout-land/fragment_tv_file_0", R.layout.fragment_tv_file);
      sKeys.put("layout/fragment_tv_file_0", R.layout.fragment_tv_file);
      sKeys.put("layout/fragment_video_quality_0", R.layout.fragment_video_quality);
      // tv_imdb_top_layout is the sixth and last layout with a landscape tag; this key and the
      // next bring the map to 124 keys.
      sKeys.put("layout-land/tv_imdb_top_layout_0", R.layout.tv_imdb_top_layout);
      // Last entry. Any tag not listed in this block makes getLayoutId return 0.
      sKeys.put("layout/tv_imdb_top_layout_0", R.layout.tv_imdb_top_layout);
    }
  }
}
