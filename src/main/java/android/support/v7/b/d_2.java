/*
 * Holds a flat table of public int constants and has no behavior. Most values are fixed in their
 * declarations, while four blank finals get theirs from the static initializer, which runs once
 * when the class is first initialized.
 */
package android.support.v7.b;

/**
 * Final, with only static members, so it serves purely as a holder of values.
 */
public final class d_2
{
    /**
     * Entries are sorted by name, not by value. This one is the lowest, the next is ...257, and
     * the one after that jumps to ...268 before ...258 follows. A new entry has to be checked
     * against the whole list to stay distinct; the current values are distinct and run from ...256
     * to ...300.
     */
    public static final int abc_action_bar_default_height_material = 2131296256;
    public static final int abc_action_bar_default_padding_material = 2131296257;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296268;
    public static final int abc_action_bar_progress_bar_size = 2131296258;
    /**
     * This field is left blank here and assigned in the static block, so it is not a constant
     * expression and cannot be a switch case label. Callers read it when they run rather than
     * having the value inlined when they are compiled.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296271;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296272;
    public static final int abc_action_button_min_height_material = 2131296273;
    public static final int abc_action_button_min_width_material = 2131296274;
    public static final int abc_action_button_min_width_overflow_material = 2131296275;
    /**
     * This is another blank final, assigned below.
     */
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_inset_material = 2131296276;
    public static final int abc_control_padding_material = 2131296277;
    public static final int abc_dropdownitem_icon_width = 2131296278;
    public static final int abc_dropdownitem_text_padding_left = 2131296279;
    public static final int abc_dropdownitem_text_padding_right = 2131296280;
    public static final int abc_panel_menu_list_width = 2131296281;
    public static final int abc_search_view_preferred_width;
    public static final int abc_search_view_text_min_width = 2131296262;
    public static final int abc_text_size_body_1_material = 2131296283;
    public static final int abc_text_size_body_2_material = 2131296284;
    public static final int abc_text_size_button_material = 2131296285;
    public static final int abc_text_size_caption_material = 2131296286;
    public static final int abc_text_size_display_1_material = 2131296287;
    public static final int abc_text_size_display_2_material = 2131296288;
    public static final int abc_text_size_display_3_material = 2131296289;
    public static final int abc_text_size_display_4_material = 2131296290;
    public static final int abc_text_size_headline_material = 2131296291;
    public static final int abc_text_size_large_material = 2131296292;
    public static final int abc_text_size_medium_material = 2131296293;
    public static final int abc_text_size_menu_material = 2131296294;
    public static final int abc_text_size_small_material = 2131296295;
    public static final int abc_text_size_subhead_material = 2131296296;
    public static final int abc_text_size_subtitle_material_toolbar = 2131296259;
    public static final int abc_text_size_title_material = 2131296297;
    public static final int abc_text_size_title_material_toolbar = 2131296260;
    public static final int dialog_fixed_height_major = 2131296263;
    public static final int dialog_fixed_height_minor = 2131296264;
    public static final int dialog_fixed_width_major = 2131296265;
    public static final int dialog_fixed_width_minor = 2131296266;
    public static final int disabled_alpha_material_dark = 2131296299;
    public static final int disabled_alpha_material_light = 2131296300;

    /**
     * Each of the four blank finals must be assigned exactly once here. A missing or repeated
     * assignment fails to compile.
     */
    static
    {
        abc_action_bar_stacked_max_height = 2131296269;
        abc_action_bar_stacked_tab_max_width = 2131296270;
        abc_config_prefDialogWidth = 2131296261;
        abc_search_view_preferred_width = 2131296282;
    }
}
