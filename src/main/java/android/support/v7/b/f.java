/*
 * Holds another table of public int constants with no behavior. Most are fixed where declared, and
 * ten blank finals receive their values from the static initializer on first class initialization.
 * Its values fall in a range apart from those in d_2, so the two tables share no number.
 */
package android.support.v7.b;

/**
 * Final, with only static members, so it is used only as a source of fixed values.
 */
public final class f
{
    /**
     * This blank final carries no compile-time value, so code that names it reads the field at run
     * time, and it cannot appear as a switch case label. Fields initialized in place are instead
     * inlined into callers, which must be recompiled if such a value changes.
     */
    public static final int action_bar;
    public static final int action_bar_activity_content;
    public static final int action_bar_container;
    /**
     * Names are sorted alphabetically while values are not. For example, action_bar_root takes
     * ...983 and the next entry, action_bar_spinner, takes ...937. Any new value has to be checked
     * against every entry; today each value is distinct.
     */
    public static final int action_bar_root = 2131623983;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle;
    public static final int action_bar_title;
    public static final int action_context_bar;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131623985;
    public static final int action_mode_bar_stub = 2131623984;
    public static final int action_mode_close_button = 2131623971;
    public static final int activity_chooser_view_content = 2131623972;
    public static final int always = 2131623961;
    public static final int beginning = 2131623958;
    public static final int checkbox = 2131623980;
    public static final int collapseActionView = 2131623962;
    public static final int decor_content_parent = 2131623986;
    public static final int default_activity_button = 2131623975;
    public static final int dialog = 2131623966;
    public static final int disableHome = 2131623948;
    public static final int dropdown = 2131623967;
    public static final int edit_query;
    public static final int end = 2131623959;
    public static final int expand_activities_button = 2131623973;
    public static final int expanded_menu = 2131623979;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623949;
    public static final int icon = 2131623977;
    public static final int ifRoom = 2131623963;
    public static final int image = 2131623974;
    public static final int listMode = 2131623945;
    public static final int list_item = 2131623976;
    public static final int middle = 2131623960;
    public static final int never = 2131623964;
    public static final int none = 2131623950;
    public static final int normal = 2131623946;
    public static final int progress_circular = 2131623941;
    public static final int progress_horizontal = 2131623942;
    public static final int radio = 2131623982;
    public static final int search_badge = 2131623992;
    public static final int search_bar = 2131623991;
    public static final int search_button = 2131623993;
    public static final int search_close_btn = 2131623998;
    public static final int search_edit_frame = 2131623994;
    public static final int search_go_btn = 2131624000;
    public static final int search_mag_icon = 2131623995;
    public static final int search_plate = 2131623996;
    public static final int search_src_text = 2131623997;
    public static final int search_voice_btn = 2131624001;
    public static final int shortcut;
    public static final int showCustom = 2131623951;
    public static final int showHome = 2131623952;
    public static final int showTitle = 2131623953;
    public static final int split_action_bar;
    public static final int submit_area = 2131623999;
    public static final int tabMode = 2131623947;
    public static final int title;
    public static final int up = 2131623944;
    public static final int useLogo = 2131623954;
    public static final int withText = 2131623965;
    public static final int wrap_content = 2131623968;

    /**
     * Assigns each of the ten blank finals exactly once. The compiler rejects a missing or second
     * assignment.
     */
    static
    {
        action_bar = 2131623988;
        action_bar_activity_content = 2131623936;
        action_bar_container = 2131623987;
        action_bar_subtitle = 2131623970;
        action_bar_title = 2131623969;
        action_context_bar = 2131623989;
        edit_query = 2131623990;
        shortcut = 2131623981;
        split_action_bar = 2131623943;
        title = 2131623978;
    }
}
