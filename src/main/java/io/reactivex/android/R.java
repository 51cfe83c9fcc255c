package io.reactivex.android;

public final class R
{
  public static final class attr
  {
    public static final int font = 2130772312;
    public static final int fontProviderAuthority = 2130772305;
    public static final int fontProviderCerts = 2130772308;
    public static final int fontProviderFetchStrategy = 2130772309;
    public static final int fontProviderFetchTimeout = 2130772310;
    public static final int fontProviderPackage = 2130772306;
    public static final int fontProviderQuery = 2130772307;
    public static final int fontStyle = 2130772311;
    public static final int fontWeight = 2130772313;
  }

  public static final class bool
  {
    public static final int abc_action_bar_embed_tabs = 2131492864;
  }

  public static final class color
  {
    public static final int notification_action_color_filter = 2131623947;
    public static final int notification_icon_bg_color = 2131624305;
    public static final int notification_material_background_media_default_color = 2131624306;
    public static final int primary_text_default_material_dark = 2131624373;
    public static final int ripple_material_light = 2131624402;
    public static final int secondary_text_default_material_dark = 2131624405;
    public static final int secondary_text_default_material_light = 2131624406;
  }

  public static final class dimen
  {
    public static final int compat_button_inset_horizontal_material = 2131362676;
    public static final int compat_button_inset_vertical_material = 2131362677;
    public static final int compat_button_padding_horizontal_material = 2131362678;
    public static final int compat_button_padding_vertical_material = 2131362679;
    public static final int compat_control_corner_material = 2131362680;
    public static final int notification_action_icon_size = 2131362772;
    public static final int notification_action_text_size = 2131362773;
    public static final int notification_big_circle_margin = 2131362774;
    public static final int notification_content_margin_start = 2131362547;
    public static final int notification_large_icon_height = 2131362775;
    public static final int notification_large_icon_width = 2131362776;
    public static final int notification_main_column_padding_top = 2131362548;
    public static final int notification_media_narrow_margin = 2131362549;
    public static final int notification_right_icon_size = 2131362777;
    public static final int notification_right_side_padding_top = 2131362538;
    public static final int notification_small_icon_background_padding = 2131362778;
    public static final int notification_small_icon_size_as_large = 2131362779;
    public static final int notification_subtext_size = 2131362780;
    public static final int notification_top_pad = 2131362781;
    public static final int notification_top_pad_large_text = 2131362782;
  }

  public static final class drawable
  {
    public static final int notification_action_background = 2130838967;
    public static final int notification_bg = 2130838968;
    public static final int notification_bg_low = 2130838969;
    public static final int notification_bg_low_normal = 2130838970;
    public static final int notification_bg_low_pressed = 2130838971;
    public static final int notification_bg_normal = 2130838972;
    public static final int notification_bg_normal_pressed = 2130838973;
    public static final int notification_icon_background = 2130838974;
    public static final int notification_template_icon_bg = 2130839361;
    public static final int notification_template_icon_low_bg = 2130839362;
    public static final int notification_tile_bg = 2130838975;
    public static final int notify_panel_notification_icon_bg = 2130838976;
  }

  public static final class id
  {
    public static final int action0 = 2131756075;
    public static final int action_container = 2131756072;
    public static final int action_divider = 2131756078;
    public static final int action_image = 2131756073;
    public static final int action_text = 2131756074;
    public static final int actions = 2131756085;
    public static final int async = 2131755107;
    public static final int blocking = 2131755108;
    public static final int cancel_action = 2131756076;
    public static final int chronometer = 2131755407;
    public static final int end_padder = 2131756087;
    public static final int forever = 2131755109;
    public static final int icon = 2131755156;
    public static final int icon_group = 2131756086;
    public static final int info = 2131755921;
    public static final int italic = 2131755110;
    public static final int line1 = 2131755026;
    public static final int line3 = 2131755027;
    public static final int media_actions = 2131756077;
    public static final int normal = 2131755073;
    public static final int notification_background = 2131756083;
    public static final int notification_main_column = 2131756080;
    public static final int notification_main_column_container = 2131756079;
    public static final int right_icon = 2131756084;
    public static final int right_side = 2131756081;
    public static final int status_bar_latest_event_content = 2131755879;
    public static final int text = 2131755040;
    public static final int text2 = 2131755041;
    public static final int time = 2131756082;
    public static final int title = 2131755044;
  }

  public static final class integer
  {
    public static final int cancel_button_image_alpha = 2131558405;
    public static final int status_bar_notification_info_maxnum = 2131558410;
  }

  public static final class layout
  {
    public static final int notification_action = 2130968893;
    public static final int notification_action_tombstone = 2130968894;
    public static final int notification_media_action = 2130968895;
    public static final int notification_media_cancel_action = 2130968896;
    public static final int notification_template_big_media = 2130968897;
    public static final int notification_template_big_media_custom = 2130968898;
    public static final int notification_template_big_media_narrow = 2130968899;
    public static final int notification_template_big_media_narrow_custom = 2130968900;
    public static final int notification_template_custom_big = 2130968901;
    public static final int notification_template_icon_group = 2130968902;
    public static final int notification_template_lines_media = 2130968903;
    public static final int notification_template_media = 2130968904;
    public static final int notification_template_media_custom = 2130968905;
    public static final int notification_template_part_chronometer = 2130968906;
    public static final int notification_template_part_time = 2130968907;
  }

  public static final class string
  {
    public static final int status_bar_notification_info_overflow = 2131296276;
  }

  public static final class style
  {
    public static final int TextAppearance_Compat_Notification = 2131427473;
    public static final int TextAppearance_Compat_Notification_Info = 2131427474;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131427475;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131427687;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427688;
    public static final int TextAppearance_Compat_Notification_Media = 2131427476;
    public static final int TextAppearance_Compat_Notification_Time = 2131427477;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131427478;
    public static final int TextAppearance_Compat_Notification_Title = 2131427479;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131427480;
    public static final int Widget_Compat_NotificationActionContainer = 2131427481;
    public static final int Widget_Compat_NotificationActionText = 2131427482;
  }

  public static final class styleable
  {
    public static final int[] FontFamily = { 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310 };
    public static final int FontFamilyFont_font = 1;
    public static final int FontFamilyFont_fontStyle = 0;
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int[] FontFamilyFont = { 2130772311, 2130772312, 2130772313 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 3;
    public static final int FontFamily_fontProviderFetchStrategy = 4;
    public static final int FontFamily_fontProviderFetchTimeout = 5;
    public static final int FontFamily_fontProviderPackage = 1;
    public static final int FontFamily_fontProviderQuery = 2;
  }
}
